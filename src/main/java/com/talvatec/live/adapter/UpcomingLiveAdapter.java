/*
 * Lists upcoming live broadcasts with a title, a start-time and streamer line, and a cover image.
 * Binding happens directly in onBindViewHolder; the holder only looks up views. An optional
 * listener receives the tapped entry, and the no-argument constructor leaves it null, so taps are
 * ignored. submitList replaces the entries, treating null as empty, and redraws all rows.
 */
package com.talvatec.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvatec.live.R;
import com.talvatec.live.model.UpcomingLiveItem;

import java.util.ArrayList;
import java.util.List;

public class UpcomingLiveAdapter extends RecyclerView.Adapter<UpcomingLiveAdapter.UpViewHolder> {
    public interface OnItemClickListener { void onItemClick(UpcomingLiveItem item); }

    private final List<UpcomingLiveItem> items = new ArrayList<>();
    /**
     * Set only by the one-argument constructor; while it is null, row taps have no effect.
     */
    private OnItemClickListener listener;

    public UpcomingLiveAdapter() { }
    public UpcomingLiveAdapter(OnItemClickListener listener) { this.listener = listener; }

    public void submitList(List<UpcomingLiveItem> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull @Override
    public UpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcoming_live, parent, false);
        return new UpViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UpViewHolder holder, int position) {
        // The views are used without null checks, so the item layout must provide all three ids.
        final UpcomingLiveItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // Joins the two values with a middle dot: a start time T and streamer S give "T · S".
        holder.sub.setText(item.getStartTime() + " · " + item.getStreamerName());
        // The launcher foreground icon stands in while the cover loads.
        Glide.with(holder.cover.getContext())
                .load(item.getImageUrl())
                .placeholder(R.drawable.ic_launcher_foreground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.cover);
        // Captures this position's item, so a recycled row reports the entry it currently shows.
        holder.itemView.setOnClickListener(v -> { if (listener != null) listener.onItemClick(item); });
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class UpViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView sub;
        ImageView cover;
        UpViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_up_title);
            sub = itemView.findViewById(R.id.tv_up_sub);
            cover = itemView.findViewById(R.id.iv_cover);
        }
    }
}
