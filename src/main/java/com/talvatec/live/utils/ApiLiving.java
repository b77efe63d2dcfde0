/*
 * A Retrofit interface declaring one POST that sends a like count for a room and a user as query
 * parameters and returns the raw response body.
 */
package com.talvatec.live.utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiLiving {

    String BASE_URL = "https://live.example/";
    @POST("Living/Like")
    Call<ResponseBody> liveLike(
        @Query("roomID") String roomID,
        @Query("userID") String userId,
        @Query("count") int count
    );
}
