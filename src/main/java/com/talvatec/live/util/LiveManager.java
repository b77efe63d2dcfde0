/*
 * Fetches the live room list through a Retrofit service, sending the token stored in the app cache
 * as a Bearer header. One process-wide instance, built from the application context, holds the
 * service and the cache. getLiveRooms enqueues the request asynchronously and hands the outcome to
 * a LiveRoomsCallback, either as the parsed list or as an error message.
 */
package com.talvatec.live.util;

import android.content.Context;
import android.util.Log;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.LiveRoom;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.ApiService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 直播管理器
 * 用于管理直播间相关的业务逻辑
 */
public class LiveManager {
    private static final String TAG = "LiveManager";
    private static LiveManager instance;
    private ApiService apiService;
    private AppCacheManager cache;
    
    private LiveManager(Context context) {
        apiService = ApiClient.getApiService();
        cache = AppCacheManager.getInstance(context);
    }
    
    /**
     * 获取单例实例
     */
    public static synchronized LiveManager getInstance(Context context) {
        // Creation is synchronized and lazy, and only the application context is passed in, so the
        // singleton keeps no reference to an Activity.
        if (instance == null) {
            instance = new LiveManager(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * 获取直播间列表
     * @param callback 回调接口
     */
    public void getLiveRooms(int page, LiveRoomsCallback callback) {
        String token = cache.getToken();
        Log.d(TAG, "使用Token获取直播间数据");
        Log.d(TAG, "Token长度: " + (token != null ? token.length() : "null"));
        // The token is read on each call, so a token changed in the cache is used by the next
        // request. The call is enqueued, so this method returns at once and the callback runs
        // later through Retrofit's callback executor, which is the main thread on Android by
        // default.
        apiService.getLiveRooms(
                "Bearer " + token,
                null
        ).enqueue(new Callback<List<LiveRoom>>() {
            @Override
            public void onResponse(Call<List<LiveRoom>> call, Response<List<LiveRoom>> response) {
                Log.d(TAG, "收到直播间数据响应，code: " + response.code());
                // A non-2xx code and an empty body both go to onError with the same fixed message.
                // Only transport failures reach onFailure, which passes on the exception text.
                if (response.isSuccessful() && response.body() != null) {
                    Log.d(TAG, "成功获取到 " + response.body().size() + " 个直播间" );
                    callback.onSuccess(response.body());
                } else {
                    Log.e(TAG, "Failed to fetch live rooms, code: " + response.code());
                    callback.onError("获取直播间列表失败");
                }
            }
            
            @Override
            public void onFailure(Call<List<LiveRoom>> call, Throwable t) {
                Log.e(TAG, "Network error when fetching live rooms", t);
                callback.onError("网络错误: " + t.getMessage());
            }
        });
    }
    
    /**
     * 获取直播间列表回调接口
     */
    public interface LiveRoomsCallback {
        void onSuccess(List<LiveRoom> liveRooms);
        void onError(String message);
    }
}
