/*
 * Loads the account-deletion H5 page in a WebView and reacts to messages the page sends back.
 * initData needs a non-blank token, fetches the API config, builds the page URL with
 * H5PageNavigator and records its host. The WebViewClient keeps same-host http(s) links inside the
 * WebView, sends other hosts to the system and blocks other schemes. After each clean page load a
 * small script defines WebViewJavascriptBridge, so the page's callHandler calls reach the
 * JSAndroidBridge interface. A deleteSuccess message clears all cached data and restarts at the
 * login screen in a fresh task.
 */
package com.talvatec.live.activity.mine

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityDelUserBinding
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.H5PageNavigator
import org.json.JSONException
import org.json.JSONObject

/**
 * 注销账户页面
 */
class DelUserActivity : BaseActivity<ActivityDelUserBinding>() {

    companion object {
        private const val TAG = "DelUserActivity"
    }

    /**
     * Nulled in onDestroy, so late callbacks using the safe call skip the destroyed view.
     */
    private var webView: WebView? = null
    /**
     * Set by main-frame load errors and reset at each page start; onPageFinished reads it to
     * choose between the error page and bridge injection.
     */
    private var loadFailed = false
    /**
     * Links to this host stay in the WebView. It is null until the URL is built, and then no
     * http(s) link matches it.
     */
    private var pageHost: String? = null

    override fun getLayoutRes(): Int = R.layout.activity_del_user

    override fun initView() {
        // Must be assigned first, because configureWebView and setupJavaScriptInterface
        // dereference it with !!.
        webView = binding!!.webviewDeluser
        setupToolbar()
        setupBackPress()
        configureWebView()
        webView!!.webViewClient = createWebViewClient()
        setupJavaScriptInterface()
    }

    override fun initData() {
        val cache = AppCacheManager.getInstance(this)
        val token = cache.token.trim()
        // A blank token skips the config fetch and shows the error page at once.
        if (token.isEmpty()) {
            showLoadErrorPage()
            return
        }

        cache.fetchApiConfig("") { config ->
            val urlWithToken = H5PageNavigator.buildUrl(config, H5PageNavigator.Page.DELETE_ACCOUNT, token)
            // The WebView is only touched on the main thread, whichever thread the config callback
            // uses.
            runOnUiThread {
                // pageHost is set before loadUrl, so the first navigations are checked against the
                // right host.
                pageHost = Uri.parse(urlWithToken).host
                webView?.loadUrl(urlWithToken)
            }
        }
    }

    // ======== private setup ========

    private fun setupToolbar() {
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        binding!!.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    private fun setupBackPress() {
        // Tied to this activity's lifecycle; it steps back through WebView history first and
        // closes the screen only when no history is left.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val webView = webView
                if (webView != null && webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
        })
    }

    private fun configureWebView() {
        val webView = webView!!
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            defaultTextEncodingName = "utf-8"
            // File and content URLs are blocked for the page.
            allowFileAccess = false
            allowContentAccess = false
            // Compatibility mode lets some insecure subresources load on an https page.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Reset per page, so an earlier failure does not mark the next load as failed.
                loadFailed = false
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                if (loadFailed) {
                    showLoadErrorPage()
                } else {
                    injectCommunicationSupport(view)
                }
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                // Failures of images or scripts are ignored; only the top-level document counts.
                if (request.isForMainFrame) {
                    loadFailed = true
                }
                super.onReceivedError(view, request, error)
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                loadFailed = true
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url?.toString().orEmpty()
                // A redirect is followed in place and its host becomes pageHost. Example:
                // a.example redirecting to b.example sets pageHost to b.example, so b.example
                // links then stay in the WebView.
                if (request.isRedirect && (url.startsWith("http://") || url.startsWith("https://"))) {
                    pageHost = request.url?.host
                    return false
                }
                return handleNavigation(url)
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleNavigation(url)
            }
        }
    }

    /**
     * Returns true when the WebView must not load the URL. Non-http(s) schemes are swallowed. A
     * same-host link returns false and loads in place. Any other host goes to an ACTION_VIEW
     * intent, and the link is dropped if no app can open it.
     */
    private fun handleNavigation(url: String): Boolean {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return true
        }
        val host = Uri.parse(url).host
        if (host != null && host.equals(pageHost, ignoreCase = true)) {
            return false
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ignored: ActivityNotFoundException) {
        }
        return true
    }

    private fun setupJavaScriptInterface() {
        // The name must match window.JSAndroidBridge, which the injected script calls.
        webView!!.addJavascriptInterface(JsAndroidBridge(), "JSAndroidBridge")
    }

    private fun injectCommunicationSupport(view: WebView) {
        // The shim is only defined when the page lacks its own bridge. callHandler turns undefined
        // or null data into '{}', objects into JSON text and other values into String();
        // registerHandler only logs, so native code never calls into the page.
        val script = """
            (function() {
              try {
                if (typeof WebViewJavascriptBridge === 'undefined') {
                  window.WebViewJavascriptBridge = {
                    callHandler: function(handlerName, data, responseCallback) {
                      if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {
                        var dataStr = (data === undefined || data === null) ? '{}' : (typeof data === 'object' ? JSON.stringify(data) : String(data));
                        window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);
                      }
                    },
                    registerHandler: function(handlerName, callback) {
                      console.log('Register handler: ' + handlerName);
                    }
                  };
                }
              } catch (e) { console.log('bridge inject error: ' + e); }
            })();
        """.trimIndent()
        // Runs after each clean load, because every new document starts without the shim.
        view.evaluateJavascript(script, null)
    }

    // ======== JS Bridge ========

    inner class JsAndroidBridge {
        @JavascriptInterface
        fun handleJSBridgeMessage(handlerName: String, data: String) {
            processJSBridgeMessage(handlerName, data)
        }
    }

    private fun processJSBridgeMessage(handlerName: String, data: String) {
        // closePage and deleteSuccess ignore data and post their work to the UI thread. For other
        // names, blank data becomes an empty object and malformed JSON is ignored. showToast shows
        // message only when it is non-empty, so {"message":"Done"} shows Done.
        when (handlerName) {
            "closePage" -> runOnUiThread { finish() }
            "deleteSuccess" -> runOnUiThread { onAccountDeleted() }
            else -> {
                try {
                    val json = if (data.isBlank()) JSONObject() else JSONObject(data)
                    when (handlerName) {
                        "showToast" -> {
                            json.optString("message").takeIf { it.isNotEmpty() }?.let {
                                ToastUtil.info(this, it)
                            }
                        }
                        else -> "未知 JS 处理器: $handlerName"
                    }
                } catch (ignored: JSONException) {
                }
            }
        }
    }

    private fun onAccountDeleted() {
        // 清除本地缓存
        AppCacheManager.getInstance(this).clearAllCache()
        Toast.makeText(this, "账号已注销", Toast.LENGTH_SHORT).show()
        // 跳转到登录页
        val intent = Intent(this, LoginActivity::class.java).apply {
            // NEW_TASK with CLEAR_TASK removes every activity in the task, so back cannot return
            // to signed-in screens.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        finish()
    }

    private fun showLoadErrorPage() {
        ToastUtil.info(this, getString(R.string.h5_load_failed))
        // The error markup is loaded as a page, so the WebViewClient callbacks run for it as well.
        webView?.loadData(
            "<html><body style='text-align:center;padding-top:48px;font-family:sans-serif;color:#666;'><h3>${getString(R.string.h5_load_failed)}</h3></body></html>",
            "text/html",
            "UTF-8"
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onDestroy() {
        // After this, the WebView's resources are released, and nulling the field turns the safe
        // calls elsewhere into no-ops.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
