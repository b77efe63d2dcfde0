/*
 * Lazily builds one Retrofit instance and one ApiLiving proxy for the process, after init has
 * stored the application context used for the HTTP cache directory. getApiService and getRetrofit
 * each use double-checked locking on the companion object with volatile fields, so concurrent
 * first calls build at most one of each. Each request passes an interceptor that adds an X-Market
 * header of DG when the request has none, then the logging interceptor, with a disk cache behind
 * them.
 */
package com.talvatec.live.utils

import com.google.gson.GsonBuilder
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

/**
 * The private constructor leaves the companion object as the only way to use the class.
 */
class ApiClient private constructor() {

    companion object {
        private const val CACHE_SIZE = (10 * 1024 * 1024).toLong() // 10 MB
        private var context: android.content.Context? = null

        @JvmStatic
        fun init(appContext: android.content.Context) {
            context = appContext.applicationContext
        }

        @Volatile
        private var retrofit: Retrofit? = null

        @Volatile
        private var apiService: ApiLiving? = null

        @JvmStatic
        fun getApiService(): ApiLiving {
            if (apiService == null) {
                // The second null check inside the lock stops a thread that waited for the lock
                // from building another proxy after the first thread has stored one.
                synchronized(this) {
                    if (apiService == null) {
                        apiService = getRetrofit().create(ApiLiving::class.java)
                    }
                }
            }
            return apiService!!
        }

        private fun getRetrofit(): Retrofit {
            if (retrofit == null) {
                synchronized(this) {
                    if (retrofit == null) {
                        retrofit = buildRetrofit()
                    }
                }
            }
            return retrofit!!
        }

        private fun buildRetrofit(): Retrofit {
            // Throws when init has not run; retrofit then stays null, so a call made after init
            // can still build it.
            val context = this.context ?: throw IllegalStateException("ApiClient not initialized. Call init() first.")
            val gson = GsonBuilder()
                .setLenient()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()
            val loggingInterceptor = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.NONE
            }

            val cacheDir = File(context.cacheDir, "network_cache")
            val cache = Cache(cacheDir, CACHE_SIZE)

            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(Interceptor { chain ->
                    val request = chain.request()
                    // A value already set on the request is kept; only requests without the header
                    // get DG.
                    val hasMarket = request.header("X-Market") != null
                    if (hasMarket) chain.proceed(request)
                    else chain.proceed(request.newBuilder().header("X-Market", "DG").build())
                })
                .addInterceptor(loggingInterceptor)
                .cache(cache)
                .build()

            return Retrofit.Builder()
                .baseUrl("https://api.streaming.example/") // 末尾务必带 /
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        }
    }

}
