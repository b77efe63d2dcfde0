/*
 * Plays a web page's video inside a WebView, lets the page's script call native code through a
 * named JavaScript interface, and moves a video the page puts into fullscreen into a landscape
 * container with its own overlay controls. onCreate reads the URL from the launching intent,
 * configures the WebView and then loads the page. A WebChromeClient moves the player's custom view
 * into the fullscreen container, and exitVideoFullscreen undoes each of those steps. While
 * fullscreen, two Runnables on one main-thread Handler poll the first video element every 500 ms
 * and hide the overlay after 3 s. Bridge messages are routed by handler name to closing the page,
 * changing the title, showing a toast, or a WeChat merchant-transfer request followed by a backend
 * reward call.
 */
package com.talvatec.live;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.apiJModel;
import com.talvatec.live.util.ToastUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoWebviewActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Player view handed over by onShowCustomView; it is non-null while a video is fullscreen, and
     * most fullscreen checks in this class test it rather than isFullscreen.
     */
    private View customView;
    private FrameLayout fullscreenVideoContainer;
    /**
     * Must be called once when fullscreen ends so the WebView can take its inline player back; it
     * is cleared right after that call so it cannot run twice.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private RelativeLayout fullscreenControls;
    private ImageButton btnExitFullscreen;
    /**
     * Values are treated as thousandths of the video's duration, both by the polling script that
     * sets them and by seekVideo, which converts them back to seconds.
     */
    private android.widget.SeekBar videoProgress;
    private ImageButton btnPlayPause;
    private TextView tvTime;
    private TextView tvTitle;
    private LinearLayout bottomControls;

    private AppCacheManager _cache;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set to true by the custom-view path and to false by exitVideoFullscreen and
     * toggleFullscreen; onWindowFocusChanged, the auto-hide Runnable and onBackPressed read it.
     */
    private boolean isFullscreen = false;
    /**
     * Captured in onCreate before any fullscreen change, so leaving video fullscreen restores the
     * orientation the activity started with.
     */
    private int originalOrientation;
    /**
     * Stays 0 until the post in onCreate runs after the first layout; toggleFullscreen(false) uses
     * it as the WebView's top margin.
     */
    private int originalToolbarHeight;
    /**
     * Replaced by the 'type' query parameter of the video URL when that parameter is present and
     * non-empty; otherwise it stays "1".
     */
    private String communicationType = "1"; //默认1
    /**
     * One main-looper handler runs both the auto-hide and the progress-polling Runnables, so the
     * view changes they make always happen on the main thread.
     */
    private Handler controlHideHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending auto-hide task, or null when none is queued, so cancelHideControls can remove
     * exactly the task that scheduleHideControls posted.
     */
    private Runnable hideControlsRunnable;
    private boolean controlsVisible = true;
    /**
     * Mirrors the page's paused flag from the latest progress poll, negated.
     */
    private boolean isPlaying = true;
    /**
     * Uptime in milliseconds of the last overlay toggle; the delayed toggle in dispatchTouchEvent
     * is skipped when a toggle already happened at or after that tap's ACTION_UP.
     */
    private long lastControlsToggleTime;
    /**
     * Self-reposting poll task; setting it to null ends the loop, because run re-posts only while
     * this field is non-null.
     */
    private Runnable updateProgressRunnable;

    /**
     * Reset to false each time a page finishes loading.
     */
    private boolean hasRetriedMainPage = false;
    // 视频页面的主机：只有这个主机上的页面能调用JSBridge（转账、发放权益、关闭页面）
    private String pageHost;

    /**
     * Order matters: the content view must exist before setupToolbar and the findViewById calls,
     * and setWebView must run before loadUrl so the clients and the JavaScript interface are in
     * place for the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken first because the screen-recording check below reads its API config.
        _cache = AppCacheManager.getInstance(this);

        // 确保硬件加速是启用的，对全屏视频很重要
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );

        setContentView(R.layout.activity_video_webview);
        // 初始化 toolbar
        setupToolbar();

        // FLAG_SECURE stays on the window for the activity's whole lifetime, so the fullscreen
        // video is covered as well as the page.
        if(!_cache.getApiConfig().getAllowScreenRecording()) {
            // 防止开启录屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // 初始化 WebView
        webView = findViewById(R.id.webview_video);
        tvTitle = findViewById(R.id.title);

        // 确保视频控制栏正确显示
        fullscreenVideoContainer = findViewById(R.id.fullscreen_video_container);
        // Any of these views may be absent from the layout; listeners are attached only after null
        // checks, and most later code checks them again.
        fullscreenControls = findViewById(R.id.fullscreen_controls);
        btnExitFullscreen = findViewById(R.id.btn_exit_fullscreen);
        videoProgress = findViewById(R.id.video_progress);
        btnPlayPause = findViewById(R.id.btn_play_pause);
        tvTime = findViewById(R.id.tv_time);
        bottomControls = findViewById(R.id.bottom_controls);

        // 退出全屏按钮
        if (btnExitFullscreen != null) {
            btnExitFullscreen.setOnClickListener(v -> exitVideoFullscreen());
        }

        // 播放/暂停按钮
        if (btnPlayPause != null) {
            btnPlayPause.setOnClickListener(v -> togglePlayPause());
        }

        // 进度条拖动
        if (videoProgress != null) {
            // Only drags by the user seek. Progress set by the polling loop arrives with fromUser
            // false and is ignored, so polling never seeks the video back to where it already is.
            videoProgress.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // 跳转到指定时间
                        seekVideo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                    // 拖动时暂停更新进度
                    cancelUpdateProgress();
                }

                @Override
                public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                    // 拖动结束后恢复更新进度
                    startUpdateProgress();
                }
            });
        }

        // 确保fullscreenControls能够接收触摸事件，但不消费（让事件传递到按钮和customView）
        if (fullscreenControls != null) {
            // Both branches return false, so this listener never consumes a touch, and touches go
            // on to the exit button, the player view and the WebView beneath.
            fullscreenControls.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (btnExitFullscreen != null && btnExitFullscreen.getVisibility() == View.VISIBLE) {
                        float x = event.getX();
                        float y = event.getY();
                        int buttonLeft = btnExitFullscreen.getLeft();
                        int buttonTop = btnExitFullscreen.getTop();
                        int buttonRight = buttonLeft + btnExitFullscreen.getWidth();
                        int buttonBottom = buttonTop + btnExitFullscreen.getHeight();
                        
                        // 如果点击在退出按钮区域内，让按钮自己处理（不在这里消费）
                        if (x >= buttonLeft && x <= buttonRight && y >= buttonTop && y <= buttonBottom) {
                            return false; // 让按钮自己处理
                        }
                    }
                    
                    // 其他区域的事件传递到WebView和customView
                    // 不在这里消费事件，让事件继续传递到customView，以便customView能够接收到点击事件
                    return false;
                }
            });
        }

        // 确保视频容器在最前面，不被遮挡
        if (fullscreenVideoContainer != null) {
            // 确保容器在布局中正确显示
            if (fullscreenVideoContainer.getParent() instanceof CoordinatorLayout) {
                CoordinatorLayout parent = (CoordinatorLayout) fullscreenVideoContainer.getParent();
                // 确保容器在CoordinatorLayout中正确显示
                fullscreenVideoContainer.bringToFront();
            }
        }

        // Read before any fullscreen code runs, so this is the orientation the activity was
        // launched with.
        originalOrientation = getRequestedOrientation();

        // 获取传递的参数
        String title = getIntent().getStringExtra("title");
        // video_url2 takes precedence; video_url is read only when video_url2 is missing or empty.
        // If both are missing, the fallback page below is loaded.
        String videoUrl = getIntent().getStringExtra("video_url2");
        if(videoUrl == null || videoUrl.isEmpty()){
            videoUrl = getIntent().getStringExtra("video_url");
        }

        // 设置标题
        if (tvTitle != null) {
            tvTitle.setText(title != null ? title : "默认标题");
        }

        // 从URL参数中获取type值设置通信方式
        if (videoUrl != null && !videoUrl.isEmpty()) {
            // Example: a URL ending in ?type=2 sets communicationType to "2"; with no type
            // parameter, or an empty one, it stays "1".
            Uri videoUri = Uri.parse(videoUrl);
            String typeParam = videoUri.getQueryParameter("type");
            if (typeParam != null && !typeParam.isEmpty()) {
                communicationType = typeParam;
                Log.d("VideoWebviewActivity", "通信方式设置为: type=" + communicationType);
            }
        }

        setWebView(this.webView);

        // 加载视频URL
        if (videoUrl != null && !videoUrl.isEmpty()) {
            Log.d("VideoWebviewActivity", "开始加载URL: " + videoUrl);
            // Host of the launch URL is the only host whose pages may use the bridge. On the
            // fallback branch it stays null, and equalsIgnoreCase(null) is false, so no bridge
            // message is processed there.
            pageHost = Uri.parse(videoUrl).getHost();
            webView.loadUrl(videoUrl);
        } else {
            // 默认示例视频
            webView.loadUrl("https://tv.cctv.com/2024/10/20/VIDEpXsMnJn8ry4MWzQV6E6a241020.shtml");
        }

        // post runs after the first layout pass, when the app bar has its measured height; reading
        // the height directly in onCreate would give 0.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                originalToolbarHeight = appBarLayout.getHeight();
            }
        });
    }

    /**
     * Reached on the main thread through the bridge's runOnUiThread. dataStr must be a JSON object
     * string even for handlers that ignore it, such as closePage; a non-object or malformed
     * payload throws JSONException, and then only a toast is shown.
     */
    private void processJSBridgeMessage(String handlerName, String dataStr) {
        // 处理不同类型的JS消息
        Log.i("JSBridge", "处理JSBridge消息 - 处理器: " + handlerName);

        try {
            JSONObject jsonData = new JSONObject(dataStr);

            switch (handlerName) {
                case "closePage":
                    handleClosePage();
                    break;

                case "updateTitle":
                    handleUpdateTitle(jsonData);
                    break;

                case "showToast":
                    handleShowToast(jsonData);
                    break;

                case "merchantTransfer":
                    handleMerchantTransfer(jsonData);
                    break;

                default:
                    Log.w("JSBridge", "未知处理器: " + handlerName);
                    handleUnknownJSHandler(handlerName, jsonData);
                    break;
            }

        } catch (JSONException e) {
            Log.e("JSBridge", "JSBridge数据解析失败: " + dataStr, e);
            showToast("JSBridge数据格式错误");
        }
    }

    /**
     * When getFlagHM is false, the transfer goes through the WeChat app first, and the reward call
     * follows only if sendReq reports that the request was dispatched. When the flag is true,
     * WeChat is skipped and only the reward call is made.
     */
    private void handleMerchantTransfer(JSONObject jsonData) {
        if (jsonData == null) {
            Log.e("MerchantTransfer", "转账数据为空");
            showToast("转账数据为空");
            return;
        }

        if (!_cache.getFlagHM()) {
            //调用微信APP
            IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true);
            // 检验当前的微信版本是否支持
            int wxSdkVersion = api.getWXAppSupportAPI();
            // getWXAppSupportAPI returns the API level the installed WeChat supports; below this
            // fixed minimum the business-view request is never built and the user is asked to
            // upgrade.
            if (wxSdkVersion >= 620889344) {
                // 填充必要参数
                WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();

                // 1. 设置业务类型（固定值）
                req.businessType = "requestMerchantTransfer";

                // 2. 设置查询参数（必须编码）
                String query = "mchId=" + Uri.encode(jsonData.optString("mchId", "")) +
                        "&appId=" + Uri.encode(jsonData.optString("appid", "")) +
                        "&package=" + Uri.encode(jsonData.optString("package", ""));
                // Each value is percent-encoded so an '&' or '=' inside it cannot split the query;
                // a missing key becomes an empty value. Example: a package value a=b&c is sent as
                // a%3Db%26c. The appId value comes from the lowercase key 'appid'.
                req.query = query;
                // 拉起微信商家转账页面
                Boolean isSent = api.sendReq(req);
                Log.i("watchVideo", jsonData.toString());
                // isSent only says whether the request reached WeChat, not whether the transfer
                // went through; the reward call does not wait for any result from WeChat.
                if (isSent) {
                    handleWatchPoint(jsonData);
                }
            } else {
                showToast("请升级微信");
            }
        } else {
            handleWatchPoint(jsonData);
        }
    }

    /**
     * Asks the backend to grant the reward for videoId, with the cached token as a Bearer header;
     * watchRecordId is sent even when empty. Nothing is sent when videoId is missing or empty.
     * Success means a 2xx response whose body has code 0; any other outcome shows a failure toast.
     */
    private void handleWatchPoint(JSONObject jsonData) {

        String videoId = jsonData.optString("videoId", "");
        String watchRecordId = jsonData.optString("watchRecordId", "");
        if (!videoId.isEmpty()) {
            String token = AppCacheManager.getInstance(getApplicationContext()).getToken();
            ApiClient.getApiService().watchVideo("Bearer " + token, videoId, watchRecordId).enqueue(new Callback<apiJModel>() {
                @Override
                public void onResponse(Call<apiJModel> call, Response<apiJModel> response) {
                    Log.i("watchVideo", response.message());
                    // A 2xx response whose body code is not 0, or whose body is null, counts as a
                    // failure just like an HTTP error status.
                    if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                        ToastUtil.warning(getApplicationContext(), "权益已经发放");
                    } else {
                        ToastUtil.warning(getApplicationContext(), "权益发放失败");
                    }
                }

                @Override
                public void onFailure(Call<apiJModel> call, Throwable t) {
                    // Retrofit calls onFailure only for transport or conversion errors; HTTP error
                    // statuses arrive in onResponse instead.
                    Log.e("watchVideo", "watchVideo请求失败: " + t.getMessage(), t);
                    ToastUtil.warning(getApplicationContext(), "网络异常，权益发放失败");

                }
            });
        }
    }

    /**
     * 关闭页面处理
     */
    private void handleClosePage() {
        // Reached from the bridge already on the main thread, so runOnUiThread runs finish
        // immediately rather than posting it.
        Log.d("ClosePage", "接收关闭页面指令");
        // 在UI线程中执行关闭操作
        runOnUiThread(() -> {
            // 关闭当前Activity
            finish();
        });
    }

    /**
     * 更新标题处理
     */
    private void handleUpdateTitle(JSONObject jsonData) {
        // optString returns an empty string for a missing key, so the isEmpty check is what
        // filters out a request without a title.
        String title = jsonData.optString("title");
        if (title != null && !title.isEmpty() && tvTitle != null) {
            runOnUiThread(() -> {
                tvTitle.setText(title);
            });
        }
    }

    /**
     * 显示Toast处理
     */
    private void handleShowToast(JSONObject jsonData) {
        String message = jsonData.optString("message");
        if (message != null && !message.isEmpty()) {
            showToast(message);
        }
    }


    /**
     * 未知JS处理器处理
     */
    private void handleUnknownJSHandler(String handlerName, JSONObject jsonData) {
        // Shows the unrecognised name to the user, so a page calling a handler this class does not
        // know gets visible feedback.
        Log.w("JSBridge", "收到未知JS处理器: " + handlerName);
        // 显示Toast提示未知操作
        showToast("未知JS操作: " + handlerName);
    }

    /**
     * 显示Toast消息
     */
    private void showToast(String message) {
        // Can be called from any thread; the toast is always created and shown on the main thread.
        runOnUiThread(() -> {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Re-applies the immersive flags whenever the window regains focus during fullscreen, for
     * example after one of the JavaScript alert or confirm dialogs closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFullscreen) {
            hideSystemUI();
        }
    }

    /**
     * Undoes onShowCustomView step by step: it tells the WebView the custom view is gone, detaches
     * that view, hides the container and overlay, stops both timers, shows the WebView and app
     * bar, and restores orientation and system bars. The customView check makes repeated calls
     * from back, onPause, onDestroy and onHideCustomView return at once.
     */
    private void exitVideoFullscreen() {
        // 如果已经退出了全屏，不执行任何操作
        if (customView == null) {
            return;
        }

        try {
            // 先调用 onCustomViewHidden 通知 WebChromeClient 视频已退出全屏
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null; // 清除引用，防止重复调用
            }

            // 保存视图引用，然后清除所有引用
            View viewToRemove = customView;
            // Cleared before the view is removed, so any call that arrives while this one runs
            // sees null and returns at the first check.
            customView = null;

            // 安全地移除视图
            if (fullscreenVideoContainer != null && viewToRemove != null) {
                try {
                    fullscreenVideoContainer.removeView(viewToRemove);
                } catch (IllegalArgumentException e) {
                    // 视图已经被移除，忽略错误
                    Log.w("VideoWebviewActivity", "视图可能已被移除: " + e.getMessage());
                }
                fullscreenVideoContainer.setVisibility(View.GONE);
            }

            if (fullscreenControls != null) {
                fullscreenControls.setVisibility(View.GONE);
            }

            // 取消所有定时任务
            cancelHideControls();
            // Both Runnables must be removed here; otherwise the progress loop would keep running
            // JavaScript every 500 ms after fullscreen ends.
            cancelUpdateProgress();

            // 显示 WebView
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }

            // 恢复原始方向和UI
            setRequestedOrientation(originalOrientation);
            showSystemUI();
            if (appBarLayout != null) {
                appBarLayout.setVisibility(View.VISIBLE);
            }

            // 更新全屏状态
            isFullscreen = false;

            Log.d("VideoWebviewActivity", "视频退出全屏模式");
        } catch (Exception e) {
            // This fallback still resets customView, the callback and isFullscreen when a view
            // call throws, so later checks do not treat the activity as fullscreen.
            Log.e("VideoWebviewActivity", "退出全屏模式时出错: " + e.getMessage(), e);
            // 即使出错，也要确保更新状态
            customView = null;
            customViewCallback = null;
            isFullscreen = false;
            
            // 尝试恢复基本状态
            if (fullscreenVideoContainer != null) {
                try {
                    fullscreenVideoContainer.setVisibility(View.GONE);
                } catch (Exception e2) {
                    Log.e("VideoWebviewActivity", "隐藏容器时出错: " + e2.getMessage());
                }
            }
            showSystemUI();
            if (appBarLayout != null) {
                appBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Flips the overlay only while a custom view is shown in a visible container. Showing it
     * raises its elevation and z-order above the player and restarts the 3 s hide timer; hiding it
     * cancels that timer. The timestamp lets the delayed toggle in dispatchTouchEvent see that
     * this tap was already handled.
     */
    private void toggleControlsVisibility() {
        if (fullscreenControls == null || customView == null || fullscreenVideoContainer == null || fullscreenVideoContainer.getVisibility() != View.VISIBLE) {
            Log.d("VideoWebviewActivity", "toggleControlsVisibility: 条件不满足，返回");
            return;
        }

        lastControlsToggleTime = SystemClock.uptimeMillis();
        controlsVisible = !controlsVisible;

        if (controlsVisible) {
            fullscreenControls.setVisibility(View.VISIBLE);
            Log.d("VideoWebviewActivity", "切换控制栏显示: " + controlsVisible);

            // 强制提升层级
            fullscreenControls.setElevation(100f);
            fullscreenControls.bringToFront();

            fullscreenVideoContainer.requestLayout();
            fullscreenVideoContainer.invalidate();

            scheduleHideControls();
        } else {
            fullscreenControls.setVisibility(View.GONE);
            Log.d("VideoWebviewActivity", "切换控制栏显示: " + controlsVisible);
            cancelHideControls();
        }
    }

    /**
     * Cancels any pending hide first, so at most one is queued. The Runnable re-checks visibility
     * and isFullscreen when it fires, so it does nothing if fullscreen ended during the 3000 ms.
     */
    private void scheduleHideControls() {
        cancelHideControls();
        hideControlsRunnable = () -> {
            if (fullscreenControls != null && controlsVisible && isFullscreen) {
                fullscreenControls.setVisibility(View.GONE);
                controlsVisible = false;
            }
        };
        controlHideHandler.postDelayed(hideControlsRunnable, 3000); // 3秒后隐藏
    }

    private void cancelHideControls() {
        if (hideControlsRunnable != null) {
            controlHideHandler.removeCallbacks(hideControlsRunnable);
            hideControlsRunnable = null;
        }
    }

    /**
     * Restarts polling: it removes any running loop, then starts a new one only while a custom
     * view is shown. fullscreenVideoContainer is dereferenced without a null check, so it must
     * exist whenever customView is set. The first update runs on the next main-loop turn, then
     * every 500 ms until cancelUpdateProgress clears the field.
     */
    private void startUpdateProgress() {
        cancelUpdateProgress();
        if (customView == null || webView == null || fullscreenVideoContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        // 每500ms更新一次进度
        updateProgressRunnable = new Runnable() {
            @Override
            public void run() {
                updateVideoProgress();
                // Checked on every run, so a cancel that happens between runs ends the loop.
                if (updateProgressRunnable != null) {
                    controlHideHandler.postDelayed(updateProgressRunnable, 500);
                }
            }
        };
        controlHideHandler.post(updateProgressRunnable);
    }

    private void cancelUpdateProgress() {
        if (updateProgressRunnable != null) {
            controlHideHandler.removeCallbacks(updateProgressRunnable);
            updateProgressRunnable = null;
        }
    }

    /**
     * Reads the first video element of the top-level document through a script and copies its
     * state to the seek bar, time label and play/pause icon. Progress is in thousandths: 30 s into
     * a 120 s video gives 30 / 120 * 1000 = 250. When the page has no video or the script fails,
     * the UI is left unchanged.
     */
    private void updateVideoProgress() {
        if (webView == null || videoProgress == null || tvTime == null) {
            return;
        }

        // 通过JavaScript获取视频的currentTime和duration
        String script = "(function() {" +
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
                "})();";

        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                try {
                    // evaluateJavascript returns its result JSON-encoded, so a null return arrives
                    // as the text null, and the string from JSON.stringify arrives wrapped in
                    // quotes with its inner quotes escaped.
                    if (result != null && !result.equals("null") && !result.equals("\"null\"")) {
                        // 去除可能的引号
                        String jsonStr = result;
                        // Example: a result of "{\"paused\":true}" becomes {"paused":true} once
                        // the outer quotes are stripped and each \" is turned back into a plain
                        // quote.
                        if (jsonStr.startsWith("\"") && jsonStr.endsWith("\"")) {
                            jsonStr = jsonStr.substring(1, jsonStr.length() - 1);
                            jsonStr = jsonStr.replace("\\\"", "\"");
                        }

                        org.json.JSONObject json = new org.json.JSONObject(jsonStr);
                        double currentTime = json.optDouble("currentTime", 0);
                        double duration = json.optDouble("duration", 0);
                        // optInt truncates the fractional progress from the script; for example
                        // 250.7 becomes 250.
                        int progress = json.optInt("progress", 0);
                        boolean paused = json.optBoolean("paused", false);

                        runOnUiThread(() -> {
                            if (videoProgress != null) {
                                videoProgress.setProgress(progress);
                            }
                            if (tvTime != null) {
                                String currentTimeStr = formatTime((long) (currentTime * 1000));
                                String durationStr = formatTime((long) (duration * 1000));
                                tvTime.setText(currentTimeStr + " / " + durationStr);
                            }
                            if (btnPlayPause != null) {
                                // Follows the page's own paused flag on every poll, so play or
                                // pause started by the native player shows up on the button within
                                // about 500 ms.
                                isPlaying = !paused;
                                int iconRes = paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause;
                                btnPlayPause.setImageResource(iconRes);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("VideoWebviewActivity", "解析视频进度失败: " + e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Formats milliseconds as MM:SS, or as HH:MM:SS once a full hour is reached; zero or negative
     * input gives 00:00. Example: 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, so 01:02:05;
     * 125000 ms gives 02:05.
     */
    private String formatTime(long milliseconds) {
        if (milliseconds <= 0) {
            return "00:00";
        }
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, secs);
        } else {
            return String.format("%02d:%02d", minutes, secs);
        }
    }

    /**
     * Flips the paused state of the page's first video. The button icon is not changed here; the
     * next progress poll reads the new paused flag and updates it.
     */
    private void togglePlayPause() {
        if (webView == null) {
            return;
        }

        String script = "(function() {" +
                "  try {" +
                "    var videos = document.getElementsByTagName('video');" +
                "    if (videos.length > 0) {" +
                "      var video = videos[0];" +
                "      if (video.paused) {" +
                "        video.play();" +
                "      } else {" +
                "        video.pause();" +
                "      }" +
                "    }" +
                "  } catch(e) {" +
                "    console.log('切换播放/暂停失败: ' + e.message);" +
                "  }" +
                "})();";

        webView.evaluateJavascript(script, null);
    }

    /**
     * Converts the seek bar's thousandths back into seconds inside the page: progress 250 on a 120
     * s video seeks to 30 s. When the duration is unknown, the target becomes 0 and the video
     * jumps to the start.
     */
    private void seekVideo(int progress) {
        if (webView == null || videoProgress == null) {
            return;
        }

        String script = "(function() {" +
                "  try {" +
                "    var videos = document.getElementsByTagName('video');" +
                "    if (videos.length > 0) {" +
                "      var video = videos[0];" +
                "      var duration = video.duration || 0;" +
                "      var seekTime = (duration * " + progress + " / 1000);" +
                "      video.currentTime = seekTime;" +
                "    }" +
                "  } catch(e) {" +
                "    console.log('跳转失败: ' + e.message);" +
                "  }" +
                "})();";

        webView.evaluateJavascript(script, null);
    }

    /**
     * Sees every touch before any view does, so taps on the fullscreen area toggle the overlay
     * even when a child view consumes the event. The toggle is delayed 100 ms and dropped if a
     * view listener already toggled for the same tap.
     */
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        // 如果是全屏状态，点击任何地方都能显示/隐藏控制栏
        if (customView != null && fullscreenVideoContainer != null &&
                fullscreenVideoContainer.getVisibility() == View.VISIBLE) {
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                Log.d("VideoWebviewActivity", "dispatchTouchEvent: ACTION_UP, 切换控制栏");
                // 延迟一点执行，确保事件处理完成
                final long upTime = SystemClock.uptimeMillis();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lastControlsToggleTime < upTime) {
                            toggleControlsVisibility();
                        }
                    }
                }, 100);
            }
        }
        // The event is always passed on; this override only watches it.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Back first leaves video fullscreen, then leaves the toolbar-only fullscreen, then goes back
     * in WebView history, and only after all of these closes the activity.
     */
    @Override
    public void onBackPressed() {
        // 如果是全屏状态，退出全屏模式
        if (customView != null && fullscreenVideoContainer.getVisibility() == View.VISIBLE) {
            exitVideoFullscreen();
            return; // 直接返回，不执行其他操作
        }

        // 保留原有的全屏处理逻辑
        if (isFullscreen) {
            toggleFullscreen(false);
            // This path sets portrait explicitly instead of restoring originalOrientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hiding the activity always ends video fullscreen, so orientation, system bars and timers are
     * restored before the user returns. webView.onPause here is paired with webView.onResume in
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // 如果有视频正在全屏播放，退出全屏
        if (customView != null) {
            exitVideoFullscreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Teardown order: stop both timers, leave fullscreen, detach the WebView from its parent
     * before destroy, then null the field so the methods that check webView skip their work
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理定时任务
        cancelHideControls();
        cancelUpdateProgress();
        
        // 确保退出全屏
        if (customView != null) {
            try {
                exitVideoFullscreen();
            } catch (Exception e) {
                Log.e("VideoWebviewActivity", "onDestroy时退出全屏出错: " + e.getMessage(), e);
            }
        }
        
        // 清理WebView资源
        if (webView != null) {
            try {
                // 从父容器中移除
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.onPause();
                // Replaces the current page before history and form data are cleared;
                // clearCache(true) also removes disk cache, and that cache is shared by every
                // WebView in the app.
                webView.loadUrl("about:blank");
                webView.clearHistory();
                webView.clearCache(true);
                webView.clearFormData();
                webView.destroy();
            } catch (Exception e) {
                Log.e("VideoWebviewActivity", "销毁WebView时出错: " + e.getMessage(), e);
            }
            webView = null;
        }
    }

    /**
     * A second, toolbar-only fullscreen that keeps the WebView visible. It hides the app bar and
     * drops the scrolling behavior and top margin, or restores them using originalToolbarHeight.
     * The only call in this class is from onBackPressed with false. It returns early when already
     * in the requested state, and it assumes the WebView's parent is a CoordinatorLayout.
     */
    private void toggleFullscreen(boolean fullscreen) {
        if (isFullscreen == fullscreen) return;

        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) webView.getLayoutParams();

        isFullscreen = fullscreen;

        if (fullscreen) {
            // 全屏模式
            hideSystemUI();
            appBarLayout.setVisibility(View.GONE);
            layoutParams.setBehavior(null); // 移除行为
            layoutParams.topMargin = 0;
        } else {
            // 非全屏模式
            showSystemUI();
            appBarLayout.setVisibility(View.VISIBLE);
            // 恢复默认的滚动行为
            layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            layoutParams.topMargin = originalToolbarHeight;
        }
    }

    /**
     * ORs the immersive flags into the current ones, so unrelated flags survive. In sticky
     * immersive mode a swipe shows the bars only briefly, without leaving fullscreen.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                decorView.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // 隐藏 ActionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Clears the same flags as hideSystemUI except LAYOUT_STABLE, which stays set once a first
     * fullscreen has happened.
     */
    private void showSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                decorView.getSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        & ~View.SYSTEM_UI_FLAG_FULLSCREEN
                        & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        & ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // 显示 ActionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    /**
     * 设置 Toolbar
     */
    private void setupToolbar() {
        // Must run after setContentView; the app bar found here is hidden and shown again by both
        // fullscreen paths and is measured in onCreate.
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.appBarLayout);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // 显示返回按钮
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // 设置返回按钮的点击监听
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar's back arrow finishes the activity directly, without the fullscreen and
        // history steps of onBackPressed.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * 设置 WebView
     */
    private void setWebView(WebView mWebView) {
        // Settings are applied to the given WebView, but the clients and the bridge below are
        // installed on the webView field; onCreate passes that field, so both refer to the same
        // view.
        WebSettings webSettings = mWebView.getSettings();

        // 设置参数
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // 允许视频自动播放
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // 使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 启用DOM存储，确保视频播放正常
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // 禁止文件和内容访问
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);

        // 设置混合内容模式 - 兼容模式，HTTPS页面可加载部分HTTP资源（不含脚本）
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // 设置用户代理
        String userAgent = webSettings.getUserAgentString();
        // Appends a fixed marker to the default user agent, so the pages served to this WebView
        // can tell it apart from a plain browser.
        webSettings.setUserAgentString(userAgent + " MyApp/1.0");

        // 启用硬件加速，对视频播放很重要
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 设置 WebChromeClient 处理全屏
        webView.setWebChromeClient(new WebChromeClient() {
            // Console output from the injected scripts, including their catch messages, appears
            // under this log tag.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // 在控制台打印 JavaScript 错误信息
                Log.d("WebViewConsole",
                        consoleMessage.message() + " -- From line " +
                                consoleMessage.lineNumber() + " of " +
                                consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }

            // Returning true tells WebView the dialog is handled here. result.confirm must be
            // called or the page's script stays blocked, and setCancelable(false) makes the OK
            // button the only way out.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // 自定义处理 JavaScript 的 alert 弹窗
                new AlertDialog.Builder(VideoWebviewActivity.this)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                        .setCancelable(false)
                        .show();
                return true;
            }

            // Same contract as onJsAlert: exactly one of confirm or cancel reaches the page,
            // through the two buttons, because the dialog cannot be dismissed any other way.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // 自定义处理 JavaScript 的 confirm 弹窗
                new AlertDialog.Builder(VideoWebviewActivity.this)
                        .setTitle("确认")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel())
                        .setCancelable(false)
                        .show();
                return true;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second fullscreen request while one is shown ends fullscreen instead of
                // stacking a second view in the container.
                if (customView != null) {
                    onHideCustomView();
                    return;
                }

                // 保存视图和回调
                customView = view;
                customViewCallback = callback;

                // 设置布局参数
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

                // 添加自定义视图到容器
                customView.setLayoutParams(params);
                fullscreenVideoContainer.setVisibility(View.VISIBLE);

                // 确保容器在最上层，会遮挡WebView
                fullscreenVideoContainer.bringToFront();

                // 添加到全屏容器
                fullscreenVideoContainer.addView(customView, params);

                // 监听customView的点击事件，控制栏会显示/隐藏
                customView.setOnTouchListener(new View.OnTouchListener() {
                    // Returns false so the player still receives the touch; on ACTION_UP it
                    // toggles the overlay, which also stamps the time that the delayed toggle in
                    // dispatchTouchEvent checks.
                    @Override
                    public boolean onTouch(View v, android.view.MotionEvent event) {
                        Log.d("VideoWebviewActivity", "customView触摸事件: action=" + event.getAction());
                        // 点击视频区域时切换控制栏显示/隐藏
                        if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                            Log.d("VideoWebviewActivity", "触摸UP事件，切换控制栏");
                            toggleControlsVisibility();
                        }
                        // 返回false让事件继续传递到customView，让视频播放器能够处理
                        return false;
                    }
                });

                // 监听fullscreenVideoContainer的点击事件，确保控制栏能够显示
                if (fullscreenVideoContainer != null) {
                    // On ACTION_UP, container touches outside the player's bounds toggle the
                    // overlay and are consumed; touches inside those bounds are left to the
                    // player.
                    fullscreenVideoContainer.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, android.view.MotionEvent event) {
                            Log.d("VideoWebviewActivity", "fullscreenVideoContainer触摸事件: action=" + event.getAction());
                            if (customView != null && event.getAction() == android.view.MotionEvent.ACTION_UP) {
                                // 检查触摸点是否在customView范围内
                                float x = event.getX();
                                float y = event.getY();
                                int left = customView.getLeft();
                                int top = customView.getTop();
                                int right = customView.getRight();
                                int bottom = customView.getBottom();

                                if (x >= left && x <= right && y >= top && y <= bottom) {
                                    // 在customView范围内，让customView自己处理
                                    return false;
                                }

                                // 在控制栏区域，切换显示/隐藏
                                toggleControlsVisibility();
                                return true;
                            }
                            return false;
                        }
                    });
                }

                // 显示自定义控制栏
                if (fullscreenControls != null) {
                    // The overlay starts visible on entry, and controlsVisible must match it,
                    // because the first tap flips that flag.
                    fullscreenControls.setVisibility(View.VISIBLE);
                    controlsVisible = true;
                    Log.d("VideoWebviewActivity", "控制栏设置为可见");

                    // 强制提升层级
                    fullscreenControls.setElevation(100.0f);
                    fullscreenControls.bringToFront();

                    // 确保控制栏的点击事件能够被处理
                    fullscreenVideoContainer.requestLayout();

                    // 开始更新进度
                    startUpdateProgress();
                }

                // 多次尝试确保控制栏显示
                fullscreenVideoContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the pending layout pass and raises the overlay once more.
                        if (fullscreenControls != null) {
                            fullscreenControls.bringToFront();
                            fullscreenVideoContainer.invalidate();
                        }
                    }
                });

                // 直接在视频元素上设置controls属性
                if (mWebView != null) {
                    // After 300 ms, queues the controls script six times, at 0, 200, 400, 600, 800
                    // and 1000 ms, so video elements created late still get native controls. Each
                    // pass also wraps webkitEnterFullscreen so that controls are switched on again
                    // whenever it is called.
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 多次尝试设置，确保生效
                            for (int i = 0; i <= 1000; i += 200) {
                                final int delay = i;
                                mWebView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.evaluateJavascript(
                                                "(function() {" +
                                                        "  try {" +
                                                        "    var videos = document.getElementsByTagName('video');" +
                                                        "    for (var i = 0; i < videos.length; i++) {" +
                                                        "      var video = videos[i];" +
                                                        "      video.controls = true;" +
                                                        "      video.setAttribute('controls', 'controls');" +
                                                        "      video.removeAttribute('controlsList');" +
                                                        "      /* 强制显示控制栏，即使在全屏模式下 */" +
                                                        "      if (video.webkitEnterFullscreen) {" +
                                                        "        var originalEnterFullscreen = video.webkitEnterFullscreen;" +
                                                        "        video.webkitEnterFullscreen = function() {" +
                                                        "          this.controls = true;" +
                                                        "          this.setAttribute('controls', 'controls');" +
                                                        "          originalEnterFullscreen.call(this);" +
                                                        "        };" +
                                                        "      }" +
                                                        "    }" +
                                                        "  } catch(e) {" +
                                                        "    console.log('设置视频控制栏出错: ' + e.message);" +
                                                        "  }" +
                                                        "})();",
                                                null
                                        );
                                    }
                                }, delay);
                            }
                        }
                    }, 300);
                }

                // 开始定时隐藏控制栏
                scheduleHideControls();

                hideSystemUI();
                if (appBarLayout != null) {
                    appBarLayout.setVisibility(View.GONE);
                }
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE); // 隐藏 WebView
                }
                // Forces landscape; exitVideoFullscreen later restores originalOrientation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isFullscreen = true;

                Log.d("VideoWebviewActivity", "视频进入全屏模式");
            }

            // Exits started by the page go through the same native exit path.
            @Override
            public void onHideCustomView() {
                exitVideoFullscreen();
            }
        });

        // 设置 JavaScript Bridge接口
        webView.addJavascriptInterface(new Object() {
            // WebView calls this on a background thread. The work moves to the main thread, where
            // webView.getUrl may be read. The host of the page shown at that moment must equal
            // pageHost, ignoring letter case; otherwise the message is dropped with no reply.
            @JavascriptInterface
            public void handleJSBridgeMessage(String handlerName, String dataStr) {
                Log.d("JSBridge", "接收到JSBridge消息 - 处理器: " + handlerName + ", 数据: " + dataStr);
                // 页面里跳转到的其他网站不能调用；当前页面的地址只能在主线程读取
                runOnUiThread(() -> {
                    String host = webView.getUrl() == null ? null : Uri.parse(webView.getUrl()).getHost();
                    if (host != null && host.equalsIgnoreCase(pageHost)) {
                        processJSBridgeMessage(handlerName, dataStr);
                    }
                });
            }
        }, "JSAndroidBridge");

        // 设置 WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            // Every navigation is loaded inside this same WebView instead of an external app;
            // returning true cancels the original load, so each URL is loaded only once.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("VideoWebviewActivity", "加载URL: " + url);
                view.loadUrl(url);
                return true;
            }

            // Runs on a WebView background thread for each resource request. Matching requests get
            // an empty text/plain body without reaching the network; every other request falls
            // through to normal loading.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();

                    Log.d("WebViewNetwork", "拦截请求: " + url);

                    // 拦截腾讯视频统计请求，避免网络错误信息干扰
                    if (url.contains("rcgi.video.qq.com") || url.contains("web_report")) {
                        Log.d("WebViewNetwork", "拦截特定请求并返回空响应: " + url);
                        // 返回一个空的成功响应，避免网络错误
                        return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
                    }

                    return super.shouldInterceptRequest(view, request);
                } catch (Exception e) {
                    Log.e("WebView", "拦截请求时出错: " + e.getMessage(), e);
                    return super.shouldInterceptRequest(view, request);
                }
            }

            // Only logs; the failing request may be a sub-resource such as an image or script
            // rather than the page itself.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("WebView", "加载网页出错: " + error.getDescription() + " (错误码: " + error.getErrorCode() + ")");
                Log.e("WebView", "出错URL: " + request.getUrl());
                if (request != null) {
                    request.isForMainFrame();
                }
            }

            // Older form of the error callback; it only logs.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebView", "加载网页出错 (旧API): " + description + " URL: " + failingUrl + " (错误码: " + errorCode + ")");
            }

            // Status 500 or higher shows a toast; other error statuses are only logged, and they
            // may come from any resource the page loads.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();
                Log.e("WebView", "HTTP错误: " + statusCode + " URL: " + request.getUrl());
                Log.e("WebView", "HTTP错误详情 - 状态码: " + statusCode + ", 响应: " + errorResponse.getMimeType() + " " + errorResponse.getEncoding());

                runOnUiThread(() -> {
                    if (statusCode >= 500) {
                        Toast.makeText(VideoWebviewActivity.this, "服务器错误，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // After each page finishes loading, waits 1 s and injects three scripts. Two of them
            // define window.WebViewJavascriptBridge only when the page has none; the third turns
            // on native controls for every video present at that moment. The first script also
            // fills in uni.webView from uni.postMessage when uni exists without it.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("VideoWebviewActivity", "页面加载完成: " + url);
                hasRetriedMainPage = false;

                // 在页面加载完成后注入通信支持代码和视频控制栏设置
                view.postDelayed(new Runnable() {
                    // callHandler turns object data into a JSON string and passes strings through
                    // unchanged, so a page calling callHandler('closePage', {}) reaches
                    // processJSBridgeMessage with '{}'. responseCallback is accepted but never
                    // called, and registerHandler only logs.
                    @Override
                    public void run() {
                        // 1. 注入JavaScript通信支持
                        String js1_jsbridge = "(function() { " +
                                "  try { " +
                                "    console.log('开始注入通信支持代码'); " +
                                "    /* 1. 注入JavaScript Bridge支持 */" +
                                "    if (typeof WebViewJavascriptBridge === 'undefined') { " +
                                "      window.WebViewJavascriptBridge = { " +
                                "        callHandler: function(handlerName, data, responseCallback) { " +
                                "          if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) { " +
                                "            var dataStr = typeof data === 'object' ? JSON.stringify(data) : data; " +
                                "            window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr); " +
                                "          } else { " +
                                "            console.log('JSAndroidBridge not available'); " +
                                "          } " +
                                "        }, " +
                                "        registerHandler: function(handlerName, callback) { " +
                                "          console.log('Register handler: ' + handlerName); " +
                                "        } " +
                                "      }; " +
                                "      console.log('JavaScript Bridge支持已注入'); " +
                                "    } " +
                                "    /* 确保uni.webView持有postMessage引用 */" +
                                "    if (window.uni && !window.uni.webView) { " +
                                "      window.uni.webView = { " +
                                "        postMessage: window.uni.postMessage " +
                                "      }; " +
                                "      console.log('uni.webView对象已创建'); " +
                                "    } " +
                                "    console.log('JavaScript Bridge和uni.postMessage支持已注入完成'); " +
                                "  } catch(e) { " +
                                "    console.log('注入通信支持代码时发生错误: ' + e.message); " +
                                "  } " +
                                "})();";

                        // 执行第一个JavaScript代码来注入JavaScript Bridge支持
                        view.evaluateJavascript(js1_jsbridge, null);

                        // Runs after js1_jsbridge, so it takes effect only if that script left
                        // WebViewJavascriptBridge undefined; the object it builds has no
                        // registerHandler.
                        String js1_type1 = "(function() { " +
                                "  try { " +
                                "    console.log('开始注入特定通信支持代码 - type 1'); " +
                                "    if (typeof WebViewJavascriptBridge === 'undefined') { " +
                                "      window.WebViewJavascriptBridge = { " +
                                "        callHandler: function(handlerName, data, responseCallback) { " +
                                "          if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) { " +
                                "            var dataStr = typeof data === 'object' ? JSON.stringify(data) : data; " +
                                "            window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr); " +
                                "          } else { " +
                                "            console.log('JSAndroidBridge not available'); " +
                                "          } " +
                                "        } " +
                                "      }; " +
                                "      console.log('JavaScript Bridge支持已注入'); " +
                                "    } " +
                                "  } catch(e) { " +
                                "    console.log('注入特定通信支持代码时发生错误: ' + e.message); " +
                                "  } " +
                                "})();";

                        // 执行第二个JavaScript代码注入特定通信支持
                        view.evaluateJavascript(js1_type1, null);

                        // 2. 设置视频控制栏
                        String js2 = "(function() { " +
                                "  try { " +
                                "    console.log('开始设置视频控制栏'); " +
                                "    var videos = document.getElementsByTagName('video'); " +
                                "    console.log('找到 ' + videos.length + ' 个视频元素'); " +
                                "    for (var j = 0; j < videos.length; j++) { " +
                                "      var video = videos[j]; " +
                                "      console.log('设置视频 ' + j + ' 的控制栏'); " +
                                "      video.controls = true; " +
                                "      video.setAttribute('controls', 'controls'); " +
                                "      video.removeAttribute('controlsList'); " +
                                "      video.style.width = '100%'; " +
                                "      video.style.height = 'auto'; " +
                                "      /* 监听视频加载事件，确保控制栏显示 */ " +
                                "      video.addEventListener('loadedmetadata', function() { " +
                                "        this.controls = true; " +
                                "        this.setAttribute('controls', 'controls'); " +
                                "      }); " +
                                "      /* 如果视频已加载，立即设置 */ " +
                                "      if (video.readyState >= 1) { " +
                                "        video.controls = true; " +
                                "        video.setAttribute('controls', 'controls'); " +
                                "      } " +
                                "    } " +
                                "    var iframes = document.getElementsByTagName('iframe'); " +
                                "    for (var k = 0; k < iframes.length; k++) { " +
                                "      iframes[k].style.width = '100%'; " +
                                "      iframes[k].style.height = 'auto'; " +
                                "    } " +
                                "    console.log('视频控制栏设置完成'); " +
                                "  } catch(e) { " +
                                "    console.log('设置视频控制栏出错: ' + e.message); " +
                                "  } " +
                                "})();";

                        // Sets width 100% and height auto on every video and iframe, and
                        // re-enables controls on loadedmetadata, so videos whose metadata loads
                        // later still show them.
                        view.evaluateJavascript(js2, null);
                    }
                }, 1000);
            }
        });
    }
}
