/*
 * Computes an uppercase hex digest of the current app's first signing certificate. There are three
 * public entry points that differ only in the digest algorithm name. Each looks up its own package
 * info and passes the first signature to getSignatureHash. It returns null if the lookup fails, no
 * signature exists, or the algorithm is unavailable.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 应用签名工具类
 */
public class SignatureUtils {
    private static final String TAG = "SignatureUtils";
    
    /**
     * 获取当前应用的签名MD5值
     */
    public static String getAppSignature(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 
                PackageManager.GET_SIGNATURES
            );
            
            // Only the first entry is hashed, and any further signatures are ignored.
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                Signature signature = packageInfo.signatures[0];
                return getSignatureHash(signature, "MD5");
            }
        } catch (Exception e) {
            Log.e(TAG, "获取应用签名失败: " + e.getMessage());
        }
        // Reached both after a caught exception and when the signature array is null or empty.
        return null;
    }
    
    /**
     * 获取当前应用的签名SHA1值
     */
    public static String getAppSignatureSHA1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 
                PackageManager.GET_SIGNATURES
            );
            
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                Signature signature = packageInfo.signatures[0];
                return getSignatureHash(signature, "SHA1");
            }
        } catch (Exception e) {
            Log.e(TAG, "获取SHA1签名失败: " + e.getMessage());
        }
        return null;
    }
    
    /**
     * 获取当前应用的签名SHA256值
     */
    public static String getAppSignatureSHA256(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 
                PackageManager.GET_SIGNATURES
            );
            
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                Signature signature = packageInfo.signatures[0];
                return getSignatureHash(signature, "SHA256");
            }
        } catch (Exception e) {
            Log.e(TAG, "获取SHA256签名失败: " + e.getMessage());
        }
        return null;
    }
    
    /**
     * 计算签名的哈希值
     */
    private static String getSignatureHash(Signature signature, String algorithm) {
        byte[] signatureBytes = signature.toByteArray();
        try {
            // The algorithm string goes straight to MessageDigest.getInstance. A name the
            // installed providers do not recognise throws NoSuchAlgorithmException, and the method
            // returns null.
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] hash = digest.digest(signatureBytes);
            return bytesToHex(hash);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "计算签名哈希失败: " + e.getMessage());
        }
        return null;
    }
    
    /**
     * 字节数组转十六进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // "%02X" pads each byte to two uppercase hex digits, so -1 becomes "FF". The result is
            // twice as long as the digest, for example 32 characters for a 16-byte MD5 hash.
            result.append(String.format("%02X", b));
        }
        return result.toString();
    }
}
