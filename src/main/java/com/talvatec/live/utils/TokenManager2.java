/*
 * Keeps the login token, its expiry time and a few user fields in the "user_prefs"
 * SharedPreferences file behind one shared instance, and refreshes the token over the network.
 * Writers store the raw token plus an absolute expiry in milliseconds. getToken reads the token
 * back, unwrapping an accessToken field when the stored value is a JSON object. The expiry checks
 * and refreshToken all start from getToken, so they see the unwrapped value. A successful refresh
 * is saved through saveTokenWithJwtParsing, while a rejected one calls clearToken, after which the
 * checks report no valid token.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.ApiService;
import com.talvatec.live.network.RefreshTokenRequest;

import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Token管理器，用于统一管理应用中的Token
 */
public class TokenManager2 {
    private static final String TAG = "TokenManager";
    private static final String PREF_NAME = "user_prefs";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_TOKEN_EXPIRY = "token_expiry";

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_EXCHANGE_ID = "exchange_id";

    private static final String KEY_USER_TYPE = "user_type";


    /**
     * Created on the first getInstance call and kept for the process; later calls return it and
     * ignore the Context they pass.
     */
    private static TokenManager2 instance;
    private SharedPreferences sharedPreferences;
    private ApiService apiService;

    /**
     * The preferences handle and the API service from ApiClient are fetched once and reused for
     * the life of the singleton; the Context itself is used only here and is not stored.
     */
    private TokenManager2(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        apiService = ApiClient.getApiService();
        Log.d(TAG, "TokenManager initialized with SharedPreferences: " + PREF_NAME);
    }

    /**
     * 获取TokenManager单例实例
     * @param context 应用上下文
     * @return TokenManager实例
     */
    public static synchronized TokenManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new TokenManager2(context);
        }
        return instance;
    }

    /**
     * 保存Token到SharedPreferences，并设置过期时间
     * @param token Token内容
     * @param expiresInSeconds Token有效期（秒）
     */
    public void saveToken(String token, int expiresInSeconds) {
        Log.d(TAG, "Saving token");
        Log.d(TAG, "Token length: " + (token != null ? token.length() : "null"));
        Log.d(TAG, "Token expires in: " + expiresInSeconds + " seconds");

        SharedPreferences.Editor editor = sharedPreferences.edit();

        // 保存Token
        editor.putString(KEY_TOKEN, token);

        // 计算并保存Token过期时间
        long expiryTime = System.currentTimeMillis() + (expiresInSeconds * 1000L);
        // The expiry is an absolute wall-clock time in milliseconds. The 1000L literal makes the
        // multiplication long, because int arithmetic would overflow past 2,147,483 seconds (about
        // 24.8 days). For example, 3600 seconds saved at 1,000,000 ms stores 4,600,000.
        editor.putLong(KEY_TOKEN_EXPIRY, expiryTime);

        // apply writes to disk in the background but updates the in-memory values at once, so a
        // getToken right after this sees the new token.
        editor.apply();
        Log.d(TAG, "Token saved successfully with expiry time: " + new Date(expiryTime));
    }

    /**
     * 保存Token到SharedPreferences（使用默认24小时过期时间）
     * @param token Token内容
     */
    public void saveToken(String token) {
        // 86,400 seconds, counted from the moment of saving rather than from when the token was
        // issued.
        saveToken(token, 24 * 60 * 60); // 默认24小时
    }

    /**
     * 保存Token到SharedPreferences（自动解析JWT中的过期时间）
     * @param token Token内容
     */
    public void saveTokenWithJwtParsing(String token) {
        // 尝试从JWT token中解析过期时间
        long expirationTime = JwtUtils.getExpirationTime(token);

        // A non-positive result from JwtUtils takes the 24-hour default path. The code treats the
        // parsed value as epoch milliseconds: an expiry 7,200,000 ms ahead becomes 7200 seconds,
        // and saveToken turns that back into an absolute time, dropping any sub-second remainder.
        if (expirationTime > 0) {
            // 计算距离现在的秒数
            int expiresInSeconds = (int) ((expirationTime - System.currentTimeMillis()) / 1000);
            // A JWT already past its expiry gives a negative count, so the stored expiry lands in
            // the past and isTokenExpired reports the token as expired.
            saveToken(token, expiresInSeconds);
        } else {
            // 如果无法解析，使用默认过期时间
            saveToken(token);
        }
    }

    /**
     * 保存用户ID到SharedPreferences
     * @param userId 用户ID
     */
    public void saveUserId(String userId) {
        // The id is stored as a string, and clearToken removes it together with the token.
        Log.d(TAG, "Saving userId: " + userId);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_ID, userId);
        editor.apply();
        Log.d(TAG, "UserId saved successfully");
    }

    /**
     * The type is stored as text and only parsed back to a number by getUserType, so a non-numeric
     * value is accepted here.
     */
    public void saveUserType(String userType) {
        Log.d(TAG, "Saving userId: " + userType);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER_TYPE, userType);
        editor.apply();
        Log.d(TAG, "userType saved successfully");
    }

    /**
     * 保存exchangeId到SharedPreferences
     * @param exchangeId exchangeId
     */
    public void saveExchangerId(String exchangeId) {
        // Unlike the user id, the exchangeId survives clearToken.
        Log.d(TAG, "Saving exchangeId: " + exchangeId);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_EXCHANGE_ID, exchangeId);
        editor.apply();
        Log.d(TAG, "exchangeId saved successfully");
    }

    /**
     * The mobile number is not removed by clearToken.
     */
    public void saveMobile(String mobile) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_MOBILE, mobile);
        editor.apply();
    }

    /**
     * 获取保存的Token
     * @return Token内容，如果不存在则返回空字符串
     */
    public String getToken() {
        // An absent token reads as an empty string, so callers can test isEmpty without a null
        // check.
        String token = sharedPreferences.getString(KEY_TOKEN, "");
        Log.d(TAG, "Retrieved token");
        Log.d(TAG, "Retrieved token length: " + (token != null ? token.length() : "null"));

        // 如果token看起来是一个JSON字符串，尝试解析提取accessToken
        if (token != null && token.startsWith("{") && token.endsWith("}")) {
            // A value saved as a whole JSON object, such as {"accessToken":"abc"}, yields "abc".
            // If the text is not valid JSON or has no accessToken field, a JSONException is thrown
            // and the stored text is returned unchanged.
            try {
                JSONObject jsonObject = new JSONObject(token);
                String accessToken = jsonObject.getString("accessToken");
                Log.d(TAG, "Extracted accessToken from JSON");
                return accessToken;
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing token as JSON: " + e.getMessage(), e);
                // 如果解析失败，返回原始token
                return token;
            }
        }

        return token != null ? token : "";
    }

    /**
     * 获取保存的用户ID
     * @return 用户ID，如果不存在则返回空字符串
     */
    public String getUserId() {
        String userId = sharedPreferences.getString(KEY_USER_ID, "");
        Log.d(TAG, "Retrieved userId: " + userId);
        return userId;
    }

    public int getUserType() {
        int userType = -1;
        try {
            // A missing entry reads as "-1" and parses to -1, and non-numeric text such as "vip"
            // also ends at -1 through the catch.
            userType = Integer.parseInt(sharedPreferences.getString(KEY_USER_TYPE, "-1"));
        } catch (NumberFormatException e) {
            Log.e(TAG, "Stored userType is not a number: " + e.getMessage(), e);
        }
        Log.d(TAG, "Retrieved userType: " + userType);
        return userType;
    }

    /**
     * 获取保存的exchangeId
     * @return exchangeId，如果不存在则返回空字符串
     */
    public String getExchangeId() {
        String exchangeId = sharedPreferences.getString(KEY_EXCHANGE_ID, "");
        Log.d(TAG, "Retrieved exchangeId: " + exchangeId);
        return exchangeId;
    }

    public String getMobile() {
        return sharedPreferences.getString(KEY_MOBILE, "");
    }

    /**
     * 判断Token是否过期
     * @return true表示Token已过期，false表示Token有效
     */
    public boolean isTokenExpired() {
        // The decision takes three steps. An empty token counts as expired. A true JwtUtils
        // verdict comes next and wins. Only then is the expiry stored by saveToken consulted as a
        // second check.
        String token = getToken();
        Log.d(TAG, "Checking if token is expired");

        if (token.isEmpty()) {
            Log.d(TAG, "Token is empty, considering it expired");
            return true;
        }

        // 首先检查JWT中的过期时间
        boolean jwtExpired = JwtUtils.isTokenExpired(token);
        Log.d(TAG, "JWT expired check: " + jwtExpired);

        if (jwtExpired) {
            return true;
        }

        // 同时检查SharedPreferences中保存的过期时间作为备份
        long expiryTime = sharedPreferences.getLong(KEY_TOKEN_EXPIRY, 0);
        long currentTime = System.currentTimeMillis();

        Log.d(TAG, "Token expiry time: " + new Date(expiryTime));
        Log.d(TAG, "Current time: " + new Date(currentTime));
        Log.d(TAG, "Token expired: " + (currentTime > expiryTime));

        // 如果expiryTime为0，说明从未保存过过期时间，认为token有效
        if (expiryTime == 0) {
            // Zero is the getLong default, meaning no expiry was ever stored, so a non-empty token
            // that passed the JWT check is treated as valid.
            Log.d(TAG, "No expiry time set, considering token valid");
            return false;
        }

        // 如果expiryTime不为0，则按保存的过期时间判断
        boolean expiredBasedOnStoredTime = currentTime > expiryTime;
        Log.d(TAG, "Token expired based on stored time: " + expiredBasedOnStoredTime);
        // The comparison is strictly greater, so at exactly the stored millisecond the token still
        // counts as valid.
        return expiredBasedOnStoredTime;
    }

    /**
     * 检查Token是否即将过期
     * @return true表示Token即将过期或已过期，false表示Token有效且不会即将过期
     */
    public boolean isTokenExpiringSoon() {
        // Only JwtUtils decides this. The stored expiry is not consulted, and an empty token
        // counts as expiring.
        String token = getToken();
        if (token.isEmpty()) {
            return true;
        }

        // 使用JwtUtils检查token是否即将过期
        return JwtUtils.isTokenExpiringSoon(token);
    }

    /**
     * 检查Token是否有效（存在且未过期）
     * @return true表示Token有效，false表示Token无效
     */
    public boolean hasValidToken() {
        String token = getToken();
        // getToken never returns null, so this reduces to a non-empty check. A non-empty token is
        // then valid only if isTokenExpired reports it as not expired.
        boolean isValid = token != null && !token.isEmpty();
        Log.d(TAG, "Token validity check: " + isValid);
        if (token != null) {
            Log.d(TAG, "Token length: " + token.length());
        }
        // 添加token过期检查
        if (isValid) {
            boolean isExpired = isTokenExpired();
            Log.d(TAG, "Token expiration check: " + !isExpired);
            return !isExpired;
        }
        return isValid;
    }

    /**
     * 刷新Token
     * @param callback 刷新结果回调
     */
    public void refreshToken(TokenRefreshCallback callback) {
        String currentToken = getToken();
        // With no token there is nothing to send, so the failure is reported synchronously and no
        // request is made.
        if (currentToken.isEmpty()) {
            Log.w(TAG, "Cannot refresh token: current token is empty");
            callback.onFailure("当前Token为空，无法刷新");
            return;
        }

        Log.d(TAG, "Refreshing token...");

        // 使用当前Token请求刷新接口
        RefreshTokenRequest request = new RefreshTokenRequest(currentToken, "");
        // The current token goes both in the request body and in a Bearer Authorization header.
        // enqueue runs the call asynchronously, so this method returns before either callback
        // fires.
        Call<ResponseBody> call = apiService.refreshToken(request, "Bearer " + currentToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Anything other than a 2xx response with a body goes to the else branch below.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body, and an IOException from it lands in the
                        // outer catch as a parse failure. onSuccess is only called after the new
                        // token has been saved, so the caller can read it back with getToken right
                        // away.
                        String newToken = response.body().string();
                        Log.d(TAG, "Token refreshed successfully");

                        // 如果newToken看起来是一个JSON字符串，尝试解析提取accessToken
                        if (newToken != null && newToken.startsWith("{") && newToken.endsWith("}")) {
                            // This repeats the unwrapping done in getToken: {"accessToken":"abc"}
                            // becomes "abc". On a parse error, newToken keeps the raw response
                            // text, and that text is what gets saved.
                            try {
                                JSONObject jsonObject = new JSONObject(newToken);
                                String accessToken = jsonObject.getString("accessToken");
                                Log.d(TAG, "Extracted accessToken from JSON");
                                newToken = accessToken;
                            } catch (JSONException e) {
                                Log.e(TAG, "Error parsing newToken as JSON: " + e.getMessage(), e);
                                // 解析失败时返回原始JSON字符串
                            }
                        }

                        // 保存新的token
                        saveTokenWithJwtParsing(newToken);

                        // 返回成功
                        callback.onSuccess(newToken);
                    } catch (Exception e) {
                        Log.e(TAG, "Error parsing refresh token response: " + e.getMessage(), e);
                        callback.onFailure("解析刷新Token响应失败: " + e.getMessage());
                    }
                } else {
                    // A non-2xx or empty-body response wipes the token, user id and expiry, so the
                    // user has to log in again. A network failure in onFailure below leaves them
                    // untouched.
                    Log.e(TAG, "Failed to refresh token, code: " + response.code());
                    // 刷新失败，清除Token信息
                    clearToken();
                    callback.onFailure("刷新Token失败，响应码: " + response.code() + "，请重新登录");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "Network error when refreshing token: " + t.getMessage(), t);
                callback.onFailure("网络错误: " + t.getMessage());
            }
        });
    }

    /**
     * 清除Token和用户ID
     */
    public void clearToken() {
        // Only the token, user id and stored expiry are removed; mobile, exchange id and user type
        // stay in the file.
        Log.d(TAG, "Clearing token and userId");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_TOKEN);
        editor.remove(KEY_USER_ID); // 同时清除用户ID
        editor.remove(KEY_TOKEN_EXPIRY);
        editor.apply();
        Log.d(TAG, "Token and userId cleared successfully");
    }

    /**
     * Token刷新回调接口
     */
    public interface TokenRefreshCallback {
        /**
         * refreshToken calls these either from its Retrofit callback or directly, when there is no
         * token to send.
         */
        void onSuccess(String newToken);
        void onFailure(String errorMessage);
    }
}
