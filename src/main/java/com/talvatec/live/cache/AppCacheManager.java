/*
 * Singleton store for app settings and cached server data, layered over a memory cache, a
 * preference cache and a file cache. Typed accessors such as the token, user, lists and config go
 * through save and get. save writes the memory layer plus one persistent layer picked by
 * CacheType, and get tries memory first, then reloads from that persistent layer and refills
 * memory. Lists and objects are stored as Gson JSON strings. The fetch methods call remote
 * services asynchronously and write successful results back. fetchJDUrl reads the user record that
 * fetchUser stores.
 */
package com.talvatec.live.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.StringRequest;
import com.talvatec.live.model.ApiConfig;
import com.talvatec.live.model.NewsItem;
import com.talvatec.live.model.StringStringKeyValuePair;
import com.talvatec.live.model.TodayVideo;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.network.ApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppCacheManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built manager
     * to other threads.
     */
    private static volatile AppCacheManager instance;
    private final Context context;
    
    // 内存缓存（最快）
    private final MemoryCacheManager<Object> memoryCache;
    // SharedPreferences缓存（中等）
    private final SharedPrefCache sharedPrefCache;
    // 文件缓存（最慢但容量大）
    private final FileCacheManager fileCache;
    // 共享的Volley请求队列，首次网络请求时创建
    private com.android.volley.RequestQueue requestQueue;

    private AppCacheManager(Context context) {
        this.context = context;
        this.memoryCache = new MemoryCacheManager<>(50);
        this.sharedPrefCache = new SharedPrefCache(context);
        this.fileCache = new FileCacheManager(context, "file_cache");
    }

    /**
     * The outer check skips the lock once the manager exists. The inner check stops two threads
     * that both saw null from building two managers. Only the application context is kept, so the
     * singleton holds no Activity alive.
     */
    public static AppCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppCacheManager.class) {
                if (instance == null) {
                    instance = new AppCacheManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // 定义缓存类型
    public enum CacheType {
        STRING, INT, BOOL, DOUBLE, JSON_OBJECT, BITMAP, FILE
    }

    /**
     * A missing key reads as false, because the BOOL branch of get passes false as the default.
     */
    public boolean isRegionLocationPrompted(){
        Boolean data = instance.get("region_location_prompted", CacheType.BOOL,  Boolean.class);
        return data != null && data;
    }

    public void setRegionLocationPrompted(boolean prompted){
        instance.save("region_location_prompted", prompted, AppCacheManager.CacheType.BOOL);
    }

    /**
     * When nothing is stored, the caller receives -999 rather than null, from the INT branch of
     * get.
     */
    public Integer getPrivacy() {
        return instance.get("PrivacyAuthorization", CacheType.INT,  Integer.class);
    }

    public void setPrivacy(Integer data) {
        instance.save("PrivacyAuthorization", data, CacheType.INT);
    }

    public boolean getFlagHM() {
        return instance.get("FlagHM", CacheType.BOOL, Boolean.class);
    }

    public void setFlagHM(Boolean data) {
        instance.save("FlagHM", data, CacheType.BOOL);
    }

    /**
     * Returns "" rather than null when no token is stored, because the STRING branch of get falls
     * back to the empty string.
     */
    public String getToken() {
        return instance.get("token", CacheType.STRING,  String.class);
    }

    public void setToken(String data) {
        instance.save("token", data, CacheType.STRING);
    }

    public String getMobile() {
        return instance.get("mobile", CacheType.STRING,  String.class);
    }

    public void setMobile(String data) {
        instance.save("mobile", data, CacheType.STRING);
    }

    public String getExchangeID() {
        return instance.get("exchangeID", CacheType.STRING,  String.class);
    }

    public void setExchangeID(String data) {
        instance.save("exchangeID", data, CacheType.STRING);
    }

    public String getLastCheckinDate() {
        String date = instance.get("lastCheckinDate", CacheType.STRING,  String.class);
        return date == null ? "" : date;
    }

    /**
     * Stores the date as zero-padded year-month-day text under the same key that the String
     * overload writes unchanged.
     */
    public void setLastCheckinDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateStr = sdf.format(date);
        instance.save("lastCheckinDate", dateStr, CacheType.STRING);
    }

    public void setLastCheckinDate(String date) {
        instance.save("lastCheckinDate", date, CacheType.STRING);
    }

    /**
     * A missing key reaches this method as "" from get, and the isEmpty test turns that into a new
     * empty list. The TypeToken makes Gson build TodayVideo elements rather than generic maps. The
     * check-in, news and hot lists below follow the same pattern under their own keys.
     */
    public List<TodayVideo> getTodayVideos() {
        String json = instance.get("todayVideos", CacheType.STRING,  String.class);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<TodayVideo>>() {}.getType());
    }

    public void setTodayVideos(List<TodayVideo> videos) {
        Gson gson = new Gson();
        String json = gson.toJson(videos);
        instance.save("todayVideos", json, CacheType.STRING);
    }

    public List<String> getCHeckins() {
        String json = instance.get("checkins", CacheType.STRING,  String.class);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }

    public void setCheckins(List<String> checkins) {
        Gson gson = new Gson();
        String json = gson.toJson(checkins);
        instance.save("checkins", json, CacheType.STRING);
    }

    public List<NewsItem> getNews() {
        String json = instance.get("listNews", CacheType.STRING,  String.class);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<NewsItem>>() {}.getType());
    }

    public void setNews(List<NewsItem> news) {
        Gson gson = new Gson();
        String json = gson.toJson(news);
        instance.save("listNews", json, CacheType.STRING);
    }

    public List<StringStringKeyValuePair> getHots() {
        String json = instance.get("listHots", CacheType.STRING,  String.class);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<StringStringKeyValuePair>>() {}.getType());
    }

    /**
     * Sends the cached token as a Bearer header. Only a successful reply with a body replaces the
     * cached list, and a failure leaves the old list in place. The reply arrives later, so a
     * getHots call made right after this still returns the previous value.
     */
    public void fetchHots() {
        ApiClient.getApiService().getPrimaryTypes("Bearer "+instance.getToken()).enqueue(new Callback<List<StringStringKeyValuePair>>() {
            @Override
            public void onResponse(@NonNull Call<List<StringStringKeyValuePair>> call, @NonNull Response<List<StringStringKeyValuePair>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<StringStringKeyValuePair> responseData = response.body();
                    instance.setHots(responseData);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<StringStringKeyValuePair>> call, @NonNull Throwable t) {
                // 网络请求失败的回调
            }
        });
    }

    public void setHots(List<StringStringKeyValuePair> hots) {
        Gson gson = new Gson();
        String json = gson.toJson(hots);
        instance.save("listHots", json, CacheType.STRING);
    }

    /**
     * Returns a new, empty UserInfo when nothing is cached, so this branch hands callers an object
     * rather than null.
     */
    public UserInfo getUser() {
        String json = instance.get("userInfo", CacheType.STRING,  String.class);
        if (json == null || json.isEmpty()) {
            return new UserInfo();
        }
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<UserInfo>() {}.getType());
    }

    /**
     * When jd is 1, fetchJDUrl runs only after setUser has stored the new record, because
     * fetchJDUrl reads the base URL and exchange ID from the cached user. With any other jd value,
     * only the user is refreshed.
     */
    public void fetchUser(int jd) {
        ApiClient.getApiService().getUserInfo("Bearer "+instance.getToken()).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(@NonNull Call<UserInfo> call, @NonNull Response<UserInfo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserInfo responseData = response.body();
                    instance.setUser(responseData);
                    if (jd==1) {
                        instance.fetchJDUrl(null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserInfo> call, @NonNull Throwable t) {
                // 网络请求失败的回调
            }
        });
    }

    public void setUser(UserInfo user) {
        Gson gson = new Gson();
        String json = gson.toJson(user);
        instance.save("userInfo", json, CacheType.STRING);
    }

    public ApiConfig getApiConfig() {
        String json = instance.get("apiConfig", CacheType.STRING,  String.class);
        if (json == null || json.isEmpty()) {
            return new ApiConfig();
        }
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ApiConfig>() {}.getType());
    }

    /**
     * Unlike the other fetches, this one sends no Authorization header, and apiName is passed
     * straight through.
     */
    public void fetchApiConfig(String apiName) {
        ApiClient.getApiService().getApiConfig(apiName).enqueue(new Callback<ApiConfig>() {
            @Override
            public void onResponse(@NonNull Call<ApiConfig> call, @NonNull Response<ApiConfig> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiConfig responseData = response.body();
                    instance.setApiConfig(responseData);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiConfig> call, @NonNull Throwable t) {
                // 网络请求失败的回调
            }
        });
    }

    public void setApiConfig(ApiConfig config) {
        Gson gson = new Gson();
        String json = gson.toJson(config);
        instance.save("apiConfig", json, CacheType.STRING);
    }

    public Integer getUserID() {
        return instance.get("userID2", CacheType.INT,  Integer.class);
    }

    public void setUserID(Integer data) {
        instance.save("userID2", data, CacheType.INT);
    }

    /**
     * The stored text is the Date.toString output written by setTokenExpire, and it is read back
     * with Date.parse. An empty or missing value yields the current time, which isTokenValid
     * treats as expired because now is not before itself.
     */
    public Date getTokenExpire() {
        String json = instance.get("tokenExpire", CacheType.STRING,  String.class);
        if (json == null || json.isEmpty()) {
            return new Date();
        }
        return new Date(Date.parse(json));
    }

    /**
     * A null expiry is stored as "", which getTokenExpire reads back as already expired.
     */
    public void setTokenExpire(Date data) {
        instance.save("tokenExpire", data == null ? "" : data.toString(), CacheType.STRING);
    }

    /**
     * True only while the current time is strictly earlier than the stored expiry.
     */
    public Boolean isTokenValid() {
        Date tokenExpire = getTokenExpire();
        Date now = new Date();
        return now.before(tokenExpire);
    }

    /**
     * Needs both a non-empty token and an unexpired expiry. A missing token arrives here as "", so
     * the isEmpty test is the one that rejects it.
     */
    public Boolean isLogin() {
        String token = getToken();
        return token != null && !token.isEmpty() && isTokenValid();
    }

    // 保存数据（自动选择最合适的缓存层）
    @SuppressWarnings("unchecked")
    public <T> void save(String key, T value, CacheType type) {
        // Every type gets a memory entry with a lifetime of 24*60*60*1000 = 86,400,000 ms, one
        // day, plus one persistent copy. A value whose runtime class does not match the type is
        // ignored without error; for example, save(key, 5L, INT) stores nothing, because a Long is
        // not an Integer.
        switch (type) {
            case STRING:
                if (value instanceof String) {
                    // 存入多级缓存
                    memoryCache.put((String) key, (String) value, 24 * 60 * 60 * 1000);
                    sharedPrefCache.saveString(key, (String) value);
                }
                break;
            case INT:
                if (value instanceof Integer) {
                    // 存入多级缓存
                    memoryCache.put(key, (Integer) value, 24 * 60 * 60 * 1000);
                    sharedPrefCache.saveInt(key, (Integer) value);
                }
                break;
            case BOOL:
                if (value instanceof Boolean) {
                    memoryCache.put(key, (Boolean) value, 24 * 60 * 60 * 1000);
                    sharedPrefCache.saveBool(key, (Boolean) value);
                }
                break;
            case DOUBLE:
                if (value instanceof Double) {
                    // 存入多级缓存
                    memoryCache.put(key, value, 24 * 60 * 60 * 1000);
                    // The preference layer keeps only a float, so a Double read back after its
                    // memory entry is gone carries float precision.
                    sharedPrefCache.saveFloat(key, ((Double) value).floatValue());
                }
                break;
            case JSON_OBJECT:
                // 存入多级缓存
                memoryCache.put(key, value, 24 * 60 * 60 * 1000);
                sharedPrefCache.saveObject(key, value, 24 * 60 * 60 * 1000);
                break;
            case BITMAP:
                if (value instanceof Bitmap) {
                    // 存入多级缓存
                    memoryCache.put(key, (Bitmap) value, 24 * 60 * 60 * 1000);
                    // Bitmaps persist in the file cache, not in the preference layer.
                    fileCache.saveBitmap(key, (Bitmap) value, 80);
                }
                break;
            case FILE:
                if (value instanceof byte[]) {
                    // 存入多级缓存
                    memoryCache.put(key, (byte[]) value, 24 * 60 * 60 * 1000);
                    fileCache.saveFile(key, (byte[]) value);
                }
                break;
        }
    }

    // 从缓存获取数据
    @SuppressWarnings("unchecked")
    public <T> T get(String key, CacheType type, Class<T> tClass) {
        // 首先检查内存缓存（最快）
        Object data = memoryCache.get(key);
        // A memory hit is used only if it is an instance of tClass. Asking with a different class
        // skips memory and reads the persistent layer for the requested type.
        if (data != null && tClass.isInstance(data)) {
            return tClass.cast(data);
        }

        switch (type) {
            case STRING:
                // A stored string is copied back into memory with a 0 lifetime argument. A missing
                // one returns "", so this branch never returns null.
                String dataStr = sharedPrefCache.getString(key, null);
                if (dataStr != null) {
                    memoryCache.put(key, dataStr, 0);
                    return tClass.cast(dataStr);
                }
                return tClass.cast("");
            case INT:
                // -999 marks a missing int and is also what the caller receives in that case. A
                // stored -999 therefore looks the same as a missing value and is not copied into
                // memory.
                int dataInt = sharedPrefCache.getInt(key, -999);
                if (dataInt != -999) {
                    memoryCache.put(key, dataInt, 0);
                    return tClass.cast(dataInt);
                }
                return tClass.cast(dataInt);
            case BOOL:
                Boolean dataBool = sharedPrefCache.getBool(key, false);
                if (dataBool != null) {
                    memoryCache.put(key, dataBool, 0);
                    return tClass.cast(dataBool);
                }
                return tClass.cast(dataBool);
            case DOUBLE:
                // The stored float is boxed as a Double when Double is asked for, else as a Float,
                // with -999 when nothing is stored.
                float dataFloat = sharedPrefCache.getFloat(key, -999.0f);
                // tClass.cast needs the box to match tClass exactly; for example, a stored 1.5f
                // read with Double.class comes back as the Double 1.5.
                Object dataNumber = tClass == Double.class ? (Object) (double) dataFloat : (Object) dataFloat;
                if (dataFloat != -999.0f) {
                    memoryCache.put(key, dataNumber, 0);
                    return tClass.cast(dataNumber);
                }
                return tClass.cast(dataNumber);
            case JSON_OBJECT:
                // The raw string is checked first, so a missing key returns null before getObject
                // is tried. If getObject yields null, the switch ends and the method returns null
                // below.
                String json = sharedPrefCache.getString(key, null);
                if (json == null){
                    return null;
                }
                T object = sharedPrefCache.getObject(key, tClass);
                if (object != null) {
                    memoryCache.put(key, object, 0);
                    return tClass.cast(object);
                }
                break;
            case BITMAP:
                // Bitmaps are read only from the file cache, with no preference lookup.
                Bitmap dataBitmap = fileCache.getBitmap(key);
                if (dataBitmap != null) {
                    memoryCache.put(key, dataBitmap, 0);
                    return tClass.cast(dataBitmap);
                }
                break;
        }


         // 缓存未命中，返回null，由调用者决定是否从网络获取
        return null;
    }

    // 获取数据，如果缓存不存在则从网络获取
    public <T> void fetchWithCache(String key, String url, Class<T> responseType,
                                 CacheStrategy strategy, NetworkCallback<T> callback) {
        // 尝试从缓存获取
        T cachedData = get(key,CacheType.JSON_OBJECT, responseType);

        // For CACHE_FIRST, a cache hit answers at once and starts a background request that only
        // refreshes the cache, so the refresh never calls the callback. A miss waits for the
        // network instead.
        switch (strategy) {
            case CACHE_FIRST:
                if (cachedData != null) {
                    callback.onSuccess(cachedData);
                    // 后台异步更新缓存
                    fetchFromNetwork(key, url, responseType, callback, true);
                } else {
                    fetchFromNetwork(key, url, responseType, callback, false);
                }
                break;
            case NETWORK_FIRST:
                // When a cached value exists, the wrapper turns a network error into onSuccess
                // with that cached value. Without one, errors reach the caller's onError directly.
                fetchFromNetwork(key, url, responseType, cachedData == null ? callback : new NetworkCallback<T>() {
                    @Override
                    public void onSuccess(T data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(Exception error) {
                        callback.onSuccess(cachedData);
                    }
                }, false);
                break;
            // No request is made, and a miss is reported as an error.
            case CACHE_ONLY:
                if (cachedData != null) {
                    callback.onSuccess(cachedData);
                } else {
                    callback.onError(new Exception("No cache available"));
                }
                break;
            // Always goes to the network, and on failure the error reaches the caller even if a
            // cached value was read above.
            case REFRESH_CACHE:
                fetchFromNetwork(key, url, responseType, callback, false);
                break;
        }
    }

    // 从网络获取数据
    private <T> void fetchFromNetwork(String key, String url, Class<T> responseType,
                                   NetworkCallback<T> callback, boolean isBackground) {
        // Volley delivers both listeners on the main thread. On success, the body is decoded into
        // responseType, the caller is told first, and the result is then saved as JSON_OBJECT.
        // Background calls stay silent on both success and failure.
        StringRequest request = new StringRequest(
                com.android.volley.Request.Method.GET,
                url,
                response -> {
                    try {
                        Gson gson = new Gson();
                        T result = gson.fromJson(response, responseType);

                        // onSuccess runs inside the try, so an exception it throws is caught
                        // below. The caller then also gets onError, and the cache save is skipped.
                        if (!isBackground) {
                            callback.onSuccess(result);
                        }

                        // 更新缓存
                        save(key, result, CacheType.JSON_OBJECT);

                    } catch (Exception e) {
                        if (!isBackground) {
                            callback.onError(e);
                        }
                    }
                },
                error -> {
                    if (!isBackground) {
                        callback.onError(error);
                    }
                }
        );

        // One Volley queue is created on first use and shared by later requests.
        synchronized (this) {
            // The queue is built from the application context held by this manager, so it keeps no
            // Activity alive.
            if (requestQueue == null) {
                requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
            }
        }
        requestQueue.add(request);
    }

    // 清理所有缓存
    public void clearAllCache() {
        // The typed settings such as the token and user live in these same memory and preference
        // layers, so they are cleared as well.
        memoryCache.clear();
        sharedPrefCache.clear();
        fileCache.clear();
    }

    // 获取缓存大小信息
    public String getCacheSizeInfo() {
        // Each size is divided by 1024*1024 and shown with two decimals; for example, 3,145,728
        // becomes 3.00.
        long memorySize = memoryCache.getCurrentSize();
        long fileSize = fileCache.getCacheSize();

        return String.format("内存缓存: %.2fMB, 文件缓存: %.2fMB",
                memorySize / (1024.0 * 1024), fileSize / (1024.0 * 1024));
    }

    // 网络请求回调接口
    public interface NetworkCallback<T> {
        void onSuccess(T data);
        void onError(Exception error);
    }

    /**
     * Returns "" when nothing has been cached, following the STRING branch of get.
     */
    public String getJDUri() {
        return instance.get("jdUri", CacheType.STRING,  String.class);
    }

    public void setJDUri(String data) {
        instance.save("jdUri", data, CacheType.STRING);
    }

    /**
     * Reads the base URL and exchange ID from the cached user, so fetchUser must have stored a
     * user first. With an empty base URL, the method returns without calling the callback. Each
     * call builds a new OkHttpClient with 15-second connect, read and write timeouts.
     */
    public void fetchJDUrl(FetchJDUrlCallback callback) {
        UserInfo user = instance.getUser();
        if (user == null || user.getJdBaseUrl().isEmpty()) {
            return;
        }
        String urlString = user.getJdBaseUrl()+"/api/JDCoustomer/JD/GetLoginUri?key=YOUR_JD_API_KEY&userId="+user.getExchangeID();
        Log.d("JDURL",user.getJdBaseUrl());

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(urlString)
                .build();

        // OkHttp runs these callbacks on its own worker thread, not the main thread, so callback
        // code that touches views has to switch threads itself.
        client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                        try {
                            String result = response.body().string();
                            Log.d("JDWebview", "请求成功: " + result);

                            // 解析JSON响应
                            JSONObject jsonResponse = new JSONObject(result);
                            // A missing code field reads as 0. Only a code of 200 with a non-empty
                            // data string is cached and reported. Any other code, or an empty data
                            // value, ends without calling either callback method.
                            int code = jsonResponse.optInt("code", 0);
                            
                            if (code == 200) {
                                String url = jsonResponse.optString("data", "");
                                if (!url.isEmpty()) {
                                    // 缓存URL
                                    setJDUri(url);
                                    
                                    // 回调成功
                                    if (callback != null) {
                                        callback.onSuccess(url);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            Log.e("JDWebview", "处理响应失败: " + e.getMessage());
                            if (callback != null) {
                                callback.onError(e.getMessage());
                            }
                        } catch (JSONException e) {
                            Log.e("JDWebview", "解析失败: " + e.getMessage());
                            if (callback != null) {
                                callback.onError(e.getMessage());
                            }
                        }
                    }
                });
    }

    //定义回调接口
    public interface FetchJDUrlCallback {
        void onSuccess(String url);
        void onError(String error);
    }
}
