/*
 * Sends a booking request for a live room to the server and reports the result through an
 * AppointmentCallback. One shared instance keeps the API service and the app cache. addAppointment
 * first checks the room name locally, then builds an AppointmentRequest, sends it with the cached
 * token as a Bearer header, and enqueues the call so the callback fires later.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.util.Log;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.ApiResponse;
import com.talvatec.live.model.AppointmentRequest;
import com.talvatec.live.network.ApiService;
import com.talvatec.live.network.apiJModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentManager {
    private static final String TAG = "AppointmentManager";
    private static AppointmentManager instance;
    private Context context;
    private ApiService apiService;
    private AppCacheManager cache;
    
    private AppointmentManager(Context context) {
        // Only the application context is kept, so the singleton holds no reference to an
        // Activity.
        this.context = context.getApplicationContext();
        this.apiService = com.talvatec.live.network.ApiClient.getApiService();
        this.cache = AppCacheManager.getInstance(context);
    }
    
    public static synchronized AppointmentManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppointmentManager(context);
        }
        return instance;
    }
    
    /**
     * 添加预约
     * @param roomId 房间ID
     * @param roomName 房间名称
     * @param liveDateTime 直播时间
     * @param callback 回调接口
     */
    public void addAppointment(int kind, String roomId, String roomName, String liveDateTime, AppointmentCallback callback) {
        // A null, empty or whitespace-only name fails at once without any network call, while
        // roomId and liveDateTime are not checked. The callback may be null, and every path checks
        // it before use.
        if (roomName == null || roomName.trim().isEmpty()) {
            if (callback != null) {
                callback.onFailure("预约内容不能为空");
            }
            return;
        }
        
        String token = cache.getToken();
        AppointmentRequest request = new AppointmentRequest(kind,roomName, roomId,  liveDateTime);
        
        Call<ApiResponse<apiJModel>> call = apiService.addAppointment("Bearer " + token, request);
        call.enqueue(new Callback<ApiResponse<apiJModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<apiJModel>> call, Response<ApiResponse<apiJModel>> response) {
                ApiResponse<apiJModel> apiResponse = response.body();
                // Success needs a parsed body whose code is 0. An HTTP error leaves the body null,
                // and a nonzero code means the server rejected the booking.
                if (apiResponse != null && apiResponse.getCode() == 0) {
                    Log.d(TAG, "预约成功");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    Log.e(TAG, "预约失败，响应码: " + response.code());
                    if(callback != null)
                    {
                        // The server's message is used when a body exists; otherwise the message
                        // reports the HTTP status code.
                        callback.onFailure(apiResponse != null ? apiResponse.getMessage() : "预约失败，响应码: " + response.code());
                    }
                }
            }
            
            @Override
            public void onFailure(Call<ApiResponse<apiJModel>> call, Throwable t) {
                Log.e(TAG, "预约失败: " + t.getMessage(), t);
                if (callback != null) {
                    // Transport failures, such as no connection or a timeout, arrive here and are
                    // passed on with the throwable's message.
                    callback.onFailure("网络错误: " + t.getMessage());
                }
            }
        });
    }
    
    /**
     * 预约回调接口
     */
    public interface AppointmentCallback {
        void onSuccess();
        void onFailure(String errorMessage);
    }
}
