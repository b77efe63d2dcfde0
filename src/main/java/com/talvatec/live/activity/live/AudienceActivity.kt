/*
 * Runs the viewer screen for one live room. onCreate reads the room id and screen mode from the
 * Intent, applies window flags and makes sure the IM user is logged in; the profile sync that
 * follows leads to initializeAudienceView. That method builds the audience container, lays the
 * activity_audience overlay over it, wires the overlay buttons to their dialogs, and starts the
 * watch timer, the IM listeners and the task listener. A second layout, for screen mode 1, shrinks
 * the video and shows tabs: comments that mirror the barrage store, a leaderboard placeholder and
 * the room introduction. finish() is intercepted so a watch-duration dialog appears first, and
 * onDestroy releases timers, observers and listeners.
 */
package com.talvatec.live.activity.live

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvatec.live.R
import com.talvatec.live.Living.AppointmentDialog
import com.talvatec.live.Living.ComplaintDialog
import com.talvatec.live.Living.CustomerServiceChatDialog
import com.talvatec.live.Living.IMStatusDialog
import com.talvatec.live.Living.LiveTaskListener
import com.talvatec.live.Living.QuestionnaireDetailDialog
import com.talvatec.live.Living.QuestionnaireListDialog
import com.talvatec.live.Living.QuestionnairePromptDialog
import com.talvatec.live.Living.RedPacketDialog
import com.talvatec.live.Living.RedPacketListDialog
import com.talvatec.live.Living.ShareBottomDialog
import com.talvatec.live.Living.StarEffectView
import com.talvatec.live.Living.TaskRewardDialog
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.model.AppResponse
import com.talvatec.live.model.Task
import com.talvatec.live.network.NetworkManager
import com.talvatec.live.utils.CheckInDialog
import com.talvatec.live.utils.UserSigManager
import com.talvatec.live.widget.ToastUtil
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuicore.TUILogin
import com.tencent.qcloud.tuicore.interfaces.TUICallback
import com.pelravik.tencentcloudcustomer.Callbacks.AIDeskCallback
import com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig
import com.pelravik.tencentcloudcustomer.TencentAiDeskCustomer
import com.trtc.uikit.livekit.component.barrage.BarrageStreamView
import com.trtc.uikit.livekit.component.barrage.store.BarrageStore
import com.trtc.uikit.livekit.component.barrage.store.model.Barrage
import com.trtc.uikit.livekit.component.barrage.view.adapter.BarrageItemDefaultAdapter
import com.trtc.uikit.livekit.component.barrage.view.adapter.BarrageMsgListAdapter
import com.trtc.uikit.livekit.features.audiencecontainer.AudienceContainerView
import com.trtc.uikit.livekit.features.audiencecontainer.AudienceContainerViewDefine
import com.trtc.uikit.livekit.livestream.impl.VideoLiveKitImpl

import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Locale
import java.util.Random

import org.json.JSONException
import org.json.JSONObject

/**
 * 观众界面activity
 */
class AudienceActivity : AppCompatActivity() {

    /**
     * Stays null until initializeAudienceView runs, so startCountdown, switchLandscapeMode,
     * initTabs, switchTab and the tab initialisers check it and return early. Most overlay and tab
     * views are looked up inside this container rather than in the activity.
     */
    private var audienceContainerView: AudienceContainerView? = null
    /**
     * Set from the "roomId" extra. It serves as the IM group ID, as the BarrageStore key, and,
     * parsed to Int (non-numeric becomes 0), as the room number for dialogs. Several methods use
     * !!, so they rely on onCreate's non-empty check having passed.
     */
    internal var roomId: String? = null
    /**
     * Held so that onDestroy can remove the very instance that initializeAudienceView added to the
     * container.
     */
    private var listener: AudienceContainerViewDefine.AudienceContainerViewListener? = null

    /**
     * As a field, the launcher is registered while the activity is constructed, before it reaches
     * STARTED, as the Activity Result API requires. The result code and data are ignored: every
     * return from the customer-service screen triggers the profile sync with forceRefresh false.
     */
    private val customerServiceLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // 从客服返回后立刻刷新用户资料
        syncLiveUserProfile(forceRefresh = false)
    }

    private var isOverlayVisible = true
    /**
     * The view inflated from activity_audience and stacked over the container.
     * onPictureInPictureModeChanged hides it in picture-in-picture and shows it again afterwards.
     */
    private var overlayView: View? = null
    /**
     * The activity's android.R.id.content frame. It receives both the container, through
     * setContentView, and the overlay.
     */
    private var rootContentContainer: FrameLayout? = null

    private var btnCustomGift: Button? = null
    private var btnFloating: Button? = null

    // 问卷相关按钮和对话框
    internal lateinit var cache: AppCacheManager
    private var mQuestionnairePromptDialog: QuestionnairePromptDialog? = null
    private var mQuestionnaireDetailDialog: QuestionnaireDetailDialog? = null
    /**
     * Created lazily on first open and then reused, so its room id is fixed at creation.
     * refreshRelatedLists and dismissQuestionnaireListDialog act on it only if it has been
     * created.
     */
    private var mQuestionnaireListDialog: QuestionnaireListDialog? = null

    // 红包相关
    private var mRedPacketDialog: RedPacketDialog? = null
    /**
     * Replaced by a new instance each time the red-packet button is pressed. refreshRelatedLists
     * refreshes this instance only when a red-packet dialog has also been shown.
     */
    private var mRedPacketListDialog: RedPacketListDialog? = null
    /**
     * Guards finish(). The first finish() shows the duration dialog and sets this flag; every
     * later finish() goes straight to super.finish().
     */
    private var mHasShownDurationDialog = false
    private var mIsFinishingByDialog = false

    // 任务奖励相关
    private var mTaskRewardDialog: TaskRewardDialog? = null
    /**
     * Replaced as a whole by updateTaskList: it is cleared, then refilled from the new list.
     */
    private val mTaskList = ArrayList<Task>()

    // 直播活动监听相关
    internal var mLiveTaskListener: LiveTaskListener? = null
    /**
     * The running countdown for a task. startCountdown cancels any previous one before replacing
     * it, onCountdownTick writes text only while this is non-null, and onDestroy cancels it.
     */
    private var mCountDownTimer: CountDownTimer? = null

    // 签到活动相关
    internal var isCheckInDialogShowing: Boolean = false // 标记Dialog是否正在显示，避免重复创建
    internal var btnCheckIn: ImageView? = null // 签到按钮引用，用于快速访问
    internal var mCheckInDialog: CheckInDialog? = null // 签到Dialog引用
    /**
     * Gates showCheckInDialog and decides whether the dismiss listener shows the check-in button
     * again. endCheckInActivity resets this field together with the id and the minutes.
     */
    internal var hasActiveCheckInFromServer: Boolean = false // 标记是否已从服务端查询到活动
    internal var currentCheckInId: Int = 0 // 当前活动的ID
    internal var currentCheckInMinutes: Int = 0 // 当前活动要求的最低观看时长（分钟）

    // 观看时长（进入直播房间的时间戳，毫秒）
    private var mLiveEnterTimestampMs: Long = 0L

    /**
     * Bound to the main looper, so the watch-timer runnable posted here may update the duration
     * TextView directly.
     */
    private val mLiveTimerHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Kept so that a restart of the timer or onDestroy can remove the exact runnable that keeps
     * re-posting itself.
     */
    private var mLiveTimerRunnable: Runnable? = null
    private var mTvLiveDuration: TextView? = null

    // 物品内容区域的Tab相关状态
    private var mCurrentTabIndex = 0 // 0: 互动留言, 1: 排行榜, 2: 房间介绍
    /**
     * Starts false, and each accepted call to switchLandscapeMode flips it. The first accepted
     * call therefore enters the tab layout and the next one restores the full-screen video.
     */
    private var mIsLandscapeMode = false // 当前是否处于横屏模式

    // 保存互动留言列表和adapter引用，用于动态追加新消息
    private var mInteractionCommentsAdapter: RecyclerView.Adapter<*>? = null
    /**
     * The backing list for the comments adapter. The observer clears and refills it from the store
     * on every change, so it mirrors the store's cache instead of building up appended items.
     */
    private var mInteractionCommentsList: ArrayList<Barrage>? = null
    // 保存观察者，避免重复创建
    private var mInteractionCommentsObserver: Observer<List<Barrage>>? = null
    
    // IM监听器引用，用于在需要时移除
    private var imSimpleMsgListener: V2TIMSimpleMsgListener? = null
    /**
     * The group and SDK listener references allow initIMListeners to remove an earlier
     * registration before adding a new one, and allow onDestroy to unregister them.
     */
    private var imGroupListener: V2TIMGroupListener? = null
    private var imSdkListener: V2TIMSDKListener? = null

    /**
     * Created the first time showEvent runs, then reused for every later message. onDestroy
     * dismisses it if it is showing.
     */
    private var imStatusDialog: IMStatusDialog? = null
    
    // 投诉弹窗
    private var mComplaintDialog: ComplaintDialog? = null
    
    // 客服聊天弹窗
    private var mCustomerServiceChatDialog: CustomerServiceChatDialog? = null
    
    // 约见对话框
    private var mAppointmentDialog: AppointmentDialog? = null
    
    private var clickCount: Int = 0
    private var mBtnLaunchCheckIn: TextView? = null

    /**
     * Converts dp to pixels with the display density and adds 0.5 so that truncation rounds to the
     * nearest pixel. For example, 25 dp at density 2.625 gives 65.625 + 0.5 = 66.125, which
     * becomes 66 px.
     */
    private fun dip2px(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }


    /**
     * 初始化直播活动监听器
     */
    private fun initLiveTaskListener() {
        // Asserts that roomId is non-null; onCreate has already returned on an empty id before any
        // login or view setup. The local copy is what the listener receives.
        val roomId = this.roomId!!
        // A new listener is built on each call, and initializeAudienceView calls this once per
        // view build. The callbacks below update the countdown and the task dialog.
        mLiveTaskListener = LiveTaskListener(this, roomId)

        // 设置倒计时监听器
        mLiveTaskListener?.setOnTaskCountdownListener(object :
            LiveTaskListener.OnTaskCountdownListener {
            // Every callback hops to the UI thread through runOnUiThread because it touches views;
            // the code here does not assume which thread LiveTaskListener calls it on.
            override fun onCountdownStart(taskId: Int, seconds: Int) {
                runOnUiThread {
                    startCountdown(taskId, seconds)
                }
            }

            override fun onCountdownTick(taskId: Int, remainingMs: Long) {
                runOnUiThread {
                    if (mCountDownTimer != null) {
                        // Converts milliseconds to mm:ss with floor division. For example, 125400
                        // ms becomes 125 s, which is 2 minutes and 5 seconds, shown as "02:05".
                        // The local CountDownTimer's onTick writes to the same tv_countdown view.
                        val remainingSeconds = (remainingMs / 1000).toInt()
                        val minutes = remainingSeconds / 60
                        val seconds = remainingSeconds % 60
                        val timeText = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
                        findViewById<TextView>(R.id.tv_countdown)?.text = timeText
                    }
                }
            }

            // Hides the countdown and shows the no-argument notice with the generic "任务已完成" text.
            // The local timer's onFinish instead plays the star effect and shows the
            // watch-duration variant.
            override fun onCountdownFinish(taskId: Int) {
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_countdown)?.visibility = View.GONE
                    showTaskCompleteNotice()
                }
            }

            override fun onTaskCompleted(taskId: Int) {
                runOnUiThread {
                    // 任务完成时刷新任务列表
                    mTaskRewardDialog?.refreshTaskList()
                    mLiveTaskListener?.resetCountdownState()
                    checkAndStartTaskCountdown()
                }
            }
        })
    }

    /**
     * 检查并启动任务倒计时
     */
    private fun checkAndStartTaskCountdown() {
        if (mLiveTaskListener != null && !mTaskList.isEmpty()) {
        }
    }

    /**
     * 完成红包
     */
    fun completeRedPacked(redPacketId: Int) {
        // Public so that other components can report a claimed red packet. The outcome appears
        // only as a toast, and no state in this activity changes.
        NetworkManager.getInstance(this).completeRedPacked(redPacketId, object : NetworkManager.CompleteRedPackedCallback {
            override fun onFailure(code: Int, message: String?) {
                Toast.makeText(this@AudienceActivity, "红包完成失败: $message", Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess() {
                Toast.makeText(this@AudienceActivity, "红包完成成功", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 完成任务
     */
    private fun completeTask(taskId: Int) {
        NetworkManager.getInstance(this).completeTask(taskId, object : NetworkManager.CompleteTaskCallback {
            override fun onFailure(code: Int, message: String?) {
                Toast.makeText(this@AudienceActivity, "任务完成处理完毕", Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess() {
                Toast.makeText(this@AudienceActivity, "任务完成成功", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 提交任务到服务器，成功后完成任务
     */
    private fun submitTaskToServer(taskID: Int) {
        val roomIdInt = roomId?.toIntOrNull() ?: 0
        NetworkManager.getInstance(this).submitTask(taskID, "倒计时任务完成", roomIdInt, object : NetworkManager.SubmitTaskCallback {
            override fun onFailure(code: Int, message: String?) {
            }

            override fun onSuccess(response: AppResponse) {
                Toast.makeText(this@AudienceActivity, "任务提交成功", Toast.LENGTH_SHORT).show()
                val message = response.message
                if (message != null) {
                    try {
                        completeTask(Integer.parseInt(message))
                    } catch (e: NumberFormatException) {
                        // 返回内容不是任务ID时，使用原任务ID
                        completeTask(taskID)
                    }
                } else {
                    completeTask(taskID)
                }
            }
        })
    }

    /**
     * 结束签到活动并隐藏签到按钮
     */
    internal fun endCheckInActivity() {
        // The three fields are reset first, so showCheckInDialog refuses to open and a dismissing
        // CheckInDialog does not show the button again. Hiding goes through runOnUiThread, so
        // callers on any thread can use this method. The button is looked up by id, not through
        // btnCheckIn.
        hasActiveCheckInFromServer = false
        currentCheckInId = 0
        currentCheckInMinutes = 0
        runOnUiThread {
            findViewById<View>(R.id.btn_check_in)?.visibility = View.GONE
        }
    }

    /**
     * 初始化IM监听器
     * 注册所有需要的IM监听器，包括SimpleMsgListener、GroupListener和IMSDKListener
     * 
     * @return 如果全部注册成功返回true，否则返回false
     */
    private fun initIMListeners(): Boolean {
        // The room id serves as the IM group ID for AudienceImListener, which also receives this
        // activity.
        val roomId = this.roomId!!
        // Each of the three registrations is attempted on its own. An exception in one clears this
        // flag, but the later ones still run. initializeAudienceView does not use the result.
        var allSuccess = true
        
        // 如果已经存在，先移除（防止重复注册）
        imSimpleMsgListener?.let { listener ->
            V2TIMManager.getInstance().removeSimpleMsgListener(listener)
        }
        imSimpleMsgListener = object : V2TIMSimpleMsgListener() {}
        
        try {
            V2TIMManager.getInstance().addSimpleMsgListener(imSimpleMsgListener)
        } catch (e: Exception) {
            allSuccess = false
        }
        
        // 如果已经存在，先移除（防止重复注册）
        imGroupListener?.let { listener ->
            V2TIMManager.getInstance().removeGroupListener(listener)
        }
        // A fresh instance replaces any previous one, which was removed just above, so this
        // activity keeps at most one group listener registered with the IM manager.
        imGroupListener = AudienceImListener(roomId, this)
        
        try {
            V2TIMManager.getInstance().addGroupListener(imGroupListener)
        } catch (e: Exception) {
            showEvent("IM群监听注册失败: ${e.message}")
            allSuccess = false
        }
        
        // 注册IMSDKListener监听登录状态
        // 如果已经存在，先移除（防止重复注册）
        imSdkListener?.let { listener ->
            V2TIMManager.getInstance().removeIMSDKListener(listener)
        }
        imSdkListener = object : V2TIMSDKListener() {
            // finish() here goes through this class's override, so the kicked-off user sees the
            // watch-duration dialog, and the activity closes only after that dialog's button or
            // cancel.
            override fun onKickedOffline() {
                runOnUiThread {
                    showEvent("被踢下线")
                    Toast.makeText(this@AudienceActivity, "账号在其他设备登录，已下线", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
            
            // Only informs the user; the activity keeps running and no new login is attempted
            // here.
            override fun onUserSigExpired() {
                runOnUiThread {
                    showEvent("UserSig 过期")
                    Toast.makeText(this@AudienceActivity, "IM 登录已过期，请重新登录", Toast.LENGTH_LONG).show()
                }
            }
        }
        
        try {
            V2TIMManager.getInstance().addIMSDKListener(imSdkListener)
        } catch (e: Exception) {
            showEvent("IM SDK监听注册失败: ${e.message}")
            allSuccess = false
        }
        
        return allSuccess
    }

    /**
     * 显示事件信息
     * 在UI线程中显示IM状态对话框
     */
    internal fun showEvent(title: String) {
        // Runs on the UI thread because it creates and shows a dialog. It does nothing once the
        // activity is finishing or destroyed, since a dialog cannot be shown on a window that is
        // being torn down.
        runOnUiThread {
            if (isFinishing || isDestroyed) {
                return@runOnUiThread
            }
            
            if (imStatusDialog == null) {
                imStatusDialog = IMStatusDialog(this)
            }
            
            // The single dialog instance receives each message in turn through showMessage,
            // instead of a new dialog being stacked per event.
            imStatusDialog!!.showMessage(title)
        }
    }

    /**
     * 初始化观众视图
     * 创建观众视图、设置监听器、显示布局
     */
    internal fun initializeAudienceView() {
        // Each call creates a new container and makes it the content view, so the fields and
        // listeners that follow refer to the latest container.
        audienceContainerView = AudienceContainerView(this)
        audienceContainerView!!.init(this, roomId!!)
                // The container reports a finished broadcast here. Calling finish() routes through
                // the override, so the viewer first sees how long they watched.
                listener = object : AudienceContainerViewDefine.AudienceContainerViewListener {
                    override fun onLiveEnded(roomId: String, ownerName: String, ownerAvatarUrl: String) {
                        finish()
                    }

                    override fun onPictureInPictureClick() {
                        if (isFinishing || isDestroyed) {
                            Toast.makeText(this@AudienceActivity, "Activity状态不正确，无法进入画中画", Toast.LENGTH_SHORT).show()
                            return
                        }
                        
                        val currentState = lifecycle.currentState
                        // Picture-in-picture is enabled on the container before the system is
                        // asked to enter it. If the request is refused, the next branch switches
                        // the container back off so its state matches the window.
                        audienceContainerView?.enablePictureInPictureMode(true)
                        val canEnterPip = VideoLiveKitImpl.createInstance(applicationContext).enterPictureInPictureMode(this@AudienceActivity)
                        if (canEnterPip) {
                            Toast.makeText(this@AudienceActivity, "已进入画中画模式", Toast.LENGTH_SHORT).show()
                        } else {
                            audienceContainerView?.enablePictureInPictureMode(false)
                            Toast.makeText(this@AudienceActivity, "画中画模式进入失败，请检查权限设置", Toast.LENGTH_LONG).show()
                        }
                    }
                }
                audienceContainerView!!.addListener(listener!!)
        // Sliding between rooms and the co-guest footer are disabled, so this screen stays on the
        // single room passed in.
        audienceContainerView!!.disableSliding(true)
        audienceContainerView!!.disableFooterCoGuest(true)
        // Replaces the content with the container. The overlay is added to the same
        // android.R.id.content frame afterwards, so it sits above the container.
        setContentView(audienceContainerView)
        // 在布局完成后再切换横屏模式，确保布局已经完全初始化
        val contentContainer = findViewById<FrameLayout>(android.R.id.content)
        // Deferred with post until after the first layout pass, because switchLandscapeMode reads
        // the container's child views and their layout params. Screen mode 1 is the value that
        // turns the tab layout on.
        contentContainer.post {
            // 检查是否需要切换到横屏模式
            if (screen == 1) {
                switchLandscapeMode()
            }
        }
        // 从布局文件添加覆盖层
        addOverlayFromLayout()
        // 覆盖层显示后，初始化覆盖层控件的点击事件
        initOverlayControls()
        startLiveWatchTimer()
        // 初始化IM监听器（在视图设置完成后立即初始化）
        // 确保每次进入房间时都重置监听器
        initIMListeners()
        // 初始化活动监听
        initLiveTaskListener()
        
    }

    /**
     * 从布局文件添加覆盖层
     * 使用activity_audience.xml作为覆盖层添加到Activity的根视图上
     */
    private fun addOverlayFromLayout() {
        // 获取Activity的根内容视图
        rootContentContainer = findViewById<FrameLayout>(android.R.id.content)
        // The frame that holds the container after setContentView; the overlay is added to it as a
        // sibling.
        val rootView = rootContentContainer!!

        // 从布局文件inflate覆盖层视图
        val inflater = LayoutInflater.from(this)
        // Inflating with the root but attachToRoot false gives the view FrameLayout-compatible
        // params without adding it yet; it is added next with explicit MATCH_PARENT params.
        overlayView = inflater.inflate(R.layout.activity_audience, rootView, false)

        // 创建布局参数，覆盖整个屏幕
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // 将覆盖层添加到根视图，覆盖在观众视图上面
        rootView.addView(overlayView, layoutParams)

        // 确保覆盖层在最上层
        overlayView?.bringToFront()
    }

    /**
     * Order matters: cache comes first because the window flags, user id and later login all read
     * from it. Login is started only after both ids are present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        cache = AppCacheManager.getInstance(this)

        // Keeps the screen on for as long as this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // 防止录屏
        if (!cache.apiConfig.getAllowScreenRecording()) {
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        roomId = getIntent().getStringExtra("roomId")
        // Copied into the companion's static field, which persists for the process. Each launch
        // overwrites it, and initializeAudienceView reads it later.
        screen = getIntent().getIntExtra("screen",0)
        val userID = cache.getUserID()
        // A null user id becomes "", so the single isEmpty check below covers both a missing id
        // and an empty one.
        userId = userID?.toString() ?: ""
        // Returns before any login or view setup, so no container, listener or timer is created on
        // this path.
        if(roomId.isNullOrEmpty() || userId.isEmpty()) {
            ToastUtil.shortToast(
                this,
                "请先登录APP，或退出后重新登录APP"
            )
            return
        }
        
        // 统一登录IM：无论是否已登录，都通过 ensureTUILogin() 统一处理
        ensureTUILogin()
    }

    /**
     * 现在登录的用户
     */
    private var userId: String = ""

    /**
     * Has two paths. If a user is already logged in, the profile sync runs at once and true is
     * returned. Otherwise a UserSig is fetched, the user is logged in, and only then does the sync
     * run; false is returned immediately while that asynchronous chain is pending.
     */
    private fun ensureTUILogin(): Boolean {
        // 如果已经登录，直接调用syncLiveUserProfile()更新资料
        if (TUILogin.isUserLogined()) {
            syncLiveUserProfile()
            return true
        }

        // 获取UserSig后登录IM
        UserSigManager.getInstance(this).getUserSig(0, object : UserSigManager.UserSigCallback {
            override fun onSuccess(sign: String?) {
                // A null or empty signature ends the chain silently: no toast is shown, no login
                // happens and no view is built.
                if (sign == null || sign.isEmpty()) return

                // The user id is read again from the cache when the callback fires, not captured
                // at call time. If it is missing, a toast is shown and the flow stops.
                val currentUserID = cache.getUserID() ?: run {
                    runOnUiThread {
                        Toast.makeText(
                            this@AudienceActivity,
                            "用户未登录",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    return
                }

                // The login is made against the SDK app ID from the cached API config, using the
                // user id as a string and the fetched signature.
                val sdkAppID = cache.apiConfig.liveSDKAppID
                TUILogin.login(
                    this@AudienceActivity,
                    sdkAppID,
                    currentUserID.toString(),
                    sign,
                    object : TUICallback() {
                        override fun onSuccess() {
                            syncLiveUserProfile()
                        }

                        override fun onError(errorCode: Int, errorMessage: String?) {
                            runOnUiThread {
                                Toast.makeText(
                                    this@AudienceActivity,
                                    "IM登录失败($errorCode): $errorMessage",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                )
            }

            override fun onError(error: String) {
                runOnUiThread {
                    Toast.makeText(this@AudienceActivity, error, Toast.LENGTH_LONG).show()
                }
            }
        })

        return false
    }

    /**
     * 同步当前用户的直播资料（昵称、头像）
     */
    private fun syncLiveUserProfile(forceRefresh: Boolean = true) {
        // By default, AudienceProfileSyncCallback runs initializeAudienceView on the UI thread,
        // after success and (with a toast) after failure. This is the only place in the shown code
        // that builds the audience view, after IM login succeeds or when a login already exists.
        val user = cache.user
        val info = TUIRoomDefine.LoginUserInfo()
        info.userId = user.id.toString()
        val nickname = user.nickname
        // An empty nickname falls back to the numeric id. For example, user 1024 with nickname ""
        // is announced as "1024".
        info.userName = if (nickname.length == 0) info.userId else nickname
        info.avatarUrl = user.avatar
        // Its return value is discarded; the call only makes sure the shared engine instance
        // exists before the static setSelfInfo call.
        TUIRoomEngine.sharedInstance()
        TUIRoomEngine.setSelfInfo(info, AudienceProfileSyncCallback(forceRefresh, this))
    }

    /**
     * 释放倒计时、观看计时、视图监听器和IM监听器
     */
    override fun onDestroy() {
        // Timers stop first, so no tick or re-posted runnable touches views during teardown. The
        // barrage observer was added with observeForever, which is not tied to the lifecycle, so
        // it must be removed by hand here.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        mLiveTaskListener?.cancelCountdown()
        mLiveTimerRunnable?.let { mLiveTimerHandler.removeCallbacks(it) }
        mInteractionCommentsObserver?.let { observer ->
            roomId?.let { id ->
                BarrageStore.sharedInstance().getBarrageState(id)?.mBarrageCacheList?.removeObserver(observer)
            }
        }
        // 1. 移除观众视图的监听器
        val container = audienceContainerView
        // Local copies of the nullable fields allow the null check and the removal to use the same
        // non-null values.
        val containerListener = listener
        if (container != null && containerListener != null) {
            container.removeListener(containerListener)
        }
        
        // 2. 关闭IMStatusDialog（如果正在显示）
        imStatusDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        
        // 3. 移除所有IM监听器
        imSimpleMsgListener?.let { listener ->
            V2TIMManager.getInstance().removeSimpleMsgListener(listener)
            // The listener fields are cleared after removal, so a later initIMListeners does not
            // try to remove an already-removed listener again.
            imSimpleMsgListener = null
        }
        
        imGroupListener?.let { listener ->
            V2TIMManager.getInstance().removeGroupListener(listener)
            imGroupListener = null
        }
        
        imSdkListener?.let { listener ->
            V2TIMManager.getInstance().removeIMSDKListener(listener)
            imSdkListener = null
        }
        
        // The superclass teardown runs last, after everything this activity registered has been
        // released.
        super.onDestroy()
    }

    /**
     * 查找指定View层次中的TextView
     */
    private fun findTextView(view: View): TextView? {
        // A depth-first search that returns the first TextView in child order. For a row made of
        // an ImageView followed by a layout with TextViews a and b, it returns a.
        // updateCommentTextColors therefore recolours only that first TextView in each row.
        if (view is TextView) {
            return view
        }
        
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                val result = findTextView(child)
                if (result != null) {
                    return result
                }
            }
        }
        
        return null
    }

    /**
     * 设置新的任务列表
     */
    fun updateTaskListData(newTextList: List<Task>?) {
        // Public entry point for callers outside the activity; it simply delegates.
        updateTaskList(newTextList)
    }

    /**
     * 设置新的任务列表并检查任务倒计时
     */
    private fun updateTaskList(newTextList: List<Task>?) {
        // Clears before adding, so a null argument leaves the task list empty rather than
        // unchanged.
        mTaskList.clear()
        if (newTextList != null) {
            mTaskList.addAll(newTextList)
        }
        checkAndStartTaskCountdown()
    }

    /**
     * 开始倒计时
     */
    private fun startCountdown(taskId: Int, seconds: Int) {
        
        // 查找倒计时和任务完成通知相关视图
        var tvCountdown: TextView? = null
        var llTaskCompleteNotice: View? = null
        var tvTaskCompleteName: TextView? = null
        var tvTaskCompleteStatus: TextView? = null
        var tvTaskCompleteReward: TextView? = null
        var flStarEffect: View? = null

        val audienceContainer = this.audienceContainerView
        if (audienceContainer != null) {
            // The countdown view is found through the activity, which also searches the overlay,
            // while the notice and star views are found inside the container. Everything is looked
            // up only when the container exists.
            tvCountdown = findViewById(R.id.tv_countdown)
            flStarEffect = audienceContainer.findViewById(R.id.fl_star_effect)
            llTaskCompleteNotice = audienceContainer.findViewById(R.id.ll_task_complete_notice)
            tvTaskCompleteName = audienceContainer.findViewById(R.id.tv_task_complete_name)
            tvTaskCompleteStatus = audienceContainer.findViewById(R.id.tv_task_complete_status)
            tvTaskCompleteReward = audienceContainer.findViewById(R.id.tv_task_complete_reward)
        }


        // Without a countdown view, the method stops before any timer is created or any message is
        // sent.
        if (tvCountdown == null) {
            Toast.makeText(this, "倒计时视图未找到", Toast.LENGTH_SHORT).show()
            return
        }

        // 显示倒计时TextView
        tvCountdown.visibility = View.VISIBLE

        // 立即更新一次显示，确保不会显示空白
        val minutes = seconds / 60
        // Shows the starting value at once, instead of leaving the view blank until the first
        // tick. For example, 150 seconds gives 2 and 30, shown as "02:30".
        val remainingSeconds = seconds % 60
        val initialTimeText = String.format(Locale.getDefault(), "%02d:%02d", minutes, remainingSeconds)
        tvCountdown.text = initialTimeText


        // 取消之前的倒计时
        if (mCountDownTimer != null) {
            // Cancelling the previous timer keeps at most one local countdown running, so two
            // timers never write to the same view.
            mCountDownTimer!!.cancel()
        }

        // 创建新的倒计时
        val millisInFuture = seconds * 1000L
        val countDownInterval = 1000L
        
        mCountDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // Uses floor seconds. For example, 149980 ms left shows "02:29", so the display
                // can step down soon after the initial "02:30".
                val left = (millisUntilFinished / 1000).toInt()
                tvCountdown?.text = String.format(Locale.getDefault(), "%02d:%02d", left / 60, left % 60)
            }

            // The timer is created on the UI thread by the onCountdownStart hop, so this callback
            // may update views. The notice views are the ones captured when startCountdown ran.
            override fun onFinish() {
                tvCountdown?.visibility = View.GONE
                showStarEffect(flStarEffect)
                showTaskCompleteNotice(
                    llTaskCompleteNotice,
                    tvTaskCompleteName,
                    tvTaskCompleteStatus,
                    tvTaskCompleteReward
                )
            }
        }

        mCountDownTimer!!.start()
        
        // 倒计时开始后发送倒计时消息到IM群组
        sendCountdownStartMessage(seconds)
    }

    /**
     * 发送倒计时开始消息到IM群组
     */
    private fun sendCountdownStartMessage(seconds: Int) {
        val groupID = roomId
        // Without a group ID no message is sent; both an empty id and a null id stop here.
        if (TextUtils.isEmpty(groupID)) {
            return
        }
        
        try {
            // 构建JSON消息：{"type":"countdown","duration":5}
            val jsonObject = JSONObject()
            jsonObject.put("type", "countdown")
            jsonObject.put("duration", 5)
            
            // The custom-message API takes raw bytes, so the JSON text is encoded as UTF-8.
            // Priority 0 is passed with the group ID.
            val customData = jsonObject.toString().toByteArray(StandardCharsets.UTF_8)
            V2TIMManager.getInstance().sendGroupCustomMessage(customData, groupID, 0, object : V2TIMValueCallback<V2TIMMessage> {
                override fun onSuccess(message: V2TIMMessage?) {
                }

                override fun onError(errCode: Int, errMsg: String?) {
                    // 发送失败不影响倒计时
                }
            }
            )
        } catch (e: JSONException) {
            // 构建消息失败不影响倒计时
        }
    }

    /**
     * 发送测试用的群自定义消息
     */
    private fun sendMockCustomMessage() {
        val groupID = roomId
        if (TextUtils.isEmpty(groupID)) {
            Toast.makeText(this, "房间ID为空，无法发送", Toast.LENGTH_SHORT).show()
            return
        }
        val customData = "红包来了".toByteArray(StandardCharsets.UTF_8)
        V2TIMManager.getInstance().sendGroupCustomMessage(customData, groupID, 0, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onError(code: Int, desc: String?) {
                Toast.makeText(applicationContext, "发送失败($code): $desc", Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(message: V2TIMMessage?) {
                Toast.makeText(applicationContext, "发送成功：红包来了", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 切换全屏模式
     */
    private fun switchLandscapeMode() {
        val container = audienceContainerView
        if (container == null) {
            return
        }
        
        // 检查当前屏幕方向
        val currentOrientation = requestedOrientation
        // Any requested orientation other than SCREEN_ORIENTATION_PORTRAIT stops here with a
        // toast, before the mode flag flips.
        if (currentOrientation != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 如果已经是横屏，不执行任何操作
            Toast.makeText(this, "横屏模式下无法使用此功能", Toast.LENGTH_SHORT).show()
            return
        }
        
        // 切换模式状态
        mIsLandscapeMode = !mIsLandscapeMode
        
        // 在AudienceContainer中找到相关视图
        val videoViewContainer = container.findViewById<View>(com.trtc.uikit.livekit.R.id.video_view_container)
        // These ids come from the live kit's R class, because the views live in the container's
        // layout, not in this app's overlay.
        val barrageStreamView = container.findViewById<View>(com.trtc.uikit.livekit.R.id.barrage_stream_view)
        val llTabs = container.findViewById<View>(com.trtc.uikit.livekit.R.id.ll_tabs)
        val flTabContentContainer = container.findViewById<View>(com.trtc.uikit.livekit.R.id.fl_tab_content_container)
        
        if (videoViewContainer == null || barrageStreamView == null) {
            return
        }
        
        // 获取屏幕尺寸
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        // Screen height in pixels, which drives the split below.
        val screenHeight = size.y
        
        
        if (mIsLandscapeMode) {
            // 进入全屏模式
            
            // 将视频播放视图缩小（占用屏幕的35%高度）
            val videoLayoutParams = videoViewContainer.layoutParams as FrameLayout.LayoutParams
            // Example: on a 2400 px tall screen, the video area becomes 840 px.
            val videoHeight = (screenHeight * 0.35f).toInt() // 视频区域高度为屏幕35%
            videoLayoutParams.height = videoHeight
            videoViewContainer.layoutParams = videoLayoutParams
            
            // 隐藏互动弹幕
            barrageStreamView.visibility = View.GONE
            
            // 底部功能区可见 - 显示Tab切换区域和Tab内容
            if (llTabs != null) {
                llTabs.visibility = View.VISIBLE
            }
            
            if (flTabContentContainer != null) {
                // 设置Tab内容区域：位置在视频播放区域和底部功能区之间，高度需要减去底部功能区的高度
                val contentLayoutParams = flTabContentContainer.layoutParams as FrameLayout.LayoutParams
                // Tab按钮高度，测量结果为0时使用默认值60dp
                var tabButtonHeight = 0
                if (llTabs != null) {
                    llTabs.measure(0, 0)
                    tabButtonHeight = llTabs.measuredHeight
                    if (tabButtonHeight == 0) {
                        tabButtonHeight = dip2px(60f)
                    }
                }
                // 底部功能区总高度
                val bottomFunctionAreaHeight = dip2px(40f) + dip2px(25f) + dip2px(8f)
                // 计算Tab内容区域的高度：屏幕高度 - 视频高度 - 底部功能区总高度
                val contentHeight = screenHeight - videoHeight - bottomFunctionAreaHeight
                // Continuing the example, 2400 - 840 - 219 = 1341 px. A negative result on very
                // short screens is clamped to 0.
                contentLayoutParams.height = if (contentHeight > 0) contentHeight else 0
                // The top margin equal to the video height places the tab content directly below
                // the shrunken video.
                contentLayoutParams.topMargin = videoHeight // 放在视频区域下方
                flTabContentContainer.layoutParams = contentLayoutParams
                flTabContentContainer.visibility = View.VISIBLE
                
            }
            
            // 初始化Tab切换功能
            initTabs()
            
            // 确保互动留言列表显示（横屏模式下默认显示）
            initInteractionCommentsRecyclerView()
            
            // 更新Tab选中状态
            switchTab(mCurrentTabIndex)
        } else {
            // 退出全屏模式，恢复原始布局
            
            // 恢复视频播放视图为全屏
            val videoLayoutParams = videoViewContainer.layoutParams as FrameLayout.LayoutParams
            // Leaving the tab layout gives the video the full parent height again, undoing the 35%
            // setting.
            videoLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            videoViewContainer.layoutParams = videoLayoutParams
            
            // 恢复弹幕显示
            barrageStreamView.visibility = View.VISIBLE
            
            // 恢复弹幕位置到视频内容内部（底部）
            val barrageLayoutParams = barrageStreamView.layoutParams as FrameLayout.LayoutParams
            barrageLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            // The barrage strip returns to a fixed 212 dp, anchored at the bottom, 70 dp above the
            // bottom edge, with no top margin.
            barrageLayoutParams.height = dip2px(212f)
            barrageLayoutParams.gravity = android.view.Gravity.BOTTOM
            barrageLayoutParams.bottomMargin = dip2px(70f) // 距离底部70dp
            barrageLayoutParams.topMargin = 0
            barrageStreamView.layoutParams = barrageLayoutParams
            
            // 隐藏底部功能区（Tab切换区域和Tab内容）
            if (llTabs != null) {
                llTabs.visibility = View.GONE
            }
            if (flTabContentContainer != null) {
                flTabContentContainer.visibility = View.GONE
            }
        }
    }
    
    /**
     * 初始化Tab切换功能
     */
    private fun initTabs() {
        // Lookups use the container, because the tab views belong to its layout. Missing tabs are
        // skipped through safe calls, and setting a listener again replaces the old one.
        val container = audienceContainerView
        
        if (container == null) {
            return
        }
        
        // 获取Tab按钮（使用AudienceContainer的R类）
        val tabInteraction = container.findViewById<View>(com.trtc.uikit.livekit.R.id.tab_interaction)
        val tabLeaderboard = container.findViewById<View>(com.trtc.uikit.livekit.R.id.tab_leaderboard)
        val tabIntroduction = container.findViewById<View>(com.trtc.uikit.livekit.R.id.tab_introduction)
        
        // 设置Tab点击事件
        tabInteraction?.setOnClickListener {
            switchTab(0)
        }
        tabLeaderboard?.setOnClickListener {
            switchTab(1)
        }
        tabIntroduction?.setOnClickListener {
            switchTab(2)
        }
    }
    
    /**
     * 切换Tab
     */
    private fun switchTab(tabIndex: Int) {
        // Indexes 0, 1 and 2 select comments, leaderboard and introduction. The index is stored
        // before the views are touched, so switchLandscapeMode can restore it later.
        val container = audienceContainerView
        if (container == null) {
            return
        }
        
        mCurrentTabIndex = tabIndex
        
        // 重置所有Tab样式（使用AudienceContainer的R类）
        val tabInteraction = container.findViewById<TextView>(com.trtc.uikit.livekit.R.id.tab_interaction)
        val tabInteractionIndicator = container.findViewById<View>(com.trtc.uikit.livekit.R.id.tab_interaction_indicator)
        val tabLeaderboard = container.findViewById<TextView>(com.trtc.uikit.livekit.R.id.tab_leaderboard)
        val tabLeaderboardIndicator = container.findViewById<View>(com.trtc.uikit.livekit.R.id.tab_leaderboard_indicator)
        val tabIntroduction = container.findViewById<TextView>(com.trtc.uikit.livekit.R.id.tab_introduction)
        val tabIntroductionIndicator = container.findViewById<View>(com.trtc.uikit.livekit.R.id.tab_introduction_indicator)
        
        // 隐藏所有内容区域
        val interactionComments = container.findViewById<View>(com.trtc.uikit.livekit.R.id.rv_interaction_comments)
        val leaderboardContainer = container.findViewById<View>(com.trtc.uikit.livekit.R.id.ll_leaderboard_container)
        val introductionScroll = container.findViewById<View>(com.trtc.uikit.livekit.R.id.sv_introduction)
        
        // 重置所有Tab为未选中状态
        tabInteraction?.setTextColor(0xFF999999.toInt())
        tabInteractionIndicator?.visibility = View.GONE
        tabLeaderboard?.setTextColor(0xFF999999.toInt())
        tabLeaderboardIndicator?.visibility = View.GONE
        tabIntroduction?.setTextColor(0xFF999999.toInt())
        tabIntroductionIndicator?.visibility = View.GONE
        
        // 隐藏所有内容
        interactionComments?.visibility = View.GONE
        leaderboardContainer?.visibility = View.GONE
        introductionScroll?.visibility = View.GONE
        
        // 根据选中的Tab显示对应内容
        when (tabIndex) {
            // The comments are recoloured in a posted task, so it runs after the RecyclerView has
            // laid out the rows it currently holds.
            0 -> {
                // 显示互动留言
                tabInteraction?.setTextColor(0xFF333333.toInt())
                tabInteractionIndicator?.visibility = View.VISIBLE
                if (interactionComments != null) {
                    interactionComments.visibility = View.VISIBLE
                    // 延迟确保adapter已初始化后再更新文本颜色
                    interactionComments.post {
                        setCommentTextColorToBlack()
                    }
                }
            }
            1 -> {
                // 显示排行榜
                tabLeaderboard?.setTextColor(0xFF333333.toInt())
                tabLeaderboardIndicator?.visibility = View.VISIBLE
                if (leaderboardContainer != null) {
                    leaderboardContainer.visibility = View.VISIBLE
                    // 初始化排行榜数据
                    initLeaderboard()
                }
            }
            2 -> {
                // 显示房间介绍
                tabIntroduction?.setTextColor(0xFF333333.toInt())
                tabIntroductionIndicator?.visibility = View.VISIBLE
                if (introductionScroll != null) {
                    introductionScroll.visibility = View.VISIBLE
                    // 初始化房间介绍
                    initIntroduction()
                }
            }
        }
        
        val flTabContentContainer = container.findViewById<View>(com.trtc.uikit.livekit.R.id.fl_tab_content_container)
        if (flTabContentContainer != null) {
            val visibilityStr = if (flTabContentContainer.visibility == View.VISIBLE) "VISIBLE" else "NOT VISIBLE"
        }
        
    }
    
    /**
     * 初始化互动留言RecyclerView
     */
    private fun initInteractionCommentsRecyclerView() {
        val container = audienceContainerView
        val groupID = roomId
        
        
        // Needs both the container and a room id, because the barrage store is keyed by the room
        // id.
        if (container == null || groupID == null) {
            return
        }
        
        
        // 在AudienceContainer中找到RecyclerView
        // 使用AudienceContainer的R类来查找视图
        val rvInteractionComments = container.findViewById<View>(com.trtc.uikit.livekit.R.id.rv_interaction_comments)
        val barrageStreamView = container.findViewById<View>(com.trtc.uikit.livekit.R.id.barrage_stream_view)
        
        if (rvInteractionComments == null || barrageStreamView == null) {
            return
        }
        
        // Continues only when the views have the expected types: a plain RecyclerView for the tab
        // and the live kit's BarrageStreamView for the strip.
        if (rvInteractionComments !is RecyclerView || barrageStreamView !is BarrageStreamView) {
            return
        }
        
        // 如果已经初始化过，不再重复初始化
        if (mInteractionCommentsAdapter != null && rvInteractionComments.adapter === mInteractionCommentsAdapter) {
            return
        }
        
        // 延迟初始化，等待BarrageStreamView和它的adapter初始化完成
        rvInteractionComments.post {
            try {
                if (rvInteractionComments.layoutManager == null) {
                    rvInteractionComments.layoutManager = LinearLayoutManager(this@AudienceActivity)
                }
                
                // 获取弹幕数据
                val store = BarrageStore.sharedInstance().getBarrageState(groupID)
                // A missing store schedules a retry of the whole method, and the retry goes
                // through all the checks above again.
                if (store == null) {
                    // 如果还没初始化，稍后再试
                    rvInteractionComments.postDelayed({ initInteractionCommentsRecyclerView() }, 500)
                    return@post
                }
                
                // 初始化列表（如果还没有）
                if (mInteractionCommentsList == null) {
                    mInteractionCommentsList = ArrayList()
                }
                
                // 等待BarrageStreamView内部的列表和adapter就绪
                val rvMsg = barrageStreamView.findViewById<View>(com.trtc.uikit.livekit.R.id.rv_msg)
                if (rvMsg == null) {
                    rvInteractionComments.postDelayed({ initInteractionCommentsRecyclerView() }, 500)
                    return@post
                }
                
                // A wrong view type or adapter type ends the attempt without any further retry.
                if (rvMsg !is RecyclerView) {
                    return@post
                }
                
                val streamRecyclerView = rvMsg
                val adapter = streamRecyclerView.adapter
                if (adapter == null) {
                    rvInteractionComments.postDelayed({ initInteractionCommentsRecyclerView() }, 500)
                    return@post
                }
                
                if (adapter !is BarrageMsgListAdapter) {
                    return@post
                }
                
                // 复用BarrageStreamView的adapter样式
                if (mInteractionCommentsAdapter == null) {
                    // 创建新adapter，绑定到互动留言列表
                    mInteractionCommentsAdapter = BarrageMsgListAdapter(mInteractionCommentsList!!)
                    
                    // 添加列表头，使用BarrageStreamView的样式
                    val bizID = store.mOwnerId
                    // A null owner id becomes "" before it is passed to the row adapter.
                    val safeBizID = if (bizID == null || bizID.isEmpty()) "" else bizID
                    val adapterForHeader = mInteractionCommentsAdapter as BarrageMsgListAdapter
                    adapterForHeader.setItemAdapter(0, BarrageItemDefaultAdapter(this@AudienceActivity, safeBizID))
                    
                    // 所有消息使用同一种条目类型
                    adapterForHeader.setItemTypeDelegate { _, _ -> 0 }
                    
                    rvInteractionComments.adapter = mInteractionCommentsAdapter
                    
                    // 设置底部padding，确保最后一条消息完全可见，不被底部功能区遮挡
                    val bottomPadding = dip2px(40f) + dip2px(25f) + dip2px(8f)
                    rvInteractionComments.setPadding(
                        rvInteractionComments.paddingLeft,
                        rvInteractionComments.paddingTop,
                        rvInteractionComments.paddingRight,
                        bottomPadding
                    )
                    // 确保clipToPadding为false，这样padding区域可以滚动内容
                    rvInteractionComments.clipToPadding = false
                    
                    // 设置为可见
                    rvInteractionComments.visibility = View.VISIBLE
                    
                    if (mInteractionCommentsObserver == null) {
                        // Created once and then reused. On each store change it replaces the whole
                        // list, redraws, and posts a scroll to the newest item at the bottom plus
                        // a recolouring of the visible rows.
                        mInteractionCommentsObserver = Observer<List<Barrage>> { comments ->
                            if (mInteractionCommentsList != null && mInteractionCommentsAdapter != null) {
                                // 先清空，然后添加所有新数据，确保每次都能看到完整的弹幕列表
                                mInteractionCommentsList!!.clear()
                                if (comments != null) {
                                    mInteractionCommentsList!!.addAll(comments)
                                }
                                mInteractionCommentsAdapter!!.notifyDataSetChanged()
                                val actualCount = if (comments != null) comments.size else 0
                                
                                // 延迟滚动到底部，确保RecyclerView已渲染完成
                                rvInteractionComments.post {
                                    if (mInteractionCommentsList!!.size > 0) {
                                        rvInteractionComments.scrollToPosition(mInteractionCommentsList!!.size - 1)
                                    }
                                    // 数据更新后，重新设置文本颜色
                                    updateCommentTextColors(rvInteractionComments)
                                }
                            }
                        }
                    }
                    
                    // 注册观察者
                    val observerToAdd = mInteractionCommentsObserver!!
                    // observeForever keeps the observer active regardless of lifecycle state;
                    // onDestroy removes it from the same store entry.
                    store.mBarrageCacheList.observeForever(observerToAdd)
                    
                    // 主动获取一次当前数据，确保能看到已有的历史数据
                    val commentsToLoad: List<Barrage>? = store.mBarrageCacheList.value
                    if (commentsToLoad != null) {
                        // 重新构建列表，而不是追加，确保每次都能看到完整的弹幕列表
                        mInteractionCommentsList!!.clear()
                        mInteractionCommentsList!!.addAll(commentsToLoad)
                        mInteractionCommentsAdapter!!.notifyDataSetChanged()
                        val loadedCount = mInteractionCommentsList!!.size
                        
                        // 延迟确保RecyclerView已准备好，并滚动到底部让弹幕从下往上显示
                        rvInteractionComments.post {
                            // 确保RecyclerView是可见的
                            rvInteractionComments.visibility = View.VISIBLE
                            
                            // 滚动到底部，让弹幕从下往上显示（底部是最新的）
                            if (mInteractionCommentsList!!.size > 0) {
                                rvInteractionComments.scrollToPosition(mInteractionCommentsList!!.size - 1)
                            }
                            updateCommentTextColors(rvInteractionComments)
                        }
                    } else {
                        // 确保RecyclerView可见（即使没有数据）
                        rvInteractionComments.visibility = View.VISIBLE
                    }
                    } else {
                    // 如果adapter已存在，也要设置底部padding（确保padding已设置）
                        val bottomPadding = dip2px(40f) + dip2px(25f) + dip2px(8f)
                    rvInteractionComments.setPadding(
                        rvInteractionComments.paddingLeft,
                        rvInteractionComments.paddingTop,
                        rvInteractionComments.paddingRight,
                        bottomPadding
                    )
                    // 确保clipToPadding为false，这样padding区域可以滚动内容
                    rvInteractionComments.clipToPadding = false
                }
            } catch (e: Exception) {
                // Any exception in the posted setup is printed and swallowed, with no retry.
                e.printStackTrace()
            }
        }
    }
    
    /**
     * 递归设置所有TextView的颜色
     */
    @Suppress("unused")
    private fun setTextViewColorRecursive(view: View, color: Int) {
        if (view is TextView) {
            view.setTextColor(color)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setTextViewColorRecursive(view.getChildAt(i), color)
            }
        }
    }
    
    /**
     * 更新互动留言和弹幕列表中评论文本的颜色
     */
    private fun setCommentTextColorToBlack(): Unit {
        // Recolours the visible rows of both the tab's comments list and the barrage strip's inner
        // list, each in a posted task, so the recolouring runs after pending layout.
        val container = audienceContainerView
        if (container == null) return
        
        // 找到互动弹幕的RecyclerView
        val rvInteractionComments = container.findViewById<View>(com.trtc.uikit.livekit.R.id.rv_interaction_comments)
        val barrageStreamView = container.findViewById<View>(com.trtc.uikit.livekit.R.id.barrage_stream_view)
        
        // 设置rv_interaction_comments中的文本颜色
        if (rvInteractionComments is RecyclerView) {
            rvInteractionComments.post {
                updateCommentTextColors(rvInteractionComments)
            }
        }
        
        // 设置barrage_stream_view中的文本颜色
        if (barrageStreamView != null) {
            val rvMsg = barrageStreamView.findViewById<View>(com.trtc.uikit.livekit.R.id.rv_msg)
            if (rvMsg is RecyclerView) {
                rvMsg.post {
                    updateCommentTextColors(rvMsg)
                }
            }
        }
    }
    
    /**
     * 基于当前时间生成随机颜色
     * @deprecated 使用 getStableRandomColor 代替
     */
    @Deprecated("使用 getStableRandomColor 代替")
    private fun getRandomColor(): Int {
        val time: String = System.currentTimeMillis().toString()
        return getStableRandomColor(time)
    }

    /**
     * 基于标识生成稳定的随机颜色，相同标识将生成相同的颜色
     *
     * @param identifier 用于生成颜色的标识
     * @return 饱和度和亮度较高的颜色；标识为空时返回黑色
     */
    private fun getStableRandomColor(identifier: String?): Int {
        // Returns black for a null or empty identifier, so rows without a name still get a defined
        // colour.
        if (identifier.isNullOrEmpty()) {
            return Color.BLACK
        }
        // The identifier's hashCode seeds the Random, so the same name always produces the same
        // three floats and the same colour, in every row and across calls.
        val seed = identifier.hashCode().toLong()
        val random = Random(seed)

        // 生成HSV颜色，避免过暗或过淡的颜色
        val hsv = floatArrayOf(
            random.nextFloat() * 360,  // 色相：0-360
            0.6f + random.nextFloat() * 0.4f,  // 饱和度：0.6-1.0
            0.7f + random.nextFloat() * 0.3f   // 亮度：0.7-1.0
        )
        return Color.HSVToColor(hsv)
    }
    
    /**
     * 更新评论文本颜色：用户名使用基于用户名的随机颜色，消息内容和无用户名的提示使用黑色
     */
    private fun updateCommentTextColors(recyclerView: RecyclerView) {
        
        // 遍历所有可见的ViewHolder
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            if (child != null) {
                // 找到包含TextView的根元素
                val textView = findTextView(child)
                // A row is changed only if its first TextView holds a Spannable that already has
                // at least one foreground colour span; other rows are left untouched.
                if (textView != null && textView.text is Spannable) {
                    val spannable = textView.text as Spannable
                    
                    // 检查是否有ForegroundColorSpan（互动留言）
                    val colorSpans = spannable.getSpans(0, spannable.length, ForegroundColorSpan::class.java)
                    if (colorSpans.isNotEmpty()) {
                        val text = spannable.toString()
                        // 找到用户名部分（格式：用户名:消息）
                        val colonIndex = text.indexOf(":")
                        // Requiring colonIndex < length - 1 keeps colonIndex + 2 within the text
                        // length, so both setSpan ranges below stay in bounds. A leading colon
                        // falls through to the all-black branch.
                        if (colonIndex > 0 && colonIndex < text.length - 1) {
                            // 清除旧的ForegroundColorSpan
                            for (span in colorSpans) {
                                spannable.removeSpan(span)
                            }
                            
                            // 计算颜色：基于用户名生成随机颜色
                            val userNamePart = text.substring(0, colonIndex)
                            val userNameColor = getStableRandomColor(userNamePart)
                            
                            // 重新设置用户名和冒号的颜色
                            spannable.setSpan(
                                ForegroundColorSpan(userNameColor),
                                0, colonIndex + 2,  // 包含用户名和冒号（冒号后可能有空格）
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            
                            // 设置消息内容为黑色
                            spannable.setSpan(
                                ForegroundColorSpan(Color.BLACK),
                                colonIndex + 2, text.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            // 如果找不到冒号（例如直播间提示），整段文本使用黑色
                            // 清除所有ForegroundColorSpan
                            for (span in colorSpans) {
                                spannable.removeSpan(span)
                            }
                            spannable.setSpan(
                                ForegroundColorSpan(Color.BLACK),
                                0, text.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 初始化排行榜
     */
    private fun initLeaderboard() {
        // Installs a one-row placeholder list when the leaderboard view exists and has no adapter
        // yet.
        val container = audienceContainerView ?: return
        
        // 这里创建一个简单的RecyclerView来展示空数据提示
        val llLeaderboardContainer = container.findViewById<View>(com.trtc.uikit.livekit.R.id.ll_leaderboard_container)
        if (llLeaderboardContainer == null) return
        
        val rvLeaderboard = llLeaderboardContainer.findViewById<RecyclerView>(com.trtc.uikit.livekit.R.id.rv_leaderboard)
        if (rvLeaderboard != null) {
            if (rvLeaderboard.layoutManager == null) {
                rvLeaderboard.layoutManager = LinearLayoutManager(this)
            }
            // 如果还没有adapter，创建一个简单的adapter显示空数据提示
            if (rvLeaderboard.adapter == null) {
                val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
                        val textView = TextView(this@AudienceActivity)
                        // The padding of 16 is in raw pixels, because setPadding takes pixels.
                        textView.setPadding(16, 16, 16, 16)
                        textView.text = "暂无排行榜数据"
                        textView.setTextColor(0xFF999999.toInt())
                        return object : RecyclerView.ViewHolder(textView) {}
                    }
                    
                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
                        // 空实现，只显示提示
                    }
                    
                    override fun getItemCount(): Int {
                        // Always reports a single item, so the prompt row is shown exactly once.
                        return 1 // 显示一项空数据提示
                    }
                }
                rvLeaderboard.adapter = adapter
            }
        }
    }
    
    /**
     * 初始化房间介绍
     */
    private fun initIntroduction() {
        val container = audienceContainerView ?: return
        
        val svIntroduction = container.findViewById<View>(com.trtc.uikit.livekit.R.id.sv_introduction)
        if (svIntroduction == null) return
        
        // 没有介绍内容时显示默认提示
        val tvIntroductionContent = svIntroduction.findViewById<TextView>(com.trtc.uikit.livekit.R.id.tv_introduction_content)
        // The placeholder is written only when the introduction text is empty, so existing content
        // is never overwritten.
        if (tvIntroductionContent != null && TextUtils.isEmpty(tvIntroductionContent.text)) {
            tvIntroductionContent.text = "暂无房间介绍"
            tvIntroductionContent.setTextColor(0xFF999999.toInt())
        }
    }
    

    
    /**
     * 显示任务完成通知
     */
    private fun showTaskCompleteNotice() {
        // 从AudienceContainerView中获取视图
        var llTaskCompleteNotice: View? = null
        var tvTaskCompleteName: TextView? = null
        var tvTaskCompleteStatus: TextView? = null
        var tvTaskCompleteReward: TextView? = null

        val container = audienceContainerView
        if (container != null) {
            llTaskCompleteNotice = container.findViewById(R.id.ll_task_complete_notice)
            tvTaskCompleteName = container.findViewById(R.id.tv_task_complete_name)
            tvTaskCompleteStatus = container.findViewById(R.id.tv_task_complete_status)
            tvTaskCompleteReward = container.findViewById(R.id.tv_task_complete_reward)
        }

        // All four notice views are required; if any one is missing, nothing is shown.
        if (llTaskCompleteNotice == null || tvTaskCompleteName == null ||
            tvTaskCompleteStatus == null || tvTaskCompleteReward == null) {
            return
        }

        // 显示任务完成通知
        tvTaskCompleteName.text = "任务已完成"
        tvTaskCompleteStatus.text = "已完成"
        tvTaskCompleteReward.text = "+1"
        llTaskCompleteNotice.visibility = View.VISIBLE

        // 3秒后隐藏通知
        llTaskCompleteNotice.postDelayed({
            llTaskCompleteNotice.visibility = View.GONE
        }, 3000)
    }

    /**
     * 显示观看时长任务完成通知，3秒后隐藏
     */
    private fun showTaskCompleteNotice(
        llTaskCompleteNotice: View?, tvTaskCompleteName: TextView?,
        tvTaskCompleteStatus: TextView?, tvTaskCompleteReward: TextView?
    ) {
        // 显示任务完成通知
        if (llTaskCompleteNotice == null || tvTaskCompleteName == null ||
                tvTaskCompleteStatus == null || tvTaskCompleteReward == null
        ) {
            return
        }

        // 设置任务完成通知内容
        tvTaskCompleteName.text = "观看时长 达2分钟"
        tvTaskCompleteStatus.text = "已完成"
        tvTaskCompleteReward.text = "+1"

        // 显示通知
        llTaskCompleteNotice.visibility = View.VISIBLE

        // 3秒后隐藏通知
        llTaskCompleteNotice.postDelayed({ llTaskCompleteNotice.visibility = View.GONE }, 3000)
    }

    /**
     * 初始化直播悬浮控件
     */
    private fun initOverlayControls() {
        // 客服按钮
        findViewById<View>(R.id.btn_customer_service)?.let {
            // 如果 serviceUrl 为空，隐藏客服按钮
            if (cache.user.serviceUrl.length == 0) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
            }
            it.setOnClickListener { v: View? -> showCustomerServiceDialog() }
        }

        // 投诉按钮
        findViewById<View>(R.id.btn_complaint)?.setOnClickListener { v: View? ->
            showComplaintDialog()
        }

        // 分享按钮
        findViewById<View>(R.id.btn_share)?.setOnClickListener { v: View? ->
            showShareDialog()
        }

        // 签到按钮（悬浮按钮）
        btnCheckIn = findViewById<ImageView>(R.id.btn_check_in)
        btnCheckIn?.let {
            // 点击事件：显示签到信息弹窗
            it.setOnClickListener { v: View? ->
                showCheckInDialog()
            }
            // 默认隐藏，等待服务端查询结果
            it.visibility = View.GONE
        }


        // 红包按钮（如果有）
        findViewById<View>(R.id.btn_red_packet)?.setOnClickListener { v: View? ->
            showRedPacketListDialog()
        }

        // 问卷按钮
        findViewById<View>(R.id.btn_questionnaire)?.setOnClickListener { v: View? ->
            showQuestionnaireListDialog()
        }

        // 任务奖励按钮
        findViewById<View>(R.id.btn_task_reward)?.setOnClickListener { v: View? ->
            showTaskRewardDialog()
        }

        // 约见按钮（仪表盘 dashboard）
        findViewById<View>(R.id.iv_dashboard)?.setOnClickListener { v: View? ->
            showAppointmentDialog()
        }

        // 初始化Tab切换
        initTabs()
    }

    /**
     * 显示问卷详情
     */
    internal fun showQuestionnaireDetailDialog(questionnaireId: Int) {
        // Internal and not cached: each call builds a new dialog for the given questionnaire and
        // replaces the reference.
        mQuestionnaireDetailDialog = QuestionnaireDetailDialog(this, questionnaireId)
        mQuestionnaireDetailDialog!!.show()
    }

    /**
     * 显示问卷详情对话框
     *
     */
    private fun showQuestionnaireDetailDialog() {
        mQuestionnaireDetailDialog = QuestionnaireDetailDialog(this)
        mQuestionnaireDetailDialog!!.show()
    }

    /**
     * 显示签到弹窗
     */
    private fun showCheckInDialog() {
        // 只有当有活动时才显示弹窗
        if (!hasActiveCheckInFromServer) {
            return
        }
        
        // 如果Dialog正在显示，不重复创建
        if (isCheckInDialogShowing) {
            return
        }
        
        // 获取签到按钮引用
        val button = btnCheckIn ?: return
        
        // 创建并显示签到弹窗，传入服务端返回的活动数据和按钮引用
        mCheckInDialog = CheckInDialog(
            this,
            roomId,
            currentCheckInId,
            currentCheckInMinutes,
            button
        )
        // On dismiss, the showing flag is cleared and the button is shown again only if the
        // activity is still active, because endCheckInActivity may have ended it in the meantime.
        mCheckInDialog!!.setOnDismissListener { dialog ->
            isCheckInDialogShowing = false
            runOnUiThread {
                if (hasActiveCheckInFromServer) {
                    btnCheckIn?.visibility = View.VISIBLE
                }
            }
        }
        mCheckInDialog?.show()
        
        // 标记Dialog已显示，避免重复创建
        isCheckInDialogShowing = true
    }





    /**
     * 显示投诉弹窗
     */
    private fun showComplaintDialog() {

        // Created once and reused. A non-numeric room id becomes 0 at first creation and stays
        // that way for this dialog.
        if (mComplaintDialog == null) {
            var roomId = 0
            try {
                roomId = this.roomId!!.toInt()
            } catch (e: NumberFormatException) {
                roomId = 0
            }
            mComplaintDialog = ComplaintDialog(this, roomId)
        }
        mComplaintDialog!!.show()
    }

    /**
     * 显示约见对话框
     */
    private fun showAppointmentDialog() {
        // Cached like the complaint dialog, but it receives the room id as a string.
        if (mAppointmentDialog == null) {
            val roomId = this.roomId!!
            mAppointmentDialog = AppointmentDialog(this, roomId)
        }
        mAppointmentDialog!!.show()
    }


    /**
     * 前往客服中心
     */
    private fun showCustomerServiceDialog() {
        // Configures the singleton on every tap, then starts its session with the current user's
        // id, signature, service nickname and avatar.
        val currentUser = cache.user
        val parameters = TencentAiDeskCustomer.getInstance()
        parameters.setTheme(TencentAiDeskCustomerThemeConfig.finance)
        parameters.setShowAvatar(true)
        parameters.setShowHumanService(true)
        parameters.setShowLeaveQueue(true)
        parameters.setShowServiceRating(true)
        parameters.setShowEndHumanService(true)

        parameters.initWithProfile(
            getApplicationContext(),
            cache.apiConfig.AIDeskAppID,
            currentUser.id.toString(),
            currentUser.userSign,
            currentUser.customerServiceNickName,
            currentUser.avatar,
            object : AIDeskCallback() { // 用户登录回调
                override fun onError(i: Int, error: String?) {
                    val message = StringBuilder().append(i).append(": ").append(error).toString()
                    runOnUiThread {
                        Toast.makeText(this@AudienceActivity, message, Toast.LENGTH_LONG).show()
                    }
                }

                override fun onSuccess() {
                    // The chat screen opens through customerServiceLauncher, so returning from it
                    // triggers the profile sync registered at construction.
                    customerServiceLauncher.launch(
                        parameters.getCustomerServiceChatIntent(applicationContext)
                    )
                }
            })
    }

    /**
     * 前往分享
     */
    private fun showShareDialog() {
        // A new share sheet is created on each tap; none is kept.
        val roomId = this.roomId!!
        val dialog = ShareBottomDialog(this, roomId)
        dialog.show()
    }

    /**
     * 显示红包列表弹窗
     */
    private fun showRedPacketListDialog() {
        // A new list dialog is created on each tap, replacing the reference that
        // refreshRelatedLists uses.
        val roomId = this.roomId!!
        mRedPacketListDialog = RedPacketListDialog(this, roomId)
        mRedPacketListDialog!!.show()
    }

    /**
     * 显示红包弹窗
     */
    internal fun showRedPacketDialog(amount: Int, title: String?) {

        // Internal; the amount and title are passed to a new dialog, which replaces the previous
        // reference.
        mRedPacketDialog = RedPacketDialog(this, amount, title)
        mRedPacketDialog!!.show()
    }

    /**
     * 显示任务奖励弹窗
     */
    private fun showTaskRewardDialog() {
        if (mTaskRewardDialog == null) {
            // A non-numeric room id becomes 0, as for the complaint dialog. The dialog is then
            // cached for reuse.
            val roomIdInt = this.roomId?.toIntOrNull() ?: 0
            mTaskRewardDialog = TaskRewardDialog(this, roomIdInt)
        }
        mTaskRewardDialog!!.show()
    }

    /**
     * 显示星星点亮效果
     */
    private fun showStarEffect(star: View?) {
        // Only a StarEffectView plays the effect; a null view or any other view type is ignored.
        if (star is StarEffectView) {
            star.startEffect()
        }
    }

    /**
     * 刷新相关列表数据
     *
     * 在红包领取和任务完成后调用，确保列表数据与服务端一致
     */
    fun refreshRelatedLists() {
        // 刷新红包列表
        mRedPacketDialog?.let {
            // The red-packet list refreshes only when both a red-packet dialog and a list dialog
            // have been created during this session.
            if (mRedPacketListDialog != null) {
                mRedPacketListDialog!!.refreshRedPacketsList()
            }
        }

        // 刷新任务列表
        if (mTaskRewardDialog != null) {
            // The task and questionnaire lists refresh only if their dialogs have been opened at
            // least once.
            mTaskRewardDialog!!.refreshTaskList()
        }

        // 刷新问卷列表
        if (mQuestionnaireListDialog != null) {
            mQuestionnaireListDialog!!.refreshQuestionnaires()
        }
    }

    /**
     * 显示问卷提示弹窗
     */
    private fun showQuestionnairePrompt() {
        mQuestionnairePromptDialog = QuestionnairePromptDialog(this, "问卷提示")
        mQuestionnairePromptDialog!!.setJoinListener(object : QuestionnairePromptDialog.JoinListener {
            override fun onJoin() {
                // 点击参加后显示问卷详情弹窗
                showQuestionnaireDetailDialog()
            }
        })
        mQuestionnairePromptDialog!!.show()
    }

    /**
     * 显示问卷列表弹窗
     */
    private fun showQuestionnaireListDialog() {
        if (mQuestionnaireListDialog == null) {
            // The same rule applies: a non-numeric room id becomes 0.
            val roomId = this.roomId?.toIntOrNull() ?: 0
            mQuestionnaireListDialog = QuestionnaireListDialog(this, roomId)
        }
        mQuestionnaireListDialog!!.show()
    }

    /**
     * 关闭问卷列表弹窗
     */
    fun dismissQuestionnaireListDialog() {
        // Dismisses only a dialog that exists and is currently showing, so calling this at any
        // time is harmless.
        if (mQuestionnaireListDialog != null && mQuestionnaireListDialog!!.isShowing) {
            mQuestionnaireListDialog!!.dismiss()
        }
    }

    /**
     * 显示观看时长，确认后结束页面
     */
    private fun showWatchDurationAndFinish() {
        // A second call finishes at once, so the duration dialog is never shown twice.
        if (mHasShownDurationDialog) {
            mIsFinishingByDialog = true
            super.finish()
            return
        }
        mHasShownDurationDialog = true
        mIsFinishingByDialog = true

        // 计算观看时长
        val durationStr: String
        // A zero timestamp means the watch timer never started, for example when the view was
        // never built, so the duration shown is zero.
        if (mLiveEnterTimestampMs > 0) {
            val durationSeconds = ((System.currentTimeMillis() - mLiveEnterTimestampMs) / 1000).toInt()
            // Splits seconds into hours, minutes and seconds. For example, 3725 s gives 1 hour, 2
            // minutes and 5 seconds, shown as "01:02:05".
            val hours: Int = durationSeconds / 3600
            val minutes: Int = (durationSeconds % 3600) / 60
            val seconds: Int = durationSeconds % 60
            durationStr = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            durationStr = "00:00:00"
        }

        // Both the button and cancelling call the superclass finish directly, skipping this
        // class's override, which would otherwise come back here.
        AlertDialog.Builder(this)
            .setTitle("观看时长")
            .setMessage("本次在直播间停留时间： $durationStr")
            .setPositiveButton("知道了") { dialog, which -> super@AudienceActivity.finish() }
            .setOnCancelListener(DialogInterface.OnCancelListener { dialog -> super@AudienceActivity.finish() })
            .show()
    }

    /**
     * 结束页面前先显示观看时长弹窗
     *
     * 弹窗显示过后调用super.finish()真正结束Activity。
     */
    override fun finish() {
        // Only the first finish() is diverted to the dialog. Once the flag is set, every later
        // call, including calls from the SDK listener and the container, closes the activity
        // directly.
        if (!mHasShownDurationDialog) {
            showWatchDurationAndFinish()
            return
        }
        super.finish()
    }

    /**
     * 用户触发系统返回键时，显示观看时长并结束页面
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back leaves the way finish() does: its override shows the watch-duration dialog, whose
        // button or cancel then finishes the activity.
        finish()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        
        // The container is told the actual picture-in-picture state, which also covers leaving it
        // by system gesture.
        audienceContainerView?.enablePictureInPictureMode(isInPictureInPictureMode)
        
        // The overlay is hidden while the window is in picture-in-picture and shown again when it
        // leaves.
        overlayView?.let { it ->
            if (isInPictureInPictureMode) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 启动观看时长计时器，每秒刷新一次显示
     */
    private fun startLiveWatchTimer() {
        // The entry time is recorded before the view lookup, so the duration dialog has a start
        // time even if the timer view is missing.
        mLiveEnterTimestampMs = System.currentTimeMillis()
        mTvLiveDuration = findViewById(R.id.tv_live_duration)
        if (mTvLiveDuration == null) {
            return
        }
        // Any earlier runnable is removed first, so a restart does not leave two loops updating
        // the same view.
        mLiveTimerRunnable?.let { mLiveTimerHandler.removeCallbacks(it) }
        val runnable = object : Runnable {
            override fun run() {
                // Each tick recomputes the elapsed time from the wall clock, so delays in
                // postDelayed do not add up. For example, 3600 s shows "01:00:00".
                val durationSeconds = ((System.currentTimeMillis() - mLiveEnterTimestampMs) / 1000).toInt()
                val hours = durationSeconds / 3600
                val minutes = (durationSeconds % 3600) / 60
                val seconds = durationSeconds % 60
                val durationStr = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
                mTvLiveDuration!!.text = durationStr
                // The runnable re-posts itself every second; it stops only when onDestroy or a
                // restart removes it.
                mLiveTimerHandler.postDelayed(this, 1000L)
            }
        }
        mLiveTimerRunnable = runnable
        mLiveTimerHandler.post(runnable)
    }

    companion object {
        private const val TAG = "AudienceActivity"

        @JvmField
        var haveRed = false

        /**
         * A process-wide field: startActivity passes the mode as an extra, onCreate copies it
         * here, and the posted layout check reads it. The value 1 selects the tab layout.
         */
        @JvmField
        var screen = 0

        /**
         * 启动观众界面Activity
         * @param context 上下文
         * @param roomId 房间ID
         */
        @JvmStatic
        fun startActivity(context: Context, roomId: String, screens: Int) {
            // Packs roomId and screen under the same extra keys that onCreate reads back.
            val starter = Intent(context, AudienceActivity::class.java)
            starter.putExtra("roomId", roomId)
            starter.putExtra("screen",screens)
            context.startActivity(starter)
        }
    }
}
