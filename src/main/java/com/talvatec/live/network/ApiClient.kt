/*
 * Builds, once per process, the Retrofit instance and the ApiService proxy that callers use to
 * reach the backend. init must run first: it keeps the application context, which the HTTP cache
 * directory needs, and picks the base URL from the system property or the default. The first
 * getApiService call then goes through getRetrofit, which builds an OkHttp client with the retry,
 * auth and logging interceptors and a disk cache. Later calls reuse the cached objects, so a new
 * base URL given to init after that point is ignored.
 */
package com.talvatec.live.network

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.GsonBuilder
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

@SuppressLint("StaticFieldLeak")
object ApiClient {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; OkHttp evicts older cache entries once the directory
     * passes this size.
     */
    private const val CACHE_SIZE = (10 * 1024 * 1024).toLong() // 10 MB
    private const val HTTP_LOG_TAG = "OkHttp"

    // Masks sensitive query parameter values in logged request lines.
    private val SENSITIVE_QUERY_VALUE_REGEX = Regex(
        "(?i)([?&](?:phone|mobile|password|token|accessToken|refreshToken|loginToken|code|deviceId|deviceNo|openId|kk)=)[^&\\s]*"
    )

    private val BEARER_TOKEN_REGEX = Regex("(?i)(Bearer\\s+)[^\\s,]+")

    /**
     * The query value stops at the next & or whitespace, and the token stops at whitespace or a
     * comma, so "GET /a?token=abc&x=1" becomes "GET /a?token=***&x=1" and "Bearer abc123" becomes
     * "Bearer ***"; parameter names match in any case.
     */
    private fun sanitizeHttpLog(message: String): String =
        message.replace(SENSITIVE_QUERY_VALUE_REGEX, "$1***")
            .replace(BEARER_TOKEN_REGEX, "$1***")

    /** Where the backend is; the system property overrides it, so that runs and tests can use a local server. */
    const val BASE_URL_PROPERTY = "talvatec.api.baseUrl"
    private const val DEFAULT_BASE_URL = "https://api.streaming.example/"

    private var context: Context? = null
    private var baseUrl = DEFAULT_BASE_URL

    @Volatile
    private var retrofit: Retrofit? = null

    @Volatile
    private var apiService: ApiService? = null

    @JvmStatic
    fun init(appContext: Context) {
        context = appContext.applicationContext
        // The property is read only when init runs, so it must be set before this call to take
        // effect.
        baseUrl = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL
    }

    @JvmStatic
    fun getApiService(): ApiService {
        if (apiService == null) {
            apiService = getRetrofit().create(ApiService::class.java)
        }
        return apiService!!
    }

    private fun getRetrofit(): Retrofit {
        if (retrofit == null) {
            val context = this.context ?: throw IllegalStateException("ApiClient not initialized. Call init() first.")

            val gson = GsonBuilder()
                .setLenient()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create()

            val loggingInterceptor = HttpLoggingInterceptor { message ->
                sanitizeHttpLog(message)
            }
            loggingInterceptor.redactHeader("Authorization")
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

            val cacheDir = File(context.cacheDir, "network_cache")
            val cache = Cache(cacheDir, CACHE_SIZE)

            // Application interceptors run in the order they are added, so RetryInterceptor sees
            // each call first and the logging interceptor sees it last before the network.
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(RetryInterceptor())
                .addInterceptor(AuthInterceptor())
                .addInterceptor(loggingInterceptor)
                .cache(cache)
                .build()

            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        }
        return retrofit!!
    }
}
