/*
 * Stores a user's id, username, mobile and avatar in its own "user_info" preferences file, through
 * one shared instance built on the application context. The id doubles as the presence marker:
 * hasUserInfo is true only for a stored non-zero id. getUserInfo always returns an object, filled
 * with 0 and empty strings when nothing is saved.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvatec.live.model.UserInfo;

public class UserInfoManager {
    private static final String PREF_NAME = "user_info";
    private SharedPreferences sharedPreferences;
    private static UserInfoManager instance;
    
    private UserInfoManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so an Activity passed to the first call is not
            // held by the singleton.
            instance = new UserInfoManager(context.getApplicationContext());
        }
        return instance;
    }
    
    public void saveUserInfo(UserInfo userInfo) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("user_id", userInfo.getId());
        editor.putString("username", userInfo.getUsername());
        editor.putString("mobile", userInfo.getMobile());
        editor.putString("avatar", userInfo.getAvatar());
        editor.apply();
    }
    
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setId(sharedPreferences.getInt("user_id", 0));
        userInfo.setUsername(sharedPreferences.getString("username", ""));
        userInfo.setMobile(sharedPreferences.getString("mobile", ""));
        userInfo.setAvatar(sharedPreferences.getString("avatar", ""));
        return userInfo;
    }
    
    public boolean hasUserInfo() {
        return sharedPreferences.contains("user_id") && sharedPreferences.getInt("user_id", 0) != 0;
    }
    
    /**
     * Clears every key in "user_info"; the "user_prefs" file that holds the token is left
     * untouched.
     */
    public void clearUserInfo() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}
