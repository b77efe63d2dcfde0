/*
 * Keeps the user's check-in state in a private SharedPreferences file: the last check-in date, the
 * current streak, the total count, and a comma-separated history of "yyyy-MM-dd" dates.
 * performCheckin and performMakeupCheckin update these values and return a CheckinResult. The
 * stats, reward and month-history getters read the values back for display. getCheckins and
 * checkServerCheckinStatus query the server through ApiClient with a bearer token and report
 * through callbacks. Dates are formatted in the device's default time zone, so a check-in belongs
 * to the local calendar day.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.talvatec.live.model.CheckinRecord;
import com.talvatec.live.network.ApiClient;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 签到管理类
 */
public class CheckinManager {
    
    private static final String PREF_NAME = "checkin_preferences";
    private static final String KEY_LAST_CHECKIN_DATE = "last_checkin_date";
    private static final String KEY_CONTINUOUS_DAYS = "continuous_days";
    private static final String KEY_TOTAL_CHECKIN_DAYS = "total_checkin_days";
    /**
     * One string holding the recorded dates joined by commas, with no spaces; recordCheckinHistory
     * skips a date the string already contains.
     */
    private static final String KEY_CHECKIN_RECORDS = "checkin_records";
    
    private SharedPreferences preferences;
    /**
     * Shared by most methods; SimpleDateFormat is not thread-safe, so calls that use it should not
     * run at the same time on different threads.
     */
    private SimpleDateFormat dateFormat;
    private Context context;
    
    public CheckinManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }
    
    /**
     * 签到状态回调接口
     */
    public interface ServerCheckinStatusCallback {
        void onResult(boolean hasCheckedInToday);
    }
    
    /**
     * 执行服务器签到
     */
    public void performServerCheckin(String token, CheckinCallback callback) {
        String today = dateFormat.format(new Date());
        
        // 检查本地缓存，如果当天已经成功打卡，直接返回错误
        if (isCheckedInToday()) {
            // When the stored last date is today, the callback reports failure together with the
            // stored streak and total.
            callback.onResult(new CheckinResult(false, "今天已经签到过了！", 
                    getContinuousDays(), getTotalCheckinDays()));
        }
    }
    
    /**
     * 保存服务器打卡记录到本地
     */
    private void saveCheckinRecordToLocal(CheckinRecord record) {
        // A null record or a null date leaves the history unchanged.
        if (record == null || record.getCheckinDate() == null) {
            return;
        }
        
        // 保存签到记录日期
        recordCheckinHistory(record.getCheckinDate());
    }
    
    /**
     * 根据凭证查询打卡列表
     */
    public void getCheckins(String token, String date, CheckinListCallback callback) {
        // The token is sent with a "Bearer " prefix, and date is passed to the API unchanged.
        Call<List<CheckinRecord>> call = ApiClient.getApiService().getCheckins("Bearer " + token, date);
        
        call.enqueue(new Callback<List<CheckinRecord>>() {
            @Override
            public void onResponse(@NonNull Call<List<CheckinRecord>> call, @NonNull Response<List<CheckinRecord>> response) {
                // Success needs a 2xx status and a body; any other status, a missing body or a
                // transport failure gives (false, null), so callers must check the flag before
                // using the list.
                if (response.isSuccessful() && response.body() != null) {
                    callback.onResult(true, response.body());
                } else {
                    callback.onResult(false, null);
                }
            }
            
            @Override
            public void onFailure(@NonNull Call<List<CheckinRecord>> call, @NonNull Throwable t) {
                callback.onResult(false, null);
            }
        });
    }
    
    /**
     * 执行打卡（本地方法）
     */
    public CheckinResult performCheckin() {
        String today = dateFormat.format(new Date());
        // The "" default never equals a formatted date, so a first check-in always passes the test
        // below.
        String lastCheckinDate = preferences.getString(KEY_LAST_CHECKIN_DATE, "");
        
        // 检查是否今天已经打卡
        if (today != null && today.equals(lastCheckinDate)) {
            return new CheckinResult(
                    false, 
                    "今天已经签到过了！",
                    getContinuousDays(), 
                    getTotalCheckinDays());
        }
        
        // 计算连续打卡天数
        int continuousDays = calculateContinuousDays(lastCheckinDate, today);
        // The streak is computed from the previous last date before that date is overwritten
        // below; the total adds one to the stored count, so 9 becomes 10.
        int totalDays = getTotalCheckinDays() + 1;
        
        // 保存打卡信息
        preferences.edit()
                .putString(KEY_LAST_CHECKIN_DATE, today)
                .putInt(KEY_CONTINUOUS_DAYS, continuousDays)
                .putInt(KEY_TOTAL_CHECKIN_DAYS, totalDays)
                .apply();
        
        // 记录到打卡历史
        if (today != null) {
            // The history goes through its own edit, so it is written separately from the three
            // values above.
            recordCheckinHistory(today);
        }
        
        // 计算奖励积分
        int rewardPoints = calculateRewardPoints(continuousDays);
        
        // Points follow the new streak: a streak of 3 is reported with 20 points.
        return new CheckinResult(
                true, 
                "签到成功！",
                continuousDays,
                totalDays,
                rewardPoints);
    }
    
    /**
     * 签到回调接口
     */
    public interface CheckinCallback {
        void onResult(CheckinResult result);
    }
    
    /**
     * 签到列表回调接口
     */
    public interface CheckinListCallback {
        void onResult(boolean success, List<CheckinRecord> checkins);
    }
    
    /**
     * 检查今天是否已打卡
     */
    public boolean isCheckedInToday() {
        String today = dateFormat.format(new Date());
        String lastCheckinDate = preferences.getString(KEY_LAST_CHECKIN_DATE, "");
        // This is the same test performCheckin starts with, so true here means performCheckin will
        // refuse.
        return today != null && today.equals(lastCheckinDate);
    }
    
    public boolean isCheckedIn(Date date) {
        String dateStr = dateFormat.format(date);
        String records = preferences.getString(KEY_CHECKIN_RECORDS, "");
        // This is a substring search on the joined history, so a date recorded by either path,
        // including a make-up check-in, counts.
        return records != null && records.contains(dateStr);
    }
    
    public int getContinuousCheckinDays() {
        return getContinuousDays();
    }
    
    /**
     * Days left until the next streak threshold: a streak of 1 needs 2 more to reach 3, a streak
     * of 5 needs 2 to reach 7, and 7 or more returns 0.
     */
    public int getNextRewardDays() {
        int currentDays = getContinuousDays();
        if (currentDays < 3) {
            return 3 - currentDays;
        } else if (currentDays < 7) {
            return 7 - currentDays;
        }
        return 0;
    }
    
    /**
     * Matches calculateRewardPoints at the next threshold: 20 points once the streak reaches 3,
     * and 30 at 7 or beyond.
     */
    public int getNextRewardPoints() {
        int currentDays = getContinuousDays();
        if (currentDays < 3) {
            return 20;
        }
        return 30;
    }
    
    /**
     * Returns true only when the date falls on today's local calendar day, is not yet in the
     * history, and is not earlier than the current moment; shifting the Calendar by zero days
     * leaves allowDate equal to now.
     */
    public boolean canMakeupCheckin(Date date) {
        Date today = new Date();
        LocalDate dateLocal = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        if (!dateLocal.isEqual(new Date().toInstant().atZone(ZoneId.systemDefault()).toLocalDate())) {
            return false;
        }
        if (isCheckedIn(date)) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.add(Calendar.DAY_OF_MONTH, 0);
        Date allowDate = calendar.getTime();
        return !date.before(allowDate);
    }
    
    /**
     * Adds the date to the history and raises the total by one, but leaves the last check-in date
     * and the streak unchanged, and always reports 5 points.
     */
    public CheckinResult performMakeupCheckin(Date date) {
        String dateStr = dateFormat.format(date);
        if (dateStr != null) {
            recordCheckinHistory(dateStr);
        }
        int totalDays = getTotalCheckinDays() + 1;
        preferences.edit().putInt(KEY_TOTAL_CHECKIN_DAYS, totalDays).apply();
        return new CheckinResult(true, "补签成功！", getContinuousDays(), totalDays, 5);
    }
    
    /**
     * 获取连续签到天数
     */
    public int getContinuousDays() {
        // 0 before any check-in and after clearCheckinStatus.
        return preferences.getInt(KEY_CONTINUOUS_DAYS, 0);
    }
    
    /**
     * 获取总签到天数
     */
    public int getTotalCheckinDays() {
        return preferences.getInt(KEY_TOTAL_CHECKIN_DAYS, 0);
    }
    
    /**
     * 计算连续打卡天数
     */
    private int calculateContinuousDays(String lastDate, String currentDate) {
        if (lastDate == null || lastDate.isEmpty()) {
            return 1; // 第一次打卡
        }
        
        try {
            // A parse failure lands in the catch below and restarts the streak at 1.
            Date last = dateFormat.parse(lastDate);
            Date current = dateFormat.parse(currentDate);
            
            Calendar lastCal = Calendar.getInstance();
            lastCal.setTime(last);
            
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTime(current);
            
            // 检查是否是连续的两天
            long diffInMillis = Math.abs(current.getTime() - last.getTime());
            // Both dates parse to local midnight, so consecutive days give about 86,400,000 ms
            // (23 or 25 hours across a daylight-saving change), which rounds to 1.
            long diffInDays = Math.round(diffInMillis / (double) (1000 * 60 * 60 * 24));
            
            if (diffInDays == 1) {
                return getContinuousDays() + 1; // 连续打卡
            } else {
                return 1; // 中断了，重新开始
            }
        } catch (Exception e) {
            return 1;
        }
    }
    
    /**
     * 计算奖励积分
     */
    private int calculateRewardPoints(int continuousDays) {
        // 10 base points, plus 10 for a streak of 3 to 6 or 20 for a streak of 7 or more: a streak
        // of 2 gives 10, 5 gives 20, 8 gives 30.
        int basePoints = 10;
        int bonusPoints = 0;
        
        if (continuousDays >= 7) {
            bonusPoints = 20; // 连续7天以上额外奖励
        } else if (continuousDays >= 3) {
            bonusPoints = 10; // 连续3天以上额外奖励
        }
        
        return basePoints + bonusPoints;
    }
    
    /**
     * 记录签到历史
     */
    private void recordCheckinHistory(String date) {
        String existingRecords = preferences.getString(KEY_CHECKIN_RECORDS, "");
        // Appends the date only if the history string does not already contain it; the first entry
        // is stored without a leading comma.
        if (existingRecords != null && !existingRecords.contains(date)) {
            String newRecords = existingRecords.isEmpty() ? date : existingRecords + "," + date;
            preferences.edit().putString(KEY_CHECKIN_RECORDS, newRecords).apply();
        }
    }
    
    /**
     * 获取当月签到记录
     */
    public List<String> getMonthCheckinRecords() {
        String records = preferences.getString(KEY_CHECKIN_RECORDS, "");
        List<String> monthRecords = new ArrayList<>();
        
        if (records != null && !records.isEmpty()) {
            // Splits the history on commas and keeps the entries that start with the current
            // "yyyy-MM", in the order they were recorded.
            String[] dates = records.split(",");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
            String currentMonth = sdf.format(new Date());
            
            for (String date : dates) {
                if (date != null && date.startsWith(currentMonth)) {
                    monthRecords.add(date);
                }
            }
        }
        
        return monthRecords;
    }
    
    /**
     * 获取下次奖励信息
     */
    public String getNextRewardInfo() {
        // The text follows the same thresholds as getNextRewardDays and calculateRewardPoints.
        int days = getContinuousDays();
        if (days < 3) {
            return "连续签到3天可获得额外10积分";
        } else if (days < 7) {
            return "连续签到7天可获得额外20积分";
        } else {
            return "保持连续签到，每天获得30积分";
        }
    }
    
    /**
     * 清除本地打卡状态
     */
    public void clearCheckinStatus() {
        // Resets the last date, streak and total to their empty values and removes today's date
        // from the history; dates of other days stay.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        SharedPreferences.Editor editor = preferences.edit();
        
        // 清除最后打卡日期，允许重新打卡
        editor.putString(KEY_LAST_CHECKIN_DATE, "");
        editor.putInt(KEY_CONTINUOUS_DAYS, 0);
        editor.putInt(KEY_TOTAL_CHECKIN_DAYS, 0);
        
        // 清除今天的打卡记录
        String recordsStr = preferences.getString(KEY_CHECKIN_RECORDS, "");
        if (recordsStr != null && recordsStr.contains(today)) {
            // Removing the date leaves a gap that the replacements close: "A,T,B" becomes "A,,B"
            // and then "A,B", and "T,B" becomes ",B" and then "B".
            recordsStr = recordsStr.replace(today, "").replace(",,", ",").replaceAll("^,|,$", "");
            editor.putString(KEY_CHECKIN_RECORDS, recordsStr);
        }
        
        // Every change above, including the history edit, is written in this single apply.
        editor.apply();
    }
    
    /**
     * 检查服务器是否已经打卡
     */
    public void checkServerCheckinStatus(String token, ServerCheckinStatusCallback callback) {
        // The date string is fixed before the asynchronous call, so the callback compares against
        // the day the request was made even if the response arrives after midnight.
        String today = dateFormat.format(new Date());
        
        Call<List<CheckinRecord>> call = ApiClient.getApiService().getCheckins("Bearer " + token, today);
        
        call.enqueue(new Callback<List<CheckinRecord>>() {
            @Override
            public void onResponse(@NonNull Call<List<CheckinRecord>> call, @NonNull Response<List<CheckinRecord>> response) {
                if (response.isSuccessful()) {
                    List<CheckinRecord> checkins = response.body();
                    // True only when some returned record's date equals today's local string
                    // exactly; an empty list or records for other days give false.
                    boolean hasCheckedIn = checkins != null && !checkins.isEmpty() && 
                        checkins.stream().anyMatch(c -> c.getCheckinDate() != null && c.getCheckinDate().equals(today));
                    callback.onResult(hasCheckedIn);
                } else {
                    // 服务器查询失败，视为未打卡
                    callback.onResult(false);
                }
            }
            
            @Override
            public void onFailure(@NonNull Call<List<CheckinRecord>> call, @NonNull Throwable t) {
                // 网络错误，视为未打卡
                callback.onResult(false);
            }
        });
    }
    
    /**
     * 签到结果类
     */
    public static class CheckinResult {
        private boolean success;
        private String message;
        private int continuousDays;
        private int totalDays;
        private int rewardPoints;
        
        public CheckinResult(boolean success, String message, int continuousDays, int totalDays) {
            // The four-argument form reports 0 reward points and is used for refusals.
            this(success, message, continuousDays, totalDays, 0);
        }
        
        public CheckinResult(boolean success, String message, int continuousDays, int totalDays, int rewardPoints) {
            this.success = success;
            this.message = message;
            this.continuousDays = continuousDays;
            this.totalDays = totalDays;
            this.rewardPoints = rewardPoints;
        }
        
        public boolean isSuccess() {
            return success;
        }
        
        public String getMessage() {
            return message;
        }
        
        public int getContinuousDays() {
            return continuousDays;
        }
        
        public int getTotalDays() {
            return totalDays;
        }
        
        public int getRewardPoints() {
            return rewardPoints;
        }
    }
}
