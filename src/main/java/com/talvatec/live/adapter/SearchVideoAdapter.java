/*
 * Displays video search results with a title, a cover, and a subtitle built from the video ID and
 * hit count. A tapped result is passed to the listener given at construction. submitList replaces
 * the adapter's own copy of the results, treating null as empty, and redraws every row.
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
import com.talvatec.live.model.VideoListData;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoAdapter extends RecyclerView.Adapter<SearchVideoAdapter.VideoViewHolder> {
    public interface OnItemClickListener { void onItemClick(VideoListData item); }

    private final List<VideoListData> items = new ArrayList<>();
    private final OnItemClickListener listener;

    public SearchVideoAdapter(OnItemClickListener listener) { this.listener = listener; }

    public void submitList(List<VideoListData> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares its row layout with the other video lists; bind skips any view that the layout
        // does not provide.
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

        VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            sub = itemView.findViewById(R.id.tv_sub);
            cover = itemView.findViewById(R.id.iv_cover);
        }

        void bind(VideoListData item, OnItemClickListener listener) {
            if (title != null) title.setText(item.getTitle());
            // For example, ID 42 with 1000 hits gives "视频ID: 42 · 1000".
            if (sub != null) sub.setText("视频ID: " + item.getVideoID() + " · " + item.getHits());
            if (cover != null) {
                // Shows the placeholder while the cover loads, and stores fetched images on disk
                // in both original and transformed form.
                Glide.with(cover.getContext())
                        .load(item.getPic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.image_placeholder_background)
                        .into(cover);
            }
            // The listener is fixed for the adapter's lifetime. When it is set, the handler is
            // replaced on every bind, so a recycled row reports its current result; when it is
            // null, rows get no handler.
            if (listener != null) {
                itemView.setOnClickListener(v -> listener.onItemClick(item));
            }
        }
    }
}
