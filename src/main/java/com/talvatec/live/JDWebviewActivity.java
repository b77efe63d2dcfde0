/*
 * Hosts a shop page in a WebView whose address comes from the app cache manager, or is fetched
 * from it when the cache is empty. Setup wires JavaScript and page settings, a chrome client that
 * logs console output and shows native alert and confirm dialogs, and a view client that blanks
 * two kinds of requests, reports load errors and swaps a loading view for the page. A second after
 * each page finishes, a script defines WebViewJavascriptBridge so page calls reach the registered
 * JSAndroidBridge object. processJSBridgeMessage then parses the data and dispatches it to close,
 * title or toast handlers, which post their UI work to the main thread.
 */
package com.talvatec.live;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.widgets.LoadingView;

import java.io.ByteArrayInputStream;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class JDWebviewActivity extends AppCompatActivity {
  /**
   * Shared by the clients, the injection methods, back handling and onDestroy; it is assigned once
   * in onCreate before any of them can run.
   */
  private WebView webView;
  private TextView tvTitle;
  private ImageButton btnExit;
  private OkHttpClient httpClient;
  private LoadingView loadingView;
  private String communicationType = "1";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_jd_webview);
    webView = findViewById(R.id.webview_video);
    tvTitle = findViewById(R.id.tv_title);
    btnExit = findViewById(R.id.btn_exit);
    loadingView = findViewById(R.id.loading_view);
    // Finishing here also leads to onDestroy, which destroys the WebView.
    btnExit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    WebSettings settings = webView.getSettings();
    // Required for the injected bridge and cleanup scripts as well as the page itself;
    // evaluateJavascript has no effect with it off.
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    // Together with the wide viewport below, a page wider than the screen is first shown zoomed
    // out to fit its width.
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
    // Pinch zoom stays available while the on-screen zoom buttons are hidden.
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);
    settings.setSupportZoom(true);
    settings.setDefaultTextEncodingName("utf-8");

    // Lets media on the page start without a tap.
    settings.setMediaPlaybackRequiresUserGesture(false);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);

    // 启用DOM存储API
    settings.setDatabaseEnabled(true);
    settings.setDomStorageEnabled(true);

    settings.setGeolocationEnabled(true);
    settings.setAllowFileAccess(false);
    settings.setAllowContentAccess(false);

    // 设置混合内容模式（兼容模式：HTTPS页面中仅允许加载HTTP图片、媒体等被动内容）
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

    // 添加自定义用户代理（可选）
    String userAgent = settings.getUserAgentString();
    // Keeps the stock user agent and appends one space-separated token, so pages can still detect
    // the browser and also see this host.
    settings.setUserAgentString(userAgent + " MyApp/1.0");

    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // 输出JavaScript控制台信息到Android日志
        Log.d("WebViewConsole", consoleMessage.message() +
            " -- From line " +
            consoleMessage.lineNumber() +
            " of " +
            consoleMessage.sourceId());
        // The log line is written first and the default handling then still runs.
        return super.onConsoleMessage(consoleMessage);
      }

      @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // 处理JavaScript alert
        new AlertDialog.Builder(JDWebviewActivity.this)
            .setTitle("提示")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
            .setCancelable(false)
            .show();
        // Returning true tells the WebView the app shows the dialog; the page script stays paused
        // until result.confirm() runs, which is why the dialog cannot be dismissed except through
        // its button.
        return true;
      }

      @Override
      public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // 处理JavaScript confirm
        new AlertDialog.Builder(JDWebviewActivity.this)
            .setTitle("确认")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel())
            .setCancelable(false)
            .show();
        // OK resolves the page's confirm() to true and Cancel to false; with cancelling disabled
        // one of the two always completes the result.
        return true;
      }
    });

    // Registered before any loadUrl below, because an added interface object only becomes visible
    // to pages loaded after the call.
    setupJavaScriptInterfaces();

    webView.setWebViewClient(new WebViewClient() {

      @Override
      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
          // This callback runs on a WebView worker thread, so it only reads the request and builds
          // a response without touching views.
          String url = request.getUrl().toString();
          Log.d("WebViewNetwork", "拦截请求: " + url);
          // 检查是否是需要屏蔽的请求
          if (url.contains("rcgi.video.qq.com") ||
              url.contains("web_report")) {
              // 返回空响应，避免加载
              Log.d("WebViewNetwork", "拦截特定请求并返回空响应: " + url);
              // A match anywhere in the URL, query included, gets an empty text response, so the
              // page sees a completed request with zero bytes and nothing reaches the network.
              return new WebResourceResponse("text/plain", "UTF-8",
                  new ByteArrayInputStream("".getBytes()));
          }
          // 其他请求正常处理
          return super.shouldInterceptRequest(view, request);
        } catch (Exception e) {
          Log.e("WebView", "拦截请求时出错: " + e.getMessage(), e);
          // Any exception while checking falls back to the default behaviour, which loads the
          // request normally.
          return super.shouldInterceptRequest(view, request);
        }
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The base class forwards main-frame errors to the older overload below, which ignores them
        // on API 23 and up, so only this method logs, toasts and may reload.
        super.onReceivedError(view, request, error);

        // 记录详细错误信息
        Log.e("WebView", "加载网页出错: " + error.getDescription() +
            " (错误码: " + error.getErrorCode() + ")");
        // The toast is chosen on the UI thread below; error codes other than the three listed are
        // only logged.
        Log.e("WebView", "出错URL: " + request.getUrl());

        // 根据错误类型显示不同提示
        runOnUiThread(() -> {
          switch (error.getErrorCode()) {
            case WebViewClient.ERROR_CONNECT:
              Toast.makeText(JDWebviewActivity.this,
                  "网络连接失败，请检查网络设置",
                      Toast.LENGTH_SHORT).show();
              break;
            case WebViewClient.ERROR_TIMEOUT:
              Toast.makeText(JDWebviewActivity.this,
                  "网络超时，正在重试...",
                      Toast.LENGTH_SHORT).show();
              // This callback also reports subresources; only a main-frame timeout reloads the whole
              // page.
              if (request.isForMainFrame()) view.reload();
              break;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
              Toast.makeText(JDWebviewActivity.this,
                  "SSL握手失败，请检查网络安全性",
                      Toast.LENGTH_SHORT).show();
              break;
          }
        });
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          // API 23 and up report through the newer overload above.
          return;
        }
        // 处理旧版本API的错误回调
        Log.e("WebView", "加载网页出错 (旧API): " + description +
            " URL: " + failingUrl + " (错误码: " + errorCode + ")");
        runOnUiThread(() -> {
          // 显示友好的错误提示
          switch (errorCode) {
            case WebViewClient.ERROR_CONNECT:
              Toast.makeText(JDWebviewActivity.this,
                      "网络连接失败，请检查网络设置",
                      Toast.LENGTH_SHORT).show();
              break;
            case WebViewClient.ERROR_TIMEOUT:
              Toast.makeText(JDWebviewActivity.this,
                      "网络超时，正在重试...",
                      Toast.LENGTH_SHORT).show();
              // Before API 23 this overload fires only for the main page, so reloading retries the
              // page that failed.
              view.reload();
              break;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
              Toast.makeText(JDWebviewActivity.this,
                      "SSL握手失败，请检查网络安全性",
                      Toast.LENGTH_SHORT).show();
              break;
          }
        });
      }

      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                      WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        // Called for any status of 400 or more on any resource, including images and scripts.
        int statusCode = errorResponse.getStatusCode();
        Log.e("WebView", "HTTP错误: " + statusCode + " URL: " + request.getUrl());

        // 记录响应详情
        Log.e("WebView", "HTTP错误详情 - 状态码: " + statusCode +
            ", 响应: " + errorResponse.getMimeType() + " " + errorResponse.getEncoding());

        runOnUiThread(() -> {
          // Only 5xx codes toast; a 404 on an image, for example, is logged and nothing is shown.
          if (statusCode >= 500) {
              Toast.makeText(JDWebviewActivity.this,
                      "服务器错误，请稍后重试",
                      Toast.LENGTH_SHORT).show();
          }
        });
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Page callbacks already arrive on the UI thread, so runOnUiThread runs the block at once.
        runOnUiThread(() -> {
          if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();
          }
          // 页面开始加载时隐藏WebView
          if (webView != null) {
            // INVISIBLE rather than GONE keeps the WebView in the layout at its size while the
            // page loads behind the spinner.
            webView.setVisibility(View.INVISIBLE);
          }
        });
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        // This can fire more than once for one visible page, and each call schedules its own
        // injection; the bridge script checks for an existing WebViewJavascriptBridge, so repeats
        // leave the first definition in place.
        super.onPageFinished(view, url);

        Log.d("VideoWebviewActivity", "页面加载完成: " + url);
        runOnUiThread(() -> {
          if (loadingView != null) {
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);
          }
          // 页面加载完成后显示WebView
          if (webView != null) {
            webView.setVisibility(View.VISIBLE);
          }
        });
        // 延迟注入，确保页面完全加载
        view.postDelayed(new Runnable() {
          @Override
          public void run() {
            // 注入JavaScript Bridge支持代码
            injectCommunicationSupport();

            // 注入页面清理脚本
            injectPageCleanupScript();
          }
        }, 1000);

      }

    });

    AppCacheManager instance = AppCacheManager.getInstance(JDWebviewActivity.this);
    // getJDUri must return a non-null string, as isEmpty is called on it directly.
    String uri = instance.getJDUri();
    Log.d("JDURL", uri);
    // 加载京东页面，无缓存地址时先获取
    if (!uri.isEmpty()) {
      webView.loadUrl(uri);
    } else {
      // With no cached address the page stays blank until the fetch reports back.
      instance.fetchJDUrl(new AppCacheManager.FetchJDUrlCallback() {
        @Override
        public void onSuccess(String url) {
          webView.loadUrl(url);
        }

        @Override
        public void onError(String error) {
          // The error callback is moved to the UI thread before showing its toast, which includes
          // the reported error text.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(JDWebviewActivity.this, "京东商城失败：" + error, Toast.LENGTH_SHORT).show();
            }
          });
        }

      });
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only logs the new orientation; the WebView and its page are left as they are.
    Log.d("VideoWebviewActivity", "配置发生变更，当前方向: " + newConfig.orientation);
  }

  private void setupJavaScriptInterfaces() {
    // 接口1：原始的JS Bridge接口（给type 1用）
    webView.addJavascriptInterface(new Object() {
      @JavascriptInterface
      public void handleJSBridgeMessage(String handlerName, String data) {
        Log.d("JSBridge", "接收到JSBridge消息 - 处理器: " + handlerName + ", 数据: " + data);
        // Calls arrive on the WebView bridge thread, not the UI thread, so everything downstream
        // posts its view work.
        processJSBridgeMessage(handlerName, data);
      }

    }, "JSAndroidBridge");

  }

  /**
   * Builds a page-side shim for pages that call WebViewJavascriptBridge.callHandler. Objects are
   * JSON-stringified and other values pass through unchanged, e.g. callHandler('showToast',
   * {message: 'Hi'}) becomes handleJSBridgeMessage('showToast', '{"message":"Hi"}') and shows
   * "Hi". responseCallback is never invoked and registerHandler only logs, so no replies travel
   * back to the page.
   */
  private void injectCommunicationSupport() {
    // 注入JavaScript Bridge支持代码（支持type 1情况）
    String bridgeScript =
        "(function() {" +
            "   try {" +
            "     console.log('开始注入通信支持代码');" +
            "     // 1. 注入JavaScript Bridge支持\n" +
            "    if (typeof WebViewJavascriptBridge === 'undefined') {" +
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
            "   } catch(e) {" +
            "     console.log('注入通信支持代码时发生错误: ' + e.message);" +
            "   }" +
            " })();";

    // The null callback discards the script's result; failures inside it only show up in the
    // console log above.
    webView.evaluateJavascript(bridgeScript, null);
  }

  private void injectSpecificCommunicationSupport() {
    String specificScript = "";

    if ("1".equals(communicationType)) {
      // Type 1: JavaScript Bridge (WebViewJavascriptBridge)
      specificScript =
          "(function() {" +
              "   try {" +
              "     console.log('开始注入特定通信支持代码 - type 1');" +
              "     if (typeof WebViewJavascriptBridge === 'undefined') {" +
              "       window.WebViewJavascriptBridge = {" +
              "         callHandler: function(handlerName, data, responseCallback) {" +
              "           if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {" +
              "             var dataStr = typeof data === 'object' ? JSON.stringify(data) : data;" +
              "             window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);" +
              "           } else {" +
              "             console.log('JSAndroidBridge not available');" +
              "           }" +
              "         }" +
              "       };" +
              "       console.log('JavaScript Bridge支持已注入');" +
              "     }" +
              "   } catch(e) {" +
              "     console.log('注入特定通信支持代码时发生错误: ' + e.message);" +
              "   }" +
              " })();";
    } else if ("2".equals(communicationType)) {
      specificScript =
          "(function() {" +
              "   try {" +
              "     console.log('开始注入特定通信支持代码 - type 2');" +
              "     if (typeof uni === 'undefined') {" +
              "       window.uni = {" +
              "         postMessage: function(message) {" +
              "           console.log('uni.postMessage被调用: ', message);" +
              "           if (window.UniAppAndroidBridge && window.UniAppAndroidBridge.handleUniAppMessage) {" +
              "             window.UniAppAndroidBridge.handleUniAppMessage(JSON.stringify(message));" +
              "           } else {" +
              "             console.log('UniAppAndroidBridge not available');" +
              "           }" +
              "         }" +
              "       };" +
              "       console.log('uni对象已创建并注入');" +
              "     } else {" +
              "       // 如果uni对象已存在，确保它有postMessage方法" +
              "       if (typeof window.uni.postMessage !== 'function') {" +
              "         window.uni.postMessage = function(message) {" +
              "           console.log('uni.postMessage被调用: ', message);" +
              "           if (window.UniAppAndroidBridge && window.UniAppAndroidBridge.handleUniAppMessage) {" +
              "             window.UniAppAndroidBridge.handleUniAppMessage(JSON.stringify(message));" +
              "           } else {" +
              "             console.log('UniAppAndroidBridge not available');" +
              "           }" +
              "         };" +
              "         console.log('uni.postMessage方法已添加到现有uni对象');" +
              "       } else {" +
              "         console.log('uni.postMessage方法已存在');" +
              "       }" +
              "     }" +
              "     // 确保uni.webView持有postMessage引用" +
              "    if (window.uni && !window.uni.webView) {" +
              "       window.uni.webView = {" +
              "         postMessage: window.uni.postMessage" +
              "       };" +
              "       console.log('uni.webView对象已创建');" +
              "     }" +
              "   } catch(e) {" +
              "     console.log('注入特定通信支持代码时发生错误: ' + e.message);" +
              "   }" +
              " })();";
    }

    if (!specificScript.isEmpty()) {
      Log.d("VideoWebviewActivity", "注入通信支持代码: type=" + communicationType);
      webView.evaluateJavascript(specificScript, null);
    }
  }

  private void injectPageCleanupScript() {
    // Its active part stretches every video and iframe element in the top document to full width
    // with automatic height; elements added after it runs are not resized.
    String cleanupScript =
        "(function() {" +
            "   // 注意：这里我们注释掉了隐藏元素的代码，以便能正常显示页面内容" +
            "  // var elements = document.getElementsByTagName('*');" +
            "   // for (var i = 0; i < elements.length; i++) {" +
            "   //   var element = elements[i];" +
            "   //   if (element.tagName === 'VIDEO' || element.tagName === 'IFRAME' ||" +
            "   //       (element.classList && (element.classList.contains('video') || element.classList.contains('player'))) ||" +
            "   //       (element.id && (element.id.includes('video') || element.id.includes('player')))) {" +
            "   //     continue;" +
            "   //   }" +
            "   //   element.style.display = 'none';" +
            "   // }\n" +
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
            " })()";

    // Runs after the bridge injection in the same delayed task, once per finished page.
    webView.evaluateJavascript(cleanupScript, null);
  }

  /**
   * Runs on the bridge thread. data is parsed before dispatch, so every handler except closePage
   * needs a JSON object string. For example, callHandler('updateTitle', {title: 'A'})
   * arrives as '{"title":"A"}'. Text that does not parse ends in a toast, and merchantTransfer is
   * accepted and ignored.
   */
  private void processJSBridgeMessage(String handlerName, String data) {
    Log.i("JSBridge", "处理JSBridge消息 - 处理器: " + handlerName);
    // Checked before parsing, so closePage works with any data, including text that is not JSON.
    if ("closePage".equals(handlerName)) {
      handleClosePage();
      return;
    }
    try {
      // Throws JSONException for anything that is not a JSON object, e.g. "[1]" or "hello", which
      // ends in the catch below.
      JSONObject jsonData = new JSONObject(data);
      switch (handlerName) {
        case "merchantTransfer":
          break;
        case "closePage":
          handleClosePage();
          break;
        case "updateTitle":
          handleUpdateTitle(jsonData);
          break;
        case "showToast":
          handleShowToast(jsonData);
          break;
        default:
          // Unrecognised names are logged twice, here and in handleUnknownJSHandler, and the user
          // sees a toast with the handler name.
          Log.w("JSBridge", "未知处理器: " + handlerName);
          handleUnknownJSHandler(handlerName, jsonData);
          break;
      }
    } catch (JSONException e) {
      // The raw data is logged in full and the user gets a generic format-error toast; no handler
      // runs.
      Log.e("JSBridge", "JSBridge数据解析失败: " + data, e);
      showToast("JSBridge数据格式错误");
    }
  }

  private void handleClosePage() {
    Log.d("ClosePage", "接收关闭页面指令");
    // Posted because finish must run on the UI thread and this is reached from the bridge thread.
    runOnUiThread(() -> finish());
  }

  private void handleUpdateTitle(JSONObject data) {
    // optString returns an empty string for a missing key and converts non-strings, so {} leaves
    // the title unchanged and {"title":5} sets "5".
    String title = data.optString("title");
    if (title != null && !title.isEmpty() && tvTitle != null) {
      // tvTitle is changed only on the UI thread, never from the bridge thread that called this.
      runOnUiThread(() -> tvTitle.setText(title));
    }
  }

  private void handleShowToast(JSONObject data) {
    // Same rule as the title: {"message":"Saved"} toasts "Saved", while {} or {"message":""} shows
    // nothing.
    String message = data.optString("message");
    if (message != null && !message.isEmpty()) {
      showToast(message);
    }
  }

  private void handleUnknownJSHandler(String handlerName, JSONObject data) {
    Log.w("JSBridge", "收到未知JS处理器: " + handlerName);
    // The parsed data is not used; only the handler name is shown.
    showToast("未知JS操作: " + handlerName);
  }

  private void handleUnknownUniMessage(String messageType, JSONObject message) {
    Log.w("UniApp", "收到未知uni消息类型: " + messageType);
    showToast("未知uni操作: " + messageType);
  }

  private void showToast(String message) {
    // Posting makes this callable from the bridge thread; when already on the UI thread the toast
    // shows immediately.
    runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
  }

  @Override
  public void onBackPressed() {
    // Back first walks the WebView's own history; only with no earlier page left does the activity
    // close.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (webView != null) {
      // Destroying releases the WebView once the activity is gone; no field is cleared, so the
      // view must not be used after this.
      webView.destroy();
    }
  }
}
