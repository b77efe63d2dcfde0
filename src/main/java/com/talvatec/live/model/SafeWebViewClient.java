package com.talvatec.live.model;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 增强版WebViewClient，处理WebView相关的回调
 * 主要用于注入视频资源处理脚本和拦截非HTTP链接
 */
public class SafeWebViewClient extends WebViewClient {
    private static final String TAG = "SafeWebViewClient";

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Injection happens at page start, when the document may still be nearly empty, so the
        // script's mutation observer is what picks up videos parsed later.
        Log.d(TAG, "页面开始加载: " + url);

        // 注入JavaScript处理视频暂停事件
        injectVideoHandlerScript(view);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(TAG, "页面加载完成: " + url);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Returning true cancels the navigation, and nothing else handles the link, so taps on
        // schemes such as mailto: or tel: simply do nothing.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // 拦截非HTTP协议，如mailto、tel等
            return true;
        }
        // http and https fall through to the default handling, which lets the WebView load the
        // page itself.
        return super.shouldOverrideUrlLoading(view, request);
    }
    
    /**
     * 注入JavaScript脚本到WebView，处理视频暂停事件
     * @param webView WebView实例
     */
    private void injectVideoHandlerScript(WebView webView) {
        // On pause or end the video's src is emptied and load() is called, so a paused video
        // cannot resume until a source is set again. On error, src is emptied without load(). The
        // observer rescans on every child-list change anywhere in the document.
        String javascript = 
            "(function() {" +
            "function handleVideoElements() {" +
            "var videos = document.getElementsByTagName('video');" +
            "console.log('找到 ' + videos.length + ' 个视频元素');" +
            "for (var i = 0; i < videos.length; i++) {" +
            "var video = videos[i];" +
            "video.addEventListener('pause', function() {" +
            "console.log('视频暂停，准备清理缓冲区');" +
            "this.src = '';" +
            "this.load();" +
            "});" +
            "video.addEventListener('ended', function() {" +
            "console.log('视频播放结束，清理资源');" +
            "this.src = '';" +
            "this.load();" +
            "});" +
            "video.addEventListener('error', function(e) {" +
            "console.error('视频错误:', e);" +
            "this.src = '';" +
            "});" +
            "}" +
            "}" +
            // 初始执行
            "handleVideoElements();" +
            // 监听动态添加的视频元素
            "var observer = new MutationObserver(function(mutations) {" +
            "mutations.forEach(function(mutation) {" +
            "if (mutation.type === 'childList') {" +
            "handleVideoElements();" +
            "}" +
            "});" +
            "});" +
            "observer.observe(document, {" +
            "childList: true," +
            "subtree: true" +
            "});" +
            // 页面卸载前清理视频资源
            "window.addEventListener('beforeunload', function() {" +
            "console.log('页面即将卸载，清理视频资源');" +
            "var videos = document.getElementsByTagName('video');" +
            "for (var i = 0; i < videos.length; i++) {" +
            "videos[i].pause();" +
            "videos[i].src = '';" +
            "videos[i].load();" +
            "}" +
            "});" +
            "console.log('视频处理脚本已注入');" +
            "})();";
        
        // The evaluation result is discarded. Because the script is evaluated again on every page
        // start, each new document gets its own observer and beforeunload handler.
        webView.evaluateJavascript(javascript, null);
    }
}
