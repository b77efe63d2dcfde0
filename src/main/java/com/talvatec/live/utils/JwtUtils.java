/*
 * Reads the exp claim and a user ID from a JWT by Base64URL-decoding its middle segment and
 * parsing it as JSON. A token may also arrive wrapped in a JSON object whose accessToken field
 * holds the JWT. getExpirationTime feeds both expiry checks, and its result of 0 for any failure
 * makes both checks answer false. Nothing is stored between calls.
 */
package com.talvatec.live.utils;

import android.util.Base64;
import android.util.Log;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JwtUtils {
    private static final String TAG = "JwtUtils";

    /**
     * 解析JWT token的过期时间
     * @param token JWT token (可能是纯token字符串或包含accessToken字段的JSON字符串)
     * @return 过期时间(毫秒时间戳)，解析失败返回0
     */
    public static long getExpirationTime(String token) {
        try {
            if (token == null || token.isEmpty()) {
                Log.d(TAG, "Token is null or empty");
                return 0;
            }

            Log.d(TAG, "Parsing token for expiration time");

            // 如果token是JSON格式（包含 "accessToken" 字段），先提取JWT token
            String jwtToken = token;
            // A string is treated as a wrapper only when it both starts with "{" and ends with
            // "}". getString throws when accessToken is missing, which yields 0.
            if (token.startsWith("{") && token.endsWith("}")) {
                try {
                    JSONObject tokenObj = new JSONObject(token);
                    jwtToken = tokenObj.getString("accessToken");
                    Log.d(TAG, "Extracted accessToken from JSON");
                } catch (JSONException e) {
                    Log.e(TAG, "Error parsing token as JSON: " + e.getMessage(), e);
                    return 0;
                }
            }

            // JWT token格式: header.payload.signature
            String[] parts = jwtToken.split("\\.");
            // Exactly three dot-separated parts are required, so "a.b" and "a.b.c.d" both return
            // 0. split drops trailing empty strings, so "a.b." also has only two parts.
            if (parts.length != 3) {
                Log.w(TAG, "Invalid JWT token format");
                return 0;
            }

            // 解码payload部分
            String payload = parts[1];
            Log.d(TAG, "Payload: " + payload);

            // The URL_SAFE flag decodes the '-' and '_' alphabet that JWT segments use. Malformed
            // input throws IllegalArgumentException, which the outer catch turns into 0.
            byte[] decodedBytes = Base64.decode(payload, Base64.URL_SAFE);
            String payloadJson = new String(decodedBytes);
            Log.d(TAG, "Decoded payload: " + payloadJson);

            JSONObject payloadObj = new JSONObject(payloadJson);
            
            // 获取exp字段（过期时间，秒级时间戳）
            long exp = payloadObj.getLong("exp");
            Log.d(TAG, "Expiration time (seconds): " + exp);
            
            // 转换为毫秒时间戳
            long expirationMillis = exp * 1000L;
            Log.d(TAG, "Expiration time (milliseconds): " + expirationMillis);

            return expirationMillis;

        } catch (Exception e) {
            Log.e(TAG, "Error parsing JWT token: " + e.getMessage(), e);
            return 0;
        }
    }

    /**
     * 检查token是否即将过期
     * @param token JWT token
     * @return true表示即将过期（小于5分钟），false表示还有效或解析失败
     */
    public static boolean isTokenExpiringSoon(String token) {
        long expirationTime = getExpirationTime(token);
        // 0 means the token could not be parsed, so an unreadable token is never reported as
        // expiring.
        if (expirationTime == 0) {
            // 解析失败，视为未即将过期
            return false;
        }

        long currentTime = System.currentTimeMillis();
        // A token that has already expired gives a negative difference and also counts as
        // expiring. With 4 minutes left, 240000 < 300000 gives true.
        long timeUntilExpiry = expirationTime - currentTime;
        // 小于5分钟认为即将过期 (300000 毫秒 = 5分钟)
        return timeUntilExpiry < 300000L;
    }

    /**
     * 检查token是否已过期
     * @param token JWT token
     * @return true表示已过期，false表示还有效或解析失败
     */
    public static boolean isTokenExpired(String token) {
        long expirationTime = getExpirationTime(token);
        // This logs before the 0 check, so a failed parse logs the epoch date.
        Log.d(TAG, "Token expiration time: " + new java.util.Date(expirationTime));
        if (expirationTime == 0) {
            // 解析失败，视为未过期
            Log.d(TAG, "Expiration time is 0, considering token not expired");
            return false;
        }

        long currentTime = System.currentTimeMillis();
        Log.d(TAG, "Current time: " + new java.util.Date(currentTime));
        // The comparison is strict, so at exactly the expiry millisecond the token still counts as
        // valid.
        boolean expired = currentTime > expirationTime;
        Log.d(TAG, "Token expired: " + expired);
        return expired;
    }

    /**
     * 从JWT token中解析用户ID
     * @param token JWT token (可能是纯token字符串或包含accessToken字段的JSON字符串)
     * @return 用户ID字符串，解析失败返回null
     */
    public static String getUserIdFromToken(String token) {
        try {
            if (token == null || token.isEmpty()) {
                return null;
            }

            // 如果token是JSON格式（包含 "accessToken" 字段），先提取JWT token
            String jwtToken = token;
            // The same wrapper unwrapping as in getExpirationTime, but failures here return null.
            if (token.startsWith("{") && token.endsWith("}")) {
                try {
                    JSONObject tokenObj = new JSONObject(token);
                    jwtToken = tokenObj.getString("accessToken");
                } catch (JSONException e) {
                    Log.e(TAG, "Error parsing token as JSON: " + e.getMessage(), e);
                    return null;
                }
            }

            // JWT token格式: header.payload.signature
            String[] parts = jwtToken.split("\\.");
            if (parts.length != 3) {
                Log.w(TAG, "Invalid JWT token format");
                return null;
            }

            // 解码payload部分
            String payload = parts[1];
            byte[] decodedBytes = Base64.decode(payload, Base64.URL_SAFE);
            String payloadJson = new String(decodedBytes);

            JSONObject payloadObj = new JSONObject(payloadJson);
            
            // 依次尝试多个可能的字段名
            if (payloadObj.has("ID")) {
                int userId = payloadObj.getInt("ID");
                return String.valueOf(userId);
            } else if (payloadObj.has("id")) {
                int userId = payloadObj.getInt("id");
                return String.valueOf(userId);
            } else if (payloadObj.has("userId")) {
                int userId = payloadObj.getInt("userId");
                return String.valueOf(userId);
            } else if (payloadObj.has("UserID")) {
                int userId = payloadObj.getInt("UserID");
                return String.valueOf(userId);
            } else {
                // A payload without any of the four keys gives null, the same result as a parse
                // failure.
                Log.w(TAG, "No user ID field found in JWT token");
                return null;
            }

        } catch (Exception e) {
            Log.e(TAG, "Error parsing user ID from JWT token: " + e.getMessage(), e);
            return null;
        }
    }
}
