/*
 * One-shot connectivity check through the active NetworkInfo, needing no listener setup, unlike
 * NetworkStateManager, and ignoring transport types.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络工具类
 * 提供网络相关的工具方法
 */
public class NetworkUtils {
    private static final String TAG = "NetworkUtils";
    
    /**
     * 检查网络是否可用
     * @param context 上下文
     * @return true=网络可用，false=网络不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) 
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // Null means no default network, and isConnected rules out one still connecting.
                // Exceptions, such as a missing permission, end in false.
                return activeNetworkInfo != null && activeNetworkInfo.isConnected();
            }
        } catch (Exception e) {
            Log.e(TAG, "检查网络状态时发生异常", e);
        }
        return false;
    }
}
