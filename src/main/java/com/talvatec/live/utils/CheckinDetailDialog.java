/*
 * Shows a dialog with the user's check-in stats and a grid of the current month that marks today
 * and each checked-in day. onCreate builds the views and fills the adapter with day cells from
 * generateMonthCalendar. It then reads the streak, total, month records and reward text from a
 * CheckinManager. The adapter holds two lists: the cells, and this month's check-in dates as
 * "yyyy-MM-dd" strings. When binding, it matches each numbered cell against those dates.
 */
package com.talvatec.live.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CheckinDetailDialog extends Dialog {
    
    /**
     * Created with the dialog's context in the constructor, so the stats shown come from the
     * check-in state stored on the device.
     */
    private CheckinManager checkinManager;
    private TextView tvContinuousDays;
    private TextView tvTotalDays;
    private TextView tvMonthDays;
    private TextView tvNextReward;
    private RecyclerView rvCalendar;
    private CalendarAdapter calendarAdapter;
    
    public CheckinDetailDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyle);
        checkinManager = new CheckinManager(context);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkin_detail);
        
        // 设置对话框宽度
        Window window = getWindow();
        if (window != null) {
            // The dialog spans the screen width while its height follows the layout.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        // The order matters: initViews finds rvCalendar, which setupCalendar needs; setupCalendar
        // creates calendarAdapter, which updateData hands the month's records to.
        initViews();
        setupCalendar();
        updateData();
    }
    
    private void initViews() {
        tvContinuousDays = findViewById(R.id.tv_continuous_days);
        tvTotalDays = findViewById(R.id.tv_total_days);
        tvMonthDays = findViewById(R.id.tv_month_days);
        tvNextReward = findViewById(R.id.tv_next_reward);
        rvCalendar = findViewById(R.id.rv_calendar);
        ImageView ivClose = findViewById(R.id.iv_close);
        Button btnOk = findViewById(R.id.btn_ok);
        
        // The close icon and the OK button do the same thing and only dismiss; nothing is written
        // back when the dialog closes.
        ivClose.setOnClickListener(v -> dismiss());
        btnOk.setOnClickListener(v -> dismiss());
    }
    
    private void setupCalendar() {
        // 设置日历为7列的网格布局
        rvCalendar.setLayoutManager(new GridLayoutManager(getContext(), 7));
        // The adapter gets its cells here, before any records arrive; each of its setters calls
        // notifyDataSetChanged, so the grid rebinds once both are set.
        calendarAdapter = new CalendarAdapter();
        rvCalendar.setAdapter(calendarAdapter);
        
        // 生成当月日历数据
        List<CalendarDay> calendarDays = generateMonthCalendar();
        calendarAdapter.setDays(calendarDays);
    }
    
    private void updateData() {
        int continuousDays = checkinManager.getContinuousDays();
        int totalDays = checkinManager.getTotalCheckinDays();
        List<String> monthRecords = checkinManager.getMonthCheckinRecords();
        
        tvContinuousDays.setText(String.valueOf(continuousDays));
        tvTotalDays.setText(String.valueOf(totalDays));
        // The month count is the number of stored history dates that start with the current
        // "yyyy-MM".
        tvMonthDays.setText(String.valueOf(monthRecords.size()));
        tvNextReward.setText(checkinManager.getNextRewardInfo());
        
        // 更新已打卡的日期
        calendarAdapter.updateCheckinRecords(monthRecords);
    }
    
    /**
     * Builds the cells for a Sunday-first grid of seven columns: blank cells for the weekdays
     * before day 1, then one cell per day. Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for
     * Saturday. A month starting on a Wednesday (4) therefore gets 3 blank cells, which puts day 1
     * in the fourth column.
     */
    private List<CalendarDay> generateMonthCalendar() {
        List<CalendarDay> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        
        // 获取当月第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1; // 转换为0-6
        
        // 添加空白天数
        for (int i = 0; i < firstDayOfWeek; i++) {
            days.add(new CalendarDay("", false, false));
        }
        
        // 获取当月总天数
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentMonthStr = dateFormat.format(calendar.getTime()).substring(0, 7); // yyyy-MM
        
        // 添加当月每一天
        for (int day = 1; day <= daysInMonth; day++) {
            // Moving the same Calendar to each day keeps its year and month fixed; daysInMonth was
            // read beforehand, so 28 to 31 cells follow the blanks.
            calendar.set(Calendar.DAY_OF_MONTH, day);
            String dateStr = dateFormat.format(calendar.getTime());
            // Today is found by comparing formatted date strings, so the clock time of either
            // value does not affect the match.
            boolean isToday = dateStr.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis()));
            // Every cell is created unmarked; the adapter decides check-in state from its records
            // list when binding.
            days.add(new CalendarDay(String.valueOf(day), isToday, false));
        }
        
        return days;
    }
    
    // 日历日期数据类
    private static class CalendarDay {
        /**
         * Empty text marks a leading blank cell; the adapter and the view holder both test for it
         * before parsing or drawing a day.
         */
        String dayText;
        boolean isToday;
        boolean isCheckedIn;
        
        CalendarDay(String dayText, boolean isToday, boolean isCheckedIn) {
            this.dayText = dayText;
            this.isToday = isToday;
            this.isCheckedIn = isCheckedIn;
        }
    }
    
    // 日历适配器
    private static class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {
        /**
         * Both lists start empty, so getItemCount and binding work before setDays and
         * updateCheckinRecords are called.
         */
        private List<CalendarDay> days = new ArrayList<>();
        private List<String> checkinRecords = new ArrayList<>();
        
        public void setDays(List<CalendarDay> days) {
            this.days = days;
            notifyDataSetChanged();
        }
        
        public void updateCheckinRecords(List<String> records) {
            this.checkinRecords = records;
            notifyDataSetChanged();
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
            CalendarDay day = days.get(position);
            holder.bind(day, isCheckedIn(day));
        }
        
        @Override
        public int getItemCount() {
            return days.size();
        }
        
        /**
         * Rebuilds the cell's full date from the current "yyyy-MM", a dash and the day padded to
         * two digits (day 5 gives "-05"), then looks for an exact match among the records. Blank
         * cells return false before Integer.parseInt could fail on empty text.
         */
        private boolean isCheckedIn(CalendarDay day) {
            if (day.dayText.isEmpty()) return false;
            
            Calendar calendar = Calendar.getInstance();
            int dayNumber = Integer.parseInt(day.dayText);
            
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
            String yearMonth = dateFormat.format(calendar.getTime());
            String targetDate = yearMonth + "-" + String.format(Locale.getDefault(), "%02d", dayNumber);
            
            return checkinRecords.contains(targetDate);
        }
        
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvDay;
            View indicator;
            
            ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvDay = itemView.findViewById(R.id.tv_day);
                indicator = itemView.findViewById(R.id.view_indicator);
            }
            
            /**
             * Each branch sets text, visibility, colour and background explicitly, because
             * RecyclerView reuses holders and a recycled cell would otherwise keep a previous
             * day's styling.
             */
            void bind(CalendarDay day, boolean isCheckedIn) {
                if (day.dayText.isEmpty()) {
                    tvDay.setText("");
                    // A blank cell hides both the day text and the indicator but still takes up
                    // its slot in the grid.
                    tvDay.setVisibility(View.INVISIBLE);
                    indicator.setVisibility(View.INVISIBLE);
                } else {
                    tvDay.setText(day.dayText);
                    tvDay.setVisibility(View.VISIBLE);
                    
                    // 设置今天的样式
                    if (day.isToday) {
                        tvDay.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.md_primary));
                        tvDay.setBackground(ContextCompat.getDrawable(itemView.getContext(), 
                                R.drawable.calendar_day_today_background));
                    } else {
                        tvDay.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.md_on_surface));
                        tvDay.setBackground(null);
                    }
                    
                    // 设置打卡指示器
                    if (isCheckedIn) {
                        indicator.setVisibility(View.VISIBLE);
                        indicator.setBackground(ContextCompat.getDrawable(itemView.getContext(), 
                                R.drawable.checkin_indicator_background));
                    } else {
                        indicator.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
