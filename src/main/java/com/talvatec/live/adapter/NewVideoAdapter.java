/*
 * Shows videos in a list with a main title and an overlay title carrying the same text, a status,
 * a play count, a cover loaded by Glide with all disk caching, and a divider under every row but
 * the last. submitList copies the new items and redraws everything. Row taps go to the listener
 * given to the constructor.
 */
package com.talvatec.live.adapter;

import android.annotation.SuppressLint;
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/*最新视频采用全新样式*/
public class NewVideoAdapter extends RecyclerView.Adapter<NewVideoAdapter.VideoViewHolder> {
    /**
     * The adapter's own list, so later changes to the caller's list do not show up here.
     */
    private final List<TodayVideo> items = new ArrayList<>();
    private final OnItemClickListener listener;

    public NewVideoAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void submitList(List<TodayVideo> newItems) {
        items.clear();
        // A null list clears the adapter.
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_new_style, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // The last-row test uses the current size. Because submitList always redraws every row, a
        // row that was last before new items were added gets its divider back.
        boolean isLast = position == items.size() - 1;
        holder.bind(items.get(position), listener, isLast);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(TodayVideo item);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView status;
        TextView playCount;
        TextView titleOverlay;
        ImageView cover;
        View divider;

        VideoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_video_title);
            status = itemView.findViewById(R.id.tv_status);
            playCount = itemView.findViewById(R.id.tv_play_count);
            titleOverlay = itemView.findViewById(R.id.tv_video_title_overlay); // 叠加标题引用
            cover = itemView.findViewById(R.id.iv_video_thumbnail);
            divider = itemView.findViewById(R.id.divider);
        }

        @SuppressLint("SetTextI18n")
        void bind(TodayVideo item, OnItemClickListener listener, boolean isLast) {
            // 设置主标题
            title.setText(item.getTitle());
            // 设置叠加标题（与主标题保持相同内容）
            titleOverlay.setText(item.getTitle());
            // getStatus is shown as is, with no mapping to other labels.
            status.setText(item.getStatus());

            NumberFormat numberInstance = NumberFormat.getNumberInstance();
            // 播放量
            playCount.setText(item.getHits());
            // 使用Glide加载封面图片
            Glide.with(cover.getContext())
                    .load(item.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.image_placeholder_background)
                    .error(R.drawable.image_placeholder_background)
                    .into(cover);

            // 设置点击监听器
            itemView.setOnClickListener(v -> {
                // A null listener makes taps do nothing.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });

            // 控制分割线显示：最后一项不显示
            if (divider != null) {
                // GONE, not INVISIBLE, so the last row does not reserve space for the missing
                // divider.
                divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            }
        }
    }
}
