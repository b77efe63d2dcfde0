/*
 * Keeps one integer points balance and a JSON log of point changes in a private SharedPreferences
 * file. addPoints and consumePoints each read the stored balance, write the new one, then append a
 * history record holding the amount, reason, direction label, resulting balance and a timestamp.
 * The level name and the points to the next level are worked out on every call from the stored
 * balance, using the same thresholds of 50, 200, 500 and 1000.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分管理类 - 处理积分的获得和消费
 */
public class PointsManager {
    private static final String PREF_NAME = "points_preferences";
    private static final String KEY_USER_POINTS = "user_points";
    private static final String KEY_POINTS_HISTORY = "points_history";
    
    /**
     * Backing store for both keys, so instances that open the same file name see the same balance
     * and history.
     */
    private SharedPreferences preferences;
    private SimpleDateFormat dateFormat;
    
    public PointsManager(Context context) {
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }
    
    /**
     * 获取用户当前积分
     */
    public int getUserPoints() {
        // A missing key yields 0, which is also the value addInitialPoints treats as a new user.
        return preferences.getInt(KEY_USER_POINTS, 0);
    }
    
    /**
     * 增加积分
     * @param points 要增加的积分数量
     * @param reason 增加积分的原因
     */
    public void addPoints(int points, String reason) {
        int currentPoints = getUserPoints();
        // No bound is applied here, so the amount is added as given: a balance of 30 plus 20
        // stores 50.
        int newPoints = currentPoints + points;
        
        // 更新积分
        preferences.edit().putInt(KEY_USER_POINTS, newPoints).apply();
        
        // 记录积分历史
        recordPointsHistory(points, reason, "获得", newPoints);
        
        Log.d("PointsManager", "Added " + points + " points. New balance: " + newPoints);
    }
    
    /**
     * 消费积分
     * @param points 要消费的积分数量
     * @param reason 消费积分的原因
     * @return 是否消费成功
     */
    public boolean consumePoints(int points, String reason) {
        int currentPoints = getUserPoints();
        
        // A balance exactly equal to the cost passes, so 50 spent from 50 leaves 0. The check runs
        // before any write, so a refusal changes neither the balance nor the history.
        if (currentPoints < points) {
            Log.w("PointsManager", "Insufficient points. Current: " + currentPoints + ", Required: " + points);
            return false;
        }
        
        // The recorded amount stays positive, and only the type label tells a spend from a gain.
        int newPoints = currentPoints - points;
        
        // 更新积分
        preferences.edit().putInt(KEY_USER_POINTS, newPoints).apply();
        
        // 记录积分历史
        recordPointsHistory(points, reason, "消费", newPoints);
        
        Log.d("PointsManager", "Consumed " + points + " points. New balance: " + newPoints);
        return true;
    }
    
    /**
     * 记录积分历史
     */
    private void recordPointsHistory(int points, String reason, String type, int balance) {
        try {
            // A missing or unparsable stored value gives an empty array, so the new record starts
            // a fresh log and the old content is overwritten.
            JSONArray history = getPointsHistory();
            
            JSONObject record = new JSONObject();
            record.put("points", points);
            record.put("reason", reason);
            record.put("type", type);
            record.put("balance", balance);
            record.put("timestamp", dateFormat.format(new Date()));
            
            history.put(record);
            
            // 只保留最近100条记录
            if (history.length() > 100) {
                JSONArray newHistory = new JSONArray();
                // Keeps the newest 100 entries. Trimming runs on every append, so at most 101
                // entries arrive here, and with 101 entries indices 1 through 100 are copied and
                // the oldest is dropped.
                for (int i = history.length() - 100; i < history.length(); i++) {
                    newHistory.put(history.get(i));
                }
                history = newHistory;
            }
            
            preferences.edit().putString(KEY_POINTS_HISTORY, history.toString()).apply();
            
        } catch (JSONException e) {
            // A JSON failure skips only the history write, since the caller has already stored the
            // balance.
            Log.e("PointsManager", "Error recording points history", e);
        }
    }
    
    /**
     * 获取积分历史
     */
    private JSONArray getPointsHistory() {
        try {
            String historyStr = preferences.getString(KEY_POINTS_HISTORY, "[]");
            return new JSONArray(historyStr);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
    
    /**
     * 检查用户是否有足够的积分
     * @param requiredPoints 需要的积分数量
     * @return 是否有足够积分
     */
    public boolean hasEnoughPoints(int requiredPoints) {
        return getUserPoints() >= requiredPoints;
    }
    
    /**
     * 获取用户等级 (基于积分)
     * @return 用户等级字符串
     */
    public String getPointsLevel() {
        int points = getUserPoints();
        
        if (points >= 1000) {
            return "钻石会员";
        } else if (points >= 500) {
            return "黄金会员";
        } else if (points >= 200) {
            return "白银会员";
        } else if (points >= 50) {
            return "青铜会员";
        } else {
            return "新手";
        }
    }
    
    /**
     * 获取升级所需积分
     * @return 到下一等级还需要的积分
     */
    public int getPointsToNextLevel() {
        // Uses the same bands as getPointsLevel. For example, 320 points falls in the 200 band and
        // returns 500 - 320 = 180, and any balance of 1000 or more returns 0.
        int points = getUserPoints();
        
        if (points >= 1000) {
            return 0; // 已是最高等级
        } else if (points >= 500) {
            return 1000 - points; // 到钻石会员
        } else if (points >= 200) {
            return 500 - points; // 到黄金会员
        } else if (points >= 50) {
            return 200 - points; // 到白银会员
        } else {
            return 50 - points; // 到青铜会员
        }
    }
    
    /**
     * 重置积分和积分历史
     */
    public void resetPoints() {
        // Both keys go through one editor, so the balance and the history are applied together.
        preferences.edit()
                .putInt(KEY_USER_POINTS, 0)
                .putString(KEY_POINTS_HISTORY, "[]")
                .apply();
        
        Log.d("PointsManager", "Points reset to 0");
    }
    
    /**
     * 初始化新用户积分 (赠送初始积分)
     */
    public void addInitialPoints() {
        // Decides on the balance alone, so any balance of exactly 0, including one right after
        // resetPoints, triggers the 100-point grant, which is logged like any other addition.
        if (getUserPoints() == 0) {
            addPoints(100, "新用户注册奖励");
        }
    }
}
