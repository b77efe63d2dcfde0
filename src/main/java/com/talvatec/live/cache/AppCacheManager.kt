/*
 * Keeps app data in three tiers: an in-memory cache in front of sharedPrefCache, plus a file cache
 * for bitmaps and byte arrays. It also fetches fresh data over HTTP into them. save writes each
 * value to memory and to one persistent tier chosen by CacheType. get reads memory first and, on a
 * miss or a value of the wrong class, falls back to the persistent tier and refills memory.
 * fetchWithCache layers strategies over get and a Volley request; the typed accessors store lists
 * and models as JSON strings under fixed keys, and the fetch methods refresh user, hot list,
 * config and JD URI through those setters.
 */
package com.talvatec.live.cache

import android.content.Context
import android.graphics.Bitmap
import com.android.volley.Response.ErrorListener
import com.android.volley.Response.Listener as ResponseListener
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvatec.live.model.ApiConfig
import com.talvatec.live.model.NewsItem
import com.talvatec.live.model.StringStringKeyValuePair
import com.talvatec.live.model.TodayVideo
import com.talvatec.live.model.UserInfo
import com.talvatec.live.network.ApiClient
import com.talvatec.live.utils.APPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 综合缓存管理器
 * 结合内存缓存和SharedPreferences缓存，提供多种缓存策略
 */
class AppCacheManager private constructor(private val context: Context) {

    /**
     * Resolves to the same singleton as this instance; fetchApiConfig reads the token through it.
     */
    private val cache: AppCacheManager by lazy { getInstance(context) }

    /**
     * Holds values of any type; get narrows them with Class.isInstance before returning.
     */
    private val memoryCache = MemoryCacheManager<Any>(50)
    private val sharedPrefCache = SharedPrefCache(context)
    private val fileCache = FileCacheManager(context, "file_cache")
    /**
     * Built on first use, so an instance that never calls fetchFromNetwork never creates a Volley
     * queue.
     */
    private val requestQueue by lazy { Volley.newRequestQueue(context) }

    companion object {
        /**
         * Volatile so the unlocked null check in getInstance sees a fully constructed instance
         * published by another thread.
         */
        @Volatile
        private var instance: AppCacheManager? = null

        @JvmStatic
        fun getInstance(context: Context): AppCacheManager {
            // Double-checked locking: the outer check skips the lock once created, the inner one
            // stops two threads that both saw null from each building an instance.
            if (instance == null) {
                synchronized(AppCacheManager::class.java) {
                    if (instance == null) {
                        // Keeps the application context so no Activity is held; the context passed
                        // on any later call is ignored.
                        instance = AppCacheManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    //region 缓存类型枚举
    enum class CacheType {
        STRING, INT, BOOL, DOUBLE, JSON_OBJECT, BITMAP, FILE
    }
    //endregion

    //region 2. 核心缓存方法

    /**
     * 保存数据到缓存
     */
    fun <T> save(key: String, value: T?, type: CacheType) {
        // In every branch except JSON_OBJECT, a null value or one of the wrong runtime type writes
        // nothing and leaves the earlier entry in place, so setToken(null) keeps the old token.
        when (type) {
            CacheType.STRING -> {
                if (value is String) {
                    memoryCache.put(key, value, 86400000L)
                    sharedPrefCache.saveString(key, value)
                }
            }
            CacheType.INT -> {
                if (value is Int) {
                    memoryCache.put(key, value, 86400000L)
                    sharedPrefCache.saveInt(key, value)
                }
            }
            CacheType.BOOL -> {
                if (value is Boolean) {
                    memoryCache.put(key, value, 86400000L)
                    sharedPrefCache.saveBool(key, value)
                }
            }
            CacheType.DOUBLE -> {
                if (value is Double) {
                    memoryCache.put(key, value, 86400000L)
                    // Persisted as a Float: 0.1 saved here reads back as 0.10000000149011612 once
                    // memory no longer holds the exact Double, for example after a restart.
                    sharedPrefCache.saveFloat(key, value.toFloat())
                }
            }
            CacheType.JSON_OBJECT -> {
                // JSON_OBJECT has no type check; the value itself goes to saveObject, which get
                // later reads back with getObject and the requested class.
                memoryCache.put(key, value as Any, 86400000L)
                sharedPrefCache.saveObject(key, value as Any, 86400000L)
            }
            // Bitmaps and byte arrays go to the file cache rather than sharedPrefCache.
            CacheType.BITMAP -> {
                if (value is Bitmap) {
                    memoryCache.put(key, value, 86400000L)
                    fileCache.saveBitmap(key, value, 80)
                }
            }
            CacheType.FILE -> {
                if (value is ByteArray) {
                    memoryCache.put(key, value, 86400000L)
                    fileCache.saveFile(key, value)
                }
            }
        }
    }

    /**
     * 从缓存获取数据
     */
    fun <T> get(key: String, type: CacheType, clazz: Class<T>): T? {

        // 先查内存缓存
        val cachedValue = memoryCache.get(key)
        // A memory hit of the requested class wins whatever CacheType says; a hit of another
        // class, such as the Float cached by the DOUBLE branch when a Double is asked for, falls
        // through to the persistent read.
        if (cachedValue != null && clazz.isInstance(cachedValue)) {
            return clazz.cast(cachedValue)
        }

        var value: Any? = null

        when (type) {
            CacheType.STRING -> {
                value = sharedPrefCache.getString(key, null)
                if (value != null) {
                    memoryCache.put(key, value, 0L)
                    return clazz.cast(value)
                } else {
                    // A missing string comes back as an empty string, not null, so the typed
                    // getters below receive an empty string for absent keys.
                    return clazz.cast("")
                }

            }
            CacheType.INT -> {
                // -999 is the default for a missing key and is returned and cached like a real
                // value, so getPrivacy and getUserID report -999 rather than null when nothing was
                // saved.
                value = sharedPrefCache.getInt(key, -999)
                memoryCache.put(key, value, 0L)
                // Int::class.java is the primitive class, whose cast rejects a boxed Integer, so
                // both int forms take the unchecked cast instead.
                return when (clazz) {
                    Int::class.java, Int::class.javaObjectType -> value as T
                    else -> clazz.cast(value)
                }
            }
            CacheType.BOOL -> {
                value = sharedPrefCache.getBool(key, false)
                if (value != null) {
                    memoryCache.put(key, value, 0L)
                    return when (clazz) {
                        Boolean::class.java, Boolean::class.javaObjectType -> value as T
                        else -> clazz.cast(value)
                    }
                }
                return when (clazz) {
                    Boolean::class.java, Boolean::class.javaObjectType -> false as T
                    else -> clazz.cast(value)
                }
            }
            CacheType.DOUBLE -> {
                val floatValue = sharedPrefCache.getFloat(key, -999f)
                // -999f marks a missing key and yields 0.0 for Double requests, so a stored -999.0
                // also reads back as 0.0.
                if (floatValue == -999f) {
                    return when (clazz) {
                        Double::class.java, Double::class.javaObjectType -> 0.0 as T
                        else -> clazz.cast(floatValue)
                    }
                }
                memoryCache.put(key, floatValue, 0L)
                return when (clazz) {
                    Double::class.java, Double::class.javaObjectType -> floatValue.toDouble() as T
                    else -> clazz.cast(floatValue)
                }
            }
            CacheType.JSON_OBJECT -> {
                // Checks the raw entry first so a missing key returns null without calling
                // getObject.
                val thisObj = sharedPrefCache.getString(key, null)
                if (thisObj == null) {
                    return null
                }
                value = sharedPrefCache.getObject(key, clazz)
                if (value != null) {
                    memoryCache.put(key, value, 0L)
                    return clazz.cast(value)
                }
                return null
            }
            CacheType.BITMAP -> {
                value = fileCache.getBitmap(key)
                if (value != null) {
                    memoryCache.put(key, value, 0L)
                    return clazz.cast(value)
                }
            }
            CacheType.FILE -> {
                // 文件需要特殊处理
                return null
            }
        }

        // Reached only when the bitmap file cache has no entry for the key.
        return null
    }

    //endregion

    //region 3. 网络请求方法

    /**
     * 带缓存策略的网络请求
     */
    fun <T> fetchWithCache(
        key: String,
        url: String,
        clazz: Class<T>,
        strategy: CacheStrategy,
        callback: NetworkCallback<T>
    ) {
        // The cache is read for every strategy, but only CACHE_FIRST, CACHE_ONLY and a failed
        // NETWORK_FIRST use the result.
        val cachedData = get(key, CacheType.JSON_OBJECT, clazz)

        when (strategy) {
            // With a cached copy the caller gets it at once, synchronously on the calling thread,
            // and the network fetch runs silent: its result only rewrites the cache.
            CacheStrategy.CACHE_FIRST -> {
                if (cachedData != null) {
                    callback.onSuccess(cachedData)
                    // 同时在后台更新缓存
                    fetchFromNetwork(key, url, clazz, callback, true)
                } else {
                    fetchFromNetwork(key, url, clazz, callback, false)
                }
            }

            CacheStrategy.NETWORK_FIRST -> {
                // With a cached copy, a network or parse failure is turned into onSuccess with
                // that copy, so the caller sees onError only when there is neither fresh data nor
                // cache.
                val networkCallback = if (cachedData == null) callback else object : NetworkCallback<T> {
                    override fun onSuccess(data: T) = callback.onSuccess(data)
                    override fun onError(error: Exception) = callback.onSuccess(cachedData)
                }
                fetchFromNetwork(key, url, clazz, networkCallback, false)
            }

            CacheStrategy.CACHE_ONLY -> {
                if (cachedData != null) {
                    callback.onSuccess(cachedData)
                } else {
                    callback.onError(Exception("No cache available"))
                }
            }

            // REFRESH_CACHE and NETWORK_ONLY take the same path: both fetch, report to the
            // callback and overwrite the cache.
            CacheStrategy.REFRESH_CACHE -> {
                fetchFromNetwork(key, url, clazz, callback, false)
            }

            CacheStrategy.NETWORK_ONLY -> {
                fetchFromNetwork(key, url, clazz, callback, false)
            }
        }
    }

    /**
     * Sends a GET through the shared Volley queue, parses the body with Gson into classOfT and
     * stores it under key as JSON_OBJECT. When silent is true the callback is never called; only
     * the cache changes.
     */
    private fun <T> fetchFromNetwork(
        key: String,
        url: String,
        classOfT: Class<T>,
        callback: NetworkCallback<T>,
        silent: Boolean
    ) {
        val request = object : StringRequest(
            url,
            ResponseListener<String> { response ->
                try {
                    val result = Gson().fromJson(response, classOfT)
                    if (!silent) {
                        // The callback runs before save, so code in onSuccess that reads this key
                        // through get still sees the previous cached value.
                        callback.onSuccess(result)
                    }
                    save(key, result, CacheType.JSON_OBJECT)
                } catch (e: Exception) {
                    // A body Gson cannot parse into classOfT throws before save, so the cache is
                    // left unchanged.
                    if (!silent) {
                        callback.onError(e)
                    }
                }
            },
            ErrorListener { error ->
                if (!silent) {
                    callback.onError(error)
                }
            }
        ) {}
        // Volley delivers both listeners on the main thread, so callbacks may touch the UI
        // directly.
        requestQueue.add(request)
    }

    //endregion

    //region 5. 应用特定的常用数据封装
    fun getFlagHM(): Boolean {
        // BOOL reads default to false, so an unset flag and a saved false look the same.
        return get("FlagHM", CacheType.BOOL, Boolean::class.javaObjectType) ?: false
    }
    fun setFlagHM(flag: Boolean?) {
        // setFlagHM(null) writes nothing and keeps the previous flag.
        save("FlagHM", flag, CacheType.BOOL)
    }


    fun getPrivacy(): Int? {
        // Returns -999 rather than null when nothing was saved, from get's INT branch.
        return get("PrivacyAuthorization", CacheType.INT, Int::class.javaObjectType)
    }
    fun setPrivacy(privacy: Int?) {
        save("PrivacyAuthorization", privacy, CacheType.INT)
    }



    fun getApiConfig(): ApiConfig {
        val jsonConfig = get("apiConfig", CacheType.STRING, String::class.java) ?: ""
        if (jsonConfig.isEmpty()) return ApiConfig()

        val typeToken = object : TypeToken<ApiConfig>() {}
        // Gson.toJson(null) produces the text null, so after setApiConfig(null) this parse returns
        // null and the elvis hands back a default ApiConfig.
        return Gson().fromJson(jsonConfig, typeToken.type) ?: ApiConfig()
    }
    fun setApiConfig(apiConfig: ApiConfig?) {
        val jsonHots = Gson().toJson(apiConfig)
        save("apiConfig", jsonHots, CacheType.STRING)
    }


    fun getCHeckins(): List<String> {
        val jsonHots = get("checkins", CacheType.STRING, String::class.java) ?: ""
        if (jsonHots.isEmpty()) return ArrayList()

        val typeToken = object : TypeToken<List<String>>() {}
        return Gson().fromJson(jsonHots, typeToken.type) ?: ArrayList()
    }
    fun setCheckins(checkins: List<String>?) {
        val jsonHots = Gson().toJson(checkins)
        save("checkins", jsonHots, CacheType.STRING)
    }


    fun getExchangeID(): String {
        return get("exchangeID", CacheType.STRING, String::class.java) ?: ""
    }
    fun setExchangeID(id: String?) {
        save("exchangeID", id, CacheType.STRING)
    }


    fun getHots(): List<StringStringKeyValuePair> {
        val jsonHots = get("listHots", CacheType.STRING, String::class.java) ?: ""
        if (jsonHots.isEmpty()) return ArrayList()

        val typeToken = object : TypeToken<List<StringStringKeyValuePair>>() {}
        return Gson().fromJson(jsonHots, typeToken.type) ?: ArrayList()
    }
    fun setHots(hots: List<StringStringKeyValuePair>?) {
        val jsonHots = Gson().toJson(hots)
        save("listHots", jsonHots, CacheType.STRING)
    }


    fun getJDUri(): String {
        return get("jdUri", CacheType.STRING, String::class.java) ?: ""
    }
    fun setJDUri(jdUri: String?) {
        save("jdUri", jdUri, CacheType.STRING)
    }


    fun getLastCheckinDate(): String {
        return get("lastCheckinDate", CacheType.STRING, String::class.java) ?: ""
    }
    fun setLastCheckinDate(date: Date) {
        // Keeps only the calendar day in the default locale, dropping the time, so two check-ins
        // on the same day store the same string.
        val dateTime = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
        save("lastCheckinDate", dateTime, CacheType.STRING)
    }
    fun setLastCheckinDate(date: String?) {
        save("lastCheckinDate", date, CacheType.STRING)
    }

    fun getMobile(): String {
        return get("mobile", CacheType.STRING, String::class.java) ?: ""
    }
    fun setMobile(mobile: String?) {
        save("mobile", mobile, CacheType.STRING)
    }


    fun getNews(): List<NewsItem> {
        val jsonNews = get("listNews", CacheType.STRING, String::class.java) ?: ""
        if (jsonNews.isEmpty()) return ArrayList()

        val typeToken = object : TypeToken<List<NewsItem>>() {}
        return Gson().fromJson(jsonNews, typeToken.type) ?: ArrayList()
    }
    fun setNews(news: List<NewsItem>?) {
        val jsonNews = Gson().toJson(news)
        save("listNews", jsonNews, CacheType.STRING)
    }


    fun getPendingCandidateVideoId(): String {
        return get("pendingCandidateVideoId", CacheType.STRING, String::class.java) ?: ""
    }
    fun setPendingCandidateVideoId(videoId: String?) {
        // Unlike most setters here, null becomes an empty string, so passing null does clear the
        // stored id.
        save("pendingCandidateVideoId", videoId ?: "", CacheType.STRING)
    }

    /**
     * Stored as one comma-joined string rather than JSON: "a,,b" reads back as [a, b] because
     * empty pieces are dropped, and an id containing a comma would come back split.
     */
    fun getPendingClaimVideos(): List<String> {
        val pendingVideoIds = get("pendingClaimVideos", CacheType.STRING, String::class.java) ?: ""
        if (pendingVideoIds.isEmpty()) return ArrayList()

        val result = ArrayList<String>()
        for (videoId in pendingVideoIds.split(",")) {
            if (videoId.isNotEmpty()) result.add(videoId)
        }

        return result
    }
    fun addPendingClaimVideo(videoId: String?) {
        if (videoId.isNullOrEmpty()) return
        // Read-modify-write of the whole list: the id is added once, duplicates are skipped, and
        // the joined string is rewritten.
        val pendingVideoIds = getPendingClaimVideos().toMutableList()
        if (!pendingVideoIds.contains(videoId)) pendingVideoIds.add(videoId)
        save("pendingClaimVideos", pendingVideoIds.joinToString(","), CacheType.STRING)
    }
    fun removePendingClaimVideo(videoId: String?) {
        if (videoId.isNullOrEmpty()) return
        val pendingVideoIds = getPendingClaimVideos().toMutableList()
        // Saves only when the id was present, so removing an unknown id writes nothing.
        if (pendingVideoIds.remove(videoId)) {
            save("pendingClaimVideos", pendingVideoIds.joinToString(","), CacheType.STRING)
        }
    }
    fun clearPendingClaimVideos() {
        // The empty string reads back through getPendingClaimVideos as an empty list.
        save("pendingClaimVideos", "", CacheType.STRING)
    }


    fun getTodayVideos(): List<TodayVideo> {
        val jsonTodayVideos = get("todayVideos", CacheType.STRING, String::class.java) ?: ""
        if (jsonTodayVideos.isEmpty()) return ArrayList()

        val typeToken = object : TypeToken<List<TodayVideo>>() {}
        return Gson().fromJson(jsonTodayVideos, typeToken.type) ?: ArrayList()
    }
    fun setTodayVideos(todayVideos: List<TodayVideo>?) {
        val jsonTodayVideos = Gson().toJson(todayVideos)
        save("todayVideos", jsonTodayVideos, CacheType.STRING)
    }


    fun getToken(): String {
        return get("token", CacheType.STRING, String::class.java) ?: ""
    }
    fun setToken(token: String?) {
        save("token", token, CacheType.STRING)
    }


    fun getTokenExpire(): Date {
        val dateTime =
            get("tokenExpire", CacheType.STRING, String::class.java) ?: ""
        // With nothing stored the current time is returned, which makes isTokenValid false because
        // its own Date() is taken later.
        if (dateTime.isEmpty()) return Date()

        // Parses the Date.toString() text written by setTokenExpire with Date.parse, which throws
        // IllegalArgumentException on text it cannot read.
        val tempDate = Date.parse(dateTime)
        return Date(tempDate)
    }

    fun setTokenExpire(tokenExpire: Date?) {
        // null stores an empty string, which getTokenExpire treats as no expiry.
        save("tokenExpire", tokenExpire?.toString() ?: "", CacheType.STRING)
    }
    fun isTokenValid(): Boolean {
        val tokenExpire = getTokenExpire()
        // True only while the current time is strictly before the stored expiry.
        return Date().before(tokenExpire)
    }
    fun isLogin(): Boolean {
        return getToken().isNotEmpty() && isTokenValid()
    }

    fun getUser(): UserInfo {
        val jsonUser = get("userInfo", CacheType.STRING, String::class.java) ?: ""
        if (jsonUser.isEmpty()) return UserInfo()

        val typeToken = object : TypeToken<UserInfo>() {}
        return Gson().fromJson(jsonUser, typeToken.type) ?: UserInfo()
    }
    fun setUser(user: UserInfo?) {
        val jsonUser = Gson().toJson(user)
        save("userInfo", jsonUser, CacheType.STRING)
    }


    fun getUserID(): Int? {
        return get("userID2", CacheType.INT, Int::class.javaObjectType)
    }
    fun setUserID(userID: Int?) {
        save("userID2", userID, CacheType.INT)
    }


    //endregion

    //region 6. 缓存管理方法

    /**
     * 清理所有缓存
     */
    fun clearAllCache() {
        // Clears all three tiers; clearing memory alone would let get refill it from the
        // persistent stores.
        memoryCache.clear()
        sharedPrefCache.clear()
        fileCache.clear()
    }

    /**
     * 获取缓存大小信息
     */
    fun getCacheSizeInfo(): String {
        val memorySize = memoryCache.getCurrentSize()
        val fileSize = fileCache.getCacheSize()
        // Divides each size by 1024×1024 before labelling it MB, so 5242880 prints as 5.00MB.
        return String.format(Locale.getDefault(), "内存缓存: %.2fMB, 文件缓存: %.2fMB",
            memorySize / (1024.0 * 1024.0),
            fileSize / (1024.0 * 1024.0))
    }

    /**
     * For CACHE_ONLY and a CACHE_FIRST hit this is called synchronously inside fetchWithCache; the
     * network paths call it later from Volley.
     */
    interface NetworkCallback<T> {
        fun onSuccess(data: T)
        fun onError(error: Exception)
    }

    //endregion

    interface FetchJDUrlCallback {
        fun onSuccess(jdUrl: String)
        fun onError(error: String)
    }

    //region 获取最新客服url地址
    fun fetchJDUrl(callback: FetchJDUrlCallback?) {
        // Builds the request from the cached user, so a user with a non-empty jdBaseUrl must be
        // stored first; otherwise it returns without calling the callback.
        val user = getUser()
        if (user.jdBaseUrl.isEmpty()){
            return
        }

        val params =  user.jdBaseUrl + "/api/JDCoustomer/JD/GetLoginUri?key=YOUR_API_KEY&userId=" + user.exchangeID

        // A new OkHttpClient is built on every call, with 15-second connect, read and write
        // timeouts.
        val client = OkHttpClient.Builder().addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val request = chain.request()
                val original = request.newBuilder()
                    .apply {
                        // 请求头中没有 X-Market 时补上
                        val headerValue = request.header("X-Market")
                        // Only adds X-Market when the request lacks it, so an explicit header
                        // wins.
                        if (headerValue == null) {
                            header("X-Market", APPUtils.HEADER)
                        }
                    }
                    .build()
                return chain.proceed(original)
            }
        }).apply {
            connectTimeout(15, TimeUnit.SECONDS)
            readTimeout(15, TimeUnit.SECONDS)
            writeTimeout(15, TimeUnit.SECONDS)
        }.build()

        val request = Request.Builder()
            .url(params)
            .build()

        // OkHttp runs these callbacks on a background thread, so callers must post any UI work
        // themselves.
        client.newCall(request).enqueue(object : okhttp3.Callback {

            override fun onFailure(call: okhttp3.Call, e: IOException) {
                callback?.onError(e.message ?: "")
            }

            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                try {
                    val responseData = response.body?.string() ?: ""
                    val jsonObject = JSONObject(responseData)
                    val code = jsonObject.optInt("code", 0)
                    // A non-200 code or empty data calls neither onSuccess nor onError.
                    if (code == 200){
                        val dataString = jsonObject.optString("data", "")
                        if (dataString.isNotEmpty()){
                            // Caches the URI before notifying, so the callback can read it back
                            // through getJDUri.
                            setJDUri(dataString)
                            callback?.onSuccess(dataString)
                        }
                    }
                } catch (e: IOException) {
                    callback?.onError(e.message ?: "")
                } catch (e: JSONException) {
                    callback?.onError(e.message ?: "")
                }
            }
        })
    }
    //endregion

    //region 获取接口配置
    fun fetchApiConfig(ver: String) { fetchApiConfig(ver, null) }
    /**
     * Only a transport failure falls back to the cached config; an HTTP error or empty body
     * updates nothing and calls nothing.
     */
    fun fetchApiConfig(ver: String, callback: ApiConfigFetchCallback?) {
        val token = "bearer ${cache.getToken()}"

        val client = ApiClient.getApiService()

        client.getApiConfig(token, "1.0.11").enqueue(object : Callback<ApiConfig> {
            override fun onResponse(call: Call<ApiConfig>, response: Response<ApiConfig>) {
                if (response.isSuccessful && response.body() != null) {
                    val body = response.body()!!
                    setApiConfig(body)                       // 更新缓存
                    callback?.onResult(body)                 // 回调新值
                }
            }
            override fun onFailure(call: Call<ApiConfig>, t: Throwable) {
                callback?.onResult(getApiConfig())         // 用缓存顶
            }
        })
    }
    fun interface ApiConfigFetchCallback {
        fun onResult(config: ApiConfig)
    }
    //endregion

    //region 获取最新用户信息
    fun fetchUser(jd: Int) {
        // 构建请求头信息
        val token = "Bearer ${getToken()}"
        val client = ApiClient.getApiService()

        client.getUserInfo(token).enqueue(object : Callback<UserInfo> {
            override fun onResponse(call: Call<UserInfo>, response: Response<UserInfo>) {
                if (response.isSuccessful && response.body() != null) {
                    val o = response.body()!!
                    setUser(o)
                    // fetchJDUrl builds its URL from the cached user's jdBaseUrl and exchangeID,
                    // so it has to run after setUser or it would use the old user.
                    if (jd == 1) {
                        fetchJDUrl(null)
                    }
                }
            }

            override fun onFailure(call: Call<UserInfo>, t: Throwable) {
                // 失败时不处理
            }
        })
    }
    //endregion

    //region 获取最新推荐热搜
    fun fetchHots() {
        val token = "Bearer ${getToken()}"
        val client = ApiClient.getApiService()

        client.getPrimaryTypes(token).enqueue(object : Callback<List<StringStringKeyValuePair>> {
            override fun onResponse(call: Call<List<StringStringKeyValuePair>>, response: Response<List<StringStringKeyValuePair>>) {
                // Only a successful, non-null body replaces the hot list; failures keep the old
                // one.
                if (response.isSuccessful && response.body() != null) {
                    val o = response.body()!!
                    setHots(o)
                }
            }
            override fun onFailure(call: Call<List<StringStringKeyValuePair>>, t: Throwable) {
                // 失败时不处理
            }
        })
    }
    //endregion

    //region Kotlin callers read and write the cached values as properties; these forward to the accessors above
    var apiConfig: ApiConfig
        /**
         * JvmName renames the JVM accessors because the default getter and setter names would
         * clash with the functions of the same signatures above; the same holds for every property
         * below.
         */
        @JvmName("apiConfigValue") get() = getApiConfig()
        @JvmName("setApiConfigValue") set(value) = setApiConfig(value)
    var exchangeID: String
        @JvmName("exchangeIDValue") get() = getExchangeID()
        @JvmName("setExchangeIDValue") set(value) = setExchangeID(value)
    var flagHM: Boolean
        @JvmName("flagHMValue") get() = getFlagHM()
        @JvmName("setFlagHMValue") set(value) = setFlagHM(value)
    var hots: List<StringStringKeyValuePair>
        @JvmName("hotsValue") get() = getHots()
        @JvmName("setHotsValue") set(value) = setHots(value)
    var jdUri: String
        @JvmName("jdUriValue") get() = getJDUri()
        @JvmName("setJdUriValue") set(value) = setJDUri(value)
    /**
     * Read-only; writes go through the Date or String overload of setLastCheckinDate.
     */
    val lastCheckinDate: String
        @JvmName("lastCheckinDateValue") get() = getLastCheckinDate()
    var mobile: String
        @JvmName("mobileValue") get() = getMobile()
        @JvmName("setMobileValue") set(value) = setMobile(value)
    var news: List<NewsItem>
        @JvmName("newsValue") get() = getNews()
        @JvmName("setNewsValue") set(value) = setNews(value)
    var pendingCandidateVideoId: String
        @JvmName("pendingCandidateVideoIdValue") get() = getPendingCandidateVideoId()
        @JvmName("setPendingCandidateVideoIdValue") set(value) = setPendingCandidateVideoId(value)
    /**
     * Can read as -999 rather than null when nothing is stored.
     */
    var privacy: Int?
        @JvmName("privacyValue") get() = getPrivacy()
        @JvmName("setPrivacyValue") set(value) = setPrivacy(value)
    var todayVideos: List<TodayVideo>
        @JvmName("todayVideosValue") get() = getTodayVideos()
        @JvmName("setTodayVideosValue") set(value) = setTodayVideos(value)
    var token: String
        @JvmName("tokenValue") get() = getToken()
        @JvmName("setTokenValue") set(value) = setToken(value)
    var tokenExpire: Date
        @JvmName("tokenExpireValue") get() = getTokenExpire()
        @JvmName("setTokenExpireValue") set(value) = setTokenExpire(value)
    var user: UserInfo
        @JvmName("userValue") get() = getUser()
        @JvmName("setUserValue") set(value) = setUser(value)
    var userID: Int?
        @JvmName("userIDValue") get() = getUserID()
        @JvmName("setUserIDValue") set(value) = setUserID(value)
    //endregion
}
