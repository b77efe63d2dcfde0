/*
 * Runs a login screen with four tabbed methods: carrier one-key login through the JVerification
 * SDK, WeChat authorization, SMS code, and username with password. A tab, its left-side icons,
 * selectedPosition and one visible detail panel are kept in step through updateSelection and the
 * show/hide helpers. Each confirm button first passes isPolicyAgreed, which stores consent in
 * AppCacheManager and calls pushInitPrivacy to start the WeChat and JVerification SDKs and fill
 * deviceID. All four login calls go through ApiClient and write the shared loginResponse field.
 * proceedToMainActivity stores the session and opens MainActivity only when that response has a
 * mobile, an openID and a token; otherwise it chains into the other login flow.
 */
package com.talvatec.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.ApiResponse;
import com.talvatec.live.model.LoginResponse;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.util.ToastUtil;
import com.talvatec.live.utils.ComprehensiveZhuoyitongDetector;
import com.talvatec.live.utils.WeChatLoginHelper;
import com.talvatec.live.utils.WeChatManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    private static final int REQUEST_CODE_ONE_KEY_LOGIN = 1001;
    private static final int REQUEST_CODE_WECHAT_LOGIN = 1002;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1003;

    // UI组件
    private TextView tvOneKeyLogin, tvWechatLogin, tvSmsLogin, tvOtherLoginMethods;
    /**
     * Underline view that moveIndicator resizes to the selected tab's text width and slides under
     * that tab.
     */
    private View indicator;
    private Button btnOneKeyConfirm, btnWechatConfirm, btnSmsConfirm, btnUsernameLogin, btnWechatBindingTest;
    // 登录流程变量
    private String mobile="";
    /**
     * OpenID from the last WeChat login response. login2 sends it along with the carrier token, so
     * a one-key login chained after WeChat carries it to the server.
     */
    private String openID = "";
    /**
     * Sent as the longitude and latitude arguments of every login request.
     */
    private float currentLon = 0.0f;
    private float currentLat = 0.0f;
    /**
     * Filled by getCustomDeviceId after consent, from ANDROID_ID plus an "_HM" suffix when flagHM
     * is set. A login made before that sends an empty string, and a failed lookup leaves it null.
     */
    private String deviceID = "";

    private EditText etPhone, etCode, etUsername, etPassword;
    private Button btnGetCode;
    /**
     * Kept so that onDestroy can cancel a running countdown. It is replaced each time the server
     * confirms a code was sent.
     */
    private CountDownTimer countDownTimer;
    /**
     * Shared store for the consent value, tokens, user ids and API config. onCreate must assign it
     * before initViews reads getPrivacy().
     */
    private AppCacheManager cache;
    
    // 内容区域
    private LinearLayout  llOneKeyLoginDetail, llWechatLoginDetail, llSmsLoginDetail, llUsernameLoginDetail;
    private TextView tvUserAgreement,tvUserAgreement2,tvUserAgreement3,tvUserAgreement4;
    private CheckBox cbAgreePolicy,cbAgreePolicy2,cbAgreePolicy3,cbAgreePolicy4;

    // 左侧图标
    private LinearLayout llPhoneLoginIcon, llPhoneLoginIcon2,llSmsLoginIcon2, llSmsLoginIcon, llWechatLoginIcon, llWechatLoginIcon2;

    // 加载对话框
    private AlertDialog progressDialog;
    private AlertDialog verifyingDialogSms;
    // 接口数据
    private LoginResponse loginResponse;
    // 当前选中的登录方式索引
    private int selectedPosition = 0; // 0:一键登录, 1:微信登录, 2:验证码登录, 3:用户名登录
    private IWXAPI wxAPI;
    private ExecutorService executorService;
    private BroadcastReceiver loginStatusReceiver;
    // 已登录弹窗显示标记
    private boolean hasShownLoginSuccessDialog = false;
    /**
     * CountDownTimer length and tick in milliseconds: 60 one-second ticks, during which btnGetCode
     * stays disabled.
     */
    private static final int COUNTDOWN_TIME = 60000; // 60秒
    private static final int COUNTDOWN_INTERVAL = 1000; // 1秒间隔
    //鸿蒙标志
    private boolean flagHM = false;
    /**
     * Order matters here. cache comes first because initViews reads the stored consent to
     * pre-check the boxes. initViews must fill the view fields before setClickListeners attaches
     * to them, and updateSelection(0) needs the tabs and the indicator already found. The SDKs are
     * not started here even when consent is stored; that waits for pushInitPrivacy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "===LoginActivity onCreate开始===");
        setContentView(R.layout.activity_login);
        // 使用AppCacheManager
        cache = AppCacheManager.getInstance(this);
        executorService = Executors.newFixedThreadPool(2);
        // 初始化广播接收器
        initBroadcastReceiver();
        initViews();
        setClickListeners();
        // 默认选中一键登录
        selectedPosition = 0;
        updateSelection(0);
        // showOneKeyLoginDetail also tries the number prefetch, which returns at once unless
        // consent is stored. onResume repeats the prefetch right after this.
        showOneKeyLoginDetail();
        // 检查网络和定位权限
        checkNetworkPermission();
        checkLocationPermission();
        //获取APP配置
        cache.fetchApiConfig("");
        Log.d(TAG, "===LoginActivity onCreate结束===");
    }

    /**
     * When this activity is reused for a WeChat result intent, the extras are handled the same way
     * as on the broadcast path. Other actions are ignored, and getIntent() keeps the old intent
     * because setIntent is not called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("com.talvatec.live.WECHAT_LOGIN_RESULT".equals(intent.getAction())) {
            handleWeChatLoginResultFromIntent(intent);
        }
    }

    /**
     * Undoes what onCreate and the SMS flow started: the receiver registered in
     * initBroadcastReceiver, the two-thread pool, and any running countdown, whose ticks would
     * otherwise keep writing to btnGetCode.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "===LoginActivity onDestroy===");

        // 注销广播接收器
        if (loginStatusReceiver != null) {
            unregisterReceiver(loginStatusReceiver);
        }
        if (executorService != null) {
            executorService.shutdown();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Runs on every return to this screen, for example back from HtmlContentActivity or from the
     * WeChat app, so the carrier prefetch is refreshed. preloadPhoneNumber itself stops when
     * consent is not stored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 每次返回登录页面时预加载手机号
        preloadPhoneNumber();
    }

    // 初始化广播接收器
    private void initBroadcastReceiver() {
        // Two actions are recognized. A login-status change with is_logged_in set to true closes
        // this screen, and a missing extra reads as false. A WeChat result goes to
        // handleWeChatLoginResultFromIntent.
        loginStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.talvatec.live.LOGIN_STATUS_CHANGED".equals(intent.getAction())) {
                    boolean isLoggedIn = intent.getBooleanExtra("is_logged_in", false);
                    if (isLoggedIn) {
                        // 登录成功，关闭登录页面
                        finish();
                    }
                } else if ("com.talvatec.live.WECHAT_LOGIN_RESULT".equals(intent.getAction())) {
                    // 处理微信登录结果
                    handleWeChatLoginResultFromIntent(intent);
                }
            }
        };

        // 注册广播接收器，禁止第三方应用发送
        IntentFilter filter = new IntentFilter("com.talvatec.live.WECHAT_LOGIN_RESULT");
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
        // The filter is built for WECHAT_LOGIN_RESULT.
        registerReceiver(loginStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    /**
     * Finds every view field and wires the four consent checkboxes. It must run after cache is set
     * and before setClickListeners, which uses these fields.
     */
    private void initViews() {
        // 顶部标签
        tvOneKeyLogin = findViewById(R.id.tv_one_key_login);
        tvWechatLogin = findViewById(R.id.tv_wechat_login);
        tvSmsLogin = findViewById(R.id.tv_sms_login);

        // 按钮
        btnOneKeyConfirm = findViewById(R.id.btn_one_key_confirm);
        btnWechatConfirm = findViewById(R.id.btn_wechat_confirm);
        btnSmsConfirm = findViewById(R.id.btn_sms_confirm);
        btnGetCode = findViewById(R.id.btn_get_code);
        etPhone = findViewById(R.id.et_phone_number);
        etCode = findViewById(R.id.et_verification_code);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        btnUsernameLogin = findViewById(R.id.btn_username_login);

        findViewById(R.id.tv_phone_number);
        tvUserAgreement =findViewById(R.id.tv_user_agreement);
        tvUserAgreement2 =findViewById(R.id.tv_user_agreement2);
        tvUserAgreement3=findViewById(R.id.tv_user_agreement3);
        tvUserAgreement4=findViewById(R.id.tv_user_agreement4);
        cbAgreePolicy =findViewById(R.id.cb_agree_policy);
        cbAgreePolicy2 =findViewById(R.id.cb_agree_policy2);
        cbAgreePolicy3 =findViewById(R.id.cb_agree_policy3);
        cbAgreePolicy4=findViewById(R.id.cb_agree_policy4);

        // Consent is stored as an int. Any value above 0 means agreed, 0 means unchecked, and -1
        // means refused in the agreement dialog, so a stored 0 or -1 leaves all four boxes clear.
        if (cache.getPrivacy() > 0) {
            cbAgreePolicy.setChecked(true);
            cbAgreePolicy2.setChecked(true);
            cbAgreePolicy3.setChecked(true);
            cbAgreePolicy4.setChecked(true);
        }
        // 为复选框设置点击事件监听器
        cbAgreePolicy.setOnClickListener(v -> {
            if (cbAgreePolicy.isChecked()) {
                cache.setPrivacy(1);
                pushInitPrivacy();
            } else {
                cache.setPrivacy(0);
            }
        });
        cbAgreePolicy2.setOnClickListener(v -> {
            if (cbAgreePolicy2.isChecked()) {
                cache.setPrivacy(1);
                pushInitPrivacy();
            } else {
                cache.setPrivacy(0);
            }
        });
        cbAgreePolicy3.setOnClickListener(v -> {
            if (cbAgreePolicy3.isChecked()) {
                cache.setPrivacy(1);
                pushInitPrivacy();
            } else {
                cache.setPrivacy(0);
            }
        });
        cbAgreePolicy4.setOnClickListener(v -> {
            if (cbAgreePolicy4.isChecked()) {
                cache.setPrivacy(1);
                pushInitPrivacy();
            } else {
                cache.setPrivacy(0);
            }
        });
        // 内容区域
        llOneKeyLoginDetail =  findViewById(R.id.ll_one_key_login_detail);
        llWechatLoginDetail = findViewById(R.id.ll_wechat_login_detail);
        llSmsLoginDetail = findViewById(R.id.ll_sms_login_detail);
        llUsernameLoginDetail = findViewById(R.id.ll_username_login_detail);
        // 左侧图标
        llPhoneLoginIcon = findViewById(R.id.ll_phone_login_icon);
        llSmsLoginIcon = findViewById(R.id.ll_sms_login_icon);
        llSmsLoginIcon2= findViewById(R.id.ll_sms_login_icon2);
        llPhoneLoginIcon2= findViewById(R.id.ll_phone_login_icon2);
        llWechatLoginIcon = findViewById(R.id.ll_wechat_login_icon);
        llWechatLoginIcon2= findViewById(R.id.ll_wechat_login_icon2);
        // 下划线指示器
        indicator = findViewById(R.id.indicator);

        // Runs last because it rewrites the text of the four agreement views found above into
        // clickable spans.
        setPolicyTextColors();

    }



    /**
     * Each tab and icon handler sets selectedPosition before anything else, because isPolicyAgreed
     * and the agreement dialog pick the checkbox and the login method from that field. The
     * username tab uses index 3.
     */
    private void setClickListeners() {
        // 顶部标签点击事件
        tvOneKeyLogin.setOnClickListener(v -> {
            selectedPosition = 0;
            updateSelection(0);
            showOneKeyLoginDetail();
            hideWechatLoginDetail();
            hideSmsLoginDetail();
            hideUsernameLoginDetail();
        });

        tvWechatLogin.setOnClickListener(v -> {
            selectedPosition = 1;
            updateSelection(1);
            hideOneKeyLoginDetail();
            showWechatLoginDetail();
            hideSmsLoginDetail();
            hideUsernameLoginDetail();
        });

        tvSmsLogin.setOnClickListener(v -> {
            selectedPosition = 2;
            updateSelection(2);
            hideOneKeyLoginDetail();
            hideWechatLoginDetail();
            showSmsLoginDetail();
            hideUsernameLoginDetail();
        });

        // 用户名登录标签
        View tvUsernameLogin = findViewById(R.id.tv_username_login);
        if (tvUsernameLogin != null) {
            tvUsernameLogin.setOnClickListener(v -> {
                selectedPosition = 3;
                updateSelection(3);
                hideOneKeyLoginDetail();
                hideWechatLoginDetail();
                hideSmsLoginDetail();
                showUsernameLoginDetail();
            });
        }

        // 确认按钮点击事件 - 区分选项选择和登录执行
        btnOneKeyConfirm.setOnClickListener(v -> {
            // 首先检查协议同意状态
            if (!isPolicyAgreed()) {
                // 如果没有同意协议，显示协议确认弹窗并返回
                return;
            }
            // 已同意协议，执行一键登录
            performOneKeyLogin();
        });

        // As with the other confirm buttons, a false isPolicyAgreed has already opened the
        // agreement dialog. That dialog's agree button runs the same login afterwards, so
        // returning here does not lose the tap.
        btnWechatConfirm.setOnClickListener(v -> {
            // 首先检查协议同意状态
            if (!isPolicyAgreed()) {
                // 如果没有同意协议，显示协议确认弹窗并返回
                return;
            }
            // 已同意协议，执行微信登录
            performWechatLogin();
        });

        btnSmsConfirm.setOnClickListener(v -> {
            // 首先检查协议同意状态
            if (!isPolicyAgreed()) {
                // 如果没有同意协议，显示协议确认弹窗并返回
                return;
            }
            // 已同意协议，执行验证码登录
            performSmsLogin();
        });

        // 用户名登录按钮
        if (btnUsernameLogin != null) {
            btnUsernameLogin.setOnClickListener(v -> {
                // 首先检查协议同意状态
                if (!isPolicyAgreed()) {
                    // 如果没有同意协议，显示协议确认弹窗并返回
                    return;
                }
                // 已同意协议，执行用户名登录
                performUsernameLogin();
            });
        }

        // Requesting a code needs no consent. The button is disabled only after the server
        // confirms the send and the countdown starts.
        btnGetCode.setOnClickListener(v -> {
            // 获取验证码时不需要检查协议
            getVerificationCode();
        });

        // 左侧图标点击事件
        llWechatLoginIcon.setOnClickListener(v -> {
            selectedPosition = 1;
            updateSelection(1);
            showWechatLoginDetail();
            hideOneKeyLoginDetail();
            hideSmsLoginDetail();
            hideUsernameLoginDetail();
        });

        // Two sets of left-side icons exist, and each icon repeats its tab's handler: the phone
        // icons select 0, the WeChat icons 1 and the SMS icons 2.
        llSmsLoginIcon.setOnClickListener(v -> {
            selectedPosition = 2;
            updateSelection(2);
            showSmsLoginDetail();
            hideOneKeyLoginDetail();
            hideWechatLoginDetail();
            hideUsernameLoginDetail();
        });

        llPhoneLoginIcon.setOnClickListener(v -> {
            selectedPosition = 0;
            updateSelection(0);
            showOneKeyLoginDetail();
            hideWechatLoginDetail();
            hideSmsLoginDetail();
            hideUsernameLoginDetail();
        });

        llSmsLoginIcon2.setOnClickListener(v -> {
            selectedPosition = 2;
            updateSelection(2);
            showSmsLoginDetail();
            hideOneKeyLoginDetail();
            hideWechatLoginDetail();
            hideUsernameLoginDetail();
        });
        llPhoneLoginIcon2.setOnClickListener(v -> {
            selectedPosition = 0;
            updateSelection(0);
            showOneKeyLoginDetail();
            hideWechatLoginDetail();
            hideSmsLoginDetail();
            hideUsernameLoginDetail();
        });

        llWechatLoginIcon2.setOnClickListener(v -> {
            selectedPosition = 1;
            updateSelection(1);
            showWechatLoginDetail();
            hideOneKeyLoginDetail();
            hideSmsLoginDetail();
            hideUsernameLoginDetail();
        });

        // 协议点击事件
        tvUserAgreement.setOnClickListener(v -> {
            showUserAgreementNew();
        });

        // A tap on any of the four agreement views opens the user agreement. setupPolicyText also
        // adds separate link spans so that the privacy-policy title opens its own page.
        tvUserAgreement2.setOnClickListener(v -> {
            showUserAgreementNew();
        });

        tvUserAgreement3.setOnClickListener(v -> {
            showUserAgreementNew();
        });

        tvUserAgreement4.setOnClickListener(v -> {
            showUserAgreementNew();
        });

    }

    /**
     * Resets every tab to grey 0xFF666666 and then paints only the chosen one red. A position
     * outside 0..3 leaves every tab grey, and moveIndicator returns without moving.
     */
    private void updateSelection(int position) {

        tvOneKeyLogin.setTextColor(0xFF666666); // 未选中时使用灰色
        tvWechatLogin.setTextColor(0xFF666666); // 未选中时使用灰色
        tvSmsLogin.setTextColor(0xFF666666); // 未选中时使用灰色
        // Looked up again on every call because the username tab is optional in the layout.
        TextView tvUsernameLogin = findViewById(R.id.tv_username_login);
        if (tvUsernameLogin != null) {
            tvUsernameLogin.setTextColor(0xFF666666);
        }

        // 高亮当前选中的标签为红色
        switch (position) {
            case 0:
                tvOneKeyLogin.setTextColor(0xFFD32F2F); // 红色
                break;
            case 1:
                tvWechatLogin.setTextColor(0xFFD32F2F); // 红色
                break;
            case 2:
                tvSmsLogin.setTextColor(0xFFD32F2F); // 红色
                break;
            case 3:
                if (tvUsernameLogin != null) {
                    tvUsernameLogin.setTextColor(0xFFD32F2F); // 红色
                }
                break;
        }

        // 移动下划线指示器
        moveIndicator(position);
    }

    /**
     * The width is set now, but the x position waits for indicator.post, because requestLayout
     * only schedules a layout pass. Example: a tab 200 px wide at window x 300, text 120 px wide
     * and the container at x 20 give an offset of (200-120)/2 = 40 and targetX = 300-20+40 = 320.
     */
    private void moveIndicator(int position) {
        // 获取对应标签的位置和宽度
        TextView targetTab = null;
        switch (position) {
            case 0:
                targetTab = tvOneKeyLogin;
                break;
            case 1:
                targetTab = tvWechatLogin;
                break;
            case 2:
                targetTab = tvSmsLogin;
                break;
            case 3:
                targetTab = findViewById(R.id.tv_username_login);
                break;
            default:
                return;
        }

        // 获取文字的实际宽度（只按文字宽度显示下划线）
        String text = (targetTab != null) ? targetTab.getText().toString() : "";
        float textWidth = (targetTab != null) ? targetTab.getPaint().measureText(text) : 0;

        // 设置下划线宽度为文字宽度
        indicator.getLayoutParams().width = (int) textWidth;
        indicator.requestLayout();

        TextView finalTargetTab = targetTab;
        float finalTextWidth = textWidth;
        // 布局完成后移动下划线
        indicator.post(() -> {
            if (finalTargetTab != null) {
                // 获取标签相对于父容器的位置
                int[] location = new int[2];
                finalTargetTab.getLocationInWindow(location);

                // 获取父容器位置
                View tabContainer = findViewById(R.id.ll_tab_container);
                int[] containerLocation = new int[2];
                tabContainer.getLocationInWindow(containerLocation);

                // 计算下划线位置（相对于父容器，使其出现在标签正下方）
                // 计算文字居中的偏移
                int tabWidth = finalTargetTab.getWidth();
                // Integer division drops the half pixel, for example (201-120)/2 = 40.
                int textOffset = (tabWidth - (int)finalTextWidth) / 2;
                int targetX = location[0] - containerLocation[0] + textOffset;

                indicator.setX(targetX);
            }
        });
    }

    /**
     * Showing a panel hides the other three itself. This one also starts the number prefetch, so
     * every switch to one-key login refreshes it.
     */
    private void showOneKeyLoginDetail() {
        llOneKeyLoginDetail.setVisibility(View.VISIBLE);
        llWechatLoginDetail.setVisibility(View.GONE);
        llSmsLoginDetail.setVisibility(View.GONE);
        if (llUsernameLoginDetail != null) {
            llUsernameLoginDetail.setVisibility(View.GONE);
        }
        // 显示一键登录详情时预加载手机号
        preloadPhoneNumber();
    }

    private void hideOneKeyLoginDetail() {
        llOneKeyLoginDetail.setVisibility(View.GONE);
    }

    private void showWechatLoginDetail() {
        llWechatLoginDetail.setVisibility(View.VISIBLE);
        llOneKeyLoginDetail.setVisibility(View.GONE);
        llSmsLoginDetail.setVisibility(View.GONE);
        if (llUsernameLoginDetail != null) {
            llUsernameLoginDetail.setVisibility(View.GONE);
        }
    }

    private void hideWechatLoginDetail() {
        llWechatLoginDetail.setVisibility(View.GONE);
    }

    private void showSmsLoginDetail() {
        llSmsLoginDetail.setVisibility(View.VISIBLE);
        llOneKeyLoginDetail.setVisibility(View.GONE);
        llWechatLoginDetail.setVisibility(View.GONE);
        if (llUsernameLoginDetail != null) {
            llUsernameLoginDetail.setVisibility(View.GONE);
        }
    }

    private void hideSmsLoginDetail() {
        llSmsLoginDetail.setVisibility(View.GONE);
    }
    /**
     * The username panel may be missing from the layout, which is why this method and
     * hideUsernameLoginDetail check for null.
     */
    private void showUsernameLoginDetail() {
        if (llUsernameLoginDetail != null) {
            llUsernameLoginDetail.setVisibility(View.VISIBLE);
        }
        llOneKeyLoginDetail.setVisibility(View.GONE);
        llWechatLoginDetail.setVisibility(View.GONE);
        llSmsLoginDetail.setVisibility(View.GONE);
    }

    private void hideUsernameLoginDetail() {
        if (llUsernameLoginDetail != null) {
            llUsernameLoginDetail.setVisibility(View.GONE);
        }
    }

    // 预加载手机号
    private void preloadPhoneNumber() {
        // Without a stored consent value above 0, nothing is sent to the SDK. 5000 ms is the
        // timeout passed to preLogin. The result is only logged; performOneKeyLogin does not read
        // it.
        if (cache.getPrivacy() <= 0) return;
        Log.d(TAG, "===开始预加载手机号===");
        // 使用极光SDK的预取号功能
        JVerificationInterface.preLogin(this, 5000, (code, result, extras) -> {
            Log.d(TAG, "预取号结果: code=" + code + ", result=" + result + ", extras=" + extras);
        });
    }


    /**
     * If the SDK has not reported a successful init, this shows a message and returns. That
     * happens when consent has not yet run pushInitPrivacy. The progress dialog is shown before
     * loginAuth and is dismissed in the callback on both success and failure.
     */
    private void performOneKeyLogin() {
        Log.d(TAG, "===开始执行一键登录===");
        Log.d(TAG, "检查极光SDK是否初始化成功");
        boolean isInitSuccess = JVerificationInterface.isInitSuccess();
        Log.d(TAG, "极光SDK初始化状态: " + isInitSuccess);

        if (!isInitSuccess) {
            Log.e(TAG, "极光SDK未初始化成功，尝试重新初始化");
            Toast.makeText(this, "一键登录初始化中，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(TAG, "检查当前环境是否支持一键登录");
        // Asked on every attempt after init succeeds. A false answer stops before the progress
        // dialog is shown.
        boolean isSupport = JVerificationInterface.checkVerifyEnable(this);
        Log.d(TAG, "一键登录支持状态: " + isSupport);

        if (!isSupport) {
            Log.e(TAG, "当前环境不支持一键登录");
            Toast.makeText(this, "当前环境不支持一键登录", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(TAG, "显示正在验证本机号码弹窗");
        showProgressDialog("登录中", "正在验证本机号码...");
        // 设置自定义UI配置
        Log.d(TAG, "设置自定义UI配置");
        // Set before loginAuth so that the auth page it opens uses this background and number
        // size.
        setCustomUIConfig();

        Log.d(TAG, "调用极光SDK的一键登录接口");
        // The result goes through runOnUiThread because the dialog and toasts are view work. Only
        // code 6000 continues, and then content is the token passed to login2. Any other code
        // shows content, or the code itself, as the error text.
        JVerificationInterface.loginAuth(this, true, (code, content, operator, extras) -> {
            Log.d(TAG, "[loginAuth onResult] code=" + code + ", content=" + content + ", operator=" + operator);
            runOnUiThread(() -> {
                dismissProgressDialog();
                if (code == 6000) { // 成功
                    // 获取loginJToken
                    Log.d(TAG, "一键登录成功，开始获取真实手机号");
                    executeLoginWithJToken(content);
                } else {
                    // 获取详细的错误信息
                    String errorMsg = getLoginErrorMessage(code, content);
                    Log.e(TAG, "一键登录失败: " + errorMsg);
                    Toast.makeText(LoginActivity.this, "一键登录失败: " + errorMsg, Toast.LENGTH_LONG).show();
                }
            });
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(TAG, "[onEvent] cmd = " + cmd + ", msg = " + msg);
            }
        });
    }

    /**
     * Only launches the WeChat request; no dialog stays open. The answer returns later as a
     * WECHAT_LOGIN_RESULT intent, and handleWeChatLoginResultFromIntent then starts weLogin.
     */
    private void performWechatLogin() {
        Log.d(TAG, "开始执行微信登录");

        // 检查微信是否安装
        WeChatLoginHelper wechatHelper = new WeChatLoginHelper(this);
        if (!wechatHelper.isWeChatInstalled()) {
            Log.w(TAG, "微信未安装");
            Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }

        // 显示加载提示
        Toast.makeText(this, "正在跳转微信登录...", Toast.LENGTH_SHORT).show();

        // 生成唯一状态码
        String state = "wechat_login_state_" + System.currentTimeMillis();

        // The state is the fixed prefix followed by System.currentTimeMillis(), so two taps give
        // different values unless they land in the same millisecond.
        Log.d(TAG, "触发微信登录，state: " + state);
        wechatHelper.performWeChatLogin(state);
    }

    private void setCustomUIConfig() {
        // 配置JVerification SDK的UI
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .setAuthBGImgPath("main_bg")
                .setNumberSize(24)
                .setPrivacyState(true)
                .build();
        JVerificationInterface.setCustomUIWithConfig(uiConfig);
    }


    /**
     * Exchanges the carrier token for a session through login2, also sending any openID left by an
     * earlier WeChat login. A 2xx body without an accessToken counts as a failure. A non-2xx
     * response shows text such as 服务器响应异常(500).
     */
    private void executeLoginWithJToken(String loginJToken) {
        // 获取真实手机号
        ApiClient.getApiService().login2(
                loginJToken,
                openID,
                deviceID,
                currentLon,
                currentLat
        ).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        loginResponse = response.body();
                        // mobile is kept even when the token check below fails, so a later WeChat
                        // login can still send it.
                        mobile = loginResponse.mobile;
                        // 检查登录结果，确保accessToken不为空
                        if (loginResponse.accessToken == null || loginResponse.accessToken.isEmpty()) {
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        proceedToMainActivity();
                    }else {
                        String errorMsg = "登录失败: ";
                        Log.e(TAG, "Login2接口调用失败，响应码: " + response.code());
                        errorMsg += "服务器响应异常(" + response.code() + ")";
                        Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    Log.e(TAG, "Login2接口调用失败", t);
                    Toast.makeText(LoginActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    /**
     * Both identities must be present before the session is stored. An empty mobile restarts
     * one-key login, and an empty openID starts WeChat login. For example, a WeChat login whose
     * response has no mobile goes on to one-key login, and that login2 call then carries the saved
     * openID. The token, ids and expiry are written to cache before MainActivity starts.
     */
    private void proceedToMainActivity() {
        if (loginResponse.mobile.isEmpty()) {
            performOneKeyLogin();
            return;
        }
        if (loginResponse.openID.isEmpty()) {
            performWechatLogin();
            return;
        }
        if (loginResponse.accessToken == null || loginResponse.accessToken.isEmpty()) return;
        cache.setToken(loginResponse.accessToken);
        cache.setMobile(loginResponse.mobile);
        cache.setUserID(loginResponse.userID);
        cache.setExchangeID(loginResponse.exchangeID);
        cache.setTokenExpire(loginResponse.expires);
        cache.fetchUser(0);
        cache.fetchHots();
        startActivity(new Intent(this, MainActivity.class));
        // finish() removes the login screen, so pressing back in MainActivity does not return
        // here.
        finish();

    }

    /**
     * A wechat_login_success extra that is present but false does nothing, and the success branch
     * wins over the cancel and error extras if several are set. The error code defaults to -1 when
     * it is missing, giving text such as (错误码: -1).
     */
    private void handleWeChatLoginResultFromIntent(Intent intent) {
        // 优先处理成功情况
        if (intent.hasExtra("wechat_login_success")) {
            boolean success = intent.getBooleanExtra("wechat_login_success", false);
            if (success) {
                // 获取授权码
                String code = intent.getStringExtra("wechat_auth_code");
                if (code != null && !code.isEmpty()) {
                    // 使用获取到的授权码进行登录
                    executeLoginWithWeChatCode(code);
                } else {
                    Toast.makeText(this, "微信登录失败: 未获取到授权码", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // 处理失败情况
        else if (intent.hasExtra("wechat_login_cancel")) {
            Toast.makeText(this, "用户取消微信登录", Toast.LENGTH_SHORT).show();
        } else if (intent.hasExtra("wechat_login_error")) {
            int errorCode = intent.getIntExtra("wechat_error_code", -1);
            String message = intent.getStringExtra("wechat_error_message");
            Toast.makeText(this, "微信登录失败: " + message + " (错误码: " + errorCode + ")",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 使用微信授权码执行登录
     */
    private void executeLoginWithWeChatCode(String weChatCode) {
        // 显示加载框
        showProgressDialog("微信登录", "正在登录...");
        // weLogin sends the WeChat code along with any mobile from an earlier one-key or SMS
        // login. These callbacks are not wrapped in runOnUiThread; Retrofit's default Android
        // executor delivers them on the main thread.
        ApiClient.getApiService().weLogin(
                weChatCode,
                mobile,
                deviceID,
                currentLon,
                currentLat
        ).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body() != null) {
                    loginResponse = response.body();
                    // openID is saved before the token check, so a failed token still leaves it
                    // for a later one-key login.
                    openID = loginResponse.openID;
                    if (loginResponse.accessToken == null || loginResponse.accessToken.isEmpty()) {
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                    proceedToMainActivity();
                } else {
                    // 更详细的错误处理
                    String errorMsg = "微信登录失败，错误码: " + response.code();
                    Log.e(TAG, "WeLogin接口调用失败，错误码: " + response.code() + ", 错误信息: " + response.message());
                    // Only 401 and 400 get their own text. Any other code is shown as 微信登录失败，错误码:
                    // N, for example with N = 500.
                    if (response.code() == 401) {
                        errorMsg = "登录验证失败，请稍后重试";
                    } else if (response.code() == 400) {
                        errorMsg = "请求参数错误，请稍后重试";
                    }
                    Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dismissProgressDialog();
                Log.e(TAG, "WeLogin网络请求失败", t);
                Toast.makeText(LoginActivity.this, "网络请求失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new non-cancelable dialog on each call and keeps only the latest one in
     * progressDialog. Callers therefore pair each show with a dismiss on both the success and the
     * failure path.
     */
    private void showProgressDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog is showing. This lets the one-key flow dismiss once in
     * loginAuth's callback and again in login2's.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a prompt from dialog_wechat_bind_prompt that cannot be closed by tapping outside. Its
     * confirm button closes it and opens WeChatAuthActivity.
     */
    private void showWeChatBindPromptDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 直接加载布局
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_wechat_bind_prompt, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false); // 禁止点击外部关闭

        // 给按钮设置点击事件
        View btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss(); // 关闭弹窗
            startActivity(new Intent(this, WeChatAuthActivity.class));
        });

        dialog.show();
    }

    /**
     * Inputs are trimmed and checked only for emptiness; the phone and code formats are left to
     * the server. Unlike the one-key path, mobile is copied only after a valid token arrives.
     */
    private void performSmsLogin() {
        // 获取用户输入
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();

        // 验证输入
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (code.isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog("验证码登录", "登录中...");
        ApiClient.getApiService().loginSMS(
                phone,
                code,
                deviceID,
                currentLon,
                currentLat,
                0
        ).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        loginResponse = response.body();
                        // 检查登录结果，确保accessToken不为空
                        if (loginResponse.accessToken == null || loginResponse.accessToken.isEmpty()) {
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Read through getMobile() here, while the one-key path reads the field
                        // directly. A chained WeChat login sends this value through weLogin.
                        mobile = loginResponse.getMobile();
                        proceedToMainActivity();
                    } else {
                        Log.e(TAG, "验证码登录失败，响应码: " + response.code());
                        Toast.makeText(LoginActivity.this, "登录失败: 服务器响应异常(" + response.code() + ")", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Log.e(TAG, "登录网络错误: " + t.getMessage(), t);
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    Toast.makeText(LoginActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    /**
     * Only an empty number is rejected. The send counts as done only for an HTTP success whose
     * body code is 0, and only that case starts the 60-second lock. Every other outcome restores
     * the button to 获取验证码 so the user can try again.
     */
    private void getVerificationCode() {
        String phone = etPhone.getText().toString().trim();

        // 验证手机号
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(this, "正在发送验证码到 " + phone, Toast.LENGTH_SHORT).show();

        // 调用发送验证码接口
        ApiClient.getApiService().sendSMS(phone).enqueue(new Callback<ApiResponse<String>>() {
            @Override
            public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<String> apiResponse = response.body();
                    if (apiResponse.getCode() == 0) {
                        // 发送成功
                        Toast.makeText(LoginActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
                        // 启动60秒倒计时
                        startCountDown();
                    } else {
                        // 发送失败
                        Toast.makeText(LoginActivity.this, "发送验证码失败: " + apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        btnGetCode.setEnabled(true);
                        btnGetCode.setText("获取验证码");
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "发送验证码失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    btnGetCode.setEnabled(true);
                    btnGetCode.setText("获取验证码");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
                Toast.makeText(LoginActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
            }
        });
    }

    /**
     * Each tick shows whole seconds by integer division, so 59400 ms left shows 59秒后重发. onFinish
     * restores the label and re-enables the button.
     */
    private void startCountDown() {
        btnGetCode.setEnabled(false);

        countDownTimer = new CountDownTimer(COUNTDOWN_TIME, COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetCode.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);
            }
        }.start();
    }

    /**
     * Reads WeChat results from the launch intent and removes each handled extra, so a second call
     * with the same intent does not log in twice or repeat a toast. The last branch accepts a bare
     * wechat_auth_code that has no success flag.
     */
    private void handleWeChatLoginResultFromWX() {
        // 检查是否有微信登录结果传递回来
        Intent intent = getIntent();
        if (intent.hasExtra("wechat_login_success") && intent.getBooleanExtra("wechat_login_success", false)) {
            if (intent.hasExtra("wechat_auth_code")) {
                String authCode = intent.getStringExtra("wechat_auth_code");
                if (authCode != null && !authCode.isEmpty()) {
                    Log.d(TAG, "微信登录成功，获取到授权码");
                    // 处理授权码
                    intent.removeExtra("wechat_login_success");
                    intent.removeExtra("wechat_auth_code");
                    intent.removeExtra("wechat_state");
                    executeLoginWithWeChatCode(authCode);
                }
            }
        } else if (intent.hasExtra("wechat_login_cancel")) {
            Toast.makeText(this, "用户取消微信登录", Toast.LENGTH_SHORT).show();
            intent.removeExtra("wechat_login_cancel");
        } else if (intent.hasExtra("wechat_login_error")) {
            String errorMsg = intent.getStringExtra("wechat_error_message");
            Toast.makeText(this, "微信登录失败: " + errorMsg, Toast.LENGTH_SHORT).show();
            intent.removeExtra("wechat_login_error");
            intent.removeExtra("wechat_error_message");
        } else if (intent.hasExtra("wechat_auth_code")) {
            String authCode = intent.getStringExtra("wechat_auth_code");
            if (authCode != null && !authCode.isEmpty()) {
                Log.d(TAG, "微信登录成功，获取到授权码");
                // 处理授权码
                intent.removeExtra("wechat_auth_code");
                executeLoginWithWeChatCode(authCode);
            }
        }
    }

    private void checkNetworkPermission() {
        Log.d(TAG, "检查网络权限");
    }

    private void checkLocationPermission() {
        Log.d(TAG, "检查位置权限");
    }

    /**
     * SDK content is shown verbatim when present. Otherwise, for example, code 42 with null
     * content gives 未知错误(42).
     */
    private String getLoginErrorMessage(int code, String content) {
        if (content != null) {
            return content;
        }
        return "未知错误(" + code + ")";
    }

    /**
     * Follows the same shape as the SMS flow, and a 401 is reported as a wrong username or
     * password. This path does not copy mobile into the field, so a chained WeChat login sends
     * whatever mobile already held.
     */
    private void performUsernameLogin() {
        // 获取用户输入
        String username = etUsername.getText().toString().trim();
        // The password is trimmed as well, so leading or trailing spaces never reach the server.
        String password = etPassword.getText().toString().trim();

        // 验证输入
        if (username.isEmpty()) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }

        if (password.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressDialog("用户名密码登录", "登录中...");

        // 调用登录接口
        ApiClient.getApiService().login(
                username,
                password,
                deviceID,
                currentLon,
                currentLat
        ).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    if (response.isSuccessful() && response.body() != null) {
                        loginResponse = response.body();
                        // 检查登录结果，确保accessToken不为空
                        if (loginResponse.accessToken == null || loginResponse.accessToken.isEmpty()) {
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                            return;
                        }
                        proceedToMainActivity();
                    } else {
                        String errorMsg = "登录失败";
                        Log.e(TAG, "服务器响应失败，响应码: " + response.code());
                        if (response.code() == 401) {
                            errorMsg = "用户名或密码错误";
                        }
                        Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Log.e(TAG, "登录网络错误: " + t.getMessage(), t);
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    Toast.makeText(LoginActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    /**
     * 检查当前选中的登录协议是否已同意
     */
    private boolean isPolicyAgreed() {
        // Maps selectedPosition to its own checkbox, from 0 for cbAgreePolicy to 3 for
        // cbAgreePolicy4. Each passing call stores consent and runs pushInitPrivacy again, which
        // repeats the SDK setup. An unchecked box opens the agreement dialog and returns false.
        CheckBox currentCheckBox = null;
        switch (selectedPosition) {
            case 0: // 一键登录
                currentCheckBox = cbAgreePolicy;
                break;
            case 1: // 微信登录
                currentCheckBox = cbAgreePolicy2;
                break;
            case 2: // 验证码登录
                currentCheckBox = cbAgreePolicy3;
                break;
            case 3: // 用户名登录
                currentCheckBox = cbAgreePolicy4;
                break;
            default:
                // An unknown position returns false without showing any dialog.
                return false;
        }

        // 检查复选框是否存在并已选中
        if (currentCheckBox != null && currentCheckBox.isChecked()) {
            cache.setPrivacy(1);
            pushInitPrivacy();
            return true;
        }

        // 显示同意协议弹窗
        showAgreementDialog(currentCheckBox);
        return false;
    }

    /**
     * 设置协议文字颜色
     */
    private void setPolicyTextColors() {
        // 为第一个协议添加颜色
        setupPolicyText(tvUserAgreement, cbAgreePolicy);
        // 为第二个协议添加颜色
        setupPolicyText(tvUserAgreement2, cbAgreePolicy2);
        // 为第三个协议添加颜色
        setupPolicyText(tvUserAgreement3, cbAgreePolicy3);
        // 为第四个协议添加颜色
        setupPolicyText(tvUserAgreement4, cbAgreePolicy4);
    }

    /**
     * Turns the first 《用户协议》 and the first 《隐私政策》 into blue links without underlines. For a text
     * such as 同意《用户协议》和《隐私政策》, the spans cover indexes 2 to 8 and 9 to 15. When a title is
     * missing, indexOf gives -1 and its end becomes 5, and the guard skips that span.
     */
    private void setupPolicyText(TextView textView, CheckBox checkBox) {
        String text = textView.getText().toString();
        android.text.SpannableString spannableString = new android.text.SpannableString(text);

        // 查找《用户协议》和《隐私政策》的位置
        String userAgreementText = "《用户协议》";
        String privacyPolicyText = "《隐私政策》";

        int userAgreementStart = text.indexOf(userAgreementText);
        int userAgreementEnd = userAgreementStart + userAgreementText.length();

        int privacyPolicyStart = text.indexOf(privacyPolicyText);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicyText.length();

        // 设置点击事件和颜色
        if (userAgreementStart != -1) {
            ClickableSpan userAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showUserAgreementNew();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFF1E90FF); // 蓝色
                    ds.setUnderlineText(false); // 不显示下划线
                }
            };
            spannableString.setSpan(userAgreementSpan, userAgreementStart, userAgreementEnd,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (privacyPolicyStart != -1) {
            ClickableSpan privacyPolicySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showPrivacyPolicyNew();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xFF1E90FF); // 蓝色
                    ds.setUnderlineText(false); // 不显示下划线
                }
            };
            spannableString.setSpan(privacyPolicySpan, privacyPolicyStart, privacyPolicyEnd,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod is what makes taps reach ClickableSpan.onClick.
        textView.setText(spannableString);
        // 设置可点击
        textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
    }

    /**
     * 显示同意协议弹窗
     */
    private void showAgreementDialog(final CheckBox checkBox) {
        // Disagree stores -1, which initViews and preloadPhoneNumber both treat as no consent.
        // Agree stores 1, starts the SDKs, ticks the given box and then runs the login for
        // selectedPosition.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BottomDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_agreement_confirm, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        // 获取控件
        View tvAgreementTitle = dialogView.findViewById(R.id.tv_agreement_names1);
        View tvAgreementTitle2 = dialogView.findViewById(R.id.tv_agreement_names2);
        TextView btnDisagree = dialogView.findViewById(R.id.btn_disagree);
        Button btnAgree = dialogView.findViewById(R.id.btn_agree_continue);
        // 设置协议总标题点击事件
        tvAgreementTitle.setOnClickListener(v -> {
            showUserAgreementNew();
        });
        tvAgreementTitle2.setOnClickListener(v -> {
            showPrivacyPolicyNew();
        });

        // 设置点击事件
        btnDisagree.setOnClickListener(v -> {
            cache.setPrivacy(-1);
            dialog.dismiss();
        });

        // For one-key login, the SDK init that pushInitPrivacy has just requested completes
        // asynchronously. performOneKeyLogin may therefore still see isInitSuccess as false and
        // ask the user to retry.
        btnAgree.setOnClickListener(v -> {
            cache.setPrivacy(1);
            pushInitPrivacy();
            // checkBox is the one isPolicyAgreed chose, so ticking it brings the current tab's box
            // in line with the stored consent.
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
            dialog.dismiss();
            // 用户同意后，根据当前选中的登录方式执行相应登录
            switch (selectedPosition) {
                case 0:
                    performOneKeyLogin();
                    break;
                case 1:
                    performWechatLogin();
                    break;
                case 2:
                    performSmsLogin();
                    break;
                case 3:
                    performUsernameLogin();
                    break;
            }
        });

        // The size and bottom gravity are applied after show(), once the dialog's window exists:
        // full width, wrapped height and no offset.
        dialog.show();

        // 设置弹窗在底部
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // 设置弹窗宽度为全屏
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹窗在屏幕底部
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;
            window.setAttributes(params);
        }
    }

    /**
     * 显示用户协议页面（新方法）
     */
    private void showUserAgreementNew() {
        // An empty URL stops with a toast. Otherwise HtmlContentActivity receives the URL as the
        // url extra along with a fixed title.
        String userAgreementUrl = cache.getApiConfig().getUserAgreement();
        if (userAgreementUrl.isEmpty()) {
            Toast.makeText(this, "用户协议URL为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, HtmlContentActivity.class);
        intent.putExtra("url", userAgreementUrl);
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }

    /**
     * 显示隐私政策页面（新方法）
     */
    private void showPrivacyPolicyNew() {
        // Same flow as showUserAgreementNew, using the privacy-policy URL from the same config.
        String privacyPolicyUrl = cache.getApiConfig().getPrivacyPolicy();
        if (privacyPolicyUrl.isEmpty()) {
            Toast.makeText(this, "隐私政策URL为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, HtmlContentActivity.class);
        intent.putExtra("url", privacyPolicyUrl);
        intent.putExtra("title", "隐私政策");
        startActivity(intent);
    }

    /**
     * Runs only while deviceID is null or empty, so the first value sticks for the life of this
     * activity. For example, an ANDROID_ID of a1b2c3 becomes a1b2c3_HM when flagHM is set. A null
     * or empty ANDROID_ID leaves deviceID unchanged, and an exception sets it to null, which the
     * next call retries.
     */
    private void getCustomDeviceId() {
        // 尚未获取设备ID时才获取
        if (deviceID == null || deviceID.isEmpty()) {
            try {
                // 获取Android设备ID
                String androidId = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
                if (androidId != null && !androidId.isEmpty()) {
                    Log.d(TAG, "使用ANDROID_ID作为设备ID: " + androidId);
                    deviceID = androidId;
                    if (flagHM){
                        deviceID=deviceID+"_HM";
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "获取设备ID失败: " + e.getMessage(), e);
                deviceID = null;
            }
        }
    }

    /**
     * Called after every consent action, and stops unless stored consent is above 0. flagHM must
     * be computed before getCustomDeviceId because it decides the _HM suffix, and it is saved
     * through cache.setFlagHM. When flagHM is set, the screen switches to the SMS tab with its box
     * checked; the WeChat and JVerification SDKs are still initialized.
     */
    private void pushInitPrivacy() {
        if (cache.getPrivacy() <= 0) return;
        //鸿蒙
        flagHM=ComprehensiveZhuoyitongDetector.isRunningInISuladContainer();
        if (flagHM){
            ToastUtil.warning(this, "您使用的是鸿蒙Next系统，仅支持");
            // performClick runs the SMS tab's listener, so selectedPosition becomes 2 and the SMS
            // panel shows as if the tab had been tapped.
            tvSmsLogin.performClick(); // 触发点击事件
            cbAgreePolicy3.setChecked(true);
        }
        cache.setFlagHM(flagHM);
        // 初始化微信SDK
        WeChatManager.getInstance().init(this, getString(R.string.wechat_app_id));
        // 初始化极光认证SDK
        initializeJVerification();
        getCustomDeviceId();
    }

    /**
     * init returns at once with a 10000 ms timeout, and the outcome arrives later in onResult,
     * where 8000 is treated as success. Failures are only logged, with getInitErrorMessage text
     * and, for 8004, a checklist. performOneKeyLogin learns the state through isInitSuccess.
     */
    private void initializeJVerification() {
        JVerificationInterface.init(this, 10000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                if (code == 8000) {
                    Log.d(TAG, "极光SDK初始化成功");
                } else {
                    Log.e(TAG, "极光SDK初始化失败: code=" + code + ", result=" + result);
                    // 根据初始化失败的错误码给出具体解决方案
                    String errorMsg = getInitErrorMessage(code, result);
                    Log.e(TAG, "初始化错误详情: " + errorMsg);
                    // 提供解决方案
                    if (code == 8004) {
                        Log.e(TAG, "=== 解决方案 ===");
                        Log.e(TAG, "1. 检查AndroidManifest.xml中的包名是否与极光平台注册的一致: " + getPackageName());
                        Log.e(TAG, "2. 确认应用签名与极光平台配置的签名一致");
                        Log.e(TAG, "3. 检查build.gradle中的applicationId是否正确: " + getPackageName());
                        Log.e(TAG, "4. 确认极光AppKey配置正确: YOUR_JVERIFICATION_APPKEY");
                        Log.e(TAG, "5. 重启设备后重试");
                        Log.e(TAG, "6. 检查keystore签名是否与极光平台配置一致");
                        Log.e(TAG, "7. 确保网络连接正常，能够访问极光服务器");
                        Log.e(TAG, "8. 检查设备时间是否与网络时间同步");
                        Log.e(TAG, "9. 尝试切换网络环境（WiFi/移动数据）");
                        Log.e(TAG, "10. 联系极光技术支持，提供AppKey和错误信息");
                    }
                }
            }
        });
        // Logged as soon as the init call returns, which is before initialization has finished.
        Log.d(TAG, "JVerificationInterface.init方法调用完成");
    }


    private boolean checkAppKeyConfiguration() {
        // 始终视为配置正确
        return true;
    }

    /**
     * Returns fixed text for the listed init codes. Any other code falls back to the SDK's result
     * text, or to 未知错误(code) when that is null, for example 未知错误(9999).
     */
    private String getInitErrorMessage(int code, String result) {
        switch (code) {
            case 8001:
                return "网络异常";
            case 8002:
                return "运营商配置无效(carrier config invalid)";
            case 8003:
                return "超时";
            case 8004:
                return "运营商不支持或应用签名/包名无效";
            case 8005:
                return "未知错误";
            case 8006:
                return "AppKey无效";
            case 8007:
                return "包名不匹配";
            case 2017:
                return "运营商配置无效(carrier config invalid) - 请检查：\n1. 是否使用移动数据网络\n2. SIM卡是否正常\n3. 运营商是否支持\n4. AppKey配置是否正确";
            default:
                return result != null ? result : "未知错误(" + code + ")";
        }
    }


}
