/*
 * A WebView that configures itself for in-page video when it is built and clears its state before
 * being destroyed. Both constructors apply the same settings and attach a SafeWebViewClient and a
 * SafeWebChromeClient. destroy() first runs a one-time cleanup, guarded by isDestroyed, and then
 * the platform destroy.
 */
package com.talvatec.live.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 安全版WebView，自动处理视频相关的内存问题
 */
public class SafeWebView extends WebView {
    private static final String TAG = "SafeWebView";
    
    // 是否已销毁
    private boolean isDestroyed = false;
    
    public SafeWebView(Context context) {
        super(context);
        // setupWebView runs after super returns, so any client the caller sets after construction
        // replaces the ones installed here.
        setupWebView();
    }
    
    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }
    
    /**
     * 设置WebView配置，优化视频播放
     */
    private void setupWebView() {
        WebSettings settings = getSettings();
        
        // 启用JavaScript
        settings.setJavaScriptEnabled(true);
        
        // 启用DOM存储
        settings.setDomStorageEnabled(true);
        
        // 启用数据库
        settings.setDatabaseEnabled(true);
        
        // 启用缩放控制
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays active while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        
        // 设置媒体播放无需用户操作
        settings.setMediaPlaybackRequiresUserGesture(false);
        
        // 设置硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        
        // 兼容模式，HTTPS页面可加载HTTP图片和音视频（不含脚本）
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        
        // 注册视频处理器
        setWebViewClient(new SafeWebViewClient());
        setWebChromeClient(new SafeWebChromeClient());
    }
    
    @Override
    public void destroy() {
        // 释放视频资源
        cleanupBeforeDestroy();
        // Cleanup runs in full before super.destroy() is called.
        super.destroy();
    }
    
    /**
     * 在WebView销毁前清理资源
     */
    private void cleanupBeforeDestroy() {
        // The flag is set before any step runs, so a second destroy() call skips cleanup but still
        // reaches super.destroy().
        if (isDestroyed) {
            return;
        }
        
        isDestroyed = true;
        
        // 停止加载
        stopLoading();
        
        // 解除客户端回调
        setWebViewClient(null);
        // Clients are detached before about:blank loads, so that page's start event never reaches
        // SafeWebViewClient's script injection.
        setWebChromeClient(null);
        
        // 在销毁前直接清理
        new Runnable() {
            // run() is called directly rather than posted to a Handler, so these steps execute on
            // the caller's thread.
            @Override
            public void run() {
                try {
                    // 加载空白页
                    loadUrl("about:blank");
                    
                    // Passing true also removes disk-cached files; the WebView cache is per
                    // application, so other WebViews in the app lose it too.
                    clearCache(true);
                    clearHistory();
                    
                    // 从父视图中移除
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(SafeWebView.this);
                    }
                } catch (Exception e) {
                    // Any exception in the cleanup steps is only logged; steps after the failing
                    // one are skipped.
                    Log.e(TAG, "清理WebView时出错", e);
                }
            }
        }.run();
    }
}
