/*
 * Lists videos with title, cover, hit count and status, hiding the secondary text line, and hands
 * a tapped video to the listener supplied at construction. submitList replaces the adapter's own
 * copy of the list, treating null as empty, and forces a full redraw. Every row uses one layout
 * and one holder type.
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
import com.talvatec.live.model.TodayVideo;

import java.util.ArrayList;
import java.util.List;

public class TodayVideoAdapter extends RecyclerView.Adapter<TodayVideoAdapter.VideoViewHolder> {
    public interface OnItemClickListener { void onItemClick(TodayVideo item); }

    private final List<TodayVideo> items = new ArrayList<>();
    private final OnItemClickListener listener;

    public TodayVideoAdapter(OnItemClickListener listener) { this.listener = listener; }

    public void submitList(List<TodayVideo> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_news_style, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView sub;
        ImageView cover;
        TextView count;
        TextView status;
        /**
         * A field stays null when the layout lacks the matching id, and bind skips null views.
         */
        VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            sub = itemView.findViewById(R.id.tv_sub);
            cover = itemView.findViewById(R.id.iv_cover);
            count=itemView.findViewById(R.id.tv_views);
            status=itemView.findViewById(R.id.tv_status);
        }

        void bind(TodayVideo item, OnItemClickListener listener) {
            if (title != null) title.setText(item.getTitle());
            // Hidden on every bind, so a recycled row never shows text in the sub line.
            if (sub != null) sub.setVisibility(View.GONE);
            // Hits are shown as a plain number, for example 1500 as "1500", without grouping or
            // units.
            if (count != null) count.setText(String.valueOf(item.getHits()));
            if (status != null) status.setText(item.getStatus());
            if (cover != null) {
                // The placeholder fills the cover while it loads and stays if the load fails.
                // Results are cached on disk in both source and transformed form.
                Glide.with(cover.getContext())
                        .load(item.getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.image_placeholder_background)
                        .error(R.drawable.image_placeholder_background)
                        .into(cover);
            }
            // Set again on each bind because holders are reused; a null listener makes taps do
            // nothing.
            itemView.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(item);
            });
        }
    }
}
