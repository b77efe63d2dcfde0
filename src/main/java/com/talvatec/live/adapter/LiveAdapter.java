/*
 * Shows live rooms in a RecyclerView. Each row is bound from a LiveRoomItem into a title,
 * streamer, start time, viewer or reservation count, a status label, a rounded cover image and an
 * action button whose text and look follow the room's status. New data goes through submitList,
 * which snapshots the current rows and computes a DiffUtil diff on a background thread. It applies
 * that diff on the main thread only if no later submitList has started in the meantime. The diff
 * callback matches rows by room id and builds a Bundle of changed fields, which LiveViewHolder can
 * apply key by key or, given null, replace with a full rebind.
 */
package com.talvatec.live.adapter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.talvatec.live.R;
import com.talvatec.live.model.LiveRoomItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.LiveViewHolder> {

    /**
     * Backing rows for getItemCount and onBindViewHolder. submitList replaces them only inside the
     * runnable it posts to the main looper, just before dispatching the diff.
     */
    private final List<LiveRoomItem> items = new ArrayList<>();
    /**
     * Counts submitList calls so that a finished diff can tell whether it is still the newest one.
     */
    private int maxScheduledGeneration;
    /**
     * Null when built with the no-argument constructor, in which case row clicks do nothing.
     */
    private final OnItemClickListener listener;

    /*预约*/
    private final OnActionClickListener actionListener;

/*直播列表*/
    public interface OnItemClickListener {
        void onItemClick(LiveRoomItem item);
    }

    /*直播列表*/
    public LiveAdapter() {
        this.listener = null;
        this.actionListener = null;
    }
    /*直播列表*/
    public LiveAdapter(OnItemClickListener listener) {
        this.listener = listener;
        this.actionListener = null;
    }

    /*预约*/
    public LiveAdapter(OnItemClickListener listener, OnActionClickListener actionListener) {
        this.listener = listener;
        this.actionListener = actionListener;
    }

    /**
     * 预约
     */
    public interface OnActionClickListener {
        void onActionClick(LiveRoomItem item);
    }


    /**
     * A null newItems is treated as an empty list, so every current row is removed.
     */
    public void submitList(List<LiveRoomItem> newItems) {
        // Example: call A gets 1 and call B gets 2. When A's result reaches the main thread, the
        // counter is already 2, so A is dropped whichever diff finishes first, and only B's list
        // is shown.
        final int runGeneration = ++maxScheduledGeneration;
        // 创建旧列表的副本用于比较
        final List<LiveRoomItem> oldItems = new ArrayList<>(items);
        // Each call starts its own thread, so several diffs can run at once; the generation check
        // above decides which one is applied.
        new Thread(() -> {
            // 创建新列表的副本
            List<LiveRoomItem> newListCopy = new ArrayList<>();
            // The copy shields the diff from later changes the caller makes to its own list.
            if (newItems != null) {
                newListCopy.addAll(newItems);
            }

            // 在后台线程计算差异
            @SuppressLint("NotifyDataSetChanged") DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new LiveRoomItemDiffCallback(oldItems, newListCopy)
            );

            // 回到主线程更新数据
            new Handler(Looper.getMainLooper()).post(() -> {
                // This is a stale result: a newer submitList ran after this one, so applying this
                // diff would overwrite newer data.
                if (runGeneration != maxScheduledGeneration) {
                    return;
                }
                // Items must hold the new list before dispatchUpdatesTo, because the notifications
                // it sends make RecyclerView call getItemCount and onBindViewHolder against the
                // new contents.
                items.clear();
                if (newListCopy != null) {
                    items.addAll(newListCopy);
                }
                diffResult.dispatchUpdatesTo(LiveAdapter.this);
            });
        }).start();
    }

    /**
     * 创建ViewHolder
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public LiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_live, parent, false);
        return new LiveViewHolder(view);
    }

    /**
     * 绑定ViewHolder
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull LiveViewHolder holder, int position) {
        LiveRoomItem item = items.get(position);
        // The three-argument bind passes a null payload, so this path always does a full rebind of
        // the row.
        holder.bind(item, listener, actionListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fields looked up in the layout may be null if the inflated layout lacks that id, which is
     * why most uses check for null first.
     */
    public static class LiveViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView status;
        public TextView viewerCount;
        /**
         * 操作按钮：预约/进入/回放
         */
        public TextView actionButton;
        public TextView viewerPrefix;
        /**
         * 状态（图张）
         */
        public TextView statusThumbnail;
        public TextView bottomTitle;
        public ImageView cover;
        public TextView dateTime;

        LiveViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_room_title);
            viewerPrefix = itemView.findViewById(R.id.tv_viewer_prefix);
            viewerCount = itemView.findViewById(R.id.tv_viewer_count);
            actionButton = itemView.findViewById(R.id.btn_action);
            // Never looked up, so no status text view is ever updated through this field.
            status = null; // 不显示状态文字
            // 状态缩略图
            statusThumbnail = itemView.findViewById(R.id.tv_status_thumbnail);
            bottomTitle = itemView.findViewById(R.id.tv_bottom_title);
            dateTime = itemView.findViewById(R.id.tv_room_sub);
            cover = itemView.findViewById(R.id.iv_cover); // 封面图ImageView
        }

        /**
         * 绑定ViewHolder
         * @param item 直播房间项
         * @param listener 点击事件
         * @param actionListener 预约事件
         */
    void bind(
        LiveRoomItem item,
        OnItemClickListener listener,
        OnActionClickListener actionListener
    ) {
        // 无负载时进行完整绑定
        bind(item, listener, actionListener, null);
    }

    // 支持部分更新
    @SuppressLint("SetTextI18n")
    void bind(
        LiveRoomItem item,
        OnItemClickListener listener,
        OnActionClickListener actionListener,
        Bundle payValue
    ) {
        // Each payload key refreshes only its own view. Click listeners and the action button are
        // not re-bound on this path, and unknown keys, such as a changed appointment flag, are
        // ignored. A "status" key updates the thumbnail label only.
        if (payValue != null) {
            // 有负载时只更新变化的字段
            Set<String> keys = payValue.keySet();
            for (String key : keys) {
                switch (key) {
                    case "title":
                        if (title != null) {
                            title.setText(item.getRoomTitle());
                        }
                        break;
                    case "imageUrl":
                        updateImage(item);
                        break;
                    case "status":
                        updateStatus(item);
                        break;
                    case "onlineCount":
                        // 更新在线人数
                        Log.d("getOnlineCount", String.valueOf(item.getOnlineCount()));
                        if (viewerCount != null) {
                            viewerCount.setText(formatViewerCount(item.getOnlineCount()));
                        }
                        break;
                    case "startTime":
                        // 更新时间
                        if (dateTime != null) {
                            dateTime.setText(item.getStartTime());
                        }
                        break;

                }
            }
        } else {
            // 完整绑定
            fullBind(item, listener, actionListener);
        }
    }

    @SuppressLint("SetTextI18n")
    private void fullBind(
        LiveRoomItem item,
        OnItemClickListener listener,
        OnActionClickListener actionListener
    ) {
        // Title is used without a null check, so the layout must contain tv_room_title.
        title.setText(item.getRoomTitle());
        // A null start time clears the text so that a recycled view does not keep the previous
        // row's time.
        if (dateTime != null && item.getStartTime() != null) {
            dateTime.setText(item.getStartTime());
        } else if (dateTime != null) {
            dateTime.setText("");
        }
        // A null streamer name leaves bottomTitle with whatever text the view held before.
        if(bottomTitle != null && item.getStreamerName() != null){
            bottomTitle.setText( item.getStreamerName());
        }
        // 设置预约人数
        if (viewerCount != null) {
            // This reserved count stays on screen for all statuses other than LIVE and ENDED.
            // updateActionButton runs later and overwrites viewerCount with the formatted online
            // count for those two.
            viewerCount.setText(String.valueOf(item.getReservatedCount()));
            Log.d("setText", String.valueOf(item.getReservatedCount()));
        }
        // 更新状态显示
        updateStatus(item);
        updateImage(item);
        // 根据直播状态更新UI
        updateActionButton(item);
        // 设置点击事件
        if (actionButton != null) {
            // Listeners are set again on every full bind so that a recycled view reports the item
            // it currently shows, not the one it showed first.
            actionButton.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onActionClick(item);
                }
            });
        }

        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    /**
     * 更新状态显示
     * @param item 直播房间项
     */
    private void updateStatus(LiveRoomItem item) {
        // 直接使用枚举的状态文本，无需值映射
        String statusValue = item.getStatus().getStatusText();
        // The enum's upcoming text is shown under a different label. Every other status text is
        // shown unchanged. getStatus must not return null here.
        if (statusValue.equals("即将直播")) {
            statusValue = "即将开播";
        }
        // 在缩略图上显示状态
        if (statusThumbnail != null) {
            statusThumbnail.setText(statusValue);
            // White is reapplied on every update, so the thumbnail text color never depends on
            // earlier rows.
            statusThumbnail.setTextColor(statusThumbnail.getContext().getResources()
                .getColor(android.R.color.white));
        }
    }
    /**
     * 使用Glide加载封面图片（带圆角变换）
     * @param item 直播房间项
     */
    private void updateImage(LiveRoomItem item) {
        if (cover != null) {
            // 定义圆角半径（单位：px，需根据设计稿转换）
            float cornerRadius = 8 * cover.getContext().getResources().getDisplayMetrics().density;

            // The radius is 8 dp in pixels, truncated by the cast. For example, density 2.75 gives
            // 22.0 and then 22 px, and density 1.5 gives 12 px.
            int cornerRadiusOne = (int) cornerRadius;
            // 配置圆角变换（所有角都设为圆角）
            RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCorners(cornerRadiusOne)) // 圆角变换
                .placeholder(R.drawable.ic_launcher_foreground)        // 占位图
                .error(R.drawable.image_placeholder_background)                // 错误图
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)      // 缓存策略
                .dontAnimate()            // 禁用默认的过渡动画
                .override(384, 216)       // 固定目标尺寸为384x216
                .centerCrop()             // 居中裁剪，确保内容填满目标尺寸
                .skipMemoryCache(false)   // 允许使用内存缓存
                .encodeQuality(100);

            // The load is tied to the view's context, and into(cover) replaces any request still
            // pending on this ImageView from a previous row.
            Glide.with(cover.getContext())
                .load(item.getImageUrl())
                .apply(requestOptions)    // 应用圆角配置
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("GlideLoad", "Image load failed: " + item.getImageUrl() +
                            ", error: " + (e != null ? e.getMessage() : "Unknown"));
                    // Returning false lets Glide go on to show the error drawable. The listener
                    // only logs.
                    return false;
                }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("GlideLoad", "Image loaded from " + dataSource.toString() + ": " + item.getImageUrl());
                        // Returning false lets Glide set the loaded drawable on the cover as
                        // usual.
                        return false;
                    }
                })
                .into(cover);
        }

    }
        /**
         * 更新按钮状态和显示文本
         * @param item 直播房间项
         */
    @SuppressLint("SetTextI18n")
    private void updateActionButton(LiveRoomItem item) {
        // Without a button, the prefix and count are also left alone, so a LIVE or ENDED row keeps
        // the reservation count that fullBind set.
        if (actionButton == null) return;

        // LIVE and ENDED show the formatted online count with a viewing prefix. UPCOMING shows the
        // raw reservation count with a booking prefix, and its button reflects whether the user
        // already booked.
        switch (item.getStatus()) {
            case LIVE: // 直播中
                // 更新观看人数标签
                if (viewerPrefix != null) {
                    viewerPrefix.setText("观看:");
                }
                // 更新人数
                if (viewerCount != null) {
                    viewerCount.setText(formatViewerCount(item.getOnlineCount()));
                }
                actionButton.setText("进入");
                actionButton.setBackgroundResource(R.drawable.action_button_background);
                actionButton.setTypeface(actionButton.getTypeface(), Typeface.BOLD);
                actionButton.setVisibility(View.VISIBLE);
                break;

            case UPCOMING: // 即将直播
                // 更新预约人数标签
                if (viewerPrefix != null) {
                    viewerPrefix.setText("预约:");
                }
                // 更新人数
                Log.d("setText1", String.valueOf(item.getReservatedCount()));
                if (viewerCount != null) {
                    viewerCount.setText(String.valueOf(item.getReservatedCount()));
                }

                // The appointed flag picks both the label and the background. Booked rows get the
                // dark gray background used for ENDED.
                if (item.isAppointed()) {
                    actionButton.setText("已预约");
                    actionButton.setBackgroundResource(R.drawable.button_dark_gray_background);
                } else {
                    actionButton.setText("预约");
                    actionButton.setBackgroundResource(R.drawable.action_button_background);
                }

                actionButton.setTypeface(actionButton.getTypeface(), Typeface.BOLD);
                actionButton.setVisibility(View.VISIBLE);
                break;

            case ENDED:{
                // 更新观看人数标签
                if (viewerPrefix != null) {
                    viewerPrefix.setText("观看:");
                }
                // 更新人数
                if (viewerCount != null) {
                    viewerCount.setText(formatViewerCount(item.getOnlineCount()));
                }
                actionButton.setText("回放");
                actionButton.setBackgroundResource(R.drawable.button_dark_gray_background);
                actionButton.setTypeface(actionButton.getTypeface(), Typeface.BOLD);
                actionButton.setVisibility(View.VISIBLE);
                break;
                }

            // Other statuses leave the prefix, count and button as the view last had them.
            default:
                break;
        }
    }

    /**
     * 格式化观看人数
     * @param count 观看人数
     * @return 格式化后的字符串
     */
    private String formatViewerCount(int count) {
        // Groups thousands with the default locale's separator. For example, 1234567 becomes
        // "1,234,567" in an English locale, and 0 stays "0".
        DecimalFormat formatter = new DecimalFormat("#,##0");
        return formatter.format(count);
    }
}

    // DiffUtil回调实现
    private static class LiveRoomItemDiffCallback extends DiffUtil.Callback {
        /**
         * Both lists are the snapshots from submitList. The callback only reads them.
         */
        private List<LiveRoomItem> oldList;
        private List<LiveRoomItem> newList;

        public LiveRoomItemDiffCallback(List<LiveRoomItem> oldList, List<LiveRoomItem> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows count as the same room when their ids are equal. getRoomId on the old item must
            // not be null, since equals is called on it.
            return oldList.get(oldItemPosition).getRoomId().equals(newList.get(newItemPosition).getRoomId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Status, title, online count, appointed flag, image URL and start time decide
            // equality. A change only to the reservation count or streamer name is not reported,
            // so such rows are not rebound. Title, image URL and start time of the old item must
            // be non-null.
            LiveRoomItem oldItem = oldList.get(oldItemPosition);
            LiveRoomItem newItem = newList.get(newItemPosition);

            // 比较关键字段
            if (oldItem.getStatus() != newItem.getStatus()) return false;
            if (!oldItem.getRoomTitle().equals(newItem.getRoomTitle())) return false;
            if (oldItem.getOnlineCount() != newItem.getOnlineCount()) return false;
            if (oldItem.isAppointed() != newItem.isAppointed()) return false;
            if (!oldItem.getImageUrl().equals(newItem.getImageUrl())) return false;
            if (!oldItem.getStartTime().equals(newItem.getStartTime())) return false;

            return true;
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            LiveRoomItem oldItem = oldList.get(oldItemPosition);
            LiveRoomItem newItem = newList.get(newItemPosition);

            // Holds one entry per changed field, keyed with the names that LiveViewHolder.bind
            // switches on.
            Bundle payload = new Bundle();

            if (!oldItem.getStatus().equals(newItem.getStatus())) {
                payload.putString("status", newItem.getStatus().name());
            }

            if (!oldItem.getRoomTitle().equals(newItem.getRoomTitle())) {
                payload.putString("title", newItem.getRoomTitle());
            }

            if (oldItem.getOnlineCount() != newItem.getOnlineCount()) {
                payload.putInt("onlineCount", newItem.getOnlineCount());
            }

            if (!oldItem.getImageUrl().equals(newItem.getImageUrl())) {
                payload.putString("imageUrl", newItem.getImageUrl());
            }

            if (!oldItem.getStartTime().equals(newItem.getStartTime())) {
                payload.putString("startTime", newItem.getStartTime());
            }

            // Example: if only the appointed flag changed, no key is added, so null is returned
            // and the row gets a change notification without a payload.
            return payload.isEmpty() ? null : payload;
        }
    }
}
