/*
 * Plays a video page in a WebView, lists quiz questions fetched from the server below it, and
 * enables a submit button once the page signals that playback is over. initView reads the intent
 * extras, configures the WebView, loads the URL and builds one option view per question; each
 * option listener writes the picked letters into its VideoQuestion, and the submit button posts
 * that list. The page reports back through the JSAndroidBridge object into processJSBridgeMessage,
 * and an empty or "ERROR" alert() goes through a progress check instead; both paths end in
 * enableSubmitButton. For HTML5 fullscreen, onShowCustomView moves the video view into
 * fullscreenVideoContainer and shows native controls that drive the first video element through
 * evaluateJavascript. One main-thread handler runs the 500 ms progress poll and the 3 s auto-hide,
 * and a non-null customView is the flag every fullscreen path checks.
 */
package com.talvatec.live.activity.video

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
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
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityVideoBinding
import com.talvatec.live.model.VideoQuestion
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.apiJModel
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.APPUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tuikit.deskcommon.classicui.widget.message.SelectTextHelper

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.ByteArrayInputStream

/**
 * binding is dereferenced with !! everywhere, so each method and callback here throws if it runs
 * while the binding is null.
 */
class VideoActivity : BaseActivity<ActivityVideoBinding>() {

    /**
     * True while either the HTML5 custom-view fullscreen or the layout fullscreen set by
     * toggleFullscreen is active. The auto-hide runnable only hides controls when this is set, and
     * onWindowFocusChanged reapplies the immersive flags only when it is set.
     */
    private var isFullscreen = false
    /**
     * Captured in initView before anything changes the orientation; exitVideoFullscreen writes it
     * back after forcing landscape.
     */
    private var originalOrientation = 0
    /**
     * Stays 0 until the post in initView runs after the first layout pass, so
     * toggleFullscreen(false) called earlier would set a top margin of 0.
     */
    private var originalToolbarHeight = 0  // 记录原始的toolbar高度
    /**
     * Both the auto-hide runnable and the progress-poll runnable are posted here. Each cancel
     * method removes only its own runnable, so cancelling one leaves the other running.
     */
    private val controlHideHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending auto-hide runnable so it can be removed; null when nothing is scheduled.
     */
    private var hideControlsRunnable: Runnable? = null
    /**
     * Holds the self-reposting poll runnable; setting it to null is what stops the loop, because
     * run() re-posts only through this field.
     */
    private var updateProgressRunnable: Runnable? = null
    /**
     * Set to !paused on every progress poll that updates the play/pause button.
     */
    private var isPlaying = true
    /**
     * Mirrors the visibility of fullscreenControls; every toggle and the auto-hide flip this
     * together with the view.
     */
    private var controlsVisible = true
    // When the controls were last toggled, so that one tap toggles them only once
    private var lastControlsToggleTime = 0L
    /**
     * The view the WebView hands over in onShowCustomView. Non-null means HTML5 fullscreen is
     * showing, and toggleControlsVisibility, startUpdateProgress, dispatchTouchEvent,
     * onBackPressed and onPause all key off it.
     */
    private var customView: android.view.View? = null
    /**
     * Must be invoked once when fullscreen ends so the WebView takes its view back;
     * exitVideoFullscreen calls it and then sets it to null.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Sent with the question fetch and with the answer submission; an empty string is sent when
     * the extra is missing.
     */
    private var videoId: String? = null
    /**
     * Stays null unless the question list came back non-empty, so enableSubmitButton is a no-op
     * for videos without questions.
     */
    private var btnSubmit: Button? = null  // 提交按钮（动态创建）
    private var hasRetriedMainPage = false
    /**
     * Written by evaluateJavascript callbacks and read by isLikelyPlaybackFinishedByProgress. In
     * seconds, clamped to be at least 0.
     */
    @Volatile
    private var lastVideoCurrentTimeSec: Double = 0.0
    /**
     * 0 means the duration is not known yet; isLikelyPlaybackFinishedByProgress then returns
     * false.
     */
    @Volatile
    private var lastVideoDurationSec: Double = 0.0

    private lateinit var cache: AppCacheManager
    /**
     * Null until the fetch answers. Gson or cast failures give an empty list. The option listeners
     * mutate the answer field of these objects, and the submit button sends the whole list.
     */
    private var questions: List<VideoQuestion>? = null

    override fun getLayoutRes(): Int = R.layout.activity_video

    /**
     * Order matters: cache is needed for the screen-recording check, and the WebView is configured
     * before the first loadUrl so its clients and JS bridge exist when the first page loads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // Assigned first because the next block reads apiConfig from it.
        cache = AppCacheManager.getInstance(this)
        // 开启硬件加速
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )

        // 防录屏 - 根据配置决定是否启用
        val apiConfig = cache.apiConfig
        // FLAG_SECURE is set only when the cached config disallows screen recording. It keeps the
        // window out of screenshots and non-secure displays.
        if (!apiConfig.getAllowScreenRecording()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        // The toolbar's navigation icon finishes the activity outright, while the system back key
        // goes through onBackPressed, which first tries fullscreen exit and WebView history.
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding!!.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding!!.toolbar.setNavigationOnClickListener { finish() }

        // 初始化退出全屏按钮
        binding!!.btnExitFullscreen?.setOnClickListener {
            // Leaves HTML5 fullscreen and restores the normal layout; it returns at once if
            // customView is already null.
            exitVideoFullscreen()
        }

        // 初始化播放/暂停按钮
        binding!!.btnPlayPause?.setOnClickListener {
            togglePlayPause()
        }

        // 初始化进度条
        binding!!.videoProgress?.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            // Only user drags seek. The progress poller sets progress from code, which arrives
            // with fromUser false, so polling never feeds back into a seek.
            override fun onProgressChanged(seekBar: android.widget.SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // progress is on a 0–1000 scale; seekVideo converts it to seconds in the page.
                    seekVideo(progress)
                }
            }

            // The poll is stopped during a drag so it does not move the thumb back under the
            // user's finger.
            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar) {
                // 暂停更新进度
                cancelUpdateProgress()
            }

            // Restarts polling; startUpdateProgress returns without scheduling if fullscreen was
            // left while dragging.
            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar) {
                // 恢复更新进度
                startUpdateProgress()
            }
        })
        
        // 使用父容器处理触摸事件，避免干扰控制按钮的点击
        binding!!.fullscreenControls.setOnTouchListener { _, event ->
            // 检查触摸点是否在退出按钮区域内
            val btnExitFullscreen = binding!!.btnExitFullscreen
            // The exit button's left/top are relative to fullscreenControls, and so are the
            // event's x/y, so a plain rect test in that parent's space tells whether the touch
            // landed on the button. A hidden button never counts.
            val isInButtonArea = btnExitFullscreen?.let { btn ->
                if (btn.visibility == android.view.View.VISIBLE) {
                    val btnRect = android.graphics.Rect(
                        btn.left,
                        btn.top,
                        btn.left + btn.width,
                        btn.top + btn.height
                    )
                    val touchX = event.x.toInt()
                    val touchY = event.y.toInt()
                    btnRect.contains(touchX, touchY)
                } else {
                    false
                }
            } ?: false
            
            // 如果触摸点在按钮区域内，不处理，让按钮自己处理
            if (isInButtonArea) {
                // Both branches return false, so this listener never consumes a touch. Children
                // and the activity's dispatchTouchEvent still see every event.
                return@setOnTouchListener false
            }
            
            // 其他区域不拦截，让点击事件正常传递
            false
        }

        // 确保全屏容器的点击事件能正确传递
        if (binding!!.fullscreenVideoContainer.parent is androidx.coordinatorlayout.widget.CoordinatorLayout) {
            // bringToFront makes the container the last child, so it draws above the WebView and
            // gets touches before it.
            binding!!.fullscreenVideoContainer.bringToFront()
        }

        // 记录原始方向
        originalOrientation = requestedOrientation

        // 获取传递的数据
        val title = intent.getStringExtra("title")
        // The extra keys are read as written: "title", "videoID", "video_url" and the "video_url2"
        // fallback below.
        val videoId = intent.getStringExtra("videoID")
        val videoUrl = intent.getStringExtra("video_url")

        // The local val shadows the field, so it is copied here for the later callbacks and the
        // submit request.
        this.videoId = videoId

        // 获取视频URL，如果 video_url 为空，尝试使用 video_url2
        val finalVideoUrl = normalizeVideoUrl(
            if (videoUrl.isNullOrEmpty()) {
                // Used only when video_url is null or empty; whichever value is chosen still goes
                // through normalizeVideoUrl.
                intent.getStringExtra("video_url2")
            } else {
                videoUrl
            }
        )

        // 设置标题
        binding!!.title.text = title ?: "默认标题"

        // Configures the WebView before any URL is loaded.
        setWebView(binding!!.webviewVideo)

        // With no URL nothing is loaded, but the questions are still fetched and shown.
        if (!finalVideoUrl.isNullOrEmpty()) {
            // 加载视频 URL
            binding!!.webviewVideo.loadUrl(finalVideoUrl)
        }

        // 获取题目信息
        ApiClient.getApiService().getVideoQuestions(
            "Bearer ${AppCacheManager.getInstance(applicationContext).token}",
            videoId ?: ""
        ).enqueue(object : Callback<apiJModel> {
            // Cards and the submit button are built only when the HTTP call succeeded, the body is
            // present and its code is 0; every other outcome leaves the question area empty.
            override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!
                    // 检查业务逻辑状态码（int类型）
                    if (apiResponse.code == 0) {
                        // A null data field ends the callback before questions is assigned, so it
                        // stays null.
                        val dataObj = apiResponse.data ?: return
                        // 将data对象转换为题目列表
                        try {
                            // data arrives as a generic object, so it is turned back into JSON and
                            // parsed again as List<VideoQuestion>. A null parse result, bad JSON
                            // or a wrong shape all become an empty list.
                            val gson = Gson()
                            val jsonString = gson.toJson(dataObj)
                            val type = object : TypeToken<List<VideoQuestion>>() {}.type
                            questions = gson.fromJson<List<VideoQuestion>>(jsonString, type) ?: ArrayList()
                        } catch (e: JsonSyntaxException) {
                            questions = ArrayList()
                        } catch (e: ClassCastException) {
                            questions = ArrayList()
                        }
                        
                        // 检查是否有题目
                        val questionList = questions ?: return
                        // No questions means no submit button and no cards.
                        if (questionList.isEmpty()) {
                            return
                        }

                        // 在questionContainer内部创建按钮
                        addSubmitButton()

                        // Each question becomes a vertical card holding a title and then its
                        // options, appended after the submit button, so the button sits above the
                        // first card.
                        questionList.forEach { questionData ->
                            val questionCard = LinearLayout(applicationContext).apply {
                                orientation = LinearLayout.VERTICAL
                                // dp2px turns the 10 dp top and bottom padding into pixels for the
                                // current screen density.
                                setPadding(0, SelectTextHelper.dp2px(10f), 0, SelectTextHelper.dp2px(10f))
                                layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            }

                            // 问题标题
                            val questionTitle = TextView(applicationContext).apply {
                                text = questionData.title
                                textSize = 16f
                                setPadding(0, 0, 0, SelectTextHelper.dp2px(10f))
                                setTextColor(
                                    ContextCompat.getColor(
                                        this@VideoActivity,
                                        R.color.text_primary
                                    )
                                )
                            }
                            questionCard.addView(questionTitle)

                            // 根据题目类型显示不同的选项
                            when (questionData.type) {
                                // Type 1 gets radio buttons and type 2 gets checkboxes. Any other
                                // type shows only its title, and the UI never sets its answer.
                                1 -> { // 单选题
                                    addSingleChoiceOptions(questionCard, questionData)
                                }

                                2 -> { // 多选题
                                    addMultiChoiceOptions(questionCard, questionData)
                                }
                            }

                            // 将问题卡片添加到questionContainer
                            binding!!.questionContainer.addView(questionCard)
                        }
                    }
                }
            }

            // On a transport failure nothing is shown and questions stays null.
            override fun onFailure(call: Call<apiJModel>, t: Throwable) {
            }
        })

        // 主动获取原始toolbar高度（在布局完成后）
        binding!!.appBarLayout.post {
            // The app bar has a height only after layout, so it is read in a post, which runs
            // after the current layout pass; toggleFullscreen uses it as the WebView's top margin.
            originalToolbarHeight = binding!!.appBarLayout.height
        }
    }

    /**
     * JavaScript is required because the controls, progress polling, seeking and the bridge shim
     * all run through evaluateJavascript.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebView(webView: WebView) {
        // 设置WebView支持HTML5视频播放
        val webSettings = webView.settings

        // 启用JavaScript
        webSettings.javaScriptEnabled = true

        // 启用DOM存储
        webSettings.domStorageEnabled = true

        // 支持缩放
        webSettings.loadWithOverviewMode = true
        // A wide viewport together with overview mode lays the page out at its declared width and
        // zooms it out to fit the screen.
        webSettings.useWideViewPort = true
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.setSupportZoom(true)

        // 设置编码
        webSettings.defaultTextEncodingName = "utf-8"

        // 允许自动播放（不需要用户交互）
        webSettings.mediaPlaybackRequiresUserGesture = false

        // 设置缓存（WebView的缓存）
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // Enables the WebSQL database API for pages.
        webSettings.setDatabaseEnabled(true)

        // 启用本地存储（localStorage）
        webSettings.domStorageEnabled = true

        // 允许地理位置
        webSettings.setGeolocationEnabled(true)

        webSettings.allowFileAccess = false // 禁用文件访问
        webSettings.allowContentAccess = false // 禁用内容访问

        // 兼容模式，HTTPS页面可加载HTTP图片和音视频（不含脚本）
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // 设置用户代理
        webSettings.userAgentString = webSettings.userAgentString + " MyApp/1.0"

        // 设置WebView硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Handles HTML5 fullscreen video through the custom-view callbacks, and shows page alert()
        // and confirm() calls as native dialogs.
        webView.webChromeClient = object : WebChromeClient() {

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                val message = consoleMessage.message()
                val lineNumber = consoleMessage.lineNumber()
                val sourceId = consoleMessage.sourceId()
                return super.onConsoleMessage(consoleMessage)
            }

            // A second request while a custom view is already shown does not swap views: it closes
            // fullscreen and discards the new view.
            override fun onShowCustomView(view: android.view.View, callback: WebChromeClient.CustomViewCallback) {
                // 如果已经在全屏状态，先退出
                if (customView != null) {
                    onHideCustomView()
                    return
                }

                // Stored before the view is attached, because the touch listeners and
                // toggleControlsVisibility installed next return early while customView is null.
                customView = view
                customViewCallback = callback

                // 将全屏视频添加到全屏容器
                view.let { videoView ->
                    // 创建布局参数
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // MATCH_PARENT makes the video fill the container, which stays VISIBLE for as
                    // long as customView is set.
                    videoView.layoutParams = params

                    // 显示全屏容器
                    binding!!.fullscreenVideoContainer.visibility = android.view.View.VISIBLE
                    // bringToFront puts the container above the WebView before the video is added.
                    binding!!.fullscreenVideoContainer.bringToFront()

                    // 将视频View添加到容器
                    binding!!.fullscreenVideoContainer.addView(videoView, params)

                    // 为视频View也设置触摸监听，确保能捕获点击事件
                    videoView.setOnTouchListener { _, event ->
                        val action = event.action
                        // An ACTION_UP on the video toggles the controls and records the toggle
                        // time. Returning false leaves the event to the video's own controls.
                        if (event.action == MotionEvent.ACTION_UP) {
                            toggleControlsVisibility()
                        }
                        false // 不消费事件，让视频控制栏也能正常工作
                    }

                    // 为全屏容器设置触摸监听
                    // 点击视频区域外时切换控制栏显示，其余情况不拦截
                    binding!!.fullscreenVideoContainer.setOnTouchListener { _, event ->
                        // 使用 customView 作为参考，因为 fullscreenContainer 会填满整个父容器
                        val customViewView = customView
                        // 只有当触摸点在视频区域外（不在customView内）时，才切换控制栏显示
                        if (customViewView != null && event.action == MotionEvent.ACTION_UP) {
                            // Touch and child bounds are both in container coordinates. With the
                            // video view filling a 1920-px-wide container, x = 1950 counts as
                            // outside and x = 960 does not.
                            val touchX = event.x
                            val touchY = event.y
                            val customViewLeft = customViewView.left
                            val customViewRight = customViewView.right
                            val customViewTop = customViewView.top
                            val customViewBottom = customViewView.bottom

                            val isOutsideVideo = touchX < customViewLeft ||
                                    touchX > customViewRight ||
                                    touchY < customViewTop ||
                                    touchY > customViewBottom

                            // 只有在视频区域外时，才切换显示/隐藏
                            if (isOutsideVideo) {
                                // Consuming the event here stops the video view from also handling
                                // this tap.
                                toggleControlsVisibility()
                                // 如果点击的是外部区域，消费事件
                                return@setOnTouchListener true
                            }
                        }
                        // 对于其他点击，不拦截
                        false
                    }

                    // 显示控制栏
                    binding!!.fullscreenControls.visibility = android.view.View.VISIBLE
                    // Set together with the VISIBLE state above so the first tap hides the
                    // controls.
                    controlsVisible = true

                    // 确保控制栏在最上层
                    binding!!.fullscreenControls.elevation = 100f
                    // Elevation 100 together with bringToFront keeps the overlay drawn above the
                    // video view, which is added to the same parent.
                    binding!!.fullscreenControls.bringToFront()

                    // Asks for a layout pass so the newly added video view and the reordered
                    // overlay are measured.
                    binding!!.fullscreenVideoContainer.requestLayout()

                    // 启动进度条更新
                    startUpdateProgress()

                    // 延迟再次确保控制栏在最上层
                    binding!!.fullscreenVideoContainer.post {
                        // Runs after the layout that follows the addView, raising the controls
                        // again in case the video view ended up above them.
                        binding!!.fullscreenControls.bringToFront()
                        binding!!.fullscreenVideoContainer.invalidate()
                    }

                    // 延迟300ms后注入JavaScript，确保视频有控制按钮
                    webView.postDelayed({
                        // 每隔200ms调用一次，保证快速生效
                        for (t in 0..1000 step 200) {
                            // Starting 300 ms after entering fullscreen, this queues six runs at
                            // 0, 200, 400, 600, 800 and 1000 ms, so controls are forced on every
                            // video element from about 300 ms to 1300 ms, covering elements the
                            // page recreates while switching.
                            webView.postDelayed({
                                webView.evaluateJavascript(
                                    """
    (function() {
        try {
            var videos = document.getElementsByTagName('video');
            for (var i = 0; i < videos.length; i++) {
                var video = videos[i];
                video.controls = true;
                video.setAttribute('controls', 'controls');
                video.removeAttribute('controlsList');
            }
        } catch(e) {
            console.log('设置视频控制栏出错: ' + e.message);
        }
    })();
    """.trimIndent(),
                                    null
                                )
                            }, t.toLong())
                        }
                    }, 300)

                    // 设置控制栏自动隐藏
                    scheduleHideControls()

                    // 隐藏系统UI和标题栏
                    hideSystemUI()
                    // Hides the app bar; exitVideoFullscreen makes it visible again.
                    binding!!.appBarLayout.visibility = android.view.View.GONE

                    // 隐藏WebView
                    webView.visibility = android.view.View.GONE

                    // 改变屏幕方向为横屏
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                    // Set last, after the layout switch, so the auto-hide scheduled above can hide
                    // the controls when it fires 3 s later.
                    isFullscreen = true

                }
            }

            override fun onHideCustomView() {
                // Routed to exitVideoFullscreen so the callback, containers, timers, orientation
                // and bars are restored in one place, whether the page or the user ends
                // fullscreen.
                exitVideoFullscreen()
            }

            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // An alert whose trimmed text is empty, "ERROR" or "undefined" (either case)
                // produces no dialog and is treated as a possible end-of-playback signal. Any
                // other text shows a non-cancelable dialog.
                val normalizedMessage = message.trim()
                if (normalizedMessage.isEmpty()
                    || normalizedMessage.equals("ERROR", ignoreCase = true)
                    || normalizedMessage.equals("undefined", ignoreCase = true)
                ) {
                    // 某些WebView把提示包装成 ERROR，按播放进度兜底
                    handleErrorAlertWithProgressCheck(view)
                    // Confirming at once lets the page's alert() return, since no dialog is shown
                    // for this case.
                    result.confirm()
                    return true
                }

                // 显示 JavaScript 弹框
                AlertDialog.Builder(this@VideoActivity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        result.confirm()
                    }
                    .setCancelable(false)
                    .show()
                // Returning true tells the WebView this handler owns the dialog; because the
                // dialog is not cancelable, OK is the only way out and result is always confirmed.
                return true
            }

            override fun onJsConfirm(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                // 显示 JavaScript 确认框
                AlertDialog.Builder(this@VideoActivity)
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
                // Not cancelable, so exactly one of OK or Cancel resolves result and the page's
                // confirm() gets true or false.
                return true
            }
        }

        // Keeps every navigation inside this WebView, blanks out requests to two fixed URL
        // patterns, and injects the bridge shim and video-control script after each page load.
        webView.webViewClient = object : WebViewClient() {

            // One second after each page finishes, two scripts run. The first defines
            // WebViewJavascriptBridge only if the page lacks one; its callHandler JSON-stringifies
            // object data and forwards it with the handler name to
            // JSAndroidBridge.handleJSBridgeMessage, while registerHandler only logs, so no
            // native-to-page calls exist. The second forces controls on every video element, sizes
            // each to full width, and reapplies the controls on loadedmetadata.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                hasRetriedMainPage = false

                // 在页面加载完成后注入通信支持代码和配置视频控制栏
                view.postDelayed({
                    // 注入JavaScript Bridge和通信支持代码
                    webView.evaluateJavascript(
                        """
                        (function() {
                            try {
                                console.log('开始注入通信支持代码');
                                
                                if (typeof WebViewJavascriptBridge === 'undefined') {
                            window.WebViewJavascriptBridge = {
                                callHandler: function(handlerName, data, responseCallback) {
                                    if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {
                                        var dataStr = typeof data === 'object' ? JSON.stringify(data) : data;
                                        window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);
                                    } else {
                                        console.log('JSAndroidBridge not available');
                                    }
                                },
                                registerHandler: function(handlerName, callback) {
                                    console.log('Register handler: ' + handlerName);
                                }
                            };
                                    
                                    console.log('JavaScript Bridge支持已注入');
                                }
                                
                                console.log('JavaScript Bridge和通信支持已注入完成');
                            } catch(e) {
                                console.log('注入通信支持代码时发生错误: ' + e.message);
                            }
                        })();
                        """.trimIndent(),
                        null
                    )

                    // 配置视频控制栏
                    webView.evaluateJavascript(
                        """
                        (function() {
                            try {
                                console.log('开始设置视频控制栏');
                                var videos = document.getElementsByTagName('video');
                                console.log('找到 ' + videos.length + ' 个视频元素');
                                for (var j = 0; j < videos.length; j++) {
                                    var video = videos[j];
                                    video.controls = true;
                                    video.setAttribute('controls', 'controls');
                                    video.removeAttribute('controlsList');
                                    video.style.width = '100%';
                                    video.style.height = 'auto';
                                    video.addEventListener('loadedmetadata', function() {
                                        this.controls = true;
                                        this.setAttribute('controls', 'controls');
                                    });
                                    if (video.readyState >= 1) {
                                        video.controls = true;
                                        video.setAttribute('controls', 'controls');
                                    }
                                }
                                console.log('视频控制栏设置完成');
                            } catch(e) {
                                console.log('设置视频控制栏出错: ' + e.message);
                            }
                        })();
                        """.trimIndent(),
                        null
                    )
                }, 1000) // 延迟1秒执行
            }


            @Deprecated("Deprecated in Java")
            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                val errorMsg = error.description
                val errorCode = error.errorCode
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    request.isForMainFrame
                }
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // 处理HTTP错误
                val statusCode = errorResponse.statusCode

                runOnUiThread {
                    // Fires for subresources as well as the main page. A 503 on any request shows
                    // the toast, while a 404 shows nothing.
                    if (statusCode >= 500) {
                        // 服务器错误
                        Toast.makeText(
                            this@VideoActivity,
                            "服务器错误，请稍后重试",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // 在当前WebView中加载链接
                view.loadUrl(url)
                // Returning true after loadUrl means every link navigation is loaded here instead
                // of being handed to another app.
                return true
            }


            // Runs off the main thread for every request. A null result lets the WebView fetch
            // normally.
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                // 拦截腾讯视频相关的上报请求
                return try {
                    val url = request.url.toString()
                    // Any URL containing either substring gets an empty text/plain body without
                    // touching the network.
                    if (url.contains("rcgi.video.qq.com") ||
                        url.contains("web_report")
                    ) {
                        // 对于这些请求，返回一个空的响应
                        WebResourceResponse(
                            "text/plain",
                            "UTF-8",
                            ByteArrayInputStream("".toByteArray())
                        )
                    } else {
                        // Falling back to super keeps normal loading for every other request.
                        super.shouldInterceptRequest(view, request)
                    }
                } catch (e: Exception) {
                    // 如果拦截过程中出错，不影响正常请求
                    super.shouldInterceptRequest(view, request)
                }
            }
        }

        // 添加JavaScript接口来处理视频播放结束事件
        webView.addJavascriptInterface(object {
            // Only @JavascriptInterface methods are visible to page script, through
            // window.JSAndroidBridge. The WebView calls them on its own background thread, which
            // is why every UI step downstream goes through runOnUiThread.
            @JavascriptInterface
            fun handleJSBridgeMessage(handlerName: String, data: String) {
                processJSBridgeMessage(handlerName, data)
            }
        }, "JSAndroidBridge")
    }

    /**
     * 启动更新进度
     */
    private fun startUpdateProgress() {
        // Cancelling first guarantees at most one polling loop. Polling starts only while a custom
        // view is shown and its container is visible.
        cancelUpdateProgress()

        if (customView == null) {
            return
        }

        // 确保全屏容器可见
        if (binding!!.fullscreenVideoContainer.visibility != android.view.View.VISIBLE) {
            return
        }

        // Each run polls once and re-posts itself 500 ms later through the field.
        // cancelUpdateProgress removes the pending post and nulls the field, which ends the chain.
        updateProgressRunnable = object : Runnable {
            override fun run() {
                updateVideoProgress()
                updateProgressRunnable?.let { controlHideHandler.postDelayed(it, 500) }
            }
        }
        // The first poll runs at the next handler turn, with no 500 ms wait.
        updateProgressRunnable?.let { controlHideHandler.post(it) }
    }

    /**
     * 切换播放/暂停
     */
    private fun togglePlayPause() {
        // Acts on the first video element only, and leaves the button icon alone; the next
        // progress poll sets the icon from the paused flag.
        binding!!.webviewVideo.evaluateJavascript(
            """
            (function() {
                try {
                    var videos = document.getElementsByTagName('video');
                    if (videos.length > 0) {
                        var video = videos[0];
                        if (video.paused) {
                            video.play();
                        } else {
                            video.pause();
                        }
                    }
                } catch(e) {
                    console.log('切换播放/暂停失败: ' + e.message);
                }
            })();
            """.trimIndent(),
            null
        )
    }

    /**
     * 跳转到指定进度
     */
    private fun seekVideo(progress: Int) {
        // videoProgress is nullable in the binding, so seeking is skipped when that view is
        // absent.
        if (binding!!.videoProgress == null) return

        // Maps the 0–1000 bar scale to seconds. With duration 600 s, progress 250 gives 600 * 250
        // / 1000 = 150 s. A NaN or missing duration becomes 0, which seeks to the start.
        val js = """
            (function() {
                try {
                    var videos = document.getElementsByTagName('video');
                    if (videos.length > 0) {
                        var video = videos[0];
                        var duration = video.duration || 0;
                        var seekTime = (duration * $progress / 1000);
                        video.currentTime = seekTime;
                    }
                } catch(e) {
                    console.log('跳转失败: ' + e.message);
                }
            })();
        """.trimIndent()

        binding!!.webviewVideo.evaluateJavascript(js, null)
    }

    /**
     * 切换控制栏显示/隐藏
     */
    private fun toggleControlsVisibility() {
        // 确保控制栏存在且全屏容器可见
        if (binding!!.fullscreenControls == null || customView == null) {
            // Does nothing outside HTML5 fullscreen or while the container is hidden.
            return
        }

        if (binding!!.fullscreenVideoContainer.visibility == android.view.View.VISIBLE) {
            // Recorded so the delayed toggle queued by dispatchTouchEvent for the same tap sees a
            // time not earlier than its upTime and skips a second flip.
            lastControlsToggleTime = SystemClock.uptimeMillis()
            controlsVisible = !controlsVisible
            binding!!.fullscreenControls.visibility =
                if (controlsVisible) android.view.View.VISIBLE else android.view.View.GONE

            // 确保控制栏在最上层
            if (controlsVisible) {
                binding!!.fullscreenControls.elevation = 100f
                binding!!.fullscreenControls.bringToFront()
                binding!!.fullscreenVideoContainer.requestLayout()
                binding!!.fullscreenVideoContainer.invalidate()

                // Showing the controls restarts the 3 s auto-hide; hiding them cancels it.
                scheduleHideControls()
            } else {
                cancelHideControls()
            }
        }
    }

    /**
     * 设置自动隐藏控制栏
     */
    private fun scheduleHideControls() {
        // Only the latest timer stays pending. After 3000 ms it hides the controls only if they
        // are still visible and fullscreen is still on.
        cancelHideControls()
        hideControlsRunnable = Runnable {
            if (controlsVisible && isFullscreen) {
                binding!!.fullscreenControls.visibility = android.view.View.GONE
                controlsVisible = false
            }
        }
        hideControlsRunnable?.let { controlHideHandler.postDelayed(it, 3000) }
    }

    /**
     * 取消自动隐藏
     */
    private fun cancelHideControls() {
        // Removes the pending runnable and clears the field; no-op when nothing is scheduled.
        hideControlsRunnable?.let {
            controlHideHandler.removeCallbacks(it)
            hideControlsRunnable = null
        }
    }

    /**
     * 取消更新进度
     */
    private fun cancelUpdateProgress() {
        // Nulling the field after removeCallbacks also stops a run() already in progress from
        // re-posting.
        updateProgressRunnable?.let {
            controlHideHandler.removeCallbacks(it)
            updateProgressRunnable = null
        }
    }

    /**
     * 更新视频播放进度
     */
    private fun updateVideoProgress() {
        // Reads the first video's time, duration, paused state and a 0–1000 progress value from a
        // script that returns them as a JSON string, or null when there is no video or the script
        // fails.
        val webView = binding!!.webviewVideo
        val progressBar = binding!!.videoProgress
        val timeTextView = binding!!.tvTime

        webView.evaluateJavascript(
            """
            (function() {
                try {
                    var videos = document.getElementsByTagName('video');
                    if (videos.length > 0) {
                        var video = videos[0];
                        var currentTime = video.currentTime || 0;
                        var duration = video.duration || 0;
                        var paused = video.paused;
                        var progress = duration > 0 ? (currentTime / duration * 1000) : 0;
                        return JSON.stringify({
                            currentTime: currentTime,
                            duration: duration,
                            progress: progress,
                            paused: paused
                        });
                    }
                    return null;
                } catch(e) {
                    return null;
                }
            })();
            """.trimIndent()
        ) { result ->
            if (result != null) {
                try {
                    // evaluateJavascript passes the script result JSON-encoded: a JS null arrives
                    // as null, and a returned string arrives wrapped in quotes with inner quotes
                    // escaped.
                    if (result != "null" && result != "\"null\"") {
                        // evaluateJavascript 返回的结果可能被包含在引号中，需要处理
                        var dataStr = result
                        // 检查是否被引号包围
                        if (dataStr.startsWith("\"") && dataStr.endsWith("\"")) {
                            // Strips the outer quotes and unescapes \" only. For example
                            // "{\"currentTime\":12.5}" becomes {"currentTime":12.5}.
                            dataStr = dataStr.substring(1, dataStr.length - 1)
                            // 处理转义字符
                            dataStr = dataStr.replace("\\\"", "\"")
                        }

                        val jsonObject = JSONObject(dataStr)
                        val currentTime = jsonObject.optDouble("currentTime", 0.0)
                        val duration = jsonObject.optDouble("duration", 0.0)
                        // optInt truncates: 12.5 s of 600 s gives 20.83, which becomes bar
                        // position 20.
                        val progress = jsonObject.optInt("progress", 0)
                        val paused = jsonObject.optBoolean("paused", false)
                        // Cached for the alert fallback in handleErrorAlertWithProgressCheck,
                        // clamped so a negative value cannot shrink the remaining-time check.
                        lastVideoCurrentTimeSec = currentTime.coerceAtLeast(0.0)
                        lastVideoDurationSec = duration.coerceAtLeast(0.0)


                        runOnUiThread {
                            // 更新进度条
                            progressBar?.progress = progress
                            // Seconds become milliseconds for formatTime: 75.4 s shows as 01:15,
                            // and a 3725 s duration as 01:02:05.
                            timeTextView?.text = "${formatTime((currentTime * 1000).toLong())} / ${
                                formatTime(
                                    (duration * 1000).toLong()
                                )
                            }"

                            // 更新播放/暂停按钮图标
                            binding!!.btnPlayPause?.let { btn ->
                                isPlaying = !paused
                                // The icon shows the action a tap will take: the play icon while
                                // paused, the pause icon while playing.
                                btn.setImageResource(
                                    if (paused) android.R.drawable.ic_media_play
                                    else android.R.drawable.ic_media_pause
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * 格式化时间（毫秒转时分秒）
     */
    private fun formatTime(milliseconds: Long): String {
        // Zero or negative gives "00:00". Hours appear only when non-zero: 3725000 ms is 3725 s,
        // which is 1 h 2 min 5 s, shown as "01:02:05", while 75000 ms shows as "01:15".
        // String.format uses the default locale.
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
     * 退出视频全屏模式
     */
    private fun exitVideoFullscreen() {
        // The customView check makes repeated calls harmless, since onBackPressed, onPause,
        // onDestroy, the exit button and onHideCustomView can all reach here.
        if (customView == null) {
            // 已经退出了，直接返回
            return
        }

        try {
            // 先调用回调
            customViewCallback?.let {
                // The WebView is told first that its custom view is gone; clearing the field keeps
                // the callback from being invoked twice.
                it.onCustomViewHidden()
                customViewCallback = null
            }

            // 保存引用后再移除
            val viewToRemove = customView
            // Cleared before the view is removed, so any later call returns at the guard above.
            customView = null

            // 隐藏全屏容器
            viewToRemove?.let {
                try {
                    // An IllegalArgumentException from the removal is swallowed so the rest of the
                    // restore still runs.
                    binding!!.fullscreenVideoContainer.removeView(it)
                } catch (e: IllegalArgumentException) {
                    // 视图可能已被移除，忽略
                }
                binding!!.fullscreenVideoContainer.visibility = android.view.View.GONE
            }

            // 隐藏控制栏
            binding!!.fullscreenControls.visibility = android.view.View.GONE

            // 取消自动隐藏任务
            cancelHideControls()
            // Both timers stop, so no hide or poll runs against the normal layout.
            cancelUpdateProgress()

            // 显示 WebView
            binding!!.webviewVideo.visibility = android.view.View.VISIBLE

            // 恢复屏幕方向
            requestedOrientation = originalOrientation

            // 显示系统UI和标题栏
            showSystemUI()
            binding!!.appBarLayout.visibility = android.view.View.VISIBLE

            // Cleared last, after the bars and orientation are restored.
            isFullscreen = false
        } catch (e: Exception) {
            // 确保状态恢复
            customView = null
            // If any step above threw, the fields are still reset so the next show request starts
            // fresh, and the container, system bars and app bar are put back.
            customViewCallback = null
            isFullscreen = false

            try {
                binding!!.fullscreenVideoContainer.visibility = android.view.View.GONE
            } catch (e2: Exception) {
            }

            showSystemUI()
            binding!!.appBarLayout.visibility = android.view.View.VISIBLE
        }
    }

    /**
     * 隐藏系统UI
     */
    private fun hideSystemUI() {
        val decorView = window.decorView
        // ORs the immersive-sticky and layout flags into the current ones, so swiped-in system
        // bars hide again on their own, and also hides the action bar.
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                (android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN)

        // 同时隐藏 ActionBar
        supportActionBar?.hide()
    }

    /**
     * 显示系统UI
     */
    private fun showSystemUI() {
        val decorView = window.decorView
        // Clears only the immersive-sticky, hide-navigation and fullscreen flags; the three
        // LAYOUT_ flags set by hideSystemUI stay set.
        decorView.systemUiVisibility = decorView.systemUiVisibility and
                (android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN).inv()

        // 同时显示 ActionBar
        supportActionBar?.show()
    }

    /**
     * 添加单选题选项
     */
    private fun addSingleChoiceOptions(questionCard: LinearLayout, questionData: VideoQuestion) {
        // A null or empty choice list returns before anything is attached, leaving the card with
        // only its title.
        val radioGroup = RadioGroup(this).apply {
            orientation = LinearLayout.VERTICAL
        }

        val choices = questionData.choices ?: return
        if (choices.isEmpty()) return

        choices.forEach { choice ->
            val radioButton = RadioButton(this).apply {
                text = choice.value
                textSize = 14f
                setPadding(0, SelectTextHelper.dp2px(5f), 0, SelectTextHelper.dp2px(5f))
                setTextColor(
                    ContextCompat.getColor(
                        this@VideoActivity,
                        R.color.text_secondary
                    )
                )
                // The tag holds the full option text, and the stored answer is only its first
                // character, so "B. Blue" records "B".
                tag = choice.value
            }
            radioGroup.addView(radioButton)
        }

        // 单选题的监听 - 设置用户答案
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val selectedRadioButton = group.findViewById<View>(checkedId) as? RadioButton
            // The group reports the checked id; its tag yields the answer letter, and each change
            // replaces the previous answer, so a single-choice answer is always one letter.
            if (selectedRadioButton != null) {
                val selectedTag = selectedRadioButton.tag
                if (selectedTag != null) {
                    val selectedOption = selectedTag.toString()
                    if (selectedOption.isNotEmpty()) {
                        // Assumes option labels start with their letter; a tag of "12 kg" would
                        // record "1".
                        val answer = selectedOption.substring(0, 1)
                        questionData.answer = answer
                    }
                }
            }
        }

        // The group is attached only after all options are added, and only when choices exist.
        questionCard.addView(radioGroup)
    }

    /**
     * 添加多选题选项
     */
    private fun addMultiChoiceOptions(questionCard: LinearLayout, questionData: VideoQuestion) {
        // One checkbox per choice. Each toggle edits a comma-joined answer string on the question
        // through updateMultiChoiceAnswer.
        val linearLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }

        val choices = questionData.choices ?: return
        if (choices.isEmpty()) return

        choices.forEach { choice ->
            val checkBox = CheckBox(this).apply {
                text = choice.value
                textSize = 14f
                setPadding(0, SelectTextHelper.dp2px(5f), 0, SelectTextHelper.dp2px(5f))
                setTextColor(
                    ContextCompat.getColor(
                        this@VideoActivity,
                        R.color.text_secondary
                    )
                )
                tag = choice.value
                // 多选题的监听 - 将CheckBox的值以逗号分隔存储到answer字段
                setOnCheckedChangeListener { buttonView, isChecked ->
                    val selectedTag = buttonView.tag as? String
                    if (selectedTag != null && selectedTag.isNotEmpty()) {
                        // Checking "A. …" and then "C. …" leaves answer "A,C"; unchecking A then
                        // leaves "C".
                        val value = selectedTag.substring(0, 1) // 获取选项值，如 "A"
                        updateMultiChoiceAnswer(questionData, value, isChecked)
                    }
                }
            }
            linearLayout.addView(checkBox)
        }

        questionCard.addView(linearLayout)
    }

    /**
     * 添加提交按钮到questionContainer
     */
    private fun addSubmitButton() {
        // Starts disabled with a waiting label until enableSubmitButton runs. A click refuses to
        // send while any question has an empty answer, otherwise it posts the whole list with its
        // answers, and closes the screen on a 0 code.
        btnSubmit = Button(this).apply {
            text = "请先完成观看"
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SelectTextHelper.dp2px(44f)
            )
            setBackgroundResource(R.drawable.video_submit_button_background)
            setTextColor(android.graphics.Color.WHITE)
            isAllCaps = false
            textSize = 16f
            setPadding(SelectTextHelper.dp2px(16f), 0, SelectTextHelper.dp2px(16f), 0)
            // The disabled state is what forces the viewer to reach the end of the video before
            // answering can be sent.
            isEnabled = false  // 初始禁用，需要完成视频观看

            // 设置点击事件
            setOnClickListener {
                questions?.let { questions ->
                    // 检查是否有未回答的问题
                    val hasUnanswered = questions.any { it.answer.isEmpty() }

                    if (hasUnanswered) {
                        ToastUtil.warning(this@VideoActivity.applicationContext, "请先回答问题！")
                        return@setOnClickListener
                    }

                    // 调用提交答案API
                    ApiClient.getApiService().videoAnswer(
                        "Bearer ${AppCacheManager.getInstance(this@VideoActivity.applicationContext).token}",
                        videoId ?: "",
                        questions
                    ).enqueue(object : Callback<apiJModel> {
                        override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {
                            val body = response.body()
                            // Only an HTTP success with a 0 body code finishes the activity; any
                            // other result keeps the screen open with no message.
                            if (response.isSuccessful && body != null && body.code == 0) {
                                this@VideoActivity.finish()
                            }
                        }

                        override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                        }
                    })
                }
            }
        }

        // 将按钮添加到questionContainer
        binding!!.questionContainer.addView(btnSubmit)
    }

    /**
     * 把按钮切换为可点击状态（在UI线程执行）
     */
    private fun enableSubmitButton(reason: String) {
        // Runs on the UI thread because its callers include the JS bridge thread. It is one-shot:
        // it does nothing when no button exists or the button is already enabled.
        runOnUiThread {
            val button = btnSubmit ?: return@runOnUiThread
            if (button.isEnabled) return@runOnUiThread

            button.text = "☝☝☝"
            button.isEnabled = true
            // Snaps the background's state drawable to the enabled look at once instead of
            // animating the change.
            button.jumpDrawablesToCurrentState()
            button.invalidate()
        }
    }

    /**
     * 更新多选题答案
     */
    private fun updateMultiChoiceAnswer(question: VideoQuestion, value: String, isChecked: Boolean) {
        // 解析当前的答案
        val currentAnswers = mutableListOf<String>()
        // Rebuilds the comma-joined answer in pick order. With answer "A,C", checking B gives
        // "A,C,B", and unchecking A from that gives "C,B".
        val currentAnswer = question.answer
        if (currentAnswer.isNotEmpty()) {
            currentAnswers.addAll(currentAnswer.split(","))
        }

        // 添加或移除选中的值
        if (isChecked) {
            // Skips duplicates, so a repeated check event cannot add a letter twice.
            if (!currentAnswers.contains(value)) {
                currentAnswers.add(value)
            }
        } else {
            // Removes the first match; no-op if the letter is absent.
            currentAnswers.remove(value)
        }

        // 更新答案
        val answerBuilder = StringBuilder()
        // Joins with commas and no trailing separator; an empty list gives "", which counts as
        // unanswered at submit time.
        for (i in currentAnswers.indices) {
            answerBuilder.append(currentAnswers[i])
            if (i < currentAnswers.size - 1) {
                answerBuilder.append(",")
            }
        }
        question.answer = answerBuilder.toString()
    }

    /**
     * 显示Toast消息
     */
    private fun showToast(message: String?) {
        // Wrapped in runOnUiThread so callers on the JS bridge thread can show toasts.
        runOnUiThread {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * 处理更新标题
     */
    private fun handleUpdateTitle(data: JSONObject) {
        val title = data.optString("title")
        if (title.isNotEmpty()) {
            runOnUiThread {
                binding!!.title.text = title
            }
        }
    }

    /**
     * 处理显示Toast
     */
    private fun handleShowToast(data: JSONObject) {
        val message = data.optString("message")
        if (message.isNotEmpty()) {
            showToast(message)
        }
    }

    /**
     * 提交观看记录
     */
    private fun handleWatchPoint(data: JSONObject) {
        // Nothing is sent when videoId is missing or empty; watchRecordId defaults to "" when
        // absent.
        val videoId = data.optString("videoId", "")
        val watchRecordId = data.optString("watchRecordId", "")
        if (videoId.isNotEmpty()) {
            ApiClient.getApiService().watchVideo(
                "Bearer ${
                    AppCacheManager.getInstance(applicationContext).token
                }", videoId, watchRecordId
            ).enqueue(object : Callback<apiJModel> {
                override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {
                    // Success needs both an HTTP success and a 0 body code; otherwise the server's
                    // message is shown, or a fixed fallback when the body or message is null.
                    if (response.isSuccessful && response.body()?.code == 0) {
                        ToastUtil.warning(applicationContext, "权益已经发放")
                    } else {
                        ToastUtil.warning(applicationContext, response.body()?.message ?: "观看记录提交失败，请稍后重试")
                    }
                }

                override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                    // 静默处理
                }
            })
        }
    }


    /**
     * 处理关闭页面
     */
    private fun handleClosePage() {
        runOnUiThread {
            finish()
        }
    }

    /**
     * 处理商家转账（微信原生支付）
     */
    internal fun handleMerchantTransfer(data: JSONObject?) {
        // Reads mchId, appid and package from the JSON, builds a query for the WeChat
        // business-view request, and submits the watch record only when the request was handed to
        // WeChat.
        if (data == null) {
            showToast("转账数据为空")
            return
        }

        // 1. 创建微信API
        val wxApi: IWXAPI = WXAPIFactory.createWXAPI(this, APPUtils.WECHAT_APP_ID, true)

        // 2. 检查版本是否支持
        val wxVersion = wxApi.wxAppSupportAPI
        // The request is built only when the installed app reports an API level at or above this
        // threshold; otherwise the user is asked to upgrade.
        if (wxVersion >= 620889344) {
            // 3. 创建请求
            val req = WXOpenBusinessView.Req()
            req.businessType = "requestMerchantTransfer" // 固定值

            // 4. 构建参数字符串
            val params = StringBuilder()
            // 注意：需要URL编码
            val mchId = data.optString("mchId", "")
            // Each value is URL-encoded. The JSON key "appid" is read but sent as "appId", giving
            // mchId=…&appId=…&package=….
            params.append("mchId=").append(Uri.encode(mchId))
            params.append("&appId=").append(Uri.encode(data.optString("appid", "")))
            params.append("&package=")
                .append(Uri.encode(data.optString("package", "")))

            req.query = params.toString()

            // 5. 发送请求，发送成功后提交观看记录
            val sendResult = wxApi.sendReq(req)
            // sendReq returning true means the request was dispatched, not that the transfer
            // finished; the same JSON then feeds handleWatchPoint.
            if (sendResult) {
                handleWatchPoint(data)
            }
        } else {
            showToast("请升级微信")
        }
    }


    /**
     * 处理未知JS处理器
     */
    private fun handleUnknownJSHandler(handlerName: String, data: JSONObject?) {
        showToast("未知JS操作: $handlerName")
    }


    /**
     * Back is handled in priority order: leave HTML5 fullscreen, then leave layout fullscreen,
     * then step back in WebView history, then the default finish.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 优先处理视频全屏状态
        if (customView != null && binding!!.fullscreenVideoContainer.visibility == android.view.View.VISIBLE) {
            exitVideoFullscreen()
            return
        }

        if (isFullscreen) {
            // 退出全屏
            toggleFullscreen(false)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (binding!!.webviewVideo.canGoBack()) {
            // Only reached when neither fullscreen mode is active and the WebView has history to
            // go back to.
            binding!!.webviewVideo.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 处理被包装成 ERROR 的 JavaScript alert（如 MIUI WebView）。
     * 通过缓存的或主动获取的视频进度判断播放是否已完成。
     */
    private fun handleErrorAlertWithProgressCheck(webView: WebView) {
        // Checks the cached poll values first. If they do not show the end, it queries the page
        // live, since polling runs only in fullscreen and the cache may be stale or empty.
        if (isLikelyPlaybackFinishedByProgress()) {
            enableSubmitButton("MIUI alert(ERROR)+cachedNearEnd")
            return
        }
        val js = """
            (function() {
                try {
                    var videos = document.getElementsByTagName('video');
                    if (!videos || videos.length === 0) return null;
                    var v = videos[0];
                    var currentTime = v.currentTime || 0;
                    var duration = v.duration || 0;
                    var ended = !!v.ended;
                    return JSON.stringify({currentTime: currentTime, duration: duration, ended: ended});
                } catch(e) {
                    return null;
                }
            })();
        """.trimIndent()

        webView.evaluateJavascript(js) { result ->
            try {
                // A missing video, a script error or an absent result all end the check without
                // enabling anything.
                if (result == null || result == "null" || result == "\"null\"") return@evaluateJavascript
                var dataStr = result
                if (dataStr.startsWith("\"") && dataStr.endsWith("\"")) {
                    dataStr = dataStr.substring(1, dataStr.length - 1).replace("\\\"", "\"")
                }
                val obj = JSONObject(dataStr)
                val currentTime = obj.optDouble("currentTime", 0.0).coerceAtLeast(0.0)
                val duration = obj.optDouble("duration", 0.0).coerceAtLeast(0.0)
                val ended = obj.optBoolean("ended", false)
                lastVideoCurrentTimeSec = currentTime
                lastVideoDurationSec = duration

                // With duration 300 s, a current time of 299.0 leaves 1.0 s, within the 1.2 s
                // threshold, so the button is enabled; 298.5 leaves 1.5 s and does not. An ended
                // flag enables it regardless of the numbers.
                val nearEnd = duration > 0.0 && (duration - currentTime) <= ERROR_AS_END_REMAINING_THRESHOLD_SEC
                if (ended || nearEnd) {
                    enableSubmitButton("MIUI alert(ERROR)+activeCheck")
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * An unknown duration of 0 always returns false. A current time past the duration clamps the
     * remaining time to 0, which counts as finished.
     */
    private fun isLikelyPlaybackFinishedByProgress(): Boolean {
        val duration = lastVideoDurationSec
        if (duration <= 0.0) return false
        val remaining = (duration - lastVideoCurrentTimeSec).coerceAtLeast(0.0)
        return remaining <= ERROR_AS_END_REMAINING_THRESHOLD_SEC
    }

    private fun normalizeVideoUrl(rawUrl: String?): String? {
        // Null or blank input is returned as is.
        if (rawUrl.isNullOrBlank()) return rawUrl

        // 仅处理非协议位置上的连续 "//"，避免影响 https://
        val normalized = rawUrl.replace(Regex("(?<!:)//+"), "/")
        return normalized
    }

    /**
     * 处理JavaScript桥接消息
     * @param handlerName 处理器名称
     * @param data 消息数据
     */
    private fun processJSBridgeMessage(handlerName: String, data: String) {

        // data must parse as a JSON object. A body code of 0, or a handler named "videoEnded" in
        // any case, enables the submit button; "playerDetect" and every other name are ignored.
        // Non-JSON data shows a format-error toast, so "videoEnded" sent with plain text does not
        // enable the button.
        try {
            // 尝试解析为JSON
            val jsonData = JSONObject(data)
            // A missing code defaults to -1, so only an explicit 0 counts through the code branch.
            val code = jsonData.optInt("code", -1)

            when {
                code == 0 || handlerName.equals("videoEnded", ignoreCase = true) -> {
                    enableSubmitButton("JSBridge:$handlerName")
                }

                handlerName.equals("playerDetect", ignoreCase = true) -> {
                }
            }
        } catch (e: JSONException) {
            showToast("JSBridge数据格式错误")
        }
    }


    /**
     * Switches the WebView's CoordinatorLayout params between filling the screen under the hidden
     * app bar and sitting below the bar with ScrollingViewBehavior. A call with the current state
     * returns without doing anything.
     */
    private fun toggleFullscreen(fullscreen: Boolean) {
        if (isFullscreen == fullscreen) return

        // The cast assumes the WebView's direct parent is a CoordinatorLayout; any other parent
        // throws ClassCastException here.
        val params = binding!!.webviewVideo.layoutParams as CoordinatorLayout.LayoutParams
        isFullscreen = fullscreen

        if (fullscreen) {
            // 隐藏系统UI和标题栏
            hideSystemUI()
            binding!!.appBarLayout.visibility = android.view.View.GONE

            // 取消所有约束
            params.behavior = null
            // Without the behavior and margin the WebView starts at the top edge, where the hidden
            // app bar was.
            params.topMargin = 0
        } else {
            // 显示系统UI和标题栏
            showSystemUI()
            // The top margin reuses the height captured after the first layout so the WebView
            // starts below the toolbar again.
            binding!!.appBarLayout.visibility = android.view.View.VISIBLE

            // 恢复 ScrollingViewBehavior 约束
            params.behavior = AppBarLayout.ScrollingViewBehavior()
            // 需要设置 topMargin 为 Toolbar 高度，让 WebView 从标题栏下方开始显示
            params.topMargin = originalToolbarHeight
        }
    }


    override fun initData() {
    }

    private companion object {
        // 部分设备上异常提示可能被包装为 alert("ERROR")，当视频在结束前 1.2 秒内判定为可完成
        private const val ERROR_AS_END_REMAINING_THRESHOLD_SEC = 1.2
    }

    /**
     * While HTML5 fullscreen is showing, each ACTION_UP queues a controls toggle 100 ms later. It
     * runs only if no listener toggled since upTime, so a tap on the video view, which toggles
     * immediately, flips the controls once. The event is always passed on to super unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 处理全屏模式下的触摸事件
        if (customView != null && binding!!.fullscreenVideoContainer.visibility == android.view.View.VISIBLE) {
            when (ev.action) {
                MotionEvent.ACTION_UP -> {
                    // 延迟切换控制栏显示，让按钮的点击事件先执行；视频或容器的触摸监听已切换过的就不再切换
                    val upTime = SystemClock.uptimeMillis()
                    Handler(Looper.getMainLooper()).postDelayed({
                        // A tap on the exit button clears customView within these 100 ms, so the
                        // delayed toggle then returns early inside toggleControlsVisibility.
                        if (lastControlsToggleTime < upTime) {
                            toggleControlsVisibility()
                        }
                    }, 100)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // Timers are cancelled so no poll or hide runnable touches the binding after teardown.
        super.onDestroy()
        cancelHideControls()
        cancelUpdateProgress()

        // 退出全屏
        if (customView != null) {
            try {
                // Fullscreen is left first so the custom-view callback is invoked before the
                // WebView is destroyed; any exception is swallowed.
                exitVideoFullscreen()
            } catch (e: Exception) {
            }
        }

        // 释放WebView资源
        try {
            // The WebView is detached from its parent before destroy(). It then loads a blank page
            // and has its history, cache and form data cleared before being destroyed, and
            // failures along the way are swallowed.
            val parent = binding!!.webviewVideo.parent as? ViewGroup
            parent?.removeView(binding!!.webviewVideo)

            binding!!.webviewVideo.apply {
                onPause()
                loadUrl("about:blank")
                clearHistory()
                clearCache(true)
                clearFormData()
                destroy()
            }
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView's timers and media along with the activity, and leaves HTML5
        // fullscreen so the screen reopens in its normal layout.
        binding!!.webviewVideo.onPause()
        // 如果全屏，退出
        if (customView != null) {
            exitVideoFullscreen()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes what onPause paused; fullscreen is not re-entered.
        binding!!.webviewVideo.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Dialogs or other windows can clear the immersive flags while focus is away, so they are
        // applied again whenever focus returns in fullscreen.
        if (hasFocus && isFullscreen) {
            hideSystemUI()
        }
    }
}
