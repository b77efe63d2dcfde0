/*
 * Lists rooms that can be booked, showing a title, a streamer line and a booking button whose
 * label and tint follow the appointed flag. submitList replaces every row and redraws the whole
 * list. updateAppointmentStatus flips one room's flag in place and redraws only that row. Row
 * clicks are not wired here; only the button reports through onAppointmentClick.
 */
package com.talvatec.live.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.talvatec.live.model.LiveRoomItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LiveBookingAdapter extends RecyclerView.Adapter<LiveBookingAdapter.ViewHolder>{
    /**
     * Holds the same item objects the caller passed, because addAll copies references, so
     * setAppointed below also changes the caller's items.
     */
    private List<LiveRoomItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(LiveRoomItem item); // 列表项点击事件
        void onAppointmentClick(LiveRoomItem item); // 预约按钮点击事件
    }

    public LiveBookingAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void submitList(List<LiveRoomItem> newItems) {
        // newItems must not be null, since addAll throws on a null collection.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    // 添加单个预约状态更新方法
    public void updateAppointmentStatus(String roomId, boolean isAppointed) {
        // Only the first row with a matching id is changed. Objects.equals also lets a null roomId
        // match a row whose id is null.
        for (int i = 0; i < items.size(); i++) {
            LiveRoomItem item = items.get(i);
            if (Objects.equals(item.getRoomId(), roomId)) {
                item.setAppointed(isAppointed);
                notifyItemChanged(i); // 只刷新特定项
                break;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_booking, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvStreamer;

        private Button btnBook;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStreamer = itemView.findViewById(R.id.tv_streamer);
            btnBook = itemView.findViewById(R.id.btn_book);

            // 设置预约按钮点击事件
            btnBook.setOnClickListener(v -> {
                // The position is resolved at click time, so a recycled holder always reports its
                // current row. NO_POSITION covers a row that was removed or not yet laid out.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    LiveRoomItem item = items.get(position);
                    listener.onAppointmentClick(item);
                }
            });
        }

        @SuppressLint("SetTextI18n")
        void bind(LiveRoomItem item) {
            // Runs on every bind, so both branches must set text and tint to avoid showing another
            // row's button state.
            tvTitle.setText(item.getRoomTitle());

            tvStreamer.setText("主讲人:" + item.getStreamerName());
            // 设置预约按钮状态
            if (item.isAppointed()) {
                btnBook.setText("已预约");
                // 设置深色边框和背景
                btnBook.setBackgroundTintList(ColorStateList.valueOf(
                        ContextCompat.getColor(
                                itemView.getContext(),
                                R.color.booking_completed_border
                        )
                ));
            } else {
                btnBook.setText("预约");
                btnBook.setEnabled(true);
                // 设置原始彩色边框
                btnBook.setBackgroundTintList(ColorStateList.valueOf(
                        ContextCompat.getColor(
                                itemView.getContext(),
                                R.color.checkin_text_primary
                        )
                ));
            }
        }
    }
}
