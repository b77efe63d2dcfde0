/*
 * Loads second-level category lists and paged video lists from ApiService and hands them to
 * listener interfaces. Each call reads the current token from AppCacheManager, sends it in a
 * Bearer header and enqueues the request, so the method returns at once and the listener is called
 * later. Video rows from the server are copied into TodayVideo objects before delivery. Error
 * cases become text messages carrying the HTTP code or the failure message. A null listener is
 * allowed, and the results are then dropped.
 */
package com.talvatec.live.utils;

import android.content.Context;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.StringStringKeyValuePair;
import com.talvatec.live.model.TodayVideo;
import com.talvatec.live.model.VideoListData;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.ApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoCategoryManager {
    private static final String TAG = "VideoCategoryManager";
    private Context context;
    private AppCacheManager cacheManager;

    public VideoCategoryManager(Context context) {
        // A null Context is rejected up front. Only the application context is kept, and it is
        // used to obtain the shared AppCacheManager.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        this.context = context.getApplicationContext();
        this.cacheManager = AppCacheManager.getInstance(this.context);
    }

    public void getSecondCategories(String id, int videoTypeId, OnCategoryLoadListener listener) {
        ApiService service = ApiClient.getApiService();
        // The token is read on each request, so a token saved after construction is used by the
        // next call.
        service.getSecondTypes("Bearer " + cacheManager.getToken(), id, videoTypeId)
                .enqueue(new Callback<List<StringStringKeyValuePair>>() {
                    @Override
                    public void onResponse(Call<List<StringStringKeyValuePair>> call, 
                            Response<List<StringStringKeyValuePair>> response) {
                        // Only a successful response with a non-null body reaches onSuccess.
                        // Any other response, like transport failures in onFailure, reaches onError.
                        if (response.isSuccessful() && response.body() != null) {
                            if (listener != null) {
                                listener.onSuccess(response.body());
                            }
                        } else if (listener != null) {
                            listener.onError("请求失败: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<StringStringKeyValuePair>> call, Throwable t) {
                        if (listener != null) {
                            listener.onError("网络错误: " + t.getMessage());
                        }
                    }
                });
    }

    public void getVideoList(String typeId, int offset, OnVideoLoadListener listener) {
        ApiService service = ApiClient.getApiService();
        service.getVideoList("Bearer " + cacheManager.getToken(), typeId, offset)
                .enqueue(new Callback<List<VideoListData>>() {
                    @Override
                    public void onResponse(Call<List<VideoListData>> call, 
                            Response<List<VideoListData>> response) {
                        // An empty list in the body still counts as success and yields an empty
                        // video list.
                        if (response.isSuccessful() && response.body() != null) {
                            List<TodayVideo> videos = new ArrayList<>();
                            for (VideoListData data : response.body()) {
                                // Only the id, title, image, video URL and hit count are copied;
                                // other VideoListData fields are not carried over.
                                TodayVideo video = new TodayVideo();
                                video.setId(data.getVideoID());
                                video.setTitle(data.getTitle());
                                video.setImageUrl(data.getPic());
                                video.setVideoUrl(data.getUrl());
                                video.setHits(data.getHits());
                                videos.add(video);
                            }
                            if (listener != null) {
                                listener.onSuccess(videos);
                            }
                        } else if (listener != null) {
                            // For a non-2xx response or a null body, the message carries the
                            // status code, for example "请求失败: 404".
                            listener.onError("请求失败: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<VideoListData>> call, Throwable t) {
                        if (listener != null) {
                            listener.onError("网络错误: " + t.getMessage());
                        }
                    }
                });
    }

    /**
     * Each request ends in exactly one of these two methods, unless the listener is null.
     */
    public interface OnCategoryLoadListener {
        void onSuccess(List<StringStringKeyValuePair> categories);
        void onError(String errorMessage);
    }

    public interface OnVideoLoadListener {
        void onSuccess(List<TodayVideo> videos);
        void onError(String errorMessage);
    }
}
