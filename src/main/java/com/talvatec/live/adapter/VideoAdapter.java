/*
 * Feeds a RecyclerView with video cards drawn in one of two layouts, chosen once when the adapter
 * is built. submitList replaces the whole backing list and redraws every row. onCreateViewHolder
 * inflates the layout that matches the flag, and each holder looks up only the views that layout
 * contains. onBindViewHolder passes the item and the optional click listener to the holder, which
 * fills the text, loads the cover through Glide and wires the row click.
 */
package com.talvatec.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvatec.live.R;
import com.talvatec.live.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private final List<VideoItem> items = new ArrayList<>();
    private final OnItemClickListener listener;
    private final boolean useHorizontalLayout;

    public interface OnItemClickListener {
        void onItemClick(VideoItem item);
    }

    public VideoAdapter() {
        this.listener = null;
        this.useHorizontalLayout = false;
    }

    public VideoAdapter(OnItemClickListener listener) {
        this.listener = listener;
        this.useHorizontalLayout = false;
    }
    
    // 支持自定义布局样式
    public VideoAdapter(OnItemClickListener listener, boolean useHorizontalLayout) {
        this.listener = listener;
        this.useHorizontalLayout = useHorizontalLayout;
    }

    /**
     * Copies the given items into the adapter's own list, so adding to or removing from the
     * caller's list afterwards does not change the rows. A null argument leaves the list empty.
     */
    public void submitList(List<VideoItem> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must agree with the flag passed to VideoViewHolder below, because the holder picks which
        // view ids to look up by the same flag.
        int layoutResId = useHorizontalLayout ? R.layout.item_video_news_style : R.layout.item_video;
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new VideoViewHolder(v, useHorizontalLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder h, int i) {
        h.bind(items.get(i), listener);
    }

    @Override public int getItemCount() { return items.size(); }

    /**
     * Fields for views that the chosen layout lacks stay null, and bind checks each one before
     * using it.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView title, views, time, sub;
        ImageView cover;
        boolean useHorizontalLayout;

        VideoViewHolder(@NonNull View v, boolean useHorizontalLayout) {
            super(v);
            this.useHorizontalLayout = useHorizontalLayout;
            
            if (useHorizontalLayout) {
                title = v.findViewById(R.id.tv_title);
                sub = v.findViewById(R.id.tv_sub);
                cover = v.findViewById(R.id.iv_cover);
            } else {
                title = v.findViewById(R.id.tv_title);
                views = v.findViewById(R.id.tv_views);
                time = v.findViewById(R.id.tv_time);
                cover = v.findViewById(R.id.iv_cover);
            }
        }

        void bind(final VideoItem item, final @Nullable OnItemClickListener listener) {
            if (title != null) title.setText(item.getTitle());
            
            if (useHorizontalLayout) {
                // 横向布局样式（类似资讯页面）
                if (sub != null) sub.setText(item.getAuthor() + " · " + item.getViews() + "次播放");
            } else {
                // 原有布局样式
                if (views != null) views.setText("观看"+item.getViews()+"人");
                if (time != null)  time.setText(item.getTime());
            }
            
            if (cover != null) {
                // The launcher drawable shows while the image loads, and the placeholder
                // background shows if loading fails. DiskCacheStrategy.ALL keeps both the
                // downloaded image and the transformed image on disk.
                Glide.with(cover.getContext())
                        .load(item.getImageUrl())
                        .placeholder(R.drawable.ic_launcher_foreground)
                        .error(R.drawable.image_placeholder_background)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(cover);
            }
            // The listener is set again on every bind, so a recycled row reports the item it
            // currently shows. With no listener, taps do nothing.
            itemView.setOnClickListener(v -> { if (listener != null) listener.onItemClick(item); });
        }
    }
}
