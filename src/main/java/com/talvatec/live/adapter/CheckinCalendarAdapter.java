/*
 * Draws a month grid of check-in days from a list given by the caller, where a day number of 0
 * marks an empty cell before or after the month. bind styles each day cell by priority, today
 * first, then checked-in, then can check in, then everything else, and separately shows a dot
 * under checked-in days. Only days that can be checked in are made clickable, and a tap passes the
 * day item to the listener.
 */
package com.talvatec.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.talvatec.live.model.CheckinDayItem;

import java.util.List;

public class CheckinCalendarAdapter extends RecyclerView.Adapter<CheckinCalendarAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference, not copied; the adapter has no update method, so
     * changes to that list need the caller to notify the adapter.
     */
    private List<CheckinDayItem> dayItems;
    private OnDayClickListener listener;
    
    public interface OnDayClickListener {
        void onDayClick(CheckinDayItem dayItem);
    }
    
    public CheckinCalendarAdapter(List<CheckinDayItem> dayItems, OnDayClickListener listener) {
        this.dayItems = dayItems;
        this.listener = listener;
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calendar_day, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CheckinDayItem dayItem = dayItems.get(position);
        holder.bind(dayItem);
    }
    
    @Override
    public int getItemCount() {
        return dayItems.size();
    }
    
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDay;
        private View checkinIndicator;
        
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tv_day);
            checkinIndicator = itemView.findViewById(R.id.view_indicator);
            
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Reads the item at the holder's current adapter position at tap time, so it
                // matches the cell being shown even after rebinding.
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    listener.onDayClick(dayItems.get(position));
                }
            });
        }
        
        public void bind(CheckinDayItem dayItem) {
            // A day value of 0 is a blank cell; its text, background and indicator are cleared and
            // it is made unclickable, so a recycled cell shows nothing from an earlier day.
            if (dayItem.getDay() == 0) {
                // 空白占位
                tvDay.setText("");
                tvDay.setBackground(null);
                checkinIndicator.setVisibility(View.GONE);
                itemView.setClickable(false);
            } else {
                // 显示日期
                tvDay.setText(String.valueOf(dayItem.getDay()));
                // Clickability follows canCheckin and overrides the clickable state set with the
                // click listener. The style branches below are checked in order, so a day that is
                // both today and checked in gets the today style.
                itemView.setClickable(dayItem.canCheckin());
                
                // 设置不同状态的样式
                if (dayItem.isToday()) {
                    // 今天
                    tvDay.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.calendar_day_today_background));
                    tvDay.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
                } else if (dayItem.isCheckedIn()) {
                    // 已签到
                    tvDay.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.calendar_day_checked_background));
                    tvDay.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.background_dark));
                } else if (dayItem.canCheckin()) {
                    // 可签到
                    tvDay.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.calendar_day_normal_background));
                    tvDay.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.darker_gray));
                } else {
                    // 不可签到 - 无背景
                    tvDay.setBackground(null);
                    tvDay.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.darker_gray));
                }
                
                // 设置签到状态指示器
                if (dayItem.isCheckedIn()) {
                    // The indicator is set independently of the style branch, so a checked-in
                    // today still gets its dot.
                    checkinIndicator.setVisibility(View.VISIBLE);
                    checkinIndicator.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.checkin_indicator_background));
                } else {
                    checkinIndicator.setVisibility(View.GONE);
                }
            }
        }
    }
}
