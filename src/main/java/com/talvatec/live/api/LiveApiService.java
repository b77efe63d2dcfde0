/*
 * Declares a Retrofit endpoint that fetches the live rooms for a type code, sending the caller's
 * Authorization value exactly as given. Factory lazily builds one Retrofit client on BASE_URL with
 * a Gson converter and reuses the generated service on later calls.
 */
package com.talvatec.live.api;

import com.talvatec.live.model.LiveRoom;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface LiveApiService {
    /** 基础地址，末尾带斜杠 */
    String BASE_URL = "https://streaming.example/";

    /**
     * 直播间列表
     * GET Live/My?type=...
     */
    @GET("Live/My")
    Call<List<LiveRoom>> getLiveRooms(
            @Header("Authorization") String bearerToken,
            @Query("type") int typeCode
    );

    // 单例创建器，避免重复创建 Retrofit
    class Factory {
        private static LiveApiService service;
        public static LiveApiService getInstance() {
            // The service is built only on the first call, and later calls return that same
            // object.
            if (service == null) {
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                service = retrofit.create(LiveApiService.class);
            }
            return service;
        }
    }
}
