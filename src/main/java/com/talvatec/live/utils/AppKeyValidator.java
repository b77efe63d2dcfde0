/*
 * Checks that an AppKey is non-empty Base64 that decodes to at least 10 bytes, and returns the
 * verdict and a message in a ValidationResult instead of throwing.
 */
package com.talvatec.live.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * AppKey验证工具类
 */
public class AppKeyValidator {
    private static final String TAG = "AppKeyValidator";

    /**
     * 验证AppKey是否有效
     * @param appKey 待验证的AppKey
     * @return 验证结果
     */
    public static ValidationResult validateAppKey(String appKey) {
        ValidationResult result = new ValidationResult();

        if (appKey == null || appKey.isEmpty()) {
            result.isValid = false;
            result.errorMessage = "AppKey不能为空";
            return result;
        }

        try {
            // 尝试Base64解码
            byte[] decodedBytes = Base64.decode(appKey, Base64.DEFAULT);

            // 检查解码后的长度是否合理
            if (decodedBytes.length < 10) {
                result.isValid = false;
                result.errorMessage = "AppKey格式不正确：解码后长度过短";
                return result;
            }

            // 尝试解码为字符串
            String decoded = new String(decodedBytes, StandardCharsets.UTF_8);

            // 检查是否包含有效的分隔符
            if (!decoded.contains(":") && !decoded.contains("{")) {
                // A decoded key that contains neither ':' nor '{' only logs a warning and is still
                // reported as valid.
                Log.w(TAG, "AppKey可能不是标准格式，但继续验证");
            }

            result.isValid = true;
            // On success errorMessage holds the marker "VALID" instead of null.
            result.errorMessage = "VALID";
        } catch (Exception e) {
            result.isValid = false;
            result.errorMessage = "AppKey格式不正确：Base64解码失败 - " + e.getMessage();
        }

        return result;
    }

    /**
     * 验证结果类
     */
    public static class ValidationResult {
        public boolean isValid;
        public String errorMessage;
    }
}
