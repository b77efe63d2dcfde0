/*
 * Hosts a video web page in a WebView and links it to native features: a full-screen player with
 * its own overlay controls, a JavaScript bridge for page commands, and a reward report that
 * follows a transfer request. initView reads the URL from the intent, configures the WebView
 * through setWebView and then loads the page. The chrome client moves the page's full-screen video
 * view into a native container. A 500 ms polling loop and a 3 s hide timer, sharing one
 * main-thread Handler, drive the overlay. Bridge messages are filtered by page host and then
 * dispatched by processJSBridgeMessage. A non-null customView marks video full screen, and
 * exitVideoFullscreen undoes entry when reached from the page, the exit button, back, pause or
 * destroy.
 */
package com.talvatec.live.activity.video

import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityVideoWebviewBinding
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.apiJModel
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.APPUtils
import com.google.android.material.appbar.AppBarLayout
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every state field below is read and written from main-thread callbacks. The bridge method and
 * request interception, which WebView calls on other threads, either post to the UI thread or
 * touch no fields.
 */
class VideoWebviewActivity : BaseActivity<ActivityVideoWebviewBinding>() {

    /**
     * The page's full-screen video view and the callback that hands it back are both non-null only
     * between onShowCustomView and exitVideoFullscreen. A non-null customView is the test used
     * throughout for video full screen.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Set both by video full screen and by toggleFullscreen. The hide timer and
     * onWindowFocusChanged read it to decide whether to act.
     */
    private var isFullscreen: Boolean = false
    /**
     * Measured app-bar height. It stays 0 until the post in initView runs, and
     * toggleFullscreen(false) restores it as the WebView's top margin.
     */
    private var originalToolbarHeight: Int = 0
    /**
     * Taken from the type query parameter of the loaded URL in initView. It stays "1" when that
     * parameter is absent or empty.
     */
    private var communicationType: String = "1" // 默认类型1
    private var hasRetriedMainPage: Boolean = false
    private lateinit var _cache: AppCacheManager
    // 视频页面的主机：只有这个主机上的页面能调用JSBridge（转账、发放权益、关闭页面）
    private var pageHost: String? = null

    /**
     * requestedOrientation captured in initView before anything changes it, and restored when
     * video full screen ends.
     */
    private var originalOrientation: Int = 0

    // 视频控制相关变量
    private var controlsVisible: Boolean = true
    /**
     * One main-looper Handler carries both the hide-controls runnable and the progress loop. Each
     * is removed by its own reference, so cancelling one leaves the other posted.
     */
    private val controlHideHandler: Handler = Handler(Looper.getMainLooper())
    private var hideControlsRunnable: Runnable? = null
    /**
     * Also acts as the loop's on/off switch: the running task reposts itself only while this field
     * is non-null.
     */
    private var updateProgressRunnable: Runnable? = null
    /**
     * Mirrors the page video's paused flag as of the last progress poll.
     */
    private var isPlaying: Boolean = true
    /**
     * SystemClock.uptimeMillis of the last toggleControlsVisibility call. dispatchTouchEvent
     * compares it with a touch's release time so that one tap does not toggle twice.
     */
    private var lastControlsToggleTime: Long = 0L

    override fun getLayoutRes(): Int = R.layout.activity_video_webview

    override fun initView() {

        // Must be assigned first, because the screen-recording check just below reads its api
        // config.
        _cache = AppCacheManager.getInstance(this)

        // 开启硬件加速
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        // 不允许录屏时禁止截屏
        if (!_cache.apiConfig.getAllowScreenRecording())
            // FLAG_SECURE makes the window show blank in screenshots and screen recordings.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )

        // 确保全屏容器在正确的父容器中
        if (binding.fullscreenVideoContainer.parent is CoordinatorLayout) {
            // Raising the container above its CoordinatorLayout siblings lets the full-screen
            // video cover the app bar and the WebView once it is shown.
            binding.fullscreenVideoContainer.bringToFront()
        }

        // 保存原始方向（用于退出全屏时恢复）
        originalOrientation = requestedOrientation

        val extraTitle = intent.getStringExtra("title")
        // video_url2 wins. video_url is used only when video_url2 is missing or empty, and both
        // may still leave videoUrl null.
        var videoUrl = intent.getStringExtra("video_url2")
        if (videoUrl.isNullOrEmpty()) {
            videoUrl = intent.getStringExtra("video_url")
        }

        // 设置标题
        binding.title.text = extraTitle ?: "默认标题"

        // 从URL获取type参数
        if (!videoUrl.isNullOrEmpty()) {
            // Example: a URL ending in ?id=7&type=2 sets communicationType to "2", while a URL
            // with no type parameter keeps "1".
            val uri = Uri.parse(videoUrl)
            val typeParam = uri.getQueryParameter("type")

            if (!typeParam.isNullOrEmpty()) {
                communicationType = typeParam
                Log.d("VideoWeb", "通信方式设置为: type=$typeParam")
            }
        }

        // 初始化WebView
        setWebView(binding.webviewVideo)

        // 加载URL
        if (!videoUrl.isNullOrEmpty()) {
            // pageHost is taken only from the intent URL. On the fallback branch it stays null,
            // the host comparison in the bridge never matches, and bridge messages are ignored.
            // setWebView has already installed the clients and the bridge before this load starts.
            pageHost = Uri.parse(videoUrl).host
            binding.webviewVideo.loadUrl(videoUrl)
        } else {
            binding.webviewVideo.loadUrl("https://tv.cctv.com/2024/10/20/VIDEpXsMnJn8ry4MWzQV6E6a241020.shtml")
        }

        // 布局完成后记录工具栏高度
        binding.appBarLayout.post {
            // Read after layout, because the height is 0 before the first layout pass.
            originalToolbarHeight = binding.appBarLayout.height
        }

        // 设置监听器
        setupListeners()
    }

    override fun initData() {
    }

    /**
     * Must run before the first loadUrl: the clients and the bridge object only affect loads
     * started after they are set.
     */
    private fun setWebView(webView: WebView) {
        // 1. 配置WebView核心设置
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            defaultTextEncodingName = "utf-8"

            // 设置媒体播放相关配置
            mediaPlaybackRequiresUserGesture = false

            cacheMode = WebSettings.LOAD_DEFAULT
            databaseEnabled = true
            setGeolocationEnabled(true)
            // File and content URLs cannot be read by the page.
            allowFileAccess = false
            allowContentAccess = false

            // 设置混合内容模式，提高兼容性
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            // 添加User-Agent
            userAgentString = userAgentString + " MyApp/1.0"
        }

        // 2. 设置硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // 3. WebChromeClient - 自定义视图实现
        webView.webChromeClient = object : WebChromeClient() {
            // Forwards page console output to Logcat. Returning super's result keeps the default
            // handling as well.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                val message = consoleMessage.message()
                val lineNumber = consoleMessage.lineNumber()
                val sourceID = consoleMessage.sourceId()
                Log.d("WebView", "$message -- From line $lineNumber of $sourceID")
                return super.onConsoleMessage(consoleMessage)
            }

            // 处理网页请求进入全屏模式
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                // A second show request while one is active ends full screen instead of swapping
                // views. The new view and callback are not kept.
                if (customView != null) {
                    onHideCustomView()
                    return
                }

                // 保存引用
                customView = view
                customViewCallback = callback

                // 添加自定义视图到全屏容器
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                view.layoutParams = params

                // 显示全屏容器
                binding.fullscreenVideoContainer.visibility = View.VISIBLE

                // 重要：将全屏容器移到最前层
                binding.fullscreenVideoContainer.bringToFront()

                // 添加视频视图
                binding.fullscreenVideoContainer.addView(view, params)

                // 为customView添加触摸监听器
                view.setOnTouchListener { _, event ->
                    Log.d("VideoFullscreen", "customView触摸事件: action=${event.action}")
                    // Toggles on release only. Returning false lets the video view still receive
                    // the touch. dispatchTouchEvent's delayed toggle then skips, because this call
                    // has already advanced lastControlsToggleTime.
                    if (event.action == MotionEvent.ACTION_UP) {
                        toggleControlsVisibility()
                    }
                    false // 不消耗事件
                }

                // 为整个全屏容器添加触摸监听器
                binding.fullscreenVideoContainer.setOnTouchListener { _, event ->
                    val current = customView
                    // event.x and event.y are relative to the container, and
                    // current.left/right/top/bottom are relative to that same parent, so the
                    // bounds test uses one coordinate space. With the MATCH_PARENT view, most taps
                    // land inside and are left to the view's own listener.
                    if (current != null && event.action == MotionEvent.ACTION_UP) {
                        // 触摸在customView外部时切换控制栏
                        val x = event.x
                        val y = event.y
                        val isOutsideView = !(x >= current.left && x <= current.right &&
                                y >= current.top && y <= current.bottom)

                        if (isOutsideView) {
                            toggleControlsVisibility()
                            // Consumed, so the touch goes no further after a toggle outside the
                            // view.
                            return@setOnTouchListener true
                        }
                    }
                    false
                }

                // 显示并设置控制栏
                binding.fullscreenControls.visibility = View.VISIBLE
                // Controls start visible, and scheduleHideControls below hides them after 3 s.
                controlsVisible = true

                // 设置高度值，确保在最上层
                binding.fullscreenControls.elevation = 100f
                binding.fullscreenControls.bringToFront()

                // 确保布局更新
                binding.fullscreenVideoContainer.requestLayout()
                // Started only now, after the container is VISIBLE and customView is set, because
                // startUpdateProgress checks both conditions.
                startUpdateProgress()

                // 强制更新层级
                binding.fullscreenVideoContainer.post {
                    // Runs again after the pending layout pass, so the controls stay the topmost
                    // child of the container.
                    binding.fullscreenControls.bringToFront()
                    binding.fullscreenVideoContainer.invalidate()
                }

                // 确保视频元素的控制栏可见
                webView.postDelayed({
                    // Six runs, at 0, 200, 400, 600, 800 and 1000 ms after the initial 300 ms, so
                    // roughly 0.3 to 1.3 s after entry. Each run re-applies native controls to
                    // every video element.
                    for (delay in 0..1000 step 200) {
                        webView.postDelayed({
                            webView.evaluateJavascript(
                                "(function() {" +
                                        "  try {" +
                                        "    var videos = document.getElementsByTagName('video');" +
                                        "    for (var i = 0; i < videos.length; i++) {" +
                                        "      var video = videos[i];" +
                                        "      video.controls = true;" +
                                        "      video.setAttribute('controls', 'controls');" +
                                        "      video.removeAttribute('controlsList');" +
                                        "    }" +
                                        "  } catch(e) { console.log('设置视频控制栏出错: ' + e.message); }" +
                                        "})();", null
                            )
                        }, delay.toLong())
                    }
                }, 300)
                // 自动隐藏控制栏
                scheduleHideControls()
                // 隐藏系统UI
                hideSystemUI()
                // Entry hides the app bar, the system bars and the inline WebView, and forces
                // landscape. exitVideoFullscreen reverses each of these.
                binding.appBarLayout.visibility = View.GONE
                // 隐藏原始WebView
                webView.visibility = View.GONE
                // 设置横屏显示
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                isFullscreen = true
            }

            // 处理退出全屏模式请求
            override fun onHideCustomView() {
                // The page leaving full screen takes the same path as the native exit button and
                // the back key.
                exitVideoFullscreen()
            }

            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // Returning true means the app answers the dialog itself. The dialog cannot be
                // cancelled, so result.confirm is always called, and the page's alert call waits
                // until it is.
                AlertDialog.Builder(this@VideoWebviewActivity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                    .setCancelable(false)
                    .show()
                return true
            }

            override fun onJsConfirm(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // Same pattern as onJsAlert, with Cancel mapped to result.cancel so that the
                // page's confirm() returns false.
                AlertDialog.Builder(this@VideoWebviewActivity)
                    .setTitle("确认")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ -> result.confirm() }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> result.cancel() }
                    .setCancelable(false)
                    .show()
                return true
            }
        }

        // 4. 添加JavaScript接口（JSBridge）
        webView.addJavascriptInterface(object {
            // WebView calls this on its own background thread, not the main thread, so all work is
            // forwarded with runOnUiThread.
            @JavascriptInterface
            fun handleJSBridgeMessage(handlerName: String, data: String) {
                Log.d("VideoWebviewActivity", "接收到JSBridge消息 - 处理器: $handlerName")
                // 页面里跳转到的其他网站不能调用；当前页面的地址只能在主线程读取
                runOnUiThread {
                    // The host match ignores letter case, so a host that differs from pageHost
                    // only in case is accepted. A null webView.url becomes an empty string with no
                    // host and is rejected.
                    if (Uri.parse(webView.url.orEmpty()).host?.equals(pageHost, ignoreCase = true) == true) {
                        processJSBridgeMessage(handlerName, data)
                    }
                }
            }
        }, "JSAndroidBridge")

        // 5. WebViewClient
        webView.webViewClient = object : WebViewClient() {

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Every link the page follows is loaded in this same WebView rather than handed to
                // another app. Returning true tells WebView the load was handled here.
                view.loadUrl(url)
                return true
            }

            // Form of the error callback used before API 23. Like the newer form below, it only
            // logs and neither retries nor shows anything to the user.
            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                Log.e("VideoWebviewActivity", "加载网页出错 (旧API): $description (错误码: $errorCode)")
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                val description = error.description
                val errorCode = error.errorCode
                Log.e("VideoWebviewActivity", "加载网页出错: $description (错误码: $errorCode)")
            }

            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                super.onReceivedHttpError(view, request, errorResponse)
                val statusCode = errorResponse.statusCode
                Log.e("VideoWebviewActivity", "HTTP错误: $statusCode")

                runOnUiThread {
                    // This callback fires for the main page and for sub-resources alike. Any 5xx
                    // response, even for a single image, shows the toast, while 4xx codes are only
                    // logged.
                    if (statusCode >= 500) {
                        Toast.makeText(this@VideoWebviewActivity, "服务器错误，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Each finished load re-runs three scripts one second later. First comes a
            // WebViewJavascriptBridge shim that forwards callHandler(name, data) to
            // JSAndroidBridge.handleJSBridgeMessage, JSON-stringifying object data, plus a
            // uni.webView alias for uni.postMessage. Then comes a second copy of the same shim.
            // Last, a pass turns on native controls and full width for every video and iframe. The
            // second copy defines the shim only while it is still undefined, so it takes effect
            // only when the first script did not define it.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                // 重置重试标志
                hasRetriedMainPage = false

                // 延迟注入JavaScript对象，确保页面完全加载
                view.postDelayed({
                    // 第1部分：注入基本的通信支持代码
                    webView.evaluateJavascript(
                        "(function() {" +
                                "   try {" +
                                "     console.log('开始注入通信支持代码');" +
                                "     if (typeof WebViewJavascriptBridge === 'undefined') {" +
                                "       window.WebViewJavascriptBridge = {" +
                                "         callHandler: function(handlerName, data, responseCallback) {" +
                                "           if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {" +
                                "             var dataStr = typeof data === 'object' ? JSON.stringify(data) : data;" +
                                "             window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);" +
                                "           } else { console.log('JSAndroidBridge not available'); }" +
                                "         }," +
                                "         registerHandler: function(handlerName, callback) { console.log('Register handler: ' + handlerName); }" +
                                "       };" +
                                "       console.log('JavaScript Bridge支持已注入');" +
                                "     }" +
                                "     if (window.uni && !window.uni.webView) {" +
                                "       window.uni.webView = { postMessage: window.uni.postMessage };" +
                                "       console.log('uni.webView对象已创建');" +
                                "     }" +
                                "     console.log('JavaScript Bridge和uni.postMessage支持已注入完成');" +
                                "   } catch(e) { console.log('注入通信支持代码时发生错误: ' + e.message); }" +
                                " })();", null
                    )

                    // 第2部分：注入JavaScript Bridge（type 1）
                    webView.evaluateJavascript(
                        "(function() {" +
                                "   try {" +
                                "     console.log('开始注入特定通信支持代码 - type 1');" +
                                "     if (typeof WebViewJavascriptBridge === 'undefined') {" +
                                "       window.WebViewJavascriptBridge = {" +
                                "         callHandler: function(handlerName, data, responseCallback) {" +
                                "           if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {" +
                                "             var dataStr = typeof data === 'object' ? JSON.stringify(data) : data;" +
                                "             window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);" +
                                "           } else { console.log('JSAndroidBridge not available'); }" +
                                "         }" +
                                "       };" +
                                "       console.log('JavaScript Bridge支持已注入');" +
                                "     }" +
                                "   } catch(e) { console.log('注入特定通信支持代码时发生错误: ' + e.message); }" +
                                " })();", null
                    )

                    // 第3部分：设置视频控制栏
                    webView.evaluateJavascript(
                        "(function() {" +
                                "   try {" +
                                "     console.log('开始设置视频控制栏');" +
                                "     var videos = document.getElementsByTagName('video');" +
                                "     console.log('找到 ' + videos.length + ' 个视频元素');" +
                                "     for (var j = 0; j < videos.length; j++) {" +
                                "       var video = videos[j];" +
                                "       video.controls = true;" +
                                "       video.setAttribute('controls', 'controls');" +
                                "       video.removeAttribute('controlsList');" +
                                "       video.style.width = '100%';" +
                                "       video.style.height = 'auto';" +
                                "       video.addEventListener('loadedmetadata', function() {" +
                                "         this.controls = true;" +
                                "         this.setAttribute('controls', 'controls');" +
                                "       });" +
                                "       if (video.readyState >= 1) {" +
                                "         video.controls = true;" +
                                "         video.setAttribute('controls', 'controls');" +
                                "       }" +
                                "     }" +
                                "     var iframes = document.getElementsByTagName('iframe');" +
                                "     for (var k = 0; k < iframes.length; k++) {" +
                                "       iframes[k].style.width = '100%';" +
                                "       iframes[k].style.height = 'auto';" +
                                "     }" +
                                "     console.log('视频控制栏设置完成');" +
                                "   } catch(e) { console.log('设置视频控制栏出错: ' + e.message); }" +
                                " })();", null
                    )
                }, 1000) // 延迟1秒，确保页面完全加载
            }

            // Runs on a WebView worker thread for every request, including the main page. A URL
            // containing either marker string gets an empty text/plain body instead of reaching
            // the network. Returning super's null lets every other request load normally.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                try {
                    val url = request.url.toString()

                    // 屏蔽指定的请求
                    if (url.contains("rcgi.video.qq.com") || url.contains("web_report")) {
                        // 创建一个空的响应
                        val emptyResponse = WebResourceResponse(
                            "text/plain",  // MIME类型
                            "UTF-8",       // 编码
                            "".byteInputStream() // 空内容
                        )

                        return emptyResponse
                    }

                } catch (e: Exception) {
                    // Any failure here falls back to normal loading rather than blocking the
                    // request.
                    Log.e("VideoWebviewActivity", "拦截请求时出错: ${e.message}")
                }

                return super.shouldInterceptRequest(view, request)
            }
        }
    }

    /**
     * The data must parse as a JSON object, even for closePage. For example, data "{}" closes the
     * page, while an empty string or a JSON array throws JSONException and only shows the
     * format-error toast.
     */
    private fun processJSBridgeMessage(handlerName: String, data: String) {
        Log.d("VideoWebviewActivity", "处理JSBridge消息 - 处理器: $handlerName")

        try {
            val jsonData = JSONObject(data)

            when (handlerName) {
                "updateTitle" -> handleUpdateTitle(jsonData)
                "showToast" -> handleShowToast(jsonData)
                "closePage" -> handleClosePage()
                "merchantTransfer" -> handleMerchantTransfer(jsonData)
                else -> {
                    Log.d("VideoWebviewActivity", "未知处理器: $handlerName")
                    // Unknown names are shown to the user as a toast, not just logged.
                    handleUnknownJSHandler(handlerName, jsonData)
                }
            }
        } catch (e: JSONException) {
            showToast("JSBridge数据格式错误")
        }
    }

    /**
     * Two routes reach the watch report. When the cached flagHM is set, the transfer is skipped
     * and the report is sent at once. Otherwise the report follows only a transfer request that
     * sendReq accepted.
     */
    private fun handleMerchantTransfer(data: JSONObject?) {
        data ?: run {
            showToast("转账数据为空");
            return
        }

        if (_cache.flagHM) {
            handleWatchPoint(data);
            return
        }

        val api: IWXAPI = WXAPIFactory.createWXAPI(this, APPUtils.WECHAT_APP_ID, true);
        // The installed app's supported API level must reach a fixed minimum. Below it, only an
        // upgrade toast is shown and nothing is sent.
        if (api.wxAppSupportAPI >= 620889344) {
            val req :WXOpenBusinessView.Req = WXOpenBusinessView.Req()

            req.businessType = "requestMerchantTransfer"
            // The page key appid is sent as appId. Each value is URL-encoded and a missing key
            // becomes an empty string, e.g. {"mchId":"1 2"} gives mchId=1%202&appId=&package=.
            req.query =
                "mchId=${Uri.encode(data.optString("mchId", ""))}&" +
                        "appId=${Uri.encode(data.optString("appid", ""))}&" +
                        "package=${Uri.encode(data.optString("package", ""))}"

            // The report is sent as soon as sendReq returns true. Nothing here waits for the
            // outcome of the transfer.
            if(api.sendReq(req))
                handleWatchPoint(data)
        } else {
            showToast("请升级微信");
        }
    }

    /**
     * Posts the watch record to the server with the cached token as a Bearer header. Nothing is
     * sent when videoId is missing or empty, but an empty watchRecordId is still sent.
     */
    private fun handleWatchPoint(data: JSONObject) {
        val videoId = data.optString("videoId","")
        val watchRecordId = data.optString("watchRecordId","")

        if (videoId.isNotEmpty()) {
            ApiClient.getApiService().watchVideo(
                "Bearer ${AppCacheManager.getInstance(applicationContext)
                    .getToken()}",
                videoId,
                watchRecordId
            ).enqueue(object : Callback<apiJModel> {

                // Transport-level failure: the user sees a generic retry message.
                override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                    Log.w("videoReport", "观看记录提交失败: ${t.message}")
                    ToastUtil.warning(applicationContext, "观看记录提交失败，请稍后重试")
                }
                override fun onResponse(
                    call: Call<apiJModel>,
                    response: Response<apiJModel>
                ) {
                    // Success needs both a 2xx HTTP status and code 0 in the body. Any other
                    // result shows the server's message, falling back to the generic text when the
                    // body or its message is null.
                    if (response.isSuccessful && response.body()?.code == 0) {
                        ToastUtil.warning(applicationContext, "权益已经发放")
                    } else {
                        Log.w(
                            "videoReport",
                            "观看记录提交失败: code=${response.code()}"
                        )
                        ToastUtil.warning(applicationContext, response.body()?.message ?: "观看记录提交失败，请稍后重试")
                    }
                }
            })
        }
    }

    /**
     * optString returns "" for a missing key, so a message without a title leaves the current
     * title unchanged.
     */
    private fun handleUpdateTitle(data: JSONObject) {
        val title = data.optString("title")
        if (title.isNotEmpty()) {
            runOnUiThread {
                binding.title.text = title
            }
        }
    }

    /**
     * Same rule as handleUpdateTitle: an absent or empty message shows nothing.
     */
    private fun handleShowToast(data: JSONObject) {
        val message = data.optString("message")
        if (message.isNotEmpty()) {
            showToast(message)
        }
    }

    /**
     * runOnUiThread runs at once here, because processJSBridgeMessage is already called on the
     * main thread.
     */
    private fun handleClosePage() {
        runOnUiThread {
            finish()  // 关闭当前Activity
        }
    }

    private fun handleUnknownJSHandler(handlerName: String, data: JSONObject) {
        Log.d("VideoWebviewActivity", "收到未知JS处理器: $handlerName")
        showToast("未知JS操作: $handlerName")
    }

    /**
     * Callable from any thread, since the toast is always built on the main thread.
     */
    private fun showToast(message: String) {
        runOnUiThread {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupListeners() {
        // 视频控制栏监听器
        binding.btnExitFullscreen?.setOnClickListener {
            exitVideoFullscreen()
        }

        binding.btnPlayPause?.setOnClickListener {
            togglePlayPause()
        }

        // While the user drags, every progress change seeks the video immediately. Polling is
        // paused between the start and the stop of the drag, so a poll result cannot move the
        // thumb back under the finger.
        binding.videoProgress?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    seekVideo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // 拖动时停止进度更新
                cancelUpdateProgress()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // 恢复进度更新
                startUpdateProgress()
            }
        })

        // 为控制栏添加触摸监听器，事件交给子视图处理
        binding.fullscreenControls.setOnTouchListener { _, event ->
            val exitButton = binding.btnExitFullscreen
            // This listener returns false in every case, so touches on the controls always reach
            // their child views.
            if (exitButton.visibility == View.VISIBLE) {
                val x = event.x
                val y = event.y
                val isTouchOnButton = x >= exitButton.left && x <= exitButton.left + exitButton.width &&
                        y >= exitButton.top && y <= exitButton.top + exitButton.height

                if (isTouchOnButton) {
                    return@setOnTouchListener false // 让按钮自己处理点击事件
                }
            }
            false // 不消耗触摸事件
        }

        // 设置ActionBar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        // The toolbar's navigation click finishes the activity directly, skipping the full-screen
        // and history handling in onBackPressed.
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }


    /**
     * The early return makes repeated calls do nothing, e.g. onPause followed by onDestroy,
     * because the first call clears customView.
     */
    private fun exitVideoFullscreen() {
        if (customView == null) return

        try {
            // 通知WebView退出全屏
            customViewCallback?.onCustomViewHidden()
            customViewCallback = null

            // 保存容器引用
            val container = binding.fullscreenVideoContainer
            // The fields are cleared before the removal, so a failure further down still leaves
            // the activity out of video full-screen state.
            val view = customView
            customView = null

            // 移除view
            try {
                container.removeView(view)
            } catch (e: IllegalArgumentException) {
                // 视图可能已经被移除
            }

            // 隐藏容器
            container.visibility = View.GONE
            binding.fullscreenControls.visibility = View.GONE

            // 停止所有计时器
            cancelHideControls()
            // Both timers stop here, so no later poll or hide runs against the hidden controls.
            cancelUpdateProgress()

            // 显示原始WebView
            binding.webviewVideo.visibility = View.VISIBLE

            // 恢复UI
            requestedOrientation = originalOrientation
            // originalOrientation is the value saved in initView, so the forced landscape reverts
            // to whatever was requested before.
            showSystemUI()
            binding.appBarLayout.visibility = View.VISIBLE
            isFullscreen = false
        } catch (e: Exception) {
            // On failure the state flags are still reset and the bars restored, so later calls see
            // the activity as out of full screen.
            Log.e("VideoFullscreen", "退出全屏模式时出错: ${e.message}")
            // 出错时也要确保状态正确
            customView = null
            customViewCallback = null
            isFullscreen = false
            try {
                binding.fullscreenVideoContainer.visibility = View.GONE
            } catch (ex: Exception) {
                Log.e("VideoFullscreen", "隐藏容器时出错: ${ex.message}")
            }
            showSystemUI()
            binding.appBarLayout.visibility = View.VISIBLE
        }
    }


    /**
     * Any earlier loop is removed first, so at most one progress loop is ever posted. The loop
     * refuses to start unless video full screen is active, which also covers the seek bar's
     * onStopTrackingTouch outside full screen.
     */
    private fun startUpdateProgress() {
        cancelUpdateProgress()
        if (customView == null || binding.fullscreenVideoContainer.visibility != View.VISIBLE) {
            return
        }
        updateProgressRunnable = object : Runnable {
            override fun run() {
                updateVideoProgress()
                // Reposting through the field rather than through this object stops the loop as
                // soon as cancelUpdateProgress clears it, even if a run is already under way.
                updateProgressRunnable?.let { controlHideHandler.postDelayed(it, 500) }
            }
        }
        controlHideHandler.post(updateProgressRunnable!!)
    }

    /**
     * Reads only the first video element on the page. The script returns a JSON string, which
     * evaluateJavascript hands back JSON-encoded again, with outer quotes and escaped inner
     * quotes. Those are stripped and unescaped below before parsing.
     */
    private fun updateVideoProgress() {
        val webView = binding.webviewVideo
        val seekBar = binding.videoProgress
        val timeText = binding.tvTime

        // 读取第一个视频的播放进度
        webView.evaluateJavascript(
            "(function() {" +
                    "  try {" +
                    "    var videos = document.getElementsByTagName('video');" +
                    "    if (videos.length > 0) {" +
                    "      var video = videos[0];" +
                    "      var currentTime = video.currentTime || 0;" +
                    "      var duration = video.duration || 0;" +
                    "      var paused = video.paused;" +
                    "      var progress = duration > 0 ? (currentTime / duration * 1000) : 0;" +
                    "      return JSON.stringify({" +
                    "        currentTime: currentTime," +
                    "        duration: duration," +
                    "        progress: progress," +
                    "        paused: paused" +
                    "      });" +
                    "    }" +
                    "    return null;" +
                    "  } catch(e) {" +
                    "    return null;" +
                    "  }" +
                    "})();"
        ) { value ->
            value?.let {
                try {
                    var jsonStr = value
                    // A script returning null arrives as the text null. Either form of null skips
                    // the update.
                    if (jsonStr != "null" && jsonStr != "\"null\"") {
                        if (jsonStr.startsWith("\"") && jsonStr.endsWith("\"")) {
                            jsonStr = jsonStr.substring(1, jsonStr.length - 1)
                            jsonStr = jsonStr.replace("\\\"", "\"")
                        }

                        val jsonObj = JSONObject(jsonStr)
                        val currentTime = jsonObj.optDouble("currentTime", 0.0)
                        val duration = jsonObj.optDouble("duration", 0.0)
                        // progress is a per-mille value. For example, currentTime 30 s of a
                        // duration of 120 s gives 250 and the time text 00:30 / 02:00. optInt
                        // truncates a fractional value such as 250.7 to 250.
                        val progress = jsonObj.optInt("progress", 0)
                        val paused = jsonObj.optBoolean("paused", false)

                        runOnUiThread {
                            // 更新进度条
                            seekBar?.progress = progress

                            // 更新时间显示
                            timeText?.text = "${formatTime((currentTime * 1000).toLong())} / ${formatTime((duration * 1000).toLong())}"

                            // 更新播放/暂停按钮
                            binding.btnPlayPause?.setImageResource(
                                if (paused) android.R.drawable.ic_media_play else android.R.drawable.ic_media_pause
                            )
                            isPlaying = !paused

                        }
                    }
                } catch (e: Exception) {
                    Log.e("VideoFullscreen", "解析视频进度失败: ${e.message}")
                }
            }
        }
    }

    /**
     * Inverse of the polling formula: progress 250 on a 120 s video seeks to 120 * 250 / 1000 = 30
     * s.
     */
    private fun seekVideo(progress: Int) {
        if (binding.videoProgress == null) return

        val jsCode = "(function() {" +
                "  try {" +
                "    var videos = document.getElementsByTagName('video');" +
                "    if (videos.length > 0) {" +
                "      var video = videos[0];" +
                "      var duration = video.duration || 0;" +
                "      var seekTime = (duration * " + progress + " / 1000);" +
                "      video.currentTime = seekTime;" +
                "    }" +
                "  } catch(e) { console.log('跳转失败: ' + e.message); }" +
                "})();"

        binding.webviewVideo.evaluateJavascript(jsCode, null)
    }

    /**
     * Acts on the first video only. The button icon and isPlaying catch up on the next progress
     * poll, not here.
     */
    private fun togglePlayPause() {
        val jsCode = "(function() {" +
                "  try {" +
                "    var videos = document.getElementsByTagName('video');" +
                "    if (videos.length > 0) {" +
                "      var video = videos[0];" +
                "      if (video.paused) { video.play(); } else { video.pause(); }" +
                "    }" +
                "  } catch(e) { console.log('切换播放/暂停失败: ' + e.message); }" +
                "})();"

        binding.webviewVideo.evaluateJavascript(jsCode, null)
    }



    /**
     * Example: 3,725,000 ms is 3725 s, shown as 01:02:05, while 65,000 ms gives 01:05 with no hour
     * field. Zero, negative and sub-second values all show 00:00.
     */
    private fun formatTime(milliseconds: Long): String {
        if (milliseconds <= 0) return "00:00"

        val totalSeconds = milliseconds / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Acts only in video full screen. Showing the controls re-raises them and arms the 3 s
     * auto-hide, while hiding them cancels the pending timer.
     */
    private fun toggleControlsVisibility() {
        if (customView == null || binding.fullscreenVideoContainer.visibility != View.VISIBLE) {
            return
        }

        // Stamped before the toggle, so a delayed toggle from dispatchTouchEvent for the same tap
        // sees it and skips.
        lastControlsToggleTime = SystemClock.uptimeMillis()
        controlsVisible = !controlsVisible
        binding.fullscreenControls.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        Log.d("VideoFullscreen", "切换控制栏显示: ${controlsVisible}")

        if (controlsVisible) {
            // 重新设置高度值
            binding.fullscreenControls.elevation = 100f
            binding.fullscreenControls.bringToFront()

            // 强制重新测量和布局
            binding.fullscreenVideoContainer.requestLayout()
            binding.fullscreenVideoContainer.invalidate()

            scheduleHideControls()
        } else {
            cancelHideControls()
        }
    }


    /**
     * Replaces any pending hide, so each call restarts the full 3000 ms. The runnable re-checks
     * isFullscreen because full screen may have ended before it fires.
     */
    private fun scheduleHideControls() {
        cancelHideControls()
        hideControlsRunnable = Runnable {
            if (controlsVisible && isFullscreen) {
                binding.fullscreenControls.visibility = View.GONE
                controlsVisible = false
            }
        }
        controlHideHandler.postDelayed(hideControlsRunnable!!, 3000)
    }

    private fun cancelHideControls() {
        hideControlsRunnable?.let { controlHideHandler.removeCallbacks(it) }
        hideControlsRunnable = null
    }

    private fun cancelUpdateProgress() {
        updateProgressRunnable?.let { controlHideHandler.removeCallbacks(it) }
        updateProgressRunnable = null
    }

    /**
     * WebView-only full screen: the bars are hidden without using the video container. The cast
     * requires the WebView's layout params to be CoordinatorLayout.LayoutParams and throws
     * otherwise. A call that matches the current state returns at once.
     */
    private fun toggleFullscreen(enterFullscreen: Boolean) {
        if (isFullscreen == enterFullscreen) return

        val params = binding.webviewVideo.layoutParams as CoordinatorLayout.LayoutParams

        if (enterFullscreen) {
            // 进入全屏模式
            isFullscreen = true

            // 隐藏系统UI
            hideSystemUI()

            // 隐藏AppBarLayout
            binding.appBarLayout.visibility = View.GONE

            // 移除Behavior来让WebView占满屏幕
            params.behavior = null
            params.topMargin = 0

        } else {
            // 退出全屏模式
            isFullscreen = false

            // 显示系统UI
            showSystemUI()

            // 显示AppBarLayout
            binding.appBarLayout.visibility = View.VISIBLE

            // 恢复Behavior和margin
            params.behavior = AppBarLayout.ScrollingViewBehavior()
            // Exiting puts back the scrolling behavior and a top margin equal to the measured
            // app-bar height, which is still 0 if the post in initView has not yet run.
            params.topMargin = originalToolbarHeight
        }
    }

    /**
     * Adds the immersive flags to the current ones rather than replacing them. IMMERSIVE_STICKY
     * keeps the bars hidden again after a swipe briefly reveals them.
     */
    private fun hideSystemUI() {
        val decorView = window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )

        // 隐藏ActionBar
        supportActionBar?.hide()
    }

    private fun showSystemUI() {
        val decorView = window.decorView
        // Clears the flags hideSystemUI set, except LAYOUT_STABLE, which stays on. The inv() of
        // the OR mask keeps every other existing flag.
        decorView.systemUiVisibility = decorView.systemUiVisibility and (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                ).inv()

        // 显示ActionBar
        supportActionBar?.show()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back is handled in priority order. First leave video full screen, then WebView full
        // screen, forcing portrait rather than originalOrientation. Then go back in page history,
        // and only after that fall to the default, which closes the activity.
        if (customView != null && binding.fullscreenVideoContainer.visibility == View.VISIBLE) {
            // 如果处于全屏视频模式，退出全屏
            exitVideoFullscreen()
        } else if (isFullscreen) {
            // 如果处于WebView全屏模式，退出全屏
            toggleFullscreen(false)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (binding.webviewVideo.canGoBack()) {
            // 如果WebView可以后退，执行后退
            binding.webviewVideo.goBack()
        } else {
            // 否则执行默认行为（关闭Activity）
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        binding.webviewVideo.onPause()

        // 暂停时退出全屏
        if (customView != null) {
            // Leaving video full screen on pause means the activity comes back showing the inline
            // page.
            exitVideoFullscreen()
        }
    }

    override fun onResume() {
        super.onResume()
        binding.webviewVideo.onResume()
    }

    /**
     * Timers are cancelled before teardown, so no queued runnable touches the views afterwards.
     * The WebView is detached from its parent before destroy(), which expects a view already out
     * of the hierarchy. Its page, history, cache and form data are cleared first.
     */
    override fun onDestroy() {
        super.onDestroy()

        cancelHideControls()
        cancelUpdateProgress()

        if (customView != null) {
            try {
                exitVideoFullscreen()
            } catch (e: Exception) {
                Log.e("VideoFullscreen", "onDestroy时退出全屏出错: ${e.message}")
            }
        }

        try {
            // 销毁WebView
            (binding.webviewVideo.parent as? ViewGroup)?.removeView(binding.webviewVideo)
            binding.webviewVideo.onPause()
            binding.webviewVideo.loadUrl("about:blank")
            binding.webviewVideo.clearHistory()
            binding.webviewVideo.clearCache(true)
            binding.webviewVideo.clearFormData()
            binding.webviewVideo.destroy()
        } catch (e: Exception) {
            Log.e("VideoWebviewActivity", "销毁WebView时出错: ${e.message}")
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus, e.g. after a dialog closes, can bring the system bars back. They are
        // hidden again while either full-screen mode is on.
        if (hasFocus && isFullscreen) {
            hideSystemUI()
        }
    }

    /**
     * In video full screen, each release schedules a toggle 100 ms later, which runs only if no
     * toggle has happened since the release. Example: a release at 5000 ms where the video view's
     * listener toggles at once sets lastControlsToggleTime to 5000. The delayed check 5000 < 5000
     * then fails, so the tap toggles only once. If no listener toggled, the check passes and the
     * toggle runs at about 5100 ms. The event is always passed on unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 全屏模式下抬起手指时切换控制栏
        if (customView != null && binding.fullscreenVideoContainer.visibility == View.VISIBLE) {
            if (ev.action == MotionEvent.ACTION_UP) {
                // 延迟一点执行，让系统先处理点击
                val upTime = SystemClock.uptimeMillis()
                Handler(Looper.getMainLooper()).postDelayed({
                    if (lastControlsToggleTime < upTime) {
                        toggleControlsVisibility()
                    }
                }, 100)
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
