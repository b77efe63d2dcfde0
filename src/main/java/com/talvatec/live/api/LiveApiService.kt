/*
 * Declares a Retrofit endpoint that fetches the user's live rooms as a Gson-parsed list, with the
 * auth token passed in a header on each call. The nested Factory builds one shared service on
 * first use and reuses it afterwards.
 */
package com.talvatec.live.api

import com.talvatec.live.model.LiveRoom

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface LiveApiService {
    @GET("Live/My")
    fun getLiveRooms(
        @Header("Authorization") token: String,
        @Query("type") type: Int
    ): Call<List<LiveRoom>>

    class Factory private constructor() {
        companion object {
            @Volatile private var service: LiveApiService? = null

            @JvmStatic
            fun getInstance(): LiveApiService {
                // Double-checked locking: a fast read without the lock, then a second check inside
                // synchronized, so only the first caller builds the Retrofit instance.
                return service ?: synchronized(this) {
                    service ?: Retrofit.Builder()
                        .baseUrl("https://live.example/")
                        .client(
                            OkHttpClient.Builder()
                                .addInterceptor { chain -> chain.proceed(chain.request()) }
                                .build()
                        )
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(LiveApiService::class.java)
                        .also { service = it }
                }
            }
        }
    }
}
