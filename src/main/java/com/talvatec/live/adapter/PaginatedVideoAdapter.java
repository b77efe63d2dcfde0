/*
 * Shows a growing list of videos with an optional spinner row at the end, for paged loading. The
 * row count comes from the video list plus the isLoading flag. While loading, one extra row sits
 * at position items.size(), and getItemViewType maps it to the spinner layout. submitList replaces
 * everything, addItems appends a page with a range insert, and setLoading adds or removes the
 * spinner row around each fetch. Taps on video rows go to the constructor's listener.
 */
package com.talvatec.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvatec.live.R;
import com.talvatec.live.model.TodayVideo;

import java.util.ArrayList;
import java.util.List;

public class PaginatedVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(TodayVideo item);
    }
    /**
     * Row kinds: a video row, or the single trailing spinner row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    
    private final List<TodayVideo> items = new ArrayList<>();
    private final OnItemClickListener listener;
    /**
     * When true, the adapter reports one extra row after the last video.
     */
    private boolean isLoading = false;

    public PaginatedVideoAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void submitList(List<TodayVideo> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * New videos are inserted starting at the old size, which is where the spinner sits while
     * loading, so the spinner is pushed down rather than replaced. For example, with 10 videos
     * plus the spinner, adding 5 notifies positions 10 to 14 and the spinner moves to 15. A null
     * page does nothing.
     */
    public void addItems(List<TodayVideo> newItems) {
        int startPosition = items.size();
        if (newItems != null) {
            items.addAll(newItems);
            notifyItemRangeInserted(startPosition, newItems.size());
        }
    }

    /**
     * Notifies only when the value actually changes, so repeated calls with the same value never
     * insert or remove a second spinner. The position used is items.size() in both directions;
     * this stays correct after addItems, because that call notifies its own insertion ahead of the
     * spinner.
     */
    public void setLoading(boolean loading) {
        boolean wasLoading = isLoading;
        isLoading = loading;
        if (wasLoading != loading) {
            if (loading) {
                notifyItemInserted(items.size());
            } else {
                notifyItemRemoved(items.size());
            }
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_news_style, parent, false);
            return new VideoViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The spinner row carries no data, so only video holders are bound; for them, position is
        // always below items.size().
        if (holder instanceof VideoViewHolder) {
            TodayVideo item = items.get(position);
            ((VideoViewHolder) holder).bind(item, listener);
        }
        // LoadingViewHolder 不需要绑定数据
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 videos and loading on, position 10 is the spinner; with loading off, no position
        // reaches 10.
        return (position == items.size() && isLoading) ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size() + (isLoading ? 1 : 0);
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView sub;
        ImageView cover;
        TextView count;
        TextView status;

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
            // The secondary line is hidden on every bind, so a recycled row never shows stale text
            // there.
            if (sub != null) sub.setVisibility(View.GONE);
            if (count != null) count.setText(String.valueOf(item.getHits()));
            if (status != null) status.setText(item.getStatus());
            if (cover != null) {
                // The same placeholder shows while the cover loads and if the load fails;
                // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
                Glide.with(cover.getContext())
                        .load(item.getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.image_placeholder_background)
                        .error(R.drawable.image_placeholder_background)
                        .into(cover);
            }
            // Reassigned on each bind, so a recycled view reports the video it now displays.
            itemView.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(item);
            });
        }
    }
    
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        
        LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
