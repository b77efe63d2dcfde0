/*
 * Tracks whether the device has a usable default network, reports changes to listeners, and runs
 * tasks with delayed retries. The constructor takes an initial reading through checkNetworkState.
 * startListening registers the inner callback that keeps the cached flag current, and
 * stopListening unregisters it, so the two calls come in pairs. The cached isNetworkAvailable
 * field is written by the callback and by checkNetworkState, whereas the public
 * isNetworkAvailable() method and executeWithRetry query ConnectivityManager afresh on every call.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

/**
 * Caches default-network availability and passes changes to listeners. The copy-on-write set
 * ignores duplicate listeners and is safe to change while notifying. Listeners run on whatever thread
 * ConnectivityManager delivers callbacks on.
 */
public class NetworkStateManager {
    private static final String TAG = "NetworkStateManager";
    
    private Context context;
    private ConnectivityManager connectivityManager;
    private boolean isNetworkAvailable = false;
    private Set<OnNetworkStateChangeListener> listeners;
    private NetworkCallback networkCallback;
    
    public interface OnNetworkStateChangeListener {
        void onNetworkAvailable();
        void onNetworkLost();
        void onNetworkError(String error);
    }
    
    public NetworkStateManager(Context context) {
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.listeners = new CopyOnWriteArraySet<>();
        this.networkCallback = new NetworkCallback();
        
        // 安全地初始化网络状态检查
        try {
            // Runs before any listener can be added, so a change found here updates the field but
            // notifies nobody.
            checkNetworkState();
        } catch (SecurityException e) {
            Log.w(TAG, "网络权限不足: " + e.getMessage());
            this.isNetworkAvailable = false;
        } catch (Exception e) {
            Log.e(TAG, "初始化网络状态失败: " + e.getMessage());
            this.isNetworkAvailable = false;
        }
    }
    
    public void addNetworkStateListener(OnNetworkStateChangeListener listener) {
        listeners.add(listener);
    }
    
    public void removeNetworkStateListener(OnNetworkStateChangeListener listener) {
        listeners.remove(listener);
    }
    
    public void startListening() {
        try {
            // Failures are only logged, so the flag keeps its constructor value and no listener
            // hears of the error.
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } catch (SecurityException e) {
            Log.w(TAG, "网络监听权限不足: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "开始网络监听失败: " + e.getMessage());
        }
    }
    
    public void stopListening() {
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            // 忽略停止监听时的异常
        }
    }

    /**
     * A network counts only when it is active, has capabilities and carries Wi-Fi, cellular or
     * Ethernet transport. Any other transport alone gives false, as do a null manager and any
     * exception.
     */
    public boolean isNetworkAvailable() {
        if (connectivityManager == null) {
            return false;
        }
        
        try {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }

            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null) {
                boolean hasWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                boolean hasCellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                boolean hasEthernet = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);

                return hasWifi || hasCellular || hasEthernet;
            }
        } catch (SecurityException e) {
            Log.w(TAG, "网络权限不足，无法检查网络状态: " + e.getMessage());
            return false;
        } catch (Exception e) {
            Log.e(TAG, "检查网络状态异常: " + e.getMessage());
            return false;
        }
        
        return false;
    }
    
    /**
     * The active network is fetched again after the availability check, so a network that drops in
     * between yields 未知网络. Transports are tested Wi-Fi first, then cellular, then Ethernet, so a
     * network with both Wi-Fi and cellular is labelled WiFi.
     */
    public String getNetworkType() {
        try {
            if (!isNetworkAvailable()) {
                return "无网络连接";
            }
            
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return "WiFi";
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return "移动数据";
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return "以太网";
                    }
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "网络权限不足，无法获取网络类型: " + e.getMessage());
            return "网络权限不足";
        } catch (Exception e) {
            Log.e(TAG, "获取网络类型异常: " + e.getMessage());
            return "网络错误";
        }
        
        return "未知网络";
    }
    
    private void checkNetworkState() {
        try {
            boolean currentState = isNetworkAvailable();
            // Notifies only on a real change, unlike the callback below, which notifies on every
            // onAvailable and onLost.
            if (currentState != isNetworkAvailable) {
                isNetworkAvailable = currentState;
                notifyNetworkStateChange(currentState);
            }
        } catch (Exception e) {
            Log.e(TAG, "检查网络状态异常: " + e.getMessage());
        }
    }
    
    private void notifyNetworkStateChange(boolean isAvailable) {
        for (OnNetworkStateChangeListener listener : listeners) {
            if (isAvailable) {
                listener.onNetworkAvailable();
            } else {
                listener.onNetworkLost();
            }
        }
    }
    
    private void notifyNetworkError(String error) {
        for (OnNetworkStateChangeListener listener : listeners) {
            listener.onNetworkError(error);
        }
    }
    
    private class NetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // The old value is not compared, so listeners may get onNetworkAvailable several times
            // in a row.
            isNetworkAvailable = true;
            notifyNetworkStateChange(true);
        }
        
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            isNetworkAvailable = false;
            notifyNetworkStateChange(false);
        }
        
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            // The flag is not recomputed when capabilities change.
            super.onCapabilitiesChanged(network, networkCapabilities);
        }
        
        @Override
        public void onUnavailable() {
            super.onUnavailable();
            // Reported through onNetworkError, not onNetworkLost, so listeners that react only to
            // losses see nothing here.
            isNetworkAvailable = false;
            notifyNetworkError("网络不可用");
        }
    }
    
    // 网络重试机制
    public interface NetworkTask {
        void execute();
        void onSuccess();
        void onError(String error);
    }
    
    public void executeWithRetry(NetworkTask task, int maxRetries) {
        executeWithRetry(task, maxRetries, 0);
    }
    
    /**
     * The network is checked before every attempt, so going offline ends the retries at once with
     * the offline message. An exception from either execute or onSuccess counts as failure, and
     * execute runs again.
     */
    private void executeWithRetry(NetworkTask task, int maxRetries, int currentRetry) {
        if (!isNetworkAvailable()) {
            task.onError("网络连接不可用，请检查网络设置");
            return;
        }
        
        try {
            task.execute();
            task.onSuccess();
        } catch (Exception e) {
            if (currentRetry < maxRetries) {
                // 延迟重试
                boolean onMain = Looper.myLooper() == Looper.getMainLooper();
                // With maxRetries 3 the retries wait 1, 2 and 3 seconds, giving up to four
                // executions before onError; 0 or less means a single attempt. A call made on the
                // main thread retries there, while other callers get a new thread for each retry.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (onMain) {
                        executeWithRetry(task, maxRetries, currentRetry + 1);
                    } else {
                        new Thread(() -> executeWithRetry(task, maxRetries, currentRetry + 1)).start();
                    }
                }, (currentRetry + 1) * 1000); // 递增延迟：1秒、2秒、3秒...
            } else {
                task.onError("网络请求失败，已重试 " + maxRetries + " 次");
            }
        }
    }
}
