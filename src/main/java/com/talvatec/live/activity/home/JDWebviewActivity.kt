/*
 * Hosts a WebView that loads a page URL, either cached in AppCacheManager or fetched through it,
 * and connects that page to native dialogs, permissions, the camera and file pickers. The
 * WebChromeClient sends camera and microphone requests and file inputs through one shared
 * permissionLauncher. Chooser results return through fileChooserLauncher to
 * handleFileChooserResult. Between the dialog, the system prompt and the result, the pending state
 * lives in fields, and cancelFileChooser or onDestroy clears it. One second after each page
 * finishes loading, three scripts are injected: a bridge shim that forwards to JsAndroidBridge, a
 * width fix for video and iframe, and bottom padding based on the navigation bar inset.
 */
package com.talvatec.live.activity.home

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityJdWebviewBinding
import com.talvatec.live.utils.PermissionRequestPolicy
import com.talvatec.live.utils.WebViewMediaPermissionDialog

import java.io.ByteArrayInputStream
import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * The binding comes from BaseActivity, and every use in this class asserts it non-null with !!,
 * including the WebView callbacks and onDestroy.
 */
class JDWebviewActivity : BaseActivity<ActivityJdWebviewBinding>() {
    companion object {
        private const val TAG = "JDWebviewActivity"
        const val EXTRA_LOAD_URL = "extra_load_url"
    }
    private val communicationType = "1"
    /**
     * Bottom navigation-bar inset in pixels, written by the insets listener in setupSystemBars. It
     * stays zero until the first insets pass, and while it is zero injectSafeAreaScript returns
     * without running a script.
     */
    private var navigationBarInset = 0
    /**
     * Callback of the page's current file input. A non-null value means a chooser request is still
     * open. It must be answered once, with URIs or null, by handleFileChooserResult or
     * cancelFileChooser, or the WebView keeps waiting for that input.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * FileProvider URI that the capture intent writes into. It is used as the result when the
     * camera app returns RESULT_OK without any data.
     */
    private var cameraOutputUri: Uri? = null
    /**
     * Chooser intent held while the camera permission dialog and system prompt are shown.
     * permissionLauncher launches it only if every requested permission is granted.
     */
    private var pendingFileChooserIntent: Intent? = null
    /**
     * WebView media request that is waiting on the runtime prompt, paired with the filtered
     * resources to grant. These slots hold only one request, and a later onPermissionRequest call
     * replaces them.
     */
    private var pendingPermissionRequest: PermissionRequest? = null
    private var pendingPermissionResources: Array<String> = emptyArray()
    /**
     * Registered as a property initializer, so the launcher exists before the activity starts,
     * which registerForActivityResult requires.
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleFileChooserResult(result.resultCode, result.data)
    }
    /**
     * Shared by the file-chooser flow and the WebView media flow, so one result settles whichever
     * pending slot is set.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        PermissionRequestPolicy.recordResults(result)
        // The contract returns an empty map when the prompt is cancelled. all() on an empty map is
        // true, so the explicit isEmpty check is what makes a cancelled prompt count as not
        // granted.
        val allGranted =
            if (result.isEmpty()) false else result.values.all { it }
        if (allGranted) {
            // The stored chooser intent is launched as is, still wrapped in its chooser, not the
            // inner intent that resolveTargetIntent unwrapped for the permission check.
            pendingFileChooserIntent?.let {
                fileChooserLauncher.launch(it)
            }
            pendingPermissionRequest?.let { request ->
                val resources = pendingPermissionResources
                // The resource array is captured on the line above because the fields are reset
                // right after this block, before the posted runnable runs.
                runOnUiThread {
                    if (resources.isNotEmpty()) {
                        request.grant(resources)
                    } else {
                        request.deny()
                    }
                }
            }
            // Clearing all three slots after dispatch stops a later permission result from
            // resuming this same request a second time.
            pendingFileChooserIntent = null
            pendingPermissionRequest = null
            pendingPermissionResources = emptyArray()
        } else {
            // Any denial, including a cancelled prompt, answers the file input with null and
            // denies the pending media request.
            cancelFileChooser()
            pendingPermissionRequest?.let { request ->
                runOnUiThread { request.deny() }
            }
            pendingFileChooserIntent = null
            pendingPermissionRequest = null
            pendingPermissionResources = emptyArray()
        }
    }
    
    override fun getLayoutRes(): Int = R.layout.activity_jd_webview
    
    /**
     * Loads the cached URL if there is one; otherwise fetchJDUrl is asked for one. The string
     * passed to onSuccess, named introduction, is loaded directly as the page URL.
     */
    override fun initData() {
        val cacheManager = AppCacheManager.getInstance(this)
        val cachedJdUrl = cacheManager.jdUri

        if (cachedJdUrl.isNotEmpty()) {
            binding!!.webviewVideo.loadUrl(cachedJdUrl)
        } else {
            cacheManager.fetchJDUrl(object : AppCacheManager.FetchJDUrlCallback {
                override fun onSuccess(introduction: String) {
                    binding!!.webviewVideo.loadUrl(introduction)
                }

                override fun onError(error: String) {
                    // The failure toast is posted with runOnUiThread, with the error text appended
                    // to a fixed message.
                    runOnUiThread {
                        Toast.makeText(
                            this@JDWebviewActivity,
                            "京东商城失败：$error",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        }
    }
    
    override fun initView() {

        // Called before the WebView is configured, so the insets listener is in place before any
        // page injects the safe-area script.
        setupSystemBars()
        binding!!.btnExit.setOnClickListener {
            finish()
        }

        // 配置WebView
        val webSettings = binding!!.webviewVideo.settings.apply {
            // 启用JavaScript
            javaScriptEnabled = true
            
            // 启用DOM存储
            domStorageEnabled = true
            
            // 设置加载模式
            loadWithOverviewMode = true
            // Together with loadWithOverviewMode, pages follow their viewport meta tag and are
            // zoomed out to fit the screen width.
            useWideViewPort = true
            
            // 支持缩放
            builtInZoomControls = true
            // Hides the on-screen zoom buttons while pinch zoom, enabled by builtInZoomControls
            // and setSupportZoom, stays available.
            displayZoomControls = false
            setSupportZoom(true)
            
            // 设置默认文本编码
            defaultTextEncodingName = "utf-8"
            
            // 设置媒体播放
            mediaPlaybackRequiresUserGesture = false
            
            // 设置缓存模式
            cacheMode = WebSettings.LOAD_DEFAULT
            
            // 启用数据库
            databaseEnabled = true
            
            // 设置地理位置
            setGeolocationEnabled(true)
            
            // 允许文件访问
            allowFileAccess = true
            allowContentAccess = true
            
            // 设置混合内容模式（兼容模式：HTTPS页面可加载HTTP图片等被动内容，不加载HTTP脚本）
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            
            // 设置用户代理
            userAgentString = "$userAgentString MyApp/1.0"
        }
        
        // 设置WebChromeClient来处理控制台消息等
        binding!!.webviewVideo.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }
            
            // Returning true tells the WebView the alert is handled here. The dialog cannot be
            // cancelled, so the page's script stays blocked until OK calls result.confirm().
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult
            ): Boolean {
                AlertDialog.Builder(this@JDWebviewActivity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        result.confirm()
                    }
                    .setCancelable(false)
                    .show()
                return true
            }

            // OK maps to confirm, which returns true to the page's confirm() call, and Cancel maps
            // to cancel, which returns false. The dialog cannot be dismissed any other way.
            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult
            ): Boolean {
                AlertDialog.Builder(this@JDWebviewActivity)
                    .setTitle("确认")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        result.confirm()
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ ->
                        result.cancel()
                    }
                    .setCancelable(false)
                    .show()
                return true
            }

            // Handles page requests for camera and microphone. Unsupported resources are dropped,
            // and each remaining resource is mapped to an Android permission. The request is then
            // granted at once, denied after an earlier refusal, or held while a dialog and the
            // system prompt run.
            override fun onPermissionRequest(request: PermissionRequest?) {
                if (request == null) {
                    super.onPermissionRequest(null)
                    return
                }

                // For example, a request for video capture plus protected media ID keeps only
                // video capture.
                val supportedResources = request.resources.filter {
                    it == PermissionRequest.RESOURCE_VIDEO_CAPTURE ||
                        it == PermissionRequest.RESOURCE_AUDIO_CAPTURE
                }
                if (supportedResources.isEmpty()) {
                    request.deny()
                    return
                }

                // Each web resource maps to one runtime permission, and only permissions not yet
                // held remain. For example, video plus audio with CAMERA already granted leaves
                // only RECORD_AUDIO.
                val requirePermissions = supportedResources.flatMap {
                    when (it) {
                        PermissionRequest.RESOURCE_VIDEO_CAPTURE -> listOf(Manifest.permission.CAMERA)
                        PermissionRequest.RESOURCE_AUDIO_CAPTURE -> listOf(Manifest.permission.RECORD_AUDIO)
                        else -> emptyList()
                    }
                }.filter { permission ->
                    ContextCompat.checkSelfPermission(this@JDWebviewActivity, permission) != PackageManager.PERMISSION_GRANTED
                }

                if (requirePermissions.isEmpty()) {
                    // Grants only the filtered camera and microphone resources, never the page's
                    // full resource list.
                    request.grant(supportedResources.toTypedArray())
                } else {
                    // If PermissionRequestPolicy.hasDenied returns true for the missing
                    // permissions, the page is denied without showing any prompt.
                    if (PermissionRequestPolicy.hasDenied(requirePermissions)) {
                        request.deny()
                        return
                    }

                    // Stored before the dialog opens, so either the permissionLauncher callback or
                    // the onDeny lambda can answer the request.
                    pendingPermissionRequest = request
                    pendingPermissionResources = supportedResources.toTypedArray()
                    WebViewMediaPermissionDialog.show(
                        activity = this@JDWebviewActivity,
                        permissions = requirePermissions,
                        onAllow = {
                            permissionLauncher.launch(requirePermissions.toTypedArray())
                        },
                        onDeny = {
                            pendingPermissionRequest?.let {
                                runOnUiThread { it.deny() }
                            }
                            pendingPermissionRequest = null
                            pendingPermissionResources = emptyArray()
                        }
                    )
                }
            }

            // Any chooser request still open is answered with null first, so only one
            // filePathCallback is held at a time.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                cancelFileChooser()
                // With no callback, returning false tells the WebView no chooser was shown.
                if (filePathCallback == null) return false
                this@JDWebviewActivity.filePathCallback = filePathCallback

                val acceptTypes = fileChooserParams?.acceptTypes.orEmpty()
                // Set from the file input's capture attribute. When true, a capture intent is
                // launched instead of a picker.
                val isCaptureEnabled = fileChooserParams?.isCaptureEnabled == true

                val intent = buildFileChooserIntent(acceptTypes, isCaptureEnabled)
                if (intent == null) {
                    // A null intent answers the page with null through cancelFileChooser, then
                    // returns false.
                    cancelFileChooser()
                    return false
                }

                // Returning true commits this class to answering filePathCallback later, either
                // from handleFileChooserResult or from cancelFileChooser.
                launchFileChooserWithPermission(intent)
                return true
            }
        }
        
        // 设置JavaScript接口来处理Web页面与Native的通信
        setupJavaScriptInterfaces()
        
        // 设置WebViewClient来处理加载事件
        binding!!.webviewVideo.webViewClient = object : WebViewClient() {

            // May fire more than once per page, for example on redirects, so the scripts can be
            // injected several times. The bridge shim checks whether it already exists, and the
            // safe-area script skips elements it has already moved.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                // 页面加载完成，停止自定义loading动画并隐藏loadingView，显示WebView
                runOnUiThread {
                    binding!!.loadingView.stopLoading()
                    binding!!.loadingView.visibility = View.GONE
                    binding!!.webviewVideo.visibility = View.VISIBLE
                }

                // 延迟执行JS注入，确保页面完全加载
                view.postDelayed({
                    // 注入JS方法以支持Web页面与Native的通信
                    injectCommunicationSupport()
                    
                    // 注入页面清理脚本
                    injectPageCleanupScript()

                    // This call returns at once while navigationBarInset is still zero. The insets
                    // listener injects the same script again once the inset is known.
                    injectSafeAreaScript()
                }, 1000)
            }

            // Each navigation hides the WebView behind the loading view until onPageFinished shows
            // it again.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                // 页面开始加载时显示自定义loading动画并隐藏WebView
                runOnUiThread {
                    binding!!.loadingView.visibility = View.VISIBLE
                    binding!!.loadingView.startLoading()
                    binding!!.webviewVideo.visibility = View.INVISIBLE
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                
                val errorCode = error.errorCode
                
                // Only timeout, connection and SSL-handshake errors produce a toast. Every other
                // error code is ignored without any message.
                runOnUiThread {
                    // 根据错误类型显示不同的提示
                    when (errorCode) {
                        WebViewClient.ERROR_TIMEOUT -> {
                            Toast.makeText(this@JDWebviewActivity, "网络超时，正在重试...", Toast.LENGTH_SHORT).show()
                            // This callback also reports subresources; only a main-frame timeout
                            // reloads the whole page.
                            if (request.isForMainFrame) view.reload()
                        }
                        WebViewClient.ERROR_CONNECT -> {
                            Toast.makeText(this@JDWebviewActivity, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show()
                        }
                        WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> {
                            Toast.makeText(this@JDWebviewActivity, "SSL握手失败，请检查网络安全性", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }

            // Fires for subresources as well as the main page, so a single page can toast several
            // times. Status codes below 500, 4xx included, show nothing.
            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                
                val statusCode = errorResponse.statusCode
                
                runOnUiThread {
                    if (statusCode >= 500) {
                        Toast.makeText(this@JDWebviewActivity, "服务器错误，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Runs on a WebView background thread rather than the UI thread. A request whose URL
            // contains either fixed substring gets an empty text/plain body and never reaches the
            // network. Every other request falls through to default loading.
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                return try {
                    val url = request.url.toString()

                    // 拦截特定的请求
                    if (url.contains("rcgi.video.qq.com") || url.contains("web_report")) {
                        WebResourceResponse(
                            "text/plain",
                            "UTF-8",
                            ByteArrayInputStream("".toByteArray())
                        )
                    } else {
                        super.shouldInterceptRequest(view, request)
                    }
                } catch (e: Exception) {
                    // If reading the URL or building the response throws, the request gets default
                    // handling instead of failing.
                    super.shouldInterceptRequest(view, request)
                }
            }

            // 旧版API的错误回调
            @Deprecated("Deprecated in Java")
            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // API 23 and up report through the newer overload above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return

                runOnUiThread {
                    // This legacy overload reports only errors on the main resource, so a timeout
                    // here reloads without the main-frame check used in the newer overload.
                    when (errorCode) {
                        WebViewClient.ERROR_TIMEOUT -> {
                            Toast.makeText(this@JDWebviewActivity, "网络超时，正在重试...", Toast.LENGTH_SHORT).show()
                            view.reload()
                        }
                        WebViewClient.ERROR_CONNECT -> {
                            Toast.makeText(this@JDWebviewActivity, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show()
                        }
                        WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> {
                            Toast.makeText(this@JDWebviewActivity, "SSL握手失败，请检查网络安全性", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }
    
    private fun setupJavaScriptInterfaces() {
        // Exposes the object to pages as window.JSAndroidBridge, and only its @JavascriptInterface
        // methods can be called. An object added after a page has loaded appears in JavaScript
        // only after the next load.
        binding!!.webviewVideo.addJavascriptInterface(JsAndroidBridge(), "JSAndroidBridge")
    }
    
    /**
     * Defines window.WebViewJavascriptBridge only when it is absent, so repeated injection leaves
     * an existing one untouched. callHandler turns object data into a JSON string, passes strings
     * through as they are, and forwards both arguments to JSAndroidBridge.handleJSBridgeMessage.
     */
    private fun injectCommunicationSupport() {
        // 注入JavaScript以支持JS Bridge通信
        val communicationJs = "(function() {" +
            "   try {" +
            "     console.log('开始注入通信支持代码');" +
            "     if (typeof WebViewJavascriptBridge === 'undefined') {" +
            "       window.WebViewJavascriptBridge = {" +
            "         callHandler: function(handlerName, data, responseCallback) {" +
            "           if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {" +
            "             var dataStr = typeof data === 'object' ? JSON.stringify(data) : data;" +
            "             window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);" +
            "           } else {" +
            "             console.log('JSAndroidBridge not available');" +
            "           }" +
            "         }," +
            "         registerHandler: function(handlerName, callback) {" +
            "           console.log('Register handler: ' + handlerName);" +
            "         }" +
            "       };" +
            "       console.log('JavaScript Bridge支持已注入');" +
            "     }" +
            "   } catch (error) {" +
            "   }" +
            " })();"
        
        // The result of the script is discarded. The call runs from postDelayed on the WebView,
        // which is on the UI thread.
        binding!!.webviewVideo.evaluateJavascript(communicationJs, null)
    }
    
    /**
     * Sets inline width to 100% and height to auto on every video and iframe that exists when the
     * script runs. Elements added later are not changed.
     */
    private fun injectPageCleanupScript() {
        // 注入页面脚本，让视频和iframe铺满宽度
        val cleanupScript = "(function() {" +
            "   var videos = document.getElementsByTagName('video');" +
            "   for (var j = 0; j < videos.length; j++) {" +
            "     videos[j].style.width = '100%';" +
            "     videos[j].style.height = 'auto';" +
            "   }" +
            "   var iframes = document.getElementsByTagName('iframe');" +
            "   for (var k = 0; k < iframes.length; k++) {" +
            "     iframes[k].style.width = '100%';" +
            "     iframes[k].style.height = 'auto';" +
            "   }" +
            "   console.log('页面清理脚本执行完成');" +
            " })()"
        
        binding!!.webviewVideo.evaluateJavascript(cleanupScript, null)
    }

    /**
     * Sets a CSS variable and body bottom padding to the inset. It also lifts fixed elements
     * sitting at bottom 0 whose class contains tab, footer or bottom. For example, an inset of 126
     * gives '126px', and a fixed footer at bottom 0px moves to 126px. A moved element no longer
     * reads 0px, so later calls leave it alone. The try/catch absorbs errors such as a missing
     * body before the page has one.
     */
    private fun injectSafeAreaScript() {
        if (navigationBarInset <= 0) return

        val script = "(function() {" +
            "   try {" +
            "     var inset = '" + navigationBarInset + "px';" +
            "     document.documentElement.style.setProperty('--app-safe-area-bottom', inset);" +
            "     document.body.style.paddingBottom = inset;" +
            "     var selectors = '[class*=\"tab\"], [class*=\"Tab\"], [class*=\"footer\"], [class*=\"Footer\"], [class*=\"bottom\"], [class*=\"Bottom\"]';" +
            "     var nodes = document.querySelectorAll(selectors);" +
            "     for (var i = 0; i < nodes.length; i++) {" +
            "       var style = window.getComputedStyle(nodes[i]);" +
            "       if (style.position === 'fixed' && (style.bottom === '0px' || style.bottom === '0')) {" +
            "         nodes[i].style.bottom = inset;" +
            "       }" +
            "     }" +
            "     console.log('safe area bottom applied: ' + inset);" +
            "   } catch (e) { console.log('safe area inject error: ' + e); }" +
            " })();"

        binding!!.webviewVideo.evaluateJavascript(script, null)
    }
    
    /**
     * Called from the bridge thread. closePage is checked before any parsing, so it works with
     * data that is not JSON. Every other handler needs dataJson to be JSON object text:
     * '{"message":"hi"}' parses, while 'hi' or '[1]' throws JSONException and shows the
     * format-error toast.
     */
    private fun processJSBridgeMessage(
        handlerName: String,
        dataJson: String
    ) {
        if (handlerName == "closePage") {
            handleClosePage()
            return
        }
        
        try {
            // 解析数据
            val data = JSONObject(dataJson)
            
            // 根据不同的handlerName执行相应的操作
            when (handlerName) {
                "showToast" -> handleShowToast(data)
                "updateTitle" -> handleUpdateTitle(data)
                "closePage" -> handleClosePage()
                "merchantTransfer" -> {}
                else -> {
                    // Any handler name not listed above shows a toast containing that name.
                    handleUnknownJSHandler(handlerName, data)
                }
            }
            
        } catch (e: JSONException) {
            // 显示错误信息给用户
            showToast("JSBridge数据格式错误")
        }
    }
    
    private fun handleShowToast(data: JSONObject) {
        // optString returns an empty string for a missing key, so a missing or empty message shows
        // nothing.
        val message = data.optString("message")

        // 显示Toast消息
        if (message.isNotEmpty()) {
            showToast(message)
        }
    }
    
    private fun handleUpdateTitle(data: JSONObject) {
        val title = data.optString("title")

        // 更新标题
        if (title.isNotEmpty()) {
            // Posted to the UI thread because bridge calls arrive on a WebView background thread.
            runOnUiThread {
                binding!!.tvTitle.text = title
            }
        }
    }
    
    private fun handleClosePage() {
        // 关闭当前页面
        runOnUiThread {
            finish()
        }
    }
    
    private fun handleUnknownJSHandler(
        handlerName: String,
        data: JSONObject
    ) {
        // 显示未知操作提示
        showToast("未知JS操作: $handlerName")
    }
    
    /**
     * Posts to the UI thread, so it can be called directly from bridge callbacks.
     */
    private fun showToast(message: String) {
        runOnUiThread {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    
    // 处理设备返回键，确保WebView能正确处理返回事件
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The back key walks the WebView's history first, and only leaves the activity when there
        // is no earlier page.
        if (binding!!.webviewVideo.canGoBack()) {
            binding!!.webviewVideo.goBack()
        } else {
            super.onBackPressed()
        }
    }
    
    // 处理配置变更
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }
    
    // 在Activity销毁时释放WebView资源
    override fun onDestroy() {
        // Answers any open file input with null and denies any pending media request before the
        // WebView is destroyed, so no page callback is left waiting.
        cancelFileChooser()
        pendingPermissionRequest?.deny()
        pendingPermissionRequest = null
        pendingPermissionResources = emptyArray()
        // 清理WebView资源
        binding!!.webviewVideo.destroy()
        super.onDestroy()
    }
    
    // JavaScript接口类，用于处理Web页面与Native的通信
    inner class JsAndroidBridge {

        /**
         * Runs on a background thread owned by the WebView, not the UI thread. That is why every
         * handler it reaches posts UI work with runOnUiThread.
         */
        @JavascriptInterface
        fun handleJSBridgeMessage(
            handlerName: String,
            data: String
        ) {
            // 处理来自JavaScript的消息
            processJSBridgeMessage(handlerName, data)
        }
    }

    private fun buildFileChooserIntent(acceptTypes: Array<out String>, captureEnabled: Boolean): Intent? {
        val wantsImage = acceptTypes.ifEmpty { arrayOf("image/*") }.any {
            it.contains("image") || it == "*/*"
        }
        val wantsVideo = acceptTypes.ifEmpty { arrayOf("video/*") }.any {
            it.contains("video") || it == "*/*"
        }

        if (captureEnabled) {
            return when {
                wantsVideo && !wantsImage -> createVideoCaptureIntent()
                else -> createImageCaptureIntent()
            }
        }

        val chooserIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            when {
                wantsImage && wantsVideo -> {
                    type = "*/*"
                    putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                }
                wantsVideo -> type = "video/*"
                else -> type = "image/*"
            }
        }
        // The picker is wrapped in a chooser, which is why resolveTargetIntent has to unwrap it
        // before permissions are checked.
        return Intent.createChooser(chooserIntent, "选择文件")
    }

    /**
     * Only capture intents need CAMERA, so a content picker launches straight away. A capture
     * intent launches at once if CAMERA is held. It shows settings guidance if CAMERA was refused
     * before. Otherwise it is parked in pendingFileChooserIntent while the dialog and system
     * prompt run.
     */
    private fun launchFileChooserWithPermission(intent: Intent) {
        val targetIntent = resolveTargetIntent(intent)
        val requiredPermissions = getRequiredPermissions(targetIntent)
        val missingPermissions = requiredPermissions.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }

        if (missingPermissions.isEmpty()) {
            fileChooserLauncher.launch(intent)
        } else {
            if (PermissionRequestPolicy.hasDenied(missingPermissions)) {
                // Both guidance paths answer the file input with null. After returning from
                // settings, the user has to tap the input again.
                WebViewMediaPermissionDialog.showSettingsGuidance(
                    activity = this,
                    permissions = missingPermissions,
                    onOpenSettings = {
                        cancelFileChooser()
                        openAppSettings()
                    },
                    onCancel = ::cancelFileChooser
                )
            } else {
                // Stored before the dialog opens so that permissionLauncher can launch it. onDeny
                // clears it through cancelFileChooser.
                pendingFileChooserIntent = intent
                WebViewMediaPermissionDialog.show(
                    activity = this,
                    permissions = missingPermissions,
                    onAllow = { permissionLauncher.launch(missingPermissions.toTypedArray()) },
                    onDeny = { cancelFileChooser() }
                )
            }
        }
    }

    private fun getRequiredPermissions(intent: Intent): Array<String> {
        // An intent with no action needs no permissions.
        val action = intent.action ?: return emptyArray()
        return when (action) {
            MediaStore.ACTION_IMAGE_CAPTURE -> arrayOf(Manifest.permission.CAMERA)
            MediaStore.ACTION_VIDEO_CAPTURE -> arrayOf(Manifest.permission.CAMERA)
            else -> emptyArray()
        }
    }

    private fun resolveTargetIntent(intent: Intent): Intent {
        if (intent.action == Intent.ACTION_CHOOSER) {
            // Uses the type-safe getParcelableExtra from API 33, and the deprecated untyped form
            // on older versions.
            val inner = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            }
            // A chooser with no inner intent is returned unchanged.
            if (inner != null) return inner
        }
        return intent
    }

    private fun openAppSettings() {
        // Opens this app's details page in system settings, identified by a package: URI built
        // from packageName.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

    /**
     * Also sets cameraOutputUri as a side effect, which handleFileChooserResult reads later. The
     * file name uses the current time in milliseconds. FileProvider.getUriForFile throws if the
     * authority or path is not configured for that provider.
     */
    private fun createImageCaptureIntent(): Intent {
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val photoFile = File(storageDir, "jd_capture_${System.currentTimeMillis()}.jpg")
        photoFile.parentFile?.mkdirs()
        cameraOutputUri = FileProvider.getUriForFile(
            this,
            "$packageName.fileprovider",
            photoFile
        )
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri)
            // The read and write grants let the camera app write into the FileProvider URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }

    private fun createVideoCaptureIntent(): Intent {
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        val videoFile = File(storageDir, "jd_video_${System.currentTimeMillis()}.mp4")
        videoFile.parentFile?.mkdirs()
        cameraOutputUri = FileProvider.getUriForFile(
            this,
            "$packageName.fileprovider",
            videoFile
        )
        return Intent(MediaStore.ACTION_VIDEO_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }

    /**
     * The callback field is cleared before the callback is invoked, so a later cancelFileChooser
     * cannot answer the same input twice. With RESULT_OK, the result comes from clipData (multiple
     * items) first, then from the single data URI, then from cameraOutputUri. For example, a photo
     * capture that returns OK with null data yields [cameraOutputUri]. Any other result code
     * answers null.
     */
    private fun handleFileChooserResult(resultCode: Int, data: Intent?) {
        val callback = filePathCallback
        filePathCallback = null
        // With no open callback, for example after the chooser was cancelled, only the capture URI
        // is dropped.
        if (callback == null) {
            cameraOutputUri = null
            return
        }

        val results: Array<Uri>? = if (resultCode == Activity.RESULT_OK) {
            val clipData = data?.clipData
            val dataUri = data?.data
            when {
                clipData != null -> Array(clipData.itemCount) { index -> clipData.getItemAt(index).uri }
                dataUri != null -> arrayOf(dataUri)
                cameraOutputUri != null -> arrayOf(cameraOutputUri!!)
                else -> null
            }
        } else {
            null
        }

        callback.onReceiveValue(results)
        cameraOutputUri = null
    }

    /**
     * Can be called any number of times. It answers any open file input with null and resets all
     * chooser state. A new chooser request, a denial, the settings paths and onDestroy all use it.
     */
    private fun cancelFileChooser() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        cameraOutputUri = null
        pendingFileChooserIntent = null
    }
    
    /**
     * Keeps content out from under the system bars. It records the bottom navigation-bar inset on
     * every insets pass and injects the safe-area script again each time. The insets are returned
     * unchanged, so child views still receive them.
     */
    private fun setupSystemBars() {
        // 让内容适配系统栏，不延伸到系统栏下方
        WindowCompat.setDecorFitsSystemWindows(window, true)
        
        // 清除系统UI可见性标志
        window.decorView.systemUiVisibility = 0
        
        // 获取底部导航栏的高度并调整布局
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { _, insets ->
            val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // For example, a bottom inset of 126 becomes the '126px' value used in the script.
            navigationBarInset = navigationBarInsets.bottom
            
            // 通过脚本为页面设置底部安全区
            injectSafeAreaScript()
            insets
        }
        
        // 强制重新应用窗口inset
        ViewCompat.requestApplyInsets(binding!!.root)
    }
}
