/*
 * Wraps a private SharedPreferences file that holds simple typed values and Gson-serialized
 * objects with optional expiry. Objects are stored as JSON strings through saveString, so
 * primitives and objects share one key space, and a key should be read with the getter that
 * matches its setter. Every write goes through apply(), which updates memory at once and writes to
 * disk in the background.
 */
package com.talvatec.live.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SharedPrefCache {
    private static final String PREF_NAME = "app_cache";
    private final SharedPreferences sharedPreferences;
    private final Gson gson;

    public SharedPrefCache(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    // 基本类型缓存
    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * The boxed parameters of saveInt, saveFloat and saveBool, and the boxed defaults of their
     * getters, are unboxed, so passing null throws NullPointerException.
     */
    public void saveInt(String key, Integer value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key, Integer defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void saveFloat(String key, Float value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public float getFloat(String key, Float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public void saveBool(String key, Boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public Boolean getBool(String key, Boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    // 对象缓存
    public <T> void saveObject(String key, T value, long expireTime) {
        // expireTime is given in minutes and converted to milliseconds; for example, 30 gives
        // 1,800,000. Zero or a negative value means the entry never expires. Any exception is
        // printed and nothing is stored.
        try {
            CacheObject<T> cacheObject = new CacheObject<>();
            cacheObject.data = value;
            cacheObject.timestamp = System.currentTimeMillis();
            cacheObject.expireTime = expireTime * 60 * 1000L; // convert minutes to milliseconds
            
            String json = gson.toJson(cacheObject);
            saveString(key, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public <T> T getObject(String key, Class<T> clazz) {
        try {
            String json = getString(key, null);
            if (json == null) return null;
            
            // Builds the type CacheObject<clazz> so that Gson fills data as clazz rather than as a
            // generic map.
            Type type = TypeToken.getParameterized(CacheObject.class, clazz).getType();
            CacheObject<T> cacheObject = gson.fromJson(json, type);
            
            // Deletes expired entries, and entries that parse to null, so the next read skips
            // them. Any exception, such as a key holding a non-string value, returns null and
            // leaves the key in place.
            if (cacheObject == null || cacheObject.isExpired()) {
                remove(key);
                return null;
            }
            
            return cacheObject.data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public void clear() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Gson writes these fields under their own names, so renaming one leaves it unfilled when
     * already stored JSON is read.
     */
    private static class CacheObject<T> {
        T data;
        long timestamp;
        long expireTime;

        boolean isExpired() {
            if (expireTime <= 0) return false;
            return System.currentTimeMillis() > (timestamp + expireTime);
        }
    }
}
