/*
 * Shows either a web address or an inline HTML string in a WebView, chosen from intent extras, and
 * lets the loaded page talk back to the app. initView reads the extras, sets up back handling and
 * the toolbar, configures the WebView and its two clients, and then loads the content. The
 * WebViewClient hands mall links to JdMallUrlHelper and blocks any scheme other than http(s). It
 * also records main-frame errors in loadFailed, which onPageFinished turns into an inline error
 * page. After every page finishes, a script defines WebViewJavascriptBridge, which forwards
 * callHandler calls through HtmlJsBridge into processJSBridgeMessage.
 */
package com.talvatec.live.activity.home

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.databinding.ActivityHtmlContentBinding
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.CommonToolbarHelper
import com.talvatec.live.utils.H5PageNavigator
import com.talvatec.live.utils.JdMallUrlHelper
import com.talvatec.live.utils.WebViewFileChooserHelper
import com.google.android.material.appbar.MaterialToolbar
import org.json.JSONException
import org.json.JSONObject

/**
 * H5 内容展示页面
 * 使用 WebView 展示 HTML 内容，支持前端调用跳转京东商城等操作
 */
class HtmlContentActivity : BaseActivity<ActivityHtmlContentBinding>() {

    /**
     * For each of title, HTML content and URL, initView reads the new key first and falls back to
     * the matching legacy key only when the new one is absent.
     */
    companion object {
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_HTML_CONTENT = "extra_html_content"
        const val EXTRA_URL = "extra_url"
        /** true 时不显示顶部 Toolbar */
        const val EXTRA_HIDE_TOOLBAR = "extra_hide_toolbar"
        /** 兼容旧代码 */
        private const val LEGACY_EXTRA_TITLE = "title"
        private const val LEGACY_EXTRA_HTML_CONTENT = "html_content"
        private const val LEGACY_EXTRA_URL = "url"

        private const val TAG = "HtmlContentActivity"
    }

    /**
     * webView and toolbar hold views from the binding from initView until onDestroy clears them;
     * popup WebViews made in onCreateWindow are never stored here.
     */
    private var webView: WebView? = null
    private var toolbar: MaterialToolbar? = null
    /** 页面加载失败标记，onPageStarted 中会重置 */
    private var loadFailed = false
    /** 跳转京东过程中防重入，避免重复触发 */
    private var redirectingToJdMall = false
    /**
     * Created with the activity itself; the chrome client passes file-chooser and permission
     * requests to it, and onDestroy releases it.
     */
    private val fileChooserHelper = WebViewFileChooserHelper(this, TAG)

    /**
     * 禁用长按及触感反馈
     */
    private fun applyWebViewTouchCompat(view: WebView) {
        view.isLongClickable = false
        view.isHapticFeedbackEnabled = false
        // Returning true consumes the long press, so the WebView never starts its own long-press
        // handling.
        view.setOnLongClickListener { true }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(view: WebView) {
        applyWebViewTouchCompat(view)
        view.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            defaultTextEncodingName = "utf-8"
            allowFileAccess = true
            allowContentAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            // Together with javaScriptCanOpenWindowsAutomatically, this routes window.open calls
            // from the page into onCreateWindow instead of replacing the current page.
            setSupportMultipleWindows(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The identity check means only the main WebView gets the JSAndroidBridge object. Popups
        // are set up by this same method but without it, so the shim injected into them finds no
        // window.JSAndroidBridge and callHandler silently does nothing.
        if (view === webView) {
            view.addJavascriptInterface(HtmlJsBridge(), "JSAndroidBridge")
        }
    }

    /**
     * WebChromeClient，处理 H5 请求新开 WebView
     */
    private fun createWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                return fileChooserHelper.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                fileChooserHelper.onPermissionRequest(request)
            }

            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                // The popup view shares this chrome client, so nested popups are handled the same
                // way. It gets a fresh WebViewClient that still reads and writes the activity's
                // loadFailed and redirectingToJdMall flags.
                val newWebView = WebView(view.context)
                configureWebView(newWebView)
                newWebView.webChromeClient = this
                newWebView.webViewClient = createWebViewClient()

                // Handing the new view back through the transport and sending the message lets the
                // WebView load the popup's content into it; returning true reports that a window
                // was created.
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = newWebView
                resultMsg.sendToTarget()
                return true
            }

            override fun onCloseWindow(window: WebView) {
                window.destroy()
            }
        }
    }

    /**
     * WebViewClient - 统一处理所有页面事件
     */
    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {

            /**
             * 页面开始加载
             * 京东链接直接在这里拦截并跳转，不等页面真正加载
             */
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Cleared at every page start, so an error from an earlier load never carries
                // over. This includes the error page itself, whose own finish therefore does not
                // trigger another error page.
                loadFailed = false
                // The flag is set and cleared inside this one call, so it only blocks a nested
                // onPageStarted that arrives while openJdMall is still running.
                if (!redirectingToJdMall && !url.isNullOrBlank() &&
                    JdMallUrlHelper.isJdMallUrl(this@HtmlContentActivity, url)
                ) {
                    redirectingToJdMall = true
                    // Stopping the load keeps the mall page out of this WebView, and the early
                    // return skips both the title update and super.
                    view?.stopLoading()
                    JdMallUrlHelper.openJdMall(this@HtmlContentActivity, url)
                    redirectingToJdMall = false
                    return
                }
                updateToolbarTitle(url)
                super.onPageStarted(view, url, favicon)
            }

            /**
             * 页面加载完成
             * 注入通信桥接支持
             */
            override fun onPageFinished(view: WebView, url: String) {
                updateToolbarTitle(url)
                // The shim is injected on every finish; its typeof check keeps the first
                // definition if the page already has a bridge.
                injectCommunicationSupport(view)
                if (loadFailed) {
                    showLoadErrorPage()
                }
                super.onPageFinished(view, url)
            }

            // ========== URL 拦截：响应 H5 前端调用 ==========

            /**
             * 拦截 URL 跳转
             * 非 http(s) 链接直接拦截，京东链接唤起商城，其他链接正常加载
             */
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // A null URL becomes an empty string, which fails the prefix check below and is
                // blocked.
                val url = request.url?.toString().orEmpty()

                // Returning true stops the WebView from loading the link, so a link such as
                // "tel:123" is dropped and nothing else is opened.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return true
                }

                // 京东等商城域名：优先唤起京东 App，未安装则浏览器
                if (request.isForMainFrame && JdMallUrlHelper.isJdMallUrl(this@HtmlContentActivity, url)) {
                    JdMallUrlHelper.openJdMall(this@HtmlContentActivity, url)
                    return true
                }

                if (request.isForMainFrame) {
                    updateToolbarTitle(url)
                }
                // False lets the WebView load the http(s) link itself.
                return false
            }

            /**
             * 兼容旧版本 shouldOverrideUrlLoading
             */
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The legacy callback has no frame information, so the mall check applies to every
                // URL.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return true
                }
                if (JdMallUrlHelper.isJdMallUrl(this@HtmlContentActivity, url)) {
                    JdMallUrlHelper.openJdMall(this@HtmlContentActivity, url)
                    return true
                }
                updateToolbarTitle(url)
                return false
            }

            // ========== 错误处理 ==========

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                // Errors on sub-resources such as images are logged by nothing and leave the page
                // as loaded.
                if (request.isForMainFrame) {
                    loadFailed = true
                    Log.e(TAG, "页面加载失败: ${error.description}")
                }
                super.onReceivedError(view, request, error)
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(
                view: WebView, errorCode: Int, description: String?, failingUrl: String?
            ) {
                // With no frame information here, any error marks the page as failed.
                loadFailed = true
                Log.e(TAG, "页面加载失败(旧API): $description code=$errorCode")
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
    }

    /**
     * 注入通信支持
     * 在页面加载完成后注入必要的 JS 桥接代码
     */
    private fun injectCommunicationSupport(view: WebView) {
        // 注入 WebViewJavascriptBridge 兼容层：
        // 当前 Android 端使用 JSAndroidBridge.handleJSBridgeMessage
        // 这里做一层兼容，把 H5 调用转发到原生桥。
        val script = """
            |(function() {
            |  try {
            |    if (typeof WebViewJavascriptBridge === 'undefined') {
            |      window.WebViewJavascriptBridge = {
            |        callHandler: function(handlerName, data, responseCallback) {
            |          if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {
            |            var dataStr = (data === undefined || data === null) ? '{}' :
            |              (typeof data === 'object' ? JSON.stringify(data) : String(data));
            |            window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);
            |          }
            |        },
            |        registerHandler: function(handlerName, callback) {}
            |      };
            |    }
            |  } catch (e) { console.log('bridge inject error: ' + e); }
            |})();
        """.trimMargin().replace("\n", " ")
        // trimMargin strips the leading '|' and the newlines are joined into one line. In the
        // script, null or undefined data becomes '{}', objects are JSON-stringified and anything
        // else is passed to String(); responseCallback is never called and registerHandler does
        // nothing.
        view.evaluateJavascript(script, null)
    }

    /**
     * JS 桥接接口
     * H5 页面通过 JSAndroidBridge.handleJSBridgeMessage(handlerName, data) 调用
     *
     * 支持的处理器：
     * - openJdMall / pointsMall：前端调用跳转京东商城
     * - closePage：关闭当前页面
     * - showToast：显示提示信息
     */
    inner class HtmlJsBridge {

        /**
         * WebView calls JavascriptInterface methods on a background thread, not the main thread,
         * which is why the handlers below post UI work with runOnUiThread.
         */
        @JavascriptInterface
        fun handleJSBridgeMessage(handlerName: String, data: String) {
            processJSBridgeMessage(handlerName, data)
        }
    }

    /**
     * 处理 JS Bridge 消息
     */
    private fun processJSBridgeMessage(handlerName: String, data: String) {
        Log.d(TAG, "JSBridge: $handlerName")
        when (handlerName) {
            "jdMall", "openMall", "openJdMall",
                "openPointsMall", "pointsMall", "goPointsMall" -> {
                // All six aliases open the mall with no URL; data is ignored.
                runOnUiThread {
                    JdMallUrlHelper.openJdMall(this)
                }
            }
            "showToast" -> {
                try {
                    // Blank data becomes an empty object, so optString returns "" and no toast is
                    // shown. For example, data {"message":"Saved"} shows "Saved", and data that is
                    // not valid JSON is caught and ignored.
                    val json = if (data.isBlank()) JSONObject() else JSONObject(data)
                    val message = json.optString("message")
                    if (message.isNotEmpty()) {
                        ToastUtil.info(this, message)
                    }
                } catch (e: JSONException) {
                    // 忽略
                }
            }
            "closePage" -> {
                runOnUiThread { finish() }
            }
            else -> {
                Log.d(TAG, "未知 JS 处理器: $handlerName")
            }
        }
    }

    /**
     * 显示加载失败页面
     * 在 WebView 中展示友好的错误页面，而非空白内容
     */
    private fun showLoadErrorPage() {
        // The failure is shown twice: once as a toast and once as an inline page that replaces the
        // WebView content.
        ToastUtil.info(this, getString(R.string.h5_load_failed))
        // 内容含 '#'，用 loadDataWithBaseURL 避免被当作 URL 片段截断
        webView?.loadDataWithBaseURL(
            null,
            "<html><body style='text-align:center;padding-top:48px;" +
            "font-family:sans-serif;color:#666;'><h3>${getString(R.string.h5_load_failed)}</h3></body></html>",
            "text/html", "UTF-8", null
        )
    }

    private fun updateToolbarTitle(url: String?) {
        // Returns early when H5PageNavigator gives no title for the URL, or when the toolbar is
        // null after onDestroy. When the toolbar is hidden, its title is still updated.
        val title = H5PageNavigator.titleForUrl(this, url) ?: return
        val toolbar: Toolbar = toolbar ?: return
        toolbar.title = title
        supportActionBar?.title = title
    }

    override fun getLayoutRes(): Int = R.layout.activity_html_content

    override fun initView() {
        // The binding!! calls need BaseActivity to have set binding before initView runs, or they
        // throw.
        webView = binding!!.webviewContent
        toolbar = binding!!.includedToolbar.toolbar

        val title = intent.getStringExtra(EXTRA_TITLE) ?: intent.getStringExtra(LEGACY_EXTRA_TITLE)
        val htmlContent = intent.getStringExtra(EXTRA_HTML_CONTENT) ?: intent.getStringExtra(LEGACY_EXTRA_HTML_CONTENT)
        val url = intent.getStringExtra(EXTRA_URL) ?: intent.getStringExtra(LEGACY_EXTRA_URL)
        val hideToolbar = intent.getBooleanExtra(EXTRA_HIDE_TOOLBAR, false)

        // Back first moves through the WebView's history and closes the page only when there is no
        // history left, or when the WebView is already gone.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    webView?.let {
                        if (it.canGoBack()) {
                            it.goBack()
                        } else {
                            finish()
                        }
                    } ?: finish()
                }
            }
        )

        if (hideToolbar) {
            toolbar!!.visibility = View.GONE
        } else {
            // The toolbar's navigation button goes through the dispatcher, so it follows the same
            // history-first rule as the system back button.
            CommonToolbarHelper.setupPrimary(this, toolbar!!, title ?: getString(R.string.h5_content_default_title)) {
                onBackPressedDispatcher.onBackPressed()
            }
        }

        webView!!.let { view ->
            configureWebView(view)
            view.webChromeClient = createWebChromeClient()
            view.webViewClient = createWebViewClient()

            // 加载页面，支持两种模式
            when {
                // A URL takes priority over HTML content when both are given; if neither is given,
                // the error page is shown straight away.
                !url.isNullOrBlank() -> view.loadUrl(url)
                !htmlContent.isNullOrBlank() -> {
                    Log.d(TAG, "加载HTML内容，长度: ${htmlContent.length}")
                    // With a null base URL, the HTML loads without a page origin of its own, so
                    // relative links in it do not resolve against any site.
                    view.loadDataWithBaseURL(null, htmlContent,
                        "text/html", "UTF-8", null)
                }
                else -> showLoadErrorPage()
            }
        }
    }

    override fun initData() { }

    override fun onDestroy() {
        // The helper and the WebView are released first, and both view references are cleared so
        // that later callbacks such as updateToolbarTitle find null and return.
        fileChooserHelper.destroy()
        webView?.destroy()
        webView = null
        toolbar = null
        super.onDestroy()
    }
}
