/*
 * Tracks the fullscreen video view that the WebView hands over and adjusts page video elements
 * while a page loads. Entering fullscreen stores the view and its callback. Leaving fullscreen,
 * when a view was stored, posts a task to the main looper that runs 100 ms later, signals the
 * callback and drops both references. Each progress report above 80 injects a script that limits
 * preloading and seeks videos that are far behind their buffered end.
 */
package com.talvatec.live.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 增强版WebChromeClient，处理WebView的Chrome相关功能
 * 主要用于处理视频全屏和页面加载进度
 */
public class SafeWebChromeClient extends WebChromeClient {
    private static final String TAG = "SafeWebChromeClient";
    
    // 全屏视频关闭回调
    private CustomViewCallback mCustomViewCallback;
    // 全屏视图
    private View mCustomView;
    
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        Log.d(TAG, "进入全屏模式");
        
        // 保存视图和回调，用于后续退出全屏时清理
        mCustomView = view;
        mCustomViewCallback = callback;
        
        // 处理视频进入全屏
        handleFullscreenVideo(true);
    }
    
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // If no view was stored, nothing is posted, so the callback is not signalled and the exit
        // branch of handleFullscreenVideo is never reached.
        Log.d(TAG, "退出全屏模式");
        
        // 确保全屏视频资源正确释放
        if (mCustomView != null) {
            // 使用Handler延迟释放
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                // If a second hide arrives before this runs, another task is posted; the first
                // task to run nulls the fields, so the later one skips the callback and only
                // repeats the cleanup.
                @Override
                public void run() {
                    // 通知全屏视图已隐藏
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                    }
                    
                    // 清理引用
                    mCustomView = null;
                    mCustomViewCallback = null;
                    
                    // 处理视频退出全屏
                    handleFullscreenVideo(false);
                }
            }, 100); // 延迟100ms释放
        }
    }
    
    /**
     * 处理全屏视频状态变化
     * @param enterFullscreen true:进入全屏, false:退出全屏
     */
    private void handleFullscreenVideo(boolean enterFullscreen) {
        // Only logs; neither branch changes any state.
        if (enterFullscreen) {
            Log.d(TAG, "视频进入全屏，优化渲染");
        } else {
            Log.d(TAG, "视频退出全屏，清理资源");
        }
    }
    
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        
        // 页面加载80%以上时，执行视频资源优化
        if (newProgress > 80) {
            // The check is strict, so nothing is injected at exactly 80, and every later report
            // above 80 injects the script again, so it can run several times per load.
            optimizeVideoResources(view);
        }
    }
    
    /**
     * 优化视频资源，限制预加载并跳过过长的缓冲
     * @param webView WebView实例
     */
    private void optimizeVideoResources(WebView webView) {
        // 注入JavaScript优化视频资源
        String script = 
            "(function() {" +
            "var videos = document.querySelectorAll('video');" +
            "videos.forEach(function(video) {" +
            "video.preload = 'metadata';" +
            "video.autoplay = false;" +
            "if (video.buffered && video.buffered.length > 0) {" +
            "var end = video.buffered.end(video.buffered.length - 1);" +
            "if (end - video.currentTime > 30) {" + // 如果已缓存超过30秒
            "video.currentTime = end - 10;" + // 跳到缓冲末尾前10秒
            "}" +
            "}" +
            "});" +
            "console.log('视频资源优化完成，找到 ' + videos.length + ' 个视频');" +
            "})();";
        
        // The script works per video: with currentTime 5 s and buffered end 50 s the gap is 45,
        // which is over 30, so playback jumps to 40 s. A gap of 30 or less is left alone. The
        // result callback is null, so nothing reports back.
        webView.evaluateJavascript(script, null);
    }
}
