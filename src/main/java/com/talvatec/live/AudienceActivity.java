/*
 * Shows one live room to a viewer. Once the IM and room login is in place, it builds an
 * AudienceContainerView as the content view, lays the activity_audience overlay of buttons over
 * it, starts a stay-duration clock and registers IM listeners. Group REST custom data for the room
 * drives check-in, red packet, questionnaire and task-countdown flows through its Type field, and
 * each handler switches to the main thread before touching views or dialogs. Startup runs
 * onCreate, then ensureTUILogin, then initializeAudienceView, and the view is built only after
 * login succeeds. Every close, including back press and any finish() call, first shows how long
 * the viewer stayed, and onDestroy removes the listeners, timers and observer registered along the
 * way.
 */
package com.talvatec.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.Living.AppointmentDialog;
import com.talvatec.live.Living.ComplaintDialog;
import com.talvatec.live.Living.CustomerServiceChatDialog;
import com.talvatec.live.Living.LiveTaskListener;
import com.talvatec.live.Living.QuestionnaireDetailDialog;
import com.talvatec.live.Living.QuestionnaireListDialog;
import com.talvatec.live.Living.QuestionnairePromptDialog;
import com.talvatec.live.Living.RedPacketDialog;
import com.talvatec.live.Living.RedPacketListDialog;
import com.talvatec.live.Living.ShareBottomDialog;
import com.talvatec.live.Living.StarEffectView;
import com.talvatec.live.Living.TaskRewardDialog;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.AppResponse;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.NetworkManager;
import com.talvatec.live.utils.CheckInDialog;
import com.talvatec.live.utils.UserSigManager;
import com.talvatec.live.widget.ToastUtil;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.pelravik.tencentcloudcustomer.Callbacks.AIDeskCallback;
import com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig;
import com.pelravik.tencentcloudcustomer.TencentAiDeskCustomer;
import com.trtc.uikit.livekit.component.barrage.BarrageStreamView;
import com.trtc.uikit.livekit.component.barrage.store.BarrageState;
import com.trtc.uikit.livekit.component.barrage.store.BarrageStore;
import com.trtc.uikit.livekit.component.barrage.store.model.Barrage;
import com.trtc.uikit.livekit.component.barrage.view.adapter.BarrageItemDefaultAdapter;
import com.trtc.uikit.livekit.component.barrage.view.adapter.BarrageMsgListAdapter;
import com.trtc.uikit.livekit.features.audiencecontainer.AudienceContainerView;
import com.trtc.uikit.livekit.features.audiencecontainer.AudienceContainerViewDefine;
import com.trtc.uikit.livekit.livestream.impl.VideoLiveKitImpl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AudienceActivity extends AppCompatActivity {
   private static final String TAG = "AudienceActivity";

   private AudienceContainerView audienceContainerView;
   private String roomId;
   private String userId;
   /**
    * Kept as a field so onDestroy can pass this same instance to removeListener.
    */
   private AudienceContainerViewDefine.AudienceContainerViewListener listener;
   private Context context;
   /**
    * Each IM listener field holds the instance that was added to V2TIMManager, so initIMListeners
    * and onDestroy can remove exactly that object before replacing it or leaving.
    */
   private V2TIMSimpleMsgListener imSimpleMsgListener;
   /**
    * Set to true when a red-packet message (Type 2, 3 or 4) arrives and never reset in this class.
    * Because it is static, its value is shared by every instance and outlives this activity.
    */
   public  static boolean haveRed = false;
   private V2TIMGroupListener imGroupListener;
   private V2TIMSDKListener imSdkListener;
   /**
    * Created on first use by showEvent and then reused for later IM events. onDestroy dismisses it
    * if it is still showing.
    */
   private com.talvatec.live.Living.IMStatusDialog imStatusDialog;
   /**
    * Holds the most recent check-in dialog. Both the button path and the Type 1 message path
    * overwrite it with a new instance each time they open one.
    */
   private CheckInDialog mCheckInDialog;
   /**
    * Assigned in initOverlayControls from the overlay layout and passed into every CheckInDialog.
    * It stays null until the overlay has been added.
    */
   ImageView btnCheckIn ;
   /**
    * Stops a second check-in dialog from stacking on an open one. It is set right after show() and
    * cleared only by the dialog's dismiss listener.
    */
   private boolean isCheckInDialogShowing = false;
   // 当前活跃的签到ID
   private int currentCheckInId = 0;
   // 当前签到截止时间（分钟）
   private int currentCheckInMinutes = 0;
   // 标记是否已从服务器收到用户活跃签到信号
   private boolean hasActiveCheckInFromServer = false;

   /**
    * Only one task countdown exists at a time. startCountdown cancels the previous timer before
    * creating a new one, and LiveTaskListener tick updates are applied only while this is
    * non-null.
    */
   private CountDownTimer mCountDownTimer;
   private TextView mBtnLaunchCheckIn;
   // 控制台浮窗相关
   private View overlayView;
   /**
    * The android.R.id.content frame that holds both the container view and the overlay added on
    * top of it.
    */
   private FrameLayout rootContentContainer;

   //控制浮窗显隐
   private boolean isOverlayVisible = true;
   /**
    * Copied from the "screen" intent extra in onCreate, and a value of 1 applies the landscape
    * layout once the view is built. Being static, it is shared by all instances and keeps the last
    * launch's value.
    */
   private static int screen = 0;
   // 控制台浮窗控件
   private Button btnFloating,  btnCustomGift;
   /**
    * Created on first tap and reused, so its state carries over between openings.
    */
   private AppointmentDialog mAppointmentDialog;

   private CustomerServiceChatDialog mCustomerServiceChatDialog;
   private ComplaintDialog mComplaintDialog;
   private RedPacketDialog mRedPacketDialog;
   private RedPacketListDialog mRedPacketListDialog;
   private QuestionnaireDetailDialog mQuestionnaireDetailDialog;
   private QuestionnaireListDialog mQuestionnaireListDialog;
   private QuestionnairePromptDialog mQuestionnairePromptDialog;
   private TaskRewardDialog mTaskRewardDialog;
   /**
    * App-wide cache that supplies the user id, token, profile and the screen-recording setting
    * read in onCreate.
    */
   private AppCacheManager cache;
   // 当前连点次数
   private int clickCount = 0;
   // 横屏模式相关
   private boolean mIsLandscapeMode = false;
   // Tab相关字段
   private int mCurrentTabIndex = 0; // 0:互动, 1:排行榜, 2:介绍
   // 任务列表数据（用于判断是否启动倒计时）
   private List<com.talvatec.live.model.Task> mTaskList = new ArrayList<>();

   // 互动评论列表相关
   private RecyclerView.Adapter mInteractionCommentsAdapter;
   /**
    * The list the interaction adapter reads. The observer and the initial load change it in place
    * with clear and addAll, so the adapter keeps the same reference.
    */
   private ArrayList<Barrage> mInteractionCommentsList;
   /**
    * Registered with observeForever, which is not tied to the lifecycle, so onDestroy must remove
    * it from the room's BarrageState.
    */
   private Observer<List<Barrage>> mInteractionCommentsObserver;

   // 观众页面停留时间（毫秒）
   private long mLiveEnterTimestampMs = 0;
   /**
    * Bound to the main looper so the duration runnable can update mTvLiveDuration directly.
    */
   private android.os.Handler mLiveTimerHandler = new android.os.Handler(android.os.Looper.getMainLooper());
   private Runnable mLiveTimerRunnable;
   private TextView mTvLiveDuration;
   // 记录是否已经展示过退出弹窗，避免重复触发
   private boolean mHasShownDurationDialog = false;
   // 记录是否由于弹窗操作导致的结束，防止重复触发
   private boolean mIsFinishingByDialog = false;
   /**
    * Marks that no check-in is active and hides the check-in button. It is called for a Type 0
    * message, and an open dialog is left as it is.
    */
   private void endCheckInActivity(){

       hasActiveCheckInFromServer = false;
       currentCheckInId = 0;
       currentCheckInMinutes = 0;
       // runOnUiThread runs the block at once when already on the main thread, as it is from the
       // Type 0 handler, and otherwise queues it there.
       runOnUiThread(() -> {
           View checkInBtn = findViewById(R.id.btn_check_in);
           if (checkInBtn != null) {
               checkInBtn.setVisibility(View.GONE);
           }
       });
       // 注意：只更新状态，不自动关闭对话框

   }
   /**
    * Applies the screen-recording setting, reads the launch extras and the cached user id, then
    * hands off to ensureTUILogin, which builds the view either now or after an asynchronous login.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        // The cache is read first because both the screen-recording decision and the user id come
        // from it.
        cache = AppCacheManager.getInstance(this);
        context = this;

        //    根据后台保存的屏幕控制来处理
        if (!cache.getApiConfig().getAllowScreenRecording()) {
            // 设置FLAG_SECURE标志，防止录屏和截图
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }


       // Set by the static startActivity helper. Later code parses it with Integer.parseInt, so a
       // non-numeric room id throws in those paths.
       roomId = getIntent().getStringExtra("roomId");
       // A missing extra gives 0, which keeps the default layout. Only 1 switches to the landscape
       // layout.
       screen =  getIntent().getIntExtra("screen", 0);
       // A null cached id becomes an empty string, so the check below treats it like a missing
       // login.
       Object cachedUserId = cache.getUserID();
       userId = cachedUserId == null ? "" : String.valueOf(cachedUserId);
       // If the room id or user id is missing, the method returns after the toast without logging
       // in or setting any content view.
       if (roomId == null || roomId.isEmpty() || userId.isEmpty()) {
           ToastUtil.shortToast(this,"请先登录APP，或退出后重新登录APP");
           return;
       }
       // The boolean result is not needed here: both branches of ensureTUILogin end in
       // initializeAudienceView, either directly or from the login callback.
       ensureTUILogin();
   }

   /**
    * Every close path comes through here. The first call shows a dialog with the time since
    * mLiveEnterTimestampMs, and any later call closes at once. Both routes end in super.finish,
    * which skips the overridden finish so the two methods do not call each other in a loop.
    */
   private void showWatchDurationAndFinish() {
       // 已经不允许再弹窗时，直接标记结束并关闭
       if (mHasShownDurationDialog) {
           mIsFinishingByDialog = true;
           // super.finish is used rather than finish(), because the override would send control
           // back to this method.
           super.finish();
           return;
       }
       mHasShownDurationDialog = true;
       mIsFinishingByDialog = true;
       String durationText = "00:00:00";
       // The timestamp stays 0 until startLiveWatchTimer runs, so a close before the view is built
       // shows 00:00:00.
       if (mLiveEnterTimestampMs > 0) {
           // For example, 3,725,000 ms gives totalSec 3725, h = 1, m = (3725 % 3600) / 60 = 2 and
           // s = 5, shown as "01:02:05".
           long diff = System.currentTimeMillis() - mLiveEnterTimestampMs;
           int totalSec = (int) (diff / 1000);
           int h = totalSec / 3600;
           int m = (totalSec % 3600) / 60;
           int s = totalSec % 60;
           durationText = String.format(java.util.Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
       }
       // Both the positive button and cancelling the dialog (back key or outside tap) call
       // super.finish, so any way of leaving the dialog closes the activity.
       new AlertDialog.Builder(this)
               .setTitle("观看时长")
               .setMessage("本次在直播间停留时间： " + durationText)
               .setPositiveButton("知道了", (dialog, which) -> {
                   super.finish();
               })
               .setOnCancelListener(dialog -> super.finish())
               .show();
   }

   /**
    * super.onBackPressed is never called, so the default back behaviour is replaced by the
    * duration dialog.
    */
   @Override
   public void onBackPressed() {
       // 物理返回键或标题左侧返回
       showWatchDurationAndFinish();
   }

   @Override
   public void finish() {
       // The first finish from anywhere (stream end, group dismissal, kicked offline) is turned
       // into the duration dialog. Once mHasShownDurationDialog is set, finish goes straight to
       // the framework.
       if (!mHasShownDurationDialog) {
           // 任意地方调用 finish 都转到弹窗逻辑（排除由弹窗触发的结束）
           showWatchDurationAndFinish();
           return;
       }
       super.finish();
   }
    /**
     * 显示签到对话框
     */
    private void showCheckInDialog() {
        // 只有在服务器发来了活跃签到信号时才显示对话框
        if (hasActiveCheckInFromServer && !isCheckInDialogShowing) {
            // The tap opens a dialog only while a Type 1 message has marked a check-in active and
            // no check-in dialog is open. Otherwise it does nothing.
            mCheckInDialog = new CheckInDialog(this, currentCheckInId, currentCheckInMinutes, btnCheckIn);
            // On dismiss, the button is shown again only if the check-in is still active, since a
            // Type 0 message may have ended it while the dialog was open.
            mCheckInDialog.setOnDismissListener(dialog -> {
                // 对话框消失时重置标志
                isCheckInDialogShowing = false;
                // 重新显示签到按钮（仅在签到仍然激活时）
                runOnUiThread(() -> {
                    if (hasActiveCheckInFromServer && btnCheckIn != null) {
                        btnCheckIn.setVisibility(View.VISIBLE);
                    }
                });
            });
            mCheckInDialog.show();
            // 设置标志
            isCheckInDialogShowing = true;
        }
    }
   /**
    * 确保TUILogin已登录
    * @return true表示已登录，false表示正在获取UserSig并登录
    */
   private boolean ensureTUILogin() {
       // Returns true when IM is already logged in and the view is built synchronously. Returns
       // false when a UserSig fetch and login have started and the view will be built later from
       // the callback, or never if either step fails.
       if (TUILogin.isUserLogined()) {
           // 已经登录，直接初始化 AudienceActivity 内容
           initializeAudienceView();
           return true;
       } else {
           // 从服务器获取UserSig并自动登录
           UserSigManager userSigManager = UserSigManager.getInstance(this);
           userSigManager.getUserSig(0, new UserSigManager.UserSigCallback() {
               @Override
               public void onSuccess(String userSig) {
                   Integer userId =  cache.getUserID();// 1. 获取 SDKAppID 和 UserID（从之前保存的用户信息中获取）
                   // The SDK app id comes from a string resource. A non-numeric value makes
                   // parseInt throw inside this callback.
                   int sdkAppId =  Integer.parseInt(getString(R.string.livekit_app_id));
                   // 2. 调用 TUILogin.login() 进行登录
                   TUILogin.login(AudienceActivity.this, sdkAppId, String.valueOf(userId), userSig, new TUICallback() {
                       @Override
                       public void onSuccess() {
                           Log.i(TAG, "TUILogin login success");
                           // After login, the cached nickname and avatar are pushed to the room
                           // engine as this user's profile.
                           TUIRoomEngine engine = TUIRoomEngine.sharedInstance();
                           TUIRoomDefine.LoginUserInfo loginUserInfo = new TUIRoomDefine.LoginUserInfo();
                           UserInfo user = cache.getUser();
                           loginUserInfo.userId = String.valueOf(userId);
                           // An empty nickname falls back to the user id as the display name, so
                           // user 1024 with no nickname is shown as "1024". The avatar is set only
                           // when it is non-empty.
                           loginUserInfo.userName = !user.getNickname().isEmpty() ? user.getNickname() : loginUserInfo.userId;
                           if (!user.getAvatar().isEmpty()) loginUserInfo.avatarUrl = user.getAvatar();
                           // The null callback means the result of setSelfInfo is not observed,
                           // and the view is built without waiting for it.
                           engine.setSelfInfo(loginUserInfo, null);
                           // 在回调线程中操作 UI，需要切换到主线程
                           runOnUiThread(() -> {
                               // View building must run on the main thread, and this login
                               // callback is not assumed to be on it.
                               initializeAudienceView();
                           });
                       }

                       @Override
                       public void onError(int errorCode, String errorMsg) {
                           Log.e(TAG, "TUILogin login failed, errorCode: " + errorCode + " msg:" + errorMsg);
                           runOnUiThread(() -> {
                               String message;
                               // The known error codes get specific messages, and any other code
                               // shows the SDK's own error text. In every failure case the view is
                               // not built.
                               if (errorCode == 6012) {
                                   message = "登录过期，请重新登录";
                               } else if (errorCode == 6013) {
                                   message = "IM SDK未初始化，请重启应用后重试";
                               } else {
                                   message = "登录失败: " + errorMsg;
                               }
                               Toast.makeText(AudienceActivity.this, message, Toast.LENGTH_LONG).show();
                           });
                       }
                   });
               }

               @Override
               public void onError(String errorMsg) {
                   // When the UserSig cannot be fetched, the error is shown and login is not
                   // attempted, so no content view is set.
                   Log.e(TAG, "获取UserSig失败: " + errorMsg);
                   // 在回调线程中显示Toast，需要切换到主线程
                   runOnUiThread(() -> {
                       Toast.makeText(AudienceActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                   });
               }
           });
           return false;
       }
   }

   /**
    * 初始化 AudienceContainerView 主要内容
    */
   private void initializeAudienceView() {
       // The container view is created and given the room id before the listener is added and
       // before it becomes the content view.
       audienceContainerView = new AudienceContainerView(this);
       audienceContainerView.init(this, roomId);
       // 设置事件监听器
       listener = new AudienceContainerViewDefine.AudienceContainerViewListener() {
           // A stream end goes through the overridden finish, so the viewer sees the duration
           // dialog first.
           @Override
           public void onLiveEnded(String roomId, String audienceName, String avatarUrl) {
               // 直播结束，关闭Activity
               AudienceActivity.this.finish();
           }

           @Override
           public void onPictureInPictureClick() {
               android.util.Log.d(TAG, "onPictureInPictureClick: called");

               // Entering picture-in-picture is refused while the activity is finishing or already
               // destroyed.
               if (isFinishing() || isDestroyed()) {
                   android.util.Log.w(TAG, "onPictureInPictureClick: Activity is finishing or destroyed");
                   Toast.makeText(AudienceActivity.this, "Activity状态不正确，无法进入画中画", Toast.LENGTH_SHORT).show();
                   return;
               }

               android.util.Log.d(TAG, "onPictureInPictureClick: Activity state=" + getLifecycle().getCurrentState());

               // 通知共享视频视图进入画中画模式（隐藏playOverlayLayout）
               if (audienceContainerView != null) {
                   // The container is switched to picture-in-picture mode before the request, and
                   // switched back below if the request fails.
                   audienceContainerView.enablePictureInPictureMode(true);
               }
               // 调用画中画方法
               VideoLiveKitImpl videoLiveKit = VideoLiveKitImpl.createInstance(getApplicationContext());
               boolean result = videoLiveKit.enterPictureInPictureMode(AudienceActivity.this);
               android.util.Log.d(TAG, "onPictureInPictureClick: enterPictureInPictureMode result=" + result);
               if (result) {
                   Toast.makeText(AudienceActivity.this, "已进入画中画模式", Toast.LENGTH_SHORT).show();
               } else {
                   // 如果失败，恢复UI
                   if (audienceContainerView != null) {
                       audienceContainerView.enablePictureInPictureMode(false);
                   }
                   android.util.Log.w(TAG, "onPictureInPictureClick: enterPictureInPictureMode failed");
                   Toast.makeText(AudienceActivity.this, "画中画模式进入失败，请检查权限设置", Toast.LENGTH_LONG).show();
               }
           }
       };
       // The same listener object is removed in onDestroy.
       audienceContainerView.addListener(listener);
       audienceContainerView.disableSliding(true);



       audienceContainerView.disableFooterCoGuest(true); // 禁用底部连麦按钮



       // 设置为Activity的内容视图
       setContentView(audienceContainerView);


       ((android.widget.FrameLayout) findViewById(android.R.id.content)).post(new Runnable() {
           @Override
           public void run() {
               // The layout switch is posted to the content frame, so it runs after this method
               // finishes, once the container and overlay are both attached.
               if (screen == 1) {
                   switchLandscapeMode();
               }
           }
       });

       // 在 AudienceContainerView 布局之上添加控制台浮窗
       addOverlayFromLayout();
       // These follow addOverlayFromLayout because they call findViewById on the activity, which
       // only finds overlay views after the overlay has been added.
       initOverlayControls();
       startLiveWatchTimer();
       // The IM listeners are registered after the views exist, so their handlers can find the
       // check-in button and the other overlay views. The task listener is created last.
       initIMListeners();
       //       红包、问卷
       initLiveTaskListener();

   }
   /**
    * Records the entry time for the duration dialog, then updates tv_live_duration once a second
    * from that time.
    */
   private void startLiveWatchTimer() {
       // The timestamp is set before the view check, so the exit dialog still shows a real
       // duration even when the label is missing.
       mLiveEnterTimestampMs = System.currentTimeMillis();
       // 直接获取直播时长的 TextView
       mTvLiveDuration = findViewById(R.id.tv_live_duration);
       if (mTvLiveDuration == null) {
           return;
       }
       // 停掉之前的任务
       if (mLiveTimerRunnable != null) {
           mLiveTimerHandler.removeCallbacks(mLiveTimerRunnable);
       }
       mLiveTimerRunnable = new Runnable() {
           @Override
           public void run() {
               // Each run formats the time since entry; for example, 65,000 ms becomes "00:01:05".
               long now = System.currentTimeMillis();
               long diff = now - mLiveEnterTimestampMs;
               int totalSeconds = (int) (diff / 1000);
               int hours = totalSeconds / 3600;
               int minutes = (totalSeconds % 3600) / 60;
               int seconds = totalSeconds % 60;
               String formatted = String.format(java.util.Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
               mTvLiveDuration.setText(formatted);
               // The runnable schedules itself again every second until onDestroy removes it.
               mLiveTimerHandler.postDelayed(this, 1000);
           }
       };
       mLiveTimerHandler.post(mLiveTimerRunnable);
   }



   /**
    * 添加控制台浮窗布局
    */
   private void addOverlayFromLayout() {
       // 获取 Activity 根部容器
       rootContentContainer = findViewById(android.R.id.content);

       // 使用 activity_audience 布局
       overlayView = LayoutInflater.from(this).inflate(R.layout.activity_audience, rootContentContainer, false);
       // The overlay is inflated against the content frame but not attached, then added with
       // match-parent parameters so it covers the whole container.
       FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT,
               ViewGroup.LayoutParams.MATCH_PARENT
       );
       rootContentContainer.addView(overlayView, lp);
       // bringToFront keeps the overlay above the container view, which was added to the same
       // frame first.
       overlayView.bringToFront();
   }

   /**
    * 初始化控制台浮窗按钮与交互
    */
   private void initOverlayControls() {
        // 客服按钮
        View btnCustomerService = findViewById(R.id.btn_customer_service);
        // Each overlay button is null-checked, so if the layout lacks an id, that button simply
        // gets no handler.
        if (btnCustomerService != null) {
            btnCustomerService.setOnClickListener(v -> {
                // 显示客服聊天对话框
                showCustomerServiceDialog();
            });
        }

        // 投诉按钮
        View btnComplaint = findViewById(R.id.btn_complaint);
        if (btnComplaint != null) {
            btnComplaint.setOnClickListener(v -> {
                // 显示投诉对话框
                showComplaintDialog();
            });
        }

        // 分享按钮
       View btnShare = findViewById(R.id.btn_share);
       if (btnShare != null) {
           btnShare.setOnClickListener(v -> {
               //show share content
               showShareDialog();
           });
       }

       // 签到按钮
       btnCheckIn = findViewById(R.id.btn_check_in);
       // The check-in button starts hidden. A Type 1 IM message shows it, and a tap goes through
       // showCheckInDialog, which still requires an active check-in.
       if (btnCheckIn != null) {
           btnCheckIn.setOnClickListener(v -> {
               // 点击后显示签到对话框
               showCheckInDialog();
           });
           // 默认隐藏，收到签到事件后再显示
           btnCheckIn.setVisibility(View.GONE);
       }

        // 礼包按钮
        View btnRedPacket = findViewById(R.id.btn_red_packet);
        if (btnRedPacket != null) {
            btnRedPacket.setOnClickListener(v -> {
                // 显示红包列表对话框
                showRedPacketListDialog();
            });
        }

       // 问卷按钮
       View btnQuestionnaire = findViewById(R.id.btn_questionnaire);
       if (btnQuestionnaire != null) {
           btnQuestionnaire.setOnClickListener(v -> {
               // 显示问卷列表对话框
               showQuestionnaireListDialog();
           });
       }

       // 任务按钮
       View btnTaskReward = findViewById(R.id.btn_task_reward);
       if (btnTaskReward != null) {
           btnTaskReward.setOnClickListener(v -> {
               // 显示任务对话框
               showTaskRewardDialog();
           });
       }

        View ivDashboard = findViewById(R.id.iv_dashboard);
        // The dashboard icon opens the cached appointment dialog.
        if (ivDashboard != null) {
            ivDashboard.setOnClickListener(v -> {
                // 显示预约对话框
                showAppointmentDialog();
            });
        }

        // 初始化Tab
        initTabs();
    }

    /**
     * 初始化Tab切换功能
     */
    private void initTabs() {
        // Called from initOverlayControls and again from switchLandscapeMode. setOnClickListener
        // replaces the old handler, so repeated calls do not stack listeners.
        if (audienceContainerView == null) {
            android.util.Log.w(TAG, "initTabs: audienceContainerView is null");
            return;
        }

        // The tab views come from the container's layout (the livekit resource ids), not from the
        // overlay.
        View tabInteraction = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.tab_interaction);
        View tabLeaderboard = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.tab_leaderboard);
        View tabIntroduction = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.tab_introduction);

        android.util.Log.d(TAG, "initTabs: tabInteraction=" + tabInteraction + ", tabLeaderboard=" + tabLeaderboard + ", tabIntroduction=" + tabIntroduction);

        if (tabInteraction != null) {
            tabInteraction.setOnClickListener(v -> {
                android.util.Log.d(TAG, "tab_interaction clicked");
                switchTab(0);
            });
        } else {
            android.util.Log.w(TAG, "initTabs: tab_interaction not found");
        }

        if (tabLeaderboard != null) {
            tabLeaderboard.setOnClickListener(v -> {
                android.util.Log.d(TAG, "tab_leaderboard clicked");
                switchTab(1);
            });
        } else {
            android.util.Log.w(TAG, "initTabs: tab_leaderboard not found");
        }

        if (tabIntroduction != null) {
            tabIntroduction.setOnClickListener(v -> {
                android.util.Log.d(TAG, "tab_introduction clicked");
                switchTab(2);
            });
        } else {
            android.util.Log.w(TAG, "initTabs: tab_introduction not found");
        }

    }

    /**
     * 切换Tab
     * @param tabIndex Tab索引：0-互动，1-排行榜，2-介绍
     */
    private void switchTab(int tabIndex) {
        // Selects one of three tabs: 0 interaction, 1 leaderboard, 2 introduction. It first resets
        // every tab and content pane, then highlights the chosen tab and shows its pane. An index
        // outside 0–2 leaves all tabs grey and all panes hidden.
        if (audienceContainerView == null) {
            android.util.Log.w(TAG, "switchTab: audienceContainerView is null, tabIndex=" + tabIndex);
            return;
        }

        android.util.Log.d(TAG, "switchTab: tabIndex=" + tabIndex);

        // Stored so switchLandscapeMode can re-apply the same tab after the layout changes.
        mCurrentTabIndex = tabIndex;

        // 更新Tab标题样式
        TextView tabInteraction = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.tab_interaction);
        View tabInteractionIndicator = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.tab_interaction_indicator);
        TextView tabLeaderboard = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.tab_leaderboard);
        View tabLeaderboardIndicator = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.tab_leaderboard_indicator);
        TextView tabIntroduction = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.tab_introduction);
        View tabIntroductionIndicator = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.tab_introduction_indicator);

        // 显示内容
        View rvInteractionComments = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.rv_interaction_comments);
        View llLeaderboardContainer = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.ll_leaderboard_container);
        View svIntroduction = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.sv_introduction);

        android.util.Log.d(TAG, "switchTab: rvInteractionComments=" + rvInteractionComments + 
                ", llLeaderboardContainer=" + llLeaderboardContainer + 
                ", svIntroduction=" + svIntroduction);

        // 重置所有Tab样式
        if (tabInteraction != null) {
            // Unselected tabs use grey 0xFF999999 and the selected one gets darker 0xFF333333.
            // Indicators are hidden first and only the selected tab's indicator is shown.
            tabInteraction.setTextColor(0xFF999999);
        }
        if (tabInteractionIndicator != null) {
            tabInteractionIndicator.setVisibility(View.GONE);
        }
        if (tabLeaderboard != null) {
            tabLeaderboard.setTextColor(0xFF999999);
        }
        if (tabLeaderboardIndicator != null) {
            tabLeaderboardIndicator.setVisibility(View.GONE);
        }
        if (tabIntroduction != null) {
            tabIntroduction.setTextColor(0xFF999999);
        }
        if (tabIntroductionIndicator != null) {
            tabIntroductionIndicator.setVisibility(View.GONE);
        }

        // 隐藏所有内容
        if (rvInteractionComments != null) {
            rvInteractionComments.setVisibility(View.GONE);
        }
        if (llLeaderboardContainer != null) {
            llLeaderboardContainer.setVisibility(View.GONE);
        }
        if (svIntroduction != null) {
            svIntroduction.setVisibility(View.GONE);
        }

        // 根据Tab索引显示对应内容
        switch (tabIndex) {
            case 0: // 互动
                android.util.Log.d(TAG, "switchTab: switching to 互动 tab");
                if (tabInteraction != null) {
                    tabInteraction.setTextColor(0xFF333333);
                }
                if (tabInteractionIndicator != null) {
                    tabInteractionIndicator.setVisibility(View.VISIBLE);
                }
                if (rvInteractionComments != null) {
                    // Recoloring is posted so it runs after the list has become visible and laid
                    // out its rows.
                    rvInteractionComments.setVisibility(View.VISIBLE);
                    android.util.Log.d(TAG, "switchTab: rvInteractionComments set to VISIBLE");
                    // 延迟设置文本颜色，确保数据已加载
                    rvInteractionComments.post(() -> setCommentTextColorToBlack());
                } else {
                    android.util.Log.w(TAG, "switchTab: rvInteractionComments is null");
                }
                break;
            case 1: // 排行榜
                android.util.Log.d(TAG, "switchTab: switching to 排行榜 tab");
                if (tabLeaderboard != null) {
                    tabLeaderboard.setTextColor(0xFF333333);
                }
                if (tabLeaderboardIndicator != null) {
                    tabLeaderboardIndicator.setVisibility(View.VISIBLE);
                }
                if (llLeaderboardContainer != null) {
                    // Showing the leaderboard installs its placeholder adapter the first time.
                    // initLeaderboard leaves an existing adapter untouched.
                    llLeaderboardContainer.setVisibility(View.VISIBLE);
                    android.util.Log.d(TAG, "switchTab: llLeaderboardContainer set to VISIBLE");
                    // 初始化排行榜列表（如果还没有初始化）
                    initLeaderboard();
                } else {
                    android.util.Log.w(TAG, "switchTab: llLeaderboardContainer is null");
                }
                break;
            case 2: // 介绍
                android.util.Log.d(TAG, "switchTab: switching to 介绍 tab");
                if (tabIntroduction != null) {
                    tabIntroduction.setTextColor(0xFF333333);
                }
                if (tabIntroductionIndicator != null) {
                    tabIntroductionIndicator.setVisibility(View.VISIBLE);
                }
                if (svIntroduction != null) {
                    svIntroduction.setVisibility(View.VISIBLE);
                    android.util.Log.d(TAG, "switchTab: svIntroduction set to VISIBLE");
                    // 初始化介绍内容（如果还没有初始化）
                    initIntroduction();
                } else {
                    android.util.Log.w(TAG, "switchTab: svIntroduction is null");
                }
                break;
        }

        // 检查Tab内容容器是否显示
        View flTabContentContainer = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.fl_tab_content_container);
        // Only logs whether the tab content container is visible and changes nothing.
        if (flTabContentContainer != null) {
            android.util.Log.d(TAG, "switchTab: fl_tab_content_container visibility=" + 
                    (flTabContentContainer.getVisibility() == View.VISIBLE ? "VISIBLE" : "NOT VISIBLE"));
        } else {
            android.util.Log.w(TAG, "switchTab: fl_tab_content_container is null");
        }
    }

    /**
     * 初始化排行榜列表（空数据）
     */
    private void initLeaderboard() {
        // Installs a layout manager and a one-row placeholder adapter on rv_leaderboard, each only
        // if the list has none yet.
        if (audienceContainerView == null) {
            return;
        }

        View llLeaderboardContainer = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.ll_leaderboard_container);
        if (llLeaderboardContainer == null) {
            android.util.Log.w(TAG, "initLeaderboard: llLeaderboardContainer is null");
            return;
        }

        RecyclerView rvLeaderboard = llLeaderboardContainer.findViewById(com.trtc.uikit.livekit.R.id.rv_leaderboard);
        if (rvLeaderboard == null) {
            android.util.Log.w(TAG, "initLeaderboard: rv_leaderboard not found");
            return;
        }

        // 如果还没有设置适配器，设置一个空适配器
        if (rvLeaderboard.getLayoutManager() == null) {
            rvLeaderboard.setLayoutManager(new LinearLayoutManager(this));
        }

        // The placeholder adapter always reports one item, and onBindViewHolder does nothing, so
        // the list shows a single grey "no leaderboard data" row.
        if (rvLeaderboard.getAdapter() == null) {
            // 创建一个简单的空适配器
            rvLeaderboard.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // 创建一个空的ViewHolder
                    TextView emptyView = new TextView(AudienceActivity.this);
                    emptyView.setPadding(16, 16, 16, 16);
                    emptyView.setText("暂无排行榜数据");
                    emptyView.setTextColor(0xFF999999);
                    return new RecyclerView.ViewHolder(emptyView) {};
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    // 空实现
                }

                @Override
                public int getItemCount() {
                    return 1; // 显示一个提示项
                }
            });
            android.util.Log.d(TAG, "initLeaderboard: set empty adapter");
        }
    }

    /**
     * 初始化介绍内容
     */
    private void initIntroduction() {
        // Sets placeholder text in grey only when tv_introduction_content is empty, so text
        // already put there is kept.
        if (audienceContainerView == null) {
            return;
        }

        View svIntroduction = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.sv_introduction);
        if (svIntroduction == null) {
            android.util.Log.w(TAG, "initIntroduction: svIntroduction is null");
            return;
        }

        TextView tvIntroductionContent = svIntroduction.findViewById(com.trtc.uikit.livekit.R.id.tv_introduction_content);
        if (tvIntroductionContent == null) {
            android.util.Log.w(TAG, "initIntroduction: tv_introduction_content not found");
            return;
        }

        // 如果还没有初始化内容，设置占位文本
        if (android.text.TextUtils.isEmpty(tvIntroductionContent.getText())) {
            tvIntroductionContent.setText("暂无房间介绍");
            tvIntroductionContent.setTextColor(0xFF999999);
            android.util.Log.d(TAG, "initIntroduction: set placeholder text");
        }
    }

    /**
     * 测试方法：手动发送一条自定义消息到房间
     */
    private void sendMockCustomMessage() {
        // Sends a fixed UTF-8 text as a group custom message to the room and reports the result in
        // a toast. An empty room id stops it before any send.
        String groupId = roomId;
        if (TextUtils.isEmpty(groupId)) {
            Toast.makeText(this, "房间ID为空，无法发送", Toast.LENGTH_SHORT).show();
            return;
        }
        String text = "红包来了";
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // The arguments are the payload bytes, the room id used as the group id, the message
        // priority 0 and the result callback.
        V2TIMManager.getInstance().sendGroupCustomMessage(data, groupId, 0,
            new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage v2TIMMessage) {
                    Toast.makeText(getApplicationContext(), "发送成功：" + text, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(int code, String desc) {
                    Toast.makeText(getApplicationContext(), "发送失败(" + code + "): " + desc, Toast.LENGTH_SHORT).show();
                }
            });
    }

   /**
    * 启动倒计时
    */
   private void startCountdown(int id, int seconds) {
       // Shows tv_countdown as mm:ss and replaces any running timer with one for the given
       // seconds. When the timer finishes, it hides the label, plays the star effect and shows the
       // completion notice, and a countdown message is also sent to the room.
       TextView tvCountdown = null;
       View flStarEffect = null;
       View llTaskCompleteNotice = null;
       TextView tvTaskCompleteName = null;
       TextView tvTaskCompleteStatus = null;
       TextView tvTaskCompleteReward = null;

       if (audienceContainerView != null) {
           // tv_countdown is found through the activity, so it can be in the overlay, while the
           // other views are found only inside the container. When the container is null, none are
           // found and the method stops at the toast below.
           tvCountdown = findViewById(R.id.tv_countdown);
           flStarEffect = audienceContainerView.findViewById(R.id.fl_star_effect);
           llTaskCompleteNotice = audienceContainerView.findViewById(R.id.ll_task_complete_notice);
           tvTaskCompleteName = audienceContainerView.findViewById(R.id.tv_task_complete_name);
           tvTaskCompleteStatus = audienceContainerView.findViewById(R.id.tv_task_complete_status);
           tvTaskCompleteReward = audienceContainerView.findViewById(R.id.tv_task_complete_reward);
       }

       if (tvCountdown == null) {
           Toast.makeText(this, "倒计时视图未找到", Toast.LENGTH_SHORT).show();
           return;
       }

       Log.d(TAG, "开始倒计时: id=" + id + ", seconds=" + seconds);

       // 显示倒计时视图
       tvCountdown.setVisibility(View.VISIBLE);
       // The first frame is drawn at once; for example, 125 seconds shows "02:05" before the first
       // tick.
       int minutes = seconds / 60;
       int remainingSeconds = seconds % 60;
       tvCountdown.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, remainingSeconds));

       // 取消之前的倒计时
       if (mCountDownTimer != null) {
           // Cancelling first means a new countdown fully replaces the old one, whose onFinish
           // will then never run.
           mCountDownTimer.cancel();
       }

       // 创建新的倒计时器（使用传入的秒数）
       final TextView finalTvCountdown = tvCountdown;
       // Final copies are needed so the anonymous timer can capture views that were assigned
       // inside the if block.
       final View finalFlStarEffect = flStarEffect;
       final View finalLlTaskCompleteNotice = llTaskCompleteNotice;
       final TextView finalTvTaskCompleteName = tvTaskCompleteName;
       final TextView finalTvTaskCompleteStatus = tvTaskCompleteStatus;
       final TextView finalTvTaskCompleteReward = tvTaskCompleteReward;

       // seconds * 1000L is computed in long arithmetic, so a large seconds value does not
       // overflow int. Ticks arrive about once per second.
       mCountDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
           @Override
           public void onTick(long millisUntilFinished) {
               // Remaining time is truncated to whole seconds; 61,500 ms left becomes 61 s and
               // shows "01:01".
               int totalSeconds = (int) (millisUntilFinished / 1000);
               int mins = totalSeconds / 60;
               int secs = totalSeconds % 60;
               finalTvCountdown.setText(String.format(Locale.getDefault(), "%02d:%02d", mins, secs));
           }

           @Override
           public void onFinish() {
               // 倒计时结束，隐藏倒计时视图
               finalTvCountdown.setVisibility(View.GONE);
               // 显示星星动画
               showStarEffect(finalFlStarEffect);
               // 显示任务完成提示
               showTaskCompleteNotice(finalLlTaskCompleteNotice, finalTvTaskCompleteName, 
                   finalTvTaskCompleteStatus, finalTvTaskCompleteReward);
           }
       }.start();

       // 通过访问IM api将消息发送至该视频的聊天室
       sendCountdownStartMessage(seconds);
   }

   /**
    * 显示星星显示动画
    */
   private void showStarEffect(View container) {
       // The star animation runs only when the view is a StarEffectView. A null or other view does
       // nothing.
       if (container == null) {
           return;
       }

       // 使用自定义的StarEffectView来绘制动画
       if (container instanceof StarEffectView) {
           ((StarEffectView) container).startEffect();
       }
   }

   /**
    * 显示任务完成提示
    */
   private void showTaskCompleteNotice() {
       // Looks the notice views up fresh in the container. It is used by LiveTaskListener's finish
       // callback, which holds no view references.
       View llNotice = null;
       TextView tvName = null;
       TextView tvStatus = null;
       TextView tvReward = null;
       if (audienceContainerView != null) {
           llNotice = audienceContainerView.findViewById(R.id.ll_task_complete_notice);
           tvName = audienceContainerView.findViewById(R.id.tv_task_complete_name);
           tvStatus = audienceContainerView.findViewById(R.id.tv_task_complete_status);
           tvReward = audienceContainerView.findViewById(R.id.tv_task_complete_reward);
       }
       // All four views must exist, or the notice is skipped entirely.
       if (llNotice == null || tvName == null || tvStatus == null || tvReward == null) {
           return;
       }

       // 设置任务完成信息
       tvName.setText("任务已完成");
       tvStatus.setText("已完成");
       tvReward.setText("+1");

       // 显示提示
       llNotice.setVisibility(View.VISIBLE);

       // 3秒后自动隐藏
       final View notice = llNotice;
       // Each call schedules its own hide after 3 s. A second notice within that time is still
       // hidden by the earlier call's timer.
       llNotice.postDelayed(() -> {
           notice.setVisibility(View.GONE);
       }, 3000);
   }

   /**
    * 外部调用入口：更新任务列表数据
    */
   public void updateTaskListData(List<com.talvatec.live.model.Task> tasks) {
       // Public entry point for other classes to replace the stored task list.
       updateTaskList(tasks);
   }

   /**
    * 显示任务完成提示（重载方法，用于传递视图参数）
    */
   private void showTaskCompleteNotice(View container, TextView tvName, TextView tvStatus, TextView tvReward) {
       // Used by startCountdown's timer with views captured when the countdown began. The text
       // differs from the no-argument version, and it hides itself the same way after 3 s.
       if (container == null || tvName == null || tvStatus == null || tvReward == null) {
           return;
       }

       // 设置任务完成信息
       tvName.setText("观看时长 达2分钟");
       tvStatus.setText("已完成");
       tvReward.setText("+1");

       // 显示提示
       container.setVisibility(View.VISIBLE);

       // 3秒后自动隐藏
       container.postDelayed(() -> {
           container.setVisibility(View.GONE);
       }, 3000);
   }

   /**
    * 发送倒计时开始消息到聊天室
    */
   private void sendCountdownStartMessage( int seconds) {
       // Sends the JSON {"type":"countdown","duration":5} to the room as a group custom message.
       // An empty room id sends nothing, and send failures are only logged.
       String groupId = roomId;
       if (TextUtils.isEmpty(groupId)) {
           return;
       }
       try {
           JSONObject json = new JSONObject();
           json.put("type", "countdown");
           json.put("duration", 5);
           byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
           V2TIMManager.getInstance().sendGroupCustomMessage(data, groupId,
                   0, new V2TIMValueCallback<V2TIMMessage>() {
                       @Override
                       public void onSuccess(V2TIMMessage v2TIMMessage) {
                           Log.d(TAG, "倒计时消息发送成功");
                       }

                       @Override
                       public void onError(int code, String desc) {
                           Log.e(TAG, "倒计时消息发送失败: " + code + ", " + desc);
                       }
                   });
       } catch (JSONException e) {
           // A JSONException while building the object is only logged, and no message is sent.
           Log.e(TAG, "创建倒计时消息失败", e);
       }
   }

    /**
     * 提交任务
     */
    private void submitTaskToServer(int id) {
        // Submits the task for this room, then calls completeTask with an id read from the
        // response. Integer.parseInt(roomId) throws before the request is made if the room id is
        // not numeric.
        Log.d(TAG, "准备提交任务到服务器: id=" + id);
        NetworkManager networkManager = NetworkManager.getInstance(this);
        networkManager.submitTask(id, "倒计时任务完成", Integer.parseInt(roomId), new NetworkManager.SubmitTaskCallback() {
            @Override
            public void onSuccess(AppResponse data) {
                Log.d(TAG, "任务提交成功");
                Toast.makeText(AudienceActivity.this, "任务提交成功", Toast.LENGTH_SHORT).show();
                // 继续调用 completeTask，taskId 取自 AppResponse 的 message 字段
                if (data != null && data.getMessage() != null) {
                    try {
                        // The follow-up id is parsed from the response message. A message of "42"
                        // completes task 42, while "ok" fails to parse and falls back to the id
                        // that was submitted.
                        int taskId = Integer.parseInt(data.getMessage());
                        completeTask(taskId);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "解析任务ID失败: " + e.getMessage());
                        completeTask(id);  // 使用原始 id
                    }
                } else {
                    // 如果无法从 AppResponse 获取，使用原始 id
                    completeTask(id);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A failed submit is only logged, and completeTask is not called.
                Log.e(TAG, "任务提交失败: code=" + errorCode + ", message=" + errorMessage);
            }
        });
    }

   /**
    * Reports the red packet with this id as complete and shows a toast for success or failure.
    */
   private void completeRedPacked(int id) {
       Log.d(TAG, "准备完成红包: id=" + id);
       NetworkManager networkManager = NetworkManager.getInstance(this);
       networkManager.completeRedPacked(id, new NetworkManager.CompleteRedPackedCallback() {
           @Override
           public void onSuccess() {
               Log.d(TAG, "红包完成成功");
               Toast.makeText(AudienceActivity.this, "红包完成成功", Toast.LENGTH_SHORT).show();
           }

           @Override
           public void onFailure(int errorCode, String errorMessage) {
               Log.e(TAG, "红包完成失败: code=" + errorCode + ", message=" + errorMessage);
               Toast.makeText(AudienceActivity.this, "红包完成失败: " + errorMessage, Toast.LENGTH_SHORT).show();
           }
       });
   }

    /**
     * 完成任务
     */
    private void completeTask(int id) {
        // Reports the task as complete. Both outcomes show a toast, and only failure logs the
        // error code.
        Log.d(TAG, "准备完成任务: id=" + id);
        NetworkManager networkManager = NetworkManager.getInstance(this);
        networkManager.completeTask(id, new NetworkManager.CompleteTaskCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "任务完成成功");
                Toast.makeText(AudienceActivity.this, "任务完成成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.e(TAG, "任务完成失败: code=" + errorCode + ", message=" + errorMessage);
                Toast.makeText(AudienceActivity.this, "任务完成处理完毕", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示红包领取弹窗
     * @param redID 红包ID（从群自定义消息中获取）
     * @param roomID 房间ID
     */
    private void showRedPacketDialog(int redID, String roomID) {
        // A new dialog is created for each red-packet message, and the field keeps only the latest
        // one.
        mRedPacketDialog = new RedPacketDialog(this, redID, roomID);
        mRedPacketDialog.show();
    }

    /**
     * 显示红包列表弹窗
     */
    private void showRedPacketListDialog() {
        // A new list dialog is built on every tap, so refreshRelatedLists refreshes the most
        // recently created one.
        mRedPacketListDialog = new RedPacketListDialog(this, roomId);
        mRedPacketListDialog.show();
    }

   /**
    * 显示问卷提示弹窗
    */
    private void showQuestionnairePrompt() {
        // Joining from the prompt opens the questionnaire detail dialog without an id.
        mQuestionnairePromptDialog = new QuestionnairePromptDialog(this, "问卷提示");
        mQuestionnairePromptDialog.setJoinListener(() -> {
            // 用户点击加入问卷后，显示问卷详情列表
            showQuestionnaireDetailDialog();
        });
        mQuestionnairePromptDialog.show();
    }

    /**
     * 显示问卷详情列表弹窗
     */
    private void showQuestionnaireDetailDialog() {
        mQuestionnaireDetailDialog = new QuestionnaireDetailDialog(this);
        mQuestionnaireDetailDialog.show();
    }

    /**
     * 显示问卷详情弹窗（收到IM群自定义消息时调用）
     * @param questionnaireId 问卷ID
     */
    private void showQuestionnaireDetailDialog(int questionnaireId) {
        // Opened for a Type 6 message with a positive questionnaire id.
        mQuestionnaireDetailDialog = new QuestionnaireDetailDialog(this, questionnaireId);
        mQuestionnaireDetailDialog.show();
    }

    /**
     * 显示问卷列表弹窗
     */
    private void showQuestionnaireListDialog() {
        // The list dialog is created once for the parsed room id and reused. A non-numeric room id
        // makes parseInt throw here.
        if (mQuestionnaireListDialog == null) {
            mQuestionnaireListDialog = new QuestionnaireListDialog(this, Integer.parseInt(roomId));
        }
        mQuestionnaireListDialog.show();
    }

    /**
     * 刷新相关列表数据
     * 当有任务完成时，可以调用此方法刷新红包列表、任务列表和问卷列表
     */
    public void refreshRelatedLists() {
        // 刷新红包列表（如果已创建）
        if (mRedPacketListDialog != null) {
            // Each list is refreshed only if its dialog has already been created.
            mRedPacketListDialog.refreshRedPacketsList();
        }
        // 刷新任务列表（如果已创建）
        if (mTaskRewardDialog != null) {
            mTaskRewardDialog.refreshTaskList();
        }
        // 刷新问卷列表（如果已创建）
        if (mQuestionnaireListDialog != null) {
            mQuestionnaireListDialog.refreshQuestionnaires();
        }
    }

    /**
     * 关闭问卷列表弹窗
     */
    public void dismissQuestionnaireListDialog() {
        // Dismisses the list only when it exists and is showing.
        if (mQuestionnaireListDialog != null && mQuestionnaireListDialog.isShowing()) {
            mQuestionnaireListDialog.dismiss();
        }
    }

   /**
     * 显示任务奖励弹窗
     */
   private void showTaskRewardDialog() {
       // The task dialog is created once and reused. onTaskCompleted refreshes it through this
       // same reference.
       if (mTaskRewardDialog == null) {
            mTaskRewardDialog = new TaskRewardDialog(this,Integer.parseInt(roomId));
        }
        mTaskRewardDialog.show();
    }

   /**
    * 显示预约弹窗
    */
   private void showAppointmentDialog() {
       // Created on first use with the room id string and shown again on later taps.
       if (mAppointmentDialog == null) {
           mAppointmentDialog = new AppointmentDialog(this,roomId);
       }
       mAppointmentDialog.show();
   }

    /**
     * 显示客服聊天界面（使用 TencentAiDeskCustomer）
     */
    private void showCustomerServiceDialog() {
        // Display options are set on the shared customer-service instance before profile init,
        // using the cached user's id, signature, nickname and avatar.
        UserInfo user = cache.getUser();
        TencentAiDeskCustomer customer = TencentAiDeskCustomer.getInstance();

        customer.setTheme(TencentAiDeskCustomerThemeConfig.finance);//切换主题
        customer.setShowAvatar(true);//用于控制人工客服左侧头像显示
        customer.setShowHumanService(true);//用于控制转接人工客服
        customer.setShowLeaveQueue(true);//用于控制离开人工排队
        customer.setShowServiceRating(true);//用于控制服务满意度评价
        customer.setShowEndHumanService(true);//用于控制结束人工服务

        // The chat screen opens only after profile init succeeds. Init errors are logged and shown
        // to the viewer.
        customer.initWithProfile(this.getApplicationContext(), Integer.parseInt(getString(R.string.livekit_app_id)), String.valueOf(user.getId()), user.getUserSign(), user.getNickname(), user.getAvatar(), new AIDeskCallback() {
            @Override
            public void onSuccess() {
                //启动聊天对话界面
                Intent intent = customer.getCustomerServiceChatIntent(getApplicationContext());
                // The chat screen's intent comes from the customer-service instance after init
                // succeeds.
                startActivity(intent);
            }

            @Override
            public void onError(int errorCode, String errorMassage) {
                Log.d("TencentAiDeskCustomer", String.valueOf(errorCode) + ": " + errorMassage);
                // The error is logged and then shown as a long toast, posted to the main thread.
                runOnUiThread(() -> Toast.makeText(AudienceActivity.this, errorCode + ": " + errorMassage, Toast.LENGTH_LONG).show());
            }
        });
    }

   /**
    * 显示投诉对话框
    */
   private void showComplaintDialog() {
       if (mComplaintDialog == null) {
           // The room id is parsed with 0 as a fallback, so "abc" creates the complaint dialog for
           // room 0 instead of throwing.
           int roomIdInt = 0;
           try {
               roomIdInt = Integer.parseInt(roomId);
           } catch (NumberFormatException e) {
               // 默认使用0
           }
           mComplaintDialog = new ComplaintDialog(this, roomIdInt);
       }
       mComplaintDialog.show();
   }

   /**
    * show share content
    */
   private void showShareDialog() {

       // A new share dialog is created on each tap.
       ShareBottomDialog shareDialog = new  ShareBottomDialog(this,this.roomId);
       shareDialog.show();
   }

   @Override
   public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
       // Called when the window enters or leaves picture-in-picture, whichever way it was
       // triggered. It keeps the container's mode in step and hides the button overlay while in
       // the small window.
       super.onPictureInPictureModeChanged(isInPictureInPictureMode);
       android.util.Log.d(TAG, "onPictureInPictureModeChanged: isInPictureInPictureMode=" + isInPictureInPictureMode);

       // 通知 AudienceContainerView 进入/退出画中画模式
       if (audienceContainerView != null) {
           audienceContainerView.enablePictureInPictureMode(isInPictureInPictureMode);
       }

       // 隐藏或显示所有按钮和控件
       if (overlayView != null) {
           // The whole overlay, including every button, is hidden in picture-in-picture and shown
           // again on exit.
           if (isInPictureInPictureMode) {
               // 进入画中画模式：隐藏所有按钮
               overlayView.setVisibility(View.GONE);
               android.util.Log.d(TAG, "onPictureInPictureModeChanged: 隐藏所有按钮和控件");
           } else {
               // 退出画中画模式：恢复显示
               overlayView.setVisibility(View.VISIBLE);
               android.util.Log.d(TAG, "onPictureInPictureModeChanged: 恢复显示所有按钮和控件");
           }
       }
   }

   @Override
   protected void onDestroy() {
       // Timers are stopped first so no tick or runnable touches views after teardown begins.
       // Listeners and the observer are then removed, and super.onDestroy runs last.
       if (mCountDownTimer != null) {
           mCountDownTimer.cancel();
           mCountDownTimer = null;
       }
       // 停止停留时长计时
       if (mLiveTimerRunnable != null) {
           mLiveTimerHandler.removeCallbacks(mLiveTimerRunnable);
       }
       // LiveTaskListener's own countdown is cancelled separately from mCountDownTimer.
       if (mLiveTaskListener != null) {
           mLiveTaskListener.cancelCountdown();
       }
       if (audienceContainerView != null && listener != null) {
           audienceContainerView.removeListener(listener);
       }
       if (mInteractionCommentsObserver != null && roomId != null) {
           // The observer is removed from the same room's BarrageState it was added to. That
           // registration used observeForever, which is not lifecycle-bound.
           BarrageState barrageState = BarrageStore.sharedInstance().getBarrageState(roomId);
           if (barrageState != null) {
               barrageState.mBarrageCacheList.removeObserver(mInteractionCommentsObserver);
           }
       }
       if (imStatusDialog != null && imStatusDialog.isShowing()) {
           imStatusDialog.dismiss();
       }
       // Each IM listener is removed and its field cleared, so the SDK stops calling back into a
       // destroyed activity.
       if (imSimpleMsgListener != null) {
           V2TIMManager.getInstance().removeSimpleMsgListener(imSimpleMsgListener);
           imSimpleMsgListener = null;
       }
       if (imGroupListener != null) {
           V2TIMManager.getInstance().removeGroupListener(imGroupListener);
           imGroupListener = null;
       }
       if (imSdkListener != null) {
           V2TIMManager.getInstance().removeIMSDKListener(imSdkListener);
           imSdkListener = null;
       }

       super.onDestroy();
   }

   /**
    * Launches the viewer for a room. Passing screen 1 makes initializeAudienceView apply the
    * landscape layout.
    */
   public static void startActivity(Context context, String roomId, int screen) {
       Intent intent = new Intent(context, AudienceActivity.class);
       intent.putExtra("roomId", roomId);
       intent.putExtra("screen", screen);
       context.startActivity(intent);
   }

   /**
    * Created in initLiveTaskListener after the IM listeners. Its countdown is cancelled in
    * onDestroy.
    */
   private LiveTaskListener mLiveTaskListener;

   /**
    * 初始化任务监听器
    */
   private void initLiveTaskListener() {
       // Every callback from the task listener is moved to the main thread before it touches views
       // or dialogs.
       mLiveTaskListener = new LiveTaskListener(this, roomId);
       mLiveTaskListener.setOnTaskCountdownListener(new LiveTaskListener.OnTaskCountdownListener() {
           @Override
           public void onCountdownStart(int id, int seconds) {
               runOnUiThread(() -> {
                   startCountdown(id, seconds);
               });
           }

           @Override
           public void onCountdownTick(int id, long millisUntilFinished) {
               runOnUiThread(() -> {
                   // 更新倒计时显示
                   if (mCountDownTimer != null) {
                       // The tick updates the label only after startCountdown has created a timer.
                       // For example, 90,000 ms left shows "01:30".
                       int totalSeconds = (int) (millisUntilFinished / 1000);
                       int minutes = totalSeconds / 60;
                       int seconds = totalSeconds % 60;
                       String time = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                       TextView tvCountdown = findViewById(R.id.tv_countdown);
                       if (tvCountdown != null) {
                           tvCountdown.setText(time);
                       }
                   }
               });
           }

           @Override
           public void onCountdownFinish(int id) {
               runOnUiThread(() -> {
                   // 倒计时结束，隐藏倒计时视图
                   TextView tvCountdown = findViewById(R.id.tv_countdown);
                   if (tvCountdown != null) {
                       // On finish, the label is hidden and the generic completion notice is shown
                       // using views looked up fresh.
                       tvCountdown.setVisibility(View.GONE);
                   }
                   showTaskCompleteNotice();
               });
           }

           @Override
           public void onTaskCompleted(int id) {
               runOnUiThread(() -> {
                   // 任务完成，刷新任务列表
                   if (mTaskRewardDialog != null) {
                       // After a completed task, the open task dialog is refreshed and the
                       // countdown state is reset so a later countdown can start.
                       mTaskRewardDialog.refreshTaskList();
                   }
                   // 重置倒计时状态，允许下次倒计时
                   if (mLiveTaskListener != null) {
                       mLiveTaskListener.resetCountdownState();
                   }
                   // 检查是否还有待领取的任务
                   checkAndStartTaskCountdown();
               });
           }
       });
   }

   /**
    * 检查任务倒计时
    */
   private void checkAndStartTaskCountdown() {
       // Only checks that the task listener exists. Countdowns are started by IM group messages,
       // not from here.
       if (mLiveTaskListener == null) {
           return;
       }

       // 倒计时的启动由IM群消息控制，这里不主动启动倒计时
   }

   /**
    * 更新任务列表
    */
   private void updateTaskList(List<com.talvatec.live.model.Task> tasks) {
       // Replaces the stored list with the given tasks. A null argument leaves it empty.
       mTaskList.clear();
       if (tasks != null) {
           mTaskList.addAll(tasks);
       }

       // 检查是否需要启动倒计时（当前逻辑为不启动倒计时）
       checkAndStartTaskCountdown();
   }


   /**
    * Replaces the simple-message, group and SDK listeners, removing any earlier instance of each
    * first. Returns true only when all three add calls completed without throwing.
    */
   private boolean initIMListeners() {
       // 任务1: 接收消息监听
       final String groupId = roomId;
       if (imSimpleMsgListener != null) {
           V2TIMManager.getInstance().removeSimpleMsgListener(imSimpleMsgListener);
       }
       imSimpleMsgListener = new V2TIMSimpleMsgListener() {
           @Override
           public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
               // C2C文本消息暂不处理
           }

           @Override
           public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
               // C2C自定义消息暂不处理
           }

           @Override
           public void onRecvGroupTextMessage(String msgID, String groupIDFromMessage, V2TIMGroupMemberInfo sender, String text) {
               // Group text messages for this room are only logged.
               if (!groupId.equals(groupIDFromMessage)) return;
               Log.i("onRecvGroupTextMessage", "msgID:" + msgID + ", groupID:" + groupIDFromMessage + ", from:" + sender.getNickName() + ", content:" + text);
           }

           @Override
           public void onRecvGroupCustomMessage(String msgID, String groupIDFromMessage, V2TIMGroupMemberInfo sender, byte[] customData) {
               if (!groupId.equals(groupIDFromMessage)) {
                   Log.i("onRecvGroupCustomMessage", "msgID:" + msgID + ", groupID:" + groupIDFromMessage + " X");
                   return;
               }
               // Group custom messages are only logged here. Room commands arrive through the
               // group listener's REST custom data instead.
               Log.i("onRecvGroupCustomMessage", "msgID:" + msgID + ", groupID:" + groupIDFromMessage + ", from:" + sender.getNickName() + ", content:" + new String(customData));
           }
       };
       boolean simpleOk = false;
       try {
           V2TIMManager.getInstance().addSimpleMsgListener(imSimpleMsgListener);
           simpleOk = true;
       } catch (Exception ignore) {
       }

       if (imGroupListener != null) {
           V2TIMManager.getInstance().removeGroupListener(imGroupListener);
       }

       imGroupListener = new V2TIMGroupListener() {
                   @Override
           public void onReceiveRESTCustomData(String receivedGroupID, byte[] customData) {
               // 检查是否收到目标群组的消息
               if (!groupId.equals(receivedGroupID)) {
                   Log.i("onReceiveRESTCustomData", "Group ID mismatch, expected: " + groupId + ", received: " + receivedGroupID);
                   return;
               }

               // 打印消息内容
               Log.i("onRecvGroupCustomMessage", "groupID:" + receivedGroupID + ", content:" + new String(customData));


               // 解析JSON
               String json = new String(customData);
               try {
                   JSONObject obj = new JSONObject(json);
                   // A missing Type reads as 0, so a payload without Type is handled like a Type 0
                   // check-in end.
                   int messageType = obj.optInt("Type", 0);
                   Log.i("onReceiveRESTCustomData", "Received message type: " + messageType);
                   Log.i("onReceiveRESTCustomData", obj.optString("Data"));
                   // Data is parsed as a nested JSON string. If it is missing, optString gives an
                   // empty string, the parse throws JSONException, and the catch below drops the
                   // whole message.
                   JSONObject model= new JSONObject(obj.optString("Data"));
                   Log.i("onRecvGroupCustomMessage data", model.toString());


                   // 根据Type处理对应的消息
                   if (messageType == 1) {
                       // 处理签到数据
                       final int id = model.optInt("CheckID", 0);
                       // A missing CheckID gives 0, and a missing Minutes gives 1.
                       final int minutes = model.optInt("Minutes", 1);
                    // 显示签到按钮
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {

                               // 查找并显示签到按钮ImageView
                               View checkInBtn = findViewById(R.id.btn_check_in);
                               // The button is shown and the check-in state recorded before any
                               // dialog opens, so a later tap through showCheckInDialog sees the
                               // active check-in.
                               if (checkInBtn != null) {
                                   checkInBtn.setVisibility(View.VISIBLE);
                               }

                               // 接收到签到事件，更新当前签到状态
                               currentCheckInId = id;
                               currentCheckInMinutes = minutes;
                               hasActiveCheckInFromServer = true;
                               // 显示签到对话框
                               if (!isCheckInDialogShowing) {
                                   // A dialog opens automatically unless one is already showing.
                                   // Its dismiss listener only clears the flag, because the button
                                   // was already made visible above.
                                   mCheckInDialog = new CheckInDialog(AudienceActivity.this.context,  id,  minutes,btnCheckIn);
                                   mCheckInDialog.setOnDismissListener(dialog -> {
                                       isCheckInDialogShowing = false;
                                   });
                                   mCheckInDialog.show();
                                   isCheckInDialogShowing = true;
                               }
                           }
                       });
                   } else if (messageType == 0) {
                       // 签到结束
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               // Type 0 ends the check-in and hides the button, but an open dialog
                               // stays.
                               endCheckInActivity();
                           }
                       });


                   } else if (messageType == 2||messageType == 3||messageType == 4) {

                       // 红包消息
                       final int redID = model.optInt("RedID", 0);
                       // Types 2, 3 and 4 are all treated as red packets. A missing RedID gives 0,
                       // which is still passed to the dialog.
                       Log.i("onReceiveRESTCustomData, RedID",  String.valueOf(redID));
                       // 显示红包弹窗
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               // The static flag is set before the dialog is shown.
                               AudienceActivity.haveRed = true;

                               // 调用显示红包弹窗的方法
                               showRedPacketDialog(redID, roomId);
                           }
                       });
                   } else if (messageType == 6) {
                       final int id = model.optInt("id", 0);
                       Log.i("onReceiveRESTCustomData, questionnaireID",  String.valueOf(id));
                       Log.i("onReceiveRESTCustomData, model data",  model.toString());
                       // Only a positive questionnaire id opens the detail dialog. A missing or
                       // zero id is logged as invalid.
                       if(id>0){
                           // 显示问卷弹窗
                           runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   showQuestionnaireDetailDialog(id);
                               }
                           });
                       }else {
                           Log.e("onReceiveRESTCustomData",   "Invalid questionnaire ID: " + id);
                       }
                   } else if (messageType == 9) { // 任务倒计时
                       // 处理领取任务
                       Log.i("onReceiveRESTCustomData, countdown",  "Received countdown task command");
                       // A missing taskID gives 0, and that value is still sent to the server.
                       final int id = model.optInt("taskID", 0);
                       // 调用定时任务接口
                       String authHeader = "Bearer " + cache.getToken();
                       Call<AppResponse> call = ApiClient.getApiService().AddUserTask(authHeader,id);
                       call.enqueue(new Callback<AppResponse>() {

                           @Override
                           public void onResponse(Call<AppResponse> call, Response<AppResponse> response) {
                               if (response.isSuccessful() && response.body() != null) {
                                   int code = response.body().getCode();
                                   // Only a successful body with code 0 continues. The message
                                   // then goes to LiveTaskListener only when Data's own lowercase
                                   // "type" is 1, and the full raw payload is passed on, not just
                                   // Data.
                                   if (code == 0) {

                                       // 如果是任务消息，处理任务
                                       if (model.optInt("type", 0) == 1 && mLiveTaskListener != null) {
                                           mLiveTaskListener.handleTaskMessage(customData);
                                       }
                                   }
                               }
                           }
                           @Override
                           public void onFailure(Call<AppResponse> call, Throwable t) {
                               // A network failure is only logged.
                               Log.i("onReceiveRESTCustomData",  t.getMessage());
                           }
                       });


                   }
               } catch (JSONException e) {
                   // A parse failure drops the message after logging.
                   Log.d("onReceiveRESTCustomData", e.getMessage());
               }
           }

           @Override
           public void onMemberEnter(String groupIDFromMessage, List<V2TIMGroupMemberInfo> memberList) {
               // Each member who enters this room produces a line in the IM status dialog.
               if (!groupId.equals(groupIDFromMessage)) return;
               for (V2TIMGroupMemberInfo info : memberList) {
                   showEvent("进群: " + info.getUserID());
               }
           }

           @Override
           public void onMemberLeave(String groupIDFromMessage, V2TIMGroupMemberInfo member) {
               if (!groupId.equals(groupIDFromMessage)) return;
               showEvent("离群: " + member.getUserID());
           }

           @Override
           public void onMemberKicked(String groupIDFromMessage, V2TIMGroupMemberInfo operateUser, java.util.List<V2TIMGroupMemberInfo> memberList) {
               if (!groupId.equals(groupIDFromMessage)) return;
               for (V2TIMGroupMemberInfo info : memberList) {
                   showEvent("被踢: " + info.getUserID() + " by " + (operateUser == null ? "unknown" : operateUser.getUserID()));
               }
           }

           @Override
           public void onGroupDismissed(String groupIDFromMessage, V2TIMGroupMemberInfo opMember) {
               // When this room's group is dismissed, the event is shown and the activity closes
               // through the duration dialog.
               if (!groupId.equals(groupIDFromMessage)) return;
               showEvent("群解散，操作者: " + (opMember == null ? "unknown" : opMember.getUserID()));
               // 直播间退出
               runOnUiThread(() -> finish());
           }
       };
       boolean groupOk = false;
       try {
           V2TIMManager.getInstance().addGroupListener(imGroupListener);
           groupOk = true;
       } catch (Exception e) {
           // A registration failure is shown in the status dialog. The method's result then
           // reports false.
           showEvent("IM群监听注册失败: " + e.getMessage());
       }

       // 任务3: 监听IM SDK状态
       if (imSdkListener != null) {
           V2TIMManager.getInstance().removeIMSDKListener(imSdkListener);
       }
       imSdkListener = new V2TIMSDKListener() {
           @Override
           public void onKickedOffline() {
               runOnUiThread(() -> {
                   showEvent("被踢下线");
                   Toast.makeText(AudienceActivity.this, "账号在其他设备登录，已下线", Toast.LENGTH_LONG).show();
                   // Being kicked offline closes the activity through the duration dialog.
                   finish();
               });
           }

           @Override
           public void onUserSigExpired() {
               // An expired UserSig is only reported, and the activity stays open.
               runOnUiThread(() -> {
                   showEvent("UserSig 过期");
                   Toast.makeText(AudienceActivity.this, "IM 登录已过期，请重新登录", Toast.LENGTH_LONG).show();
               });
           }
       };
       boolean sdkOk = false;
       try {
           V2TIMManager.getInstance().addIMSDKListener(imSdkListener);
           sdkOk = true;
       } catch (Exception e) {
           showEvent("IM SDK监听注册失败: " + e.getMessage());
       }
       // 三个监听都注册成功才返回true
       return simpleOk && groupOk && sdkOk;
   }

   // 显示IM事件
   private void  showEvent(final String message) {
       // Posted to the main thread and skipped once the activity is finishing or destroyed. The
       // status dialog is created on first use and reused afterwards.
       runOnUiThread(() -> {
           if (isFinishing() || isDestroyed()) return;
           if (imStatusDialog == null) {
               imStatusDialog = new com.talvatec.live.Living.IMStatusDialog(this);
           }
           imStatusDialog.showMessage(message);
       });
   }

    /**
     * 切换横屏模式
     */
    private void switchLandscapeMode() {
        // Switches between two layouts within a portrait window, which the code calls landscape.
        // Each call flips mIsLandscapeMode. It is called once at startup when the screen extra is
        // 1.
        if (audienceContainerView == null) {
            return;
        }

        // 仅在竖屏方向下可用
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // The requested orientation must be exactly SCREEN_ORIENTATION_PORTRAIT, or the switch
            // is refused with a toast.
            Toast.makeText(this, "横屏模式下无法使用此功能", Toast.LENGTH_SHORT).show();
            return;
        }

        // 切换状态，先切换再应用
        mIsLandscapeMode = !mIsLandscapeMode;

        // 获取相关视图
        View videoViewContainer = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.video_view_container);
        View barrageStreamView = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.barrage_stream_view);
        View llTabs = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.ll_tabs);
        View flTabContentContainer = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.fl_tab_content_container);

        if (videoViewContainer == null || barrageStreamView == null) {
            android.util.Log.e(TAG, "switchLandscapeMode: videoViewContainer or barrageStreamView is null");
            return;
        }

        // 获取屏幕尺寸
        android.view.WindowManager wm = (android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The display size in pixels sets the video height and the tab area height below.
        android.view.Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;
        int screenWidth = size.x;

        // Landscape layout: the video takes the top 35% of the height, barrages are hidden, and
        // the tabs with their content fill the space between the video and the bottom bar.
        if (mIsLandscapeMode) {
            // 横屏模式
            // 1. 视频区域35%高度，固定在顶部
            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoViewContainer.getLayoutParams();
            // 调整视频高度为屏幕的35%
            videoParams.height = (int) (screenHeight * 0.35f);
            // For example, with a screen height of 2000 px the video becomes 700 px tall.
            videoViewContainer.setLayoutParams(videoParams);

            // 2. 隐藏弹幕区域
            barrageStreamView.setVisibility(View.GONE);

            // 3. 显示Tab
            if (llTabs != null) {
                llTabs.setVisibility(View.VISIBLE);
            }

            // 4. Tab内容占剩余区域
            if (flTabContentContainer != null) {
                FrameLayout.LayoutParams tabContentParams = (FrameLayout.LayoutParams) flTabContentContainer.getLayoutParams();
                
                // 先测量Tab按钮的实际高度
                int tabHeight = 0;
                if (llTabs != null) {
                    // 强制测量Tab按钮，获取其实际高度
                    llTabs.measure(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED
                    );
                    // The tab row is measured without limits to read its natural height. A result
                    // of 0 falls back to 60 dp.
                    tabHeight = llTabs.getMeasuredHeight();
                    
                    // 如果测量高度为0，使用一个默认值
                    if (tabHeight == 0) {
                        tabHeight = dip2px(60); // 默认60dp（包含padding和内容）
                    }
                }
                
                // 底部功能区总高度 = 按钮高度(40dp) + REC区域(25dp) + 间距(8dp) = 73dp
                int bottomBarHeight = dip2px(40) + dip2px(25) + dip2px(8);
                
                // 横屏模式：固定高度，上边距为视频高度，底部对齐底部功能区
                tabContentParams.height = screenHeight - (int) (screenHeight * 0.35f) - bottomBarHeight;
                // With a screen height of 2000 px and density 3, the bottom bar is 120 + 75 + 24 =
                // 219 px, so the content is 2000 − 700 − 219 = 1081 px tall with a 700 px top
                // margin. A negative result is clamped to 0.
                if (tabContentParams.height < 0) {
                    tabContentParams.height = 0; // 确保高度不为负数
                }
                tabContentParams.topMargin = (int) (screenHeight * 0.35f);
                flTabContentContainer.setLayoutParams(tabContentParams);
                flTabContentContainer.setVisibility(View.VISIBLE);
                
                android.util.Log.d(TAG, "横屏模式：视频高度=" + videoParams.height + 
                    ", Tab内容高度=" + tabContentParams.height + 
                    ", Tab内容topMargin=" + tabContentParams.topMargin +
                    ", 底部功能区总高度=" + bottomBarHeight +
                    ", Tab按钮高度=" + tabHeight +
                    ", 屏幕高度=" + screenHeight);
            }

            // 初始化Tab和互动列表
            initTabs();
            // The comment list is set up after the tabs are wired, and switchTab re-applies the
            // last chosen tab, or the interaction tab (0) on first entry.
            initInteractionCommentsRecyclerView();
            // 确保当前Tab的内容可见和文本颜色正确
            switchTab(mCurrentTabIndex);
        } else {
            // 竖屏模式（恢复到默认状态）
            // 1. 视频区域占满全屏（height改为-1）
            FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoViewContainer.getLayoutParams();
            // Returning to the default layout: the video goes back to full height, and the barrage
            // stream returns as a 212 dp strip along the bottom, 70 dp above the edge.
            videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoViewContainer.setLayoutParams(videoParams);

            // 2. 显示弹幕流动弹框（在底部功能区上方）
            barrageStreamView.setVisibility(View.VISIBLE);
            // 恢复弹幕区域的布局参数（固定212dp高度，底部为按钮预留空间70dp）
            FrameLayout.LayoutParams barrageParams = (FrameLayout.LayoutParams) barrageStreamView.getLayoutParams();
            barrageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            barrageParams.height = dip2px(212); // 固定高度
            barrageParams.gravity = Gravity.BOTTOM; // 底部对齐
            barrageParams.bottomMargin = dip2px(70); // 底部为按钮预留空间（70dp）
            barrageParams.topMargin = 0; // 确保顶部边距为0
            barrageStreamView.setLayoutParams(barrageParams);

            // 3. 隐藏Tab（竖屏模式下不显示Tab）
            if (llTabs != null) {
                // Both the tab row and its content are hidden in the default layout.
                llTabs.setVisibility(View.GONE);
            }

            // 4. 隐藏Tab内容
            if (flTabContentContainer != null) {
                flTabContentContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 将dp转换为px
     */
    private int dip2px(float dpValue) {
        // Rounds dp to px to the nearest pixel. With density 2.75, 25 dp gives 68.75 + 0.5 =
        // 69.25, which becomes 69 px.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 初始化互动评论列表（RecyclerView）
     * 直接使用房间内已加载的弹幕数据，避免重复加载
     */
    private void initInteractionCommentsRecyclerView() {
        // Builds a second list of the room's barrages in rv_interaction_comments, copying the
        // barrage stream's adapter type and fed from the shared BarrageStore state. Work is posted
        // to the list, and the whole method runs again 500 ms later while the store state, rv_msg
        // or its adapter is not yet available.
        if (audienceContainerView == null || roomId == null) {
            android.util.Log.w(TAG, "initInteractionCommentsRecyclerView: audienceContainerView or roomId is null");
            return;
        }

        // 先查找视图，不执行耗时操作
        View rvView = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.rv_interaction_comments);
        View barrageView = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.barrage_stream_view);

        if (rvView == null) {
            android.util.Log.w(TAG, "initInteractionCommentsRecyclerView: rv_interaction_comments not found");
            return;
        }

        if (barrageView == null) {
            android.util.Log.w(TAG, "initInteractionCommentsRecyclerView: barrage_stream_view not found");
            return;
        }

        if (!(rvView instanceof RecyclerView)) {
            android.util.Log.w(TAG, "initInteractionCommentsRecyclerView: rv_interaction_comments is not RecyclerView");
            return;
        }

        if (!(barrageView instanceof BarrageStreamView)) {
            android.util.Log.w(TAG, "initInteractionCommentsRecyclerView: barrage_stream_view is not BarrageStreamView");
            return;
        }

        RecyclerView recyclerView = (RecyclerView) rvView;
        final BarrageStreamView barrageStreamView = (BarrageStreamView) barrageView;

        // 如果已经初始化过，直接返回
        if (mInteractionCommentsAdapter != null && recyclerView.getAdapter() == mInteractionCommentsAdapter) {
            android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: already initialized");
            return;
        }

        // 直接使用缓存数据，延迟初始化
        recyclerView.post(() -> {
            try {
                android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: starting initialization");

                // 设置LayoutManager（如果还没有）
                if (recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: LayoutManager set");
                }

                // 获取房间内的弹幕状态
                BarrageState barrageState = BarrageStore.sharedInstance().getBarrageState(roomId);
                // With no BarrageState yet, the method tries again in 500 ms.
                if (barrageState == null) {
                    android.util.Log.w(TAG, "initInteractionCommentsRecyclerView: BarrageState is null, retrying...");
                    // 如果还没有，稍后再试
                    recyclerView.postDelayed(() -> {
                        initInteractionCommentsRecyclerView();
                    }, 500);
                    return;
                }

                // 初始化列表
                if (mInteractionCommentsList == null) {
                    mInteractionCommentsList = new ArrayList<>();
                }

                // 检查BarrageStreamView内部的RecyclerView及其adapter是否就绪
                View barrageMsgList = barrageStreamView.findViewById(com.trtc.uikit.livekit.R.id.rv_msg);
                if (barrageMsgList == null) {
                    android.util.Log.w(TAG, "initInteractionCommentsRecyclerView: rv_msg not found in BarrageStreamView, retrying...");
                    // 如果还没有，稍后再试
                    recyclerView.postDelayed(() -> {
                        initInteractionCommentsRecyclerView();
                    }, 500);
                    return;
                }

                if (!(barrageMsgList instanceof RecyclerView)) {
                    android.util.Log.w(TAG, "initInteractionCommentsRecyclerView: rv_msg is not RecyclerView");
                    return;
                }

                RecyclerView barrageRecyclerView = (RecyclerView) barrageMsgList;
                RecyclerView.Adapter barrageAdapter = barrageRecyclerView.getAdapter();
                // The barrage stream's adapter may not exist yet right after the view is built, so
                // setup waits and retries.
                if (barrageAdapter == null) {
                    android.util.Log.w(TAG, "initInteractionCommentsRecyclerView: BarrageStreamView adapter is null, retrying...");
                    // 如果还没有，稍后再试
                    recyclerView.postDelayed(() -> {
                        initInteractionCommentsRecyclerView();
                    }, 500);
                    return;
                }

                // 仅当BarrageStreamView使用BarrageMsgListAdapter时，创建同类型的新adapter
                if (barrageAdapter instanceof BarrageMsgListAdapter) {
                    if (mInteractionCommentsAdapter == null) {
                        android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: creating new adapter");
                        // The new adapter reads mInteractionCommentsList directly, so later
                        // in-place updates to that list reach it.
                        mInteractionCommentsAdapter = new BarrageMsgListAdapter(mInteractionCommentsList);

                        // 设置ItemAdapter（从BarrageState获取ownerId）
                        // 注意：BarrageItemDefaultAdapter的构造函数需要传入context和ownerId
                        String ownerId = barrageState.mOwnerId;
                        // The owner id comes from the room's barrage state. An empty or null value
                        // is passed as an empty string.
                        if (ownerId == null || ownerId.isEmpty()) {
                            android.util.Log.w(TAG, "initInteractionCommentsRecyclerView: ownerId is empty, trying to get from existing adapter");
                            ownerId = ""; // 使用空字符串作为默认值
                        }
                        
                        // 创建ItemAdapter（需要context和ownerId）
                        BarrageItemDefaultAdapter itemAdapter = new BarrageItemDefaultAdapter(this, ownerId);
                        ((BarrageMsgListAdapter) mInteractionCommentsAdapter).setItemAdapter(0, itemAdapter);

                        // 设置ItemTypeDelegate
                        ((BarrageMsgListAdapter) mInteractionCommentsAdapter).setItemTypeDelegate((position, barrage) -> 0);

                        // The item-type delegate returns 0 for every row, so each row uses the
                        // BarrageItemDefaultAdapter registered under type 0.
                        recyclerView.setAdapter(mInteractionCommentsAdapter);
                        android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: adapter set to recyclerView");

                        // 设置RecyclerView的paddingBottom，为底部功能区预留空间
                        // 底部功能区总高度 = 按钮高度(40dp) + REC区域(25dp) + 间距(8dp) = 73dp
                        int bottomPadding = dip2px(40) + dip2px(25) + dip2px(8);
                        // A bottom padding of 73 dp (40 + 25 + 8) keeps the last rows above the
                        // bottom bar. Because clipToPadding is off, rows still scroll through that
                        // area.
                        recyclerView.setPadding(
                                recyclerView.getPaddingLeft(),
                                recyclerView.getPaddingTop(),
                                recyclerView.getPaddingRight(),
                                bottomPadding
                        );
                        recyclerView.setClipToPadding(false); // 让内容可以显示在padding区域内
                        android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: set bottom padding = " + bottomPadding);

                        // 确保recyclerView可见（默认显示互动tab）
                        recyclerView.setVisibility(View.VISIBLE);
                        android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: recyclerView visibility set to VISIBLE");

                        // 注册数据观察者更新列表
                        if (mInteractionCommentsObserver == null) {
                            // Each update replaces the list contents, refreshes the adapter, then
                            // after layout scrolls to the newest row and recolors the visible
                            // rows.
                            mInteractionCommentsObserver = (Observer<List<Barrage>>) barrages -> {
                                if (mInteractionCommentsList != null && mInteractionCommentsAdapter != null) {
                                    mInteractionCommentsList.clear();
                                    mInteractionCommentsList.addAll(barrages);
                                    mInteractionCommentsAdapter.notifyDataSetChanged();
                                    android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: data updated, count=" + barrages.size());
                                    // 新消息到达后，更新文本颜色
                                    recyclerView.post(() -> {
                                        // 滚动到底部
                                        if (mInteractionCommentsList.size() > 0) {
                                            recyclerView.scrollToPosition(mInteractionCommentsList.size() - 1);
                                        }
                                        // 设置文本颜色
                                        updateCommentTextColors(recyclerView);
                                    });
                                }
                            };
                        }
                        // observeForever keeps delivering updates until onDestroy removes this
                        // observer.
                        barrageState.mBarrageCacheList.observeForever(mInteractionCommentsObserver);
                        android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: observer registered");

                        // 如果已有数据，立即更新
                        if (barrageState.mBarrageCacheList.getValue() != null) {
                            mInteractionCommentsList.clear();
                            mInteractionCommentsList.addAll(barrageState.mBarrageCacheList.getValue());
                            mInteractionCommentsAdapter.notifyDataSetChanged();
                            android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: initial data loaded, count=" + mInteractionCommentsList.size());
                            // 延迟设置文本颜色，确保RecyclerView已完成布局
                            recyclerView.post(() -> {
                                // 确保recyclerView可见
                                recyclerView.setVisibility(View.VISIBLE);
                                // 滚动到底部
                                if (mInteractionCommentsList.size() > 0) {
                                    recyclerView.scrollToPosition(mInteractionCommentsList.size() - 1);
                                }
                                // 设置文本颜色
                                updateCommentTextColors(recyclerView);
                            });
                        } else {
                            android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: no initial data, but adapter is ready");
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With an adapter already present, only the bottom padding is re-applied.
                        android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: adapter already exists");
                        // 即使adapter已存在，也要确保padding正确设置
                        int bottomPadding = dip2px(40) + dip2px(25) + dip2px(8);
                        recyclerView.setPadding(
                                recyclerView.getPaddingLeft(),
                                recyclerView.getPaddingTop(),
                                recyclerView.getPaddingRight(),
                                bottomPadding
                        );
                        recyclerView.setClipToPadding(false);
                        android.util.Log.d(TAG, "initInteractionCommentsRecyclerView: (existing adapter) set bottom padding = " + bottomPadding);
                    }
                } else {
                    // If the stream uses some other adapter type, no interaction adapter is
                    // created.
                    android.util.Log.w(TAG, "initInteractionCommentsRecyclerView: existing adapter is not BarrageMsgListAdapter");
                }
            } catch (Exception e) {
                // Any exception during setup is logged, and the list is left as it was.
                android.util.Log.e(TAG, "初始化互动评论列表失败", e);
                e.printStackTrace();
            }
        });
    }

    /**
     * 设置评论列表的用户名文本颜色为黑色
     * 直接设置，不依赖RecyclerView的可见性
     */
    private void setCommentTextColorToBlack() {
        // Runs updateCommentTextColors on both the interaction list and the barrage stream's
        // rv_msg list, each posted so it happens after pending layout.
        if (audienceContainerView == null) {
            return;
        }

        // 直接获取RecyclerView引用
        View rvView = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.rv_interaction_comments);
        View barrageView = audienceContainerView.findViewById(com.trtc.uikit.livekit.R.id.barrage_stream_view);

        // 设置互动列表的文本颜色
        if (rvView instanceof RecyclerView) {
            final RecyclerView recyclerView = (RecyclerView) rvView;
            // 即使RecyclerView还没有子视图，也要设置颜色
            recyclerView.post(() -> {
                updateCommentTextColors(recyclerView);
            });
        }

        // 设置弹幕列表的文本颜色
        if (barrageView != null) {
            // The same variable is reused to hold the barrage stream's inner message list.
            barrageView = barrageView.findViewById(com.trtc.uikit.livekit.R.id.rv_msg);
            if (barrageView instanceof RecyclerView) {
                final RecyclerView recyclerView = (RecyclerView) barrageView;
                recyclerView.post(() -> {
                    updateCommentTextColors(recyclerView);
                });
            }
        }
    }

    /**
     * 更新RecyclerView中所有评论的用户名颜色
     */
    private void updateCommentTextColors(RecyclerView recyclerView) {
        // 遍历RecyclerView中的所有子视图
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Only rows currently laid out as children are visited, so rows scrolled off screen
            // are recolored the next time an update runs.
            View itemView = recyclerView.getChildAt(i);
            if (itemView == null) {
                continue;
            }
            
            // 递归查找TextView，设置用户名部分为随机颜色
            TextView textView = findTextView(itemView);
            // A row changes only when its first TextView holds Spannable text that already has at
            // least one foreground color span.
            if (textView != null && textView.getText() instanceof android.text.Spannable) {
                android.text.Spannable spannable = (android.text.Spannable) textView.getText();
                // 查找是否已经有ForegroundColorSpan，如果有则移除后重新设置
                android.text.style.ForegroundColorSpan[] existingSpans = spannable.getSpans(0, spannable.length(), android.text.style.ForegroundColorSpan.class);
                if (existingSpans.length > 0) {
                    // 获取完整文本，查找冒号位置
                    String fullText = spannable.toString();
                    // With "alice: hi", the colon is at index 5. Characters 0–6 get a color
                    // derived from "alice", and characters 7–8 become black. A colon at the start
                    // or end sends the row to the all-black branch.
                    int colonIndex = fullText.indexOf(":");
                    if (colonIndex > 0 && colonIndex < fullText.length() - 1) {
                        // 移除现有的ForegroundColorSpan
                        for (android.text.style.ForegroundColorSpan span : existingSpans) {
                            spannable.removeSpan(span);
                        }
                        // 根据用户ID（冒号前的部分）生成唯一颜色
                        String userId = fullText.substring(0, colonIndex);
                        int userColor = getStableRandomColor(userId);
                        // 设置随机颜色
                        spannable.setSpan(
                            new android.text.style.ForegroundColorSpan(userColor),
                            0,
                            colonIndex + 2, // 包括":"和可能的空格
                            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                        // 设置内容部分为黑色
                        spannable.setSpan(
                            new android.text.style.ForegroundColorSpan(0xFF000000), // 黑色
                            colonIndex + 2,
                            fullText.length(),
                            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    } else {
                        // 如果没有冒号，整个文本都设置为黑色
                        for (android.text.style.ForegroundColorSpan span : existingSpans) {
                            // Without a usable colon, the old spans are removed and the whole text
                            // is set to black.
                            spannable.removeSpan(span);
                        }
                        spannable.setSpan(
                            new android.text.style.ForegroundColorSpan(0xFF000000), // 黑色
                            0,
                            fullText.length(),
                            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                }
            }
        }
    }

    /**
     * 递归查找TextView
     */
    private TextView findTextView(View view) {
        // Depth-first search that returns the first TextView in the view tree, or null if there is
        // none.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }

    /**
     * 根据用户ID生成稳定的随机颜色
     * @param userId 用户ID
     * @return 随机颜色（ARGB格式）
     */
    private int getStableRandomColor(String userId) {
        // A null or empty id gives black. Otherwise the id's hashCode seeds a java.util.Random,
        // and both String.hashCode and that generator are fully specified, so the same id gets the
        // same color on every run. Hue falls in [0, 360), saturation in [0.6, 1.0) and value in
        // [0.7, 1.0).
        if (userId == null || userId.isEmpty()) {
            return 0xFF000000; // 默认黑色
        }
        
        // 使用用户ID的hashCode作为随机种子，确保同一用户总是获得相同的颜色
        Random random = new Random(userId.hashCode());
        
        // 使用较高的饱和度和明度，确保颜色鲜明且可读
        float hue = random.nextFloat() * 360.0f;           // 色相：0-360
        float saturation = 0.6f + random.nextFloat() * 0.4f; // 饱和度：0.6-1.0（较鲜艳）
        float value = 0.7f + random.nextFloat() * 0.3f;      // 明度：0.7-1.0（较亮）
        
        // 转换为RGB
        return android.graphics.Color.HSVToColor(new float[]{hue, saturation, value});
    }

    /**
     * 生成随机颜色（保留用于兼容，但已改用getStableRandomColor）
     * @deprecated 使用 getStableRandomColor(String userId) 替代
     */
    @Deprecated
    private int getRandomColor() {
        // 使用当前时间作为随机种子，确保每次调用都有不同的颜色
        return getStableRandomColor(String.valueOf(System.currentTimeMillis()));
    }

     /**
     * 递归设置TextView的文本颜色
     */
    private void setTextViewColorRecursive(View view, int color) {
        // Applies one color to every TextView in the subtree, including the view itself if it is a
        // TextView.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextViewColorRecursive(group.getChildAt(i), color);
            }
        }
    }
}
