/*
 * Runs a login screen with four methods: one-tap number verification through the JVerification
 * SDK, WeChat authorization, SMS code and username/password. Tabs and icons set selectedPosition,
 * recolor the tab labels, move the indicator and show one detail panel. Every confirm button needs
 * the first policy checkbox checked. Agreeing stores cache.privacy = 1 and calls pushInitPrivacy,
 * which initialises WeChat, the device ID and JVerification, so one-tap login and number
 * preloading only work after consent. Each login request sends deviceID and coordinates and stores
 * the LoginResponse. proceedToMainActivity then either asks for a missing phone or WeChat binding,
 * or writes the session to the cache and opens MainActivity. WeChat results arrive through
 * onNewIntent or a receiver that initData registers and onDestroy unregisters.
 */
package com.talvatec.live.activity.mine

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.RequestCallback

import com.talvatec.live.R
import com.talvatec.live.activity.home.HtmlContentActivity
import com.talvatec.live.activity.home.MainActivity
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityLoginBinding
import com.talvatec.live.model.ApiResponse
import com.talvatec.live.model.LoginResponse
import com.talvatec.live.network.ApiClient
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.APPUtils
import com.talvatec.live.utils.ComprehensiveZhuoyitongDetector
import com.talvatec.live.utils.WeChatLoginHelper
import com.talvatec.live.utils.WeChatManager
import com.tencent.mm.opensdk.openapi.IWXAPI

import java.net.HttpURLConnection
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fields below are shared by all four login flows; loginResponse holds whichever login answer
 * arrived last, and proceedToMainActivity reads only that field.
 */
class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    companion object {
        private const val TAG = "LoginActivity"
        private const val CACHE_KEY_DEVICE_ID_BASE = "deviceIdBase_app_uuid"
        /**
         * CountDownTimer takes Long values, so startCountDown converts these Ints; 60000 / 1000
         * gives about sixty ticks.
         */
        private const val COUNTDOWN_TIME = 60000 // 60秒
        private const val COUNTDOWN_INTERVAL = 1000 // 1秒
        /**
         * The minimum gap in milliseconds, measured with elapsedRealtime, between the end of one
         * preLogin call and the start of the next.
         */
        private const val PRELOGIN_COOLDOWN_MS = 10_000L
    }

    // 选中位置：
    // 0 = 一键登录
    // 1 = 微信登录
    // 2 = 短信登录
    // 3 = 用户名密码登录
    private var selectedPosition = 0 // 默认选中一键登录
    /**
     * Created anew on each successful SMS send and cancelled in onDestroy so its ticks stop
     * touching the binding after the activity is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    private var executorService: ExecutorService? = null
    /**
     * Each showProgressDialog call replaces this reference, so dismissProgressDialog only ever
     * closes the most recent dialog.
     */
    private var progressDialog: AlertDialog? = null // 进度框
    private var wxAPI: IWXAPI? = null
    /**
     * Non-null only while the dialog exists; its dismiss listener clears it, which lets the
     * isShowing check stop a second copy from stacking.
     */
    private var policyRequiredDialog: AlertDialog? = null
    private var verifyingDialogSms: AlertDialog? = null // 验证码登录验证中弹窗
    /**
     * Registered as non-exported in initData and unregistered in onDestroy.
     */
    private var loginStatusReceiver: BroadcastReceiver? = null

    // 使用缓存管理器
    private val cache by lazy { AppCacheManager.getInstance(this) }
    /**
     * Filled from SMS and one-tap login responses and sent with weLogin, so a WeChat login that
     * follows a phone login carries the number.
     */
    private var mobile: String = ""
    /**
     * Filled from the weLogin response and sent with login2, so a one-tap login after a WeChat
     * login carries the WeChat id.
     */
    private var openID: String = ""

    // 当前位置信息
    private var currentLon: Float = 0f
    /**
     * Sent unchanged as longitude and latitude with every login request.
     */
    private var currentLat: Float = 0f
    /**
     * An empty string means "not yet computed" and null means generation threw; login requests
     * send "" in both cases. getCustomDeviceId fills it 500 ms after consent.
     */
    private var deviceID: String? = ""
    private var loginResponse: LoginResponse? = null

    // Z类产品检测和flag_hm相关
    private var flagHM: Boolean = false
    private var hasShownLoginSuccessDialog = false
    /**
     * Blocks overlapping preLogin calls; set before the call and cleared in its callback.
     */
    private var preLoginInProgress = false
    /**
     * Completion time of the last preLogin in elapsedRealtime milliseconds. Starting at 0 lets the
     * first call through once the device has been up longer than the cooldown.
     */
    private var lastPreLoginAt = 0L
    /**
     * Keeps at most one delayed retry pending after a 7002 result.
     */
    private var preLoginRetryScheduled = false

    override fun getLayoutRes(): Int = R.layout.activity_login

    /**
     * The receiver is registered before anything else so WeChat results broadcast later are
     * caught. cache.fetchApiConfig fills apiConfig, which the policy links read for their URLs.
     */
    override fun initData() {
        // 初始化线程池
        executorService = Executors.newFixedThreadPool(2)
        initBroadcastReceiver()
        checkNetworkPermission()
        checkLocationPermission()
        cache.fetchApiConfig("")

    }

    /**
     * Checkboxes start cleared and the listeners and link spans are attached before tab 0 is
     * shown. The preload in showOneKeyLoginDetail returns early unless privacy was accepted in an
     * earlier session.
     */
    override fun initView() {

        setupCheckboxes()
        setupClickListeners()
        setupPolicyTextColors()


        // 初始化选择状态 - 默认选中一键登录
        selectedPosition = 0
        updateSelection(selectedPosition)
        showOneKeyLoginDetail()


    }

    private fun checkNetworkPermission() {
    }

    private fun checkLocationPermission() {

    }

    /**
     * Each panel has its own checkbox, and the four always mirror each other so the visible panel
     * shows the same consent; isPolicyAgreed reads only the first one.
     */
    private fun setAllPolicyCheckboxes(checked: Boolean) {
        binding!!.cbAgreePolicy.isChecked = checked
        binding!!.cbAgreePolicy2.isChecked = checked
        binding!!.cbAgreePolicy3.isChecked = checked
        binding!!.cbAgreePolicy4.isChecked = checked
    }

    /**
     * 点击各登录方式时的协议确认
     */
    private fun showPolicyRequiredDialog() {
        // Shown when a confirm button is pressed without consent; the early return keeps a
        // repeated tap from opening a second dialog while one is visible.
        if (policyRequiredDialog?.isShowing == true) return
        val builder = AlertDialog.Builder(this, R.style.BottomDialog)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_agreement_confirm, null)
        builder.setView(dialogView)
        policyRequiredDialog = builder.create()

        dialogView.findViewById<TextView>(R.id.tv_agreement_title)?.text = "温馨提示"
        try {
            dialogView.findViewById<TextView>(R.id.tv_agreement_message)?.let { messageView ->
                val fullText = getString(R.string.login_policy_required_message)
                val spannable = SpannableString(fullText)
                val links = arrayOf("《用户协议》", "《隐私政策》")
                links.forEach { keyword ->
                    var start = fullText.indexOf(keyword)
                    while (start >= 0) {
                        val end = start + keyword.length
                        spannable.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                // One span class serves both keywords; the captured keyword picks
                                // which policy page opens.
                                if (keyword == "《用户协议》") {
                                    showUserAgreementNew()
                                } else {
                                    showPrivacyPolicyNew()
                                }
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = Color.parseColor("#1E90FF")
                                ds.isUnderlineText = false
                            }
                        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        start = fullText.indexOf(keyword, end)
                    }
                }
                messageView.text = spannable
                // ClickableSpan only receives taps when LinkMovementMethod is set; the transparent
                // highlight hides the pressed-link background.
                messageView.movementMethod = LinkMovementMethod.getInstance()
                messageView.highlightColor = Color.TRANSPARENT
            }
        } catch (e: Exception) {
            // ignore
        }

        dialogView.findViewById<TextView>(R.id.btn_disagree)?.apply {
            text = "取消"
            setOnClickListener {
                policyRequiredDialog?.dismiss()
            }
        }

        // Checks all four boxes, stores privacy = 1 and runs pushInitPrivacy so the SDKs
        // initialise. The login that was refused is not resumed, which is why the toast asks for
        // another tap.
        dialogView.findViewById<Button>(R.id.btn_agree_continue)?.setOnClickListener {
            setAllPolicyCheckboxes(true)
            cache.privacy = 1
            pushInitPrivacy()
            policyRequiredDialog?.dismiss()
            Toast.makeText(this, "已同意协议，请再次点击登录", Toast.LENGTH_SHORT).show()
        }

        // Clearing the field on dismiss lets the next confirm press build a fresh dialog.
        policyRequiredDialog?.setOnDismissListener { policyRequiredDialog = null }
        policyRequiredDialog?.setCancelable(true)
        policyRequiredDialog?.setCanceledOnTouchOutside(true)
        // The window size is set after show(). For a 1080-pixel-wide screen the width becomes
        // (1080 × 0.86).toInt() = 928 pixels.
        policyRequiredDialog?.show()
        policyRequiredDialog?.window?.apply {
            setLayout((resources.displayMetrics.widthPixels * 0.86f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    private fun setupCheckboxes() {
        // 默认全部未选中
        setAllPolicyCheckboxes(false)
        // A click listener is used rather than a checked-change listener because setChecked does
        // not fire onClick, so the mirroring in setAllPolicyCheckboxes does not re-enter this
        // handler.
        val checkboxListener = View.OnClickListener { v ->
            val isChecked = (v as CheckBox).isChecked
            setAllPolicyCheckboxes(isChecked)
            if (isChecked) {
                cache.privacy = 1
                pushInitPrivacy()

            } else {
                // Unchecking only clears the stored flag; preloadPhoneNumber and pushInitPrivacy
                // then return early until consent is given again.
                cache.privacy = 0
            }
        }
        binding!!.cbAgreePolicy.setOnClickListener(checkboxListener)
        binding!!.cbAgreePolicy2.setOnClickListener(checkboxListener)
        binding!!.cbAgreePolicy3.setOnClickListener(checkboxListener)
        binding!!.cbAgreePolicy4.setOnClickListener(checkboxListener)
    }

    private fun setupPolicyTextColors() {
        setupPolicyText(binding!!.tvUserAgreement)
        setupPolicyText(binding!!.tvUserAgreement2)
        setupPolicyText(binding!!.tvUserAgreement3)
        setupPolicyText(binding!!.tvUserAgreement4)
    }

    /**
     * 为协议文本中的《用户协议》《隐私政策》设置可点击的链接样式
     */
    private fun setupPolicyText(textView: TextView) {
        // Only the first occurrence of each keyword is linked. The +6 is the length of 《用户协议》 and
        // 《隐私政策》, six characters each including the brackets.
        val fullText = textView.text.toString()
        val spannable = SpannableString(fullText)
        val agreementStart = fullText.indexOf("《用户协议》")
        val agreementEnd = agreementStart + 6
        val privacyStart = fullText.indexOf("《隐私政策》")
        val privacyEnd = privacyStart + 6

        // indexOf gives -1 when the keyword is absent, so the range computed above is used only
        // after this check passes.
        if (agreementStart != -1) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showUserAgreementNew()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The same colour as the parseColor("#1E90FF") used in the dialog links,
                    // written as a packed ARGB int.
                    ds.color = 0xFF1E90FF.toInt()
                    ds.isUnderlineText = false
                }
            }, agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        if (privacyStart != -1) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showPrivacyPolicyNew()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = 0xFF1E90FF.toInt()
                    ds.isUnderlineText = false
                }
            }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    /**
     * Has side effects: when the first box is checked, every confirm press stores privacy again
     * and re-runs pushInitPrivacy. JVerification init and device-ID generation skip themselves
     * once done, but a true detector result switches to the SMS tab again before the login call.
     */
    private fun isPolicyAgreed(): Boolean {
        val agreed = binding!!.cbAgreePolicy.isChecked
        if (agreed) {
            cache.privacy = 1
            pushInitPrivacy()
        }
        return agreed
    }

    /**
     * Extras are tested in order: success, then cancel, then error, and the first key present
     * wins. A success extra with value false shows nothing.
     */
    private fun handleWeChatLoginResultFromIntent(intent: Intent) {
        when {
            intent.hasExtra("wechat_login_success") -> {
                val success = intent.getBooleanExtra("wechat_login_success", false)
                if (success) {
                    val authCode = intent.getStringExtra("wechat_auth_code")
                    // A non-empty authorization code starts the server-side weLogin exchange.
                    if (!authCode.isNullOrEmpty()) {
                        executeLoginWithWeChatCode(authCode)
                    } else {
                        Toast.makeText(this, "微信登录失败: 未获取到授权码", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            intent.hasExtra("wechat_login_cancel") -> {
                Toast.makeText(this, "用户取消微信登录", Toast.LENGTH_SHORT).show()
            }

            intent.hasExtra("wechat_login_error") -> {
                // Falls back to -1 when no code extra is present; a missing message prints as
                // "null" in the toast.
                val errorCode = intent.getIntExtra("wechat_error_code", -1)
                val errorMessage = intent.getStringExtra("wechat_error_message")
                Toast.makeText(this, "微信登录失败: $errorMessage (错误码: $errorCode)", Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    /**
     * 隐私政策
     */
    private fun showPrivacyPolicyNew() {
        // Both policy links resolve their URL from the cached apiConfig at tap time, so a config
        // fetched after startup is picked up.
        val url = cache.apiConfig.getPrivacyPolicy()
        openPolicyPage("隐私政策", url)
    }

    /**
     * 用户协议
     */
    private fun showUserAgreementNew() {
        val url = cache.apiConfig.getUserAgreement()
        openPolicyPage("用户协议", url)
    }

    private fun openPolicyPage(title: String, url: String?) {
        // A null or blank URL only shows a toast; HtmlContentActivity is never started without a
        // URL.
        if (url.isNullOrBlank()) {
            Toast.makeText(this, "${title}URL为空", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, HtmlContentActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        startActivity(intent)
    }


    /**
     * Tab labels and icons follow the same three steps: set selectedPosition, recolor and move the
     * indicator, show one panel. Each show* call already hides the other panels, so calling hide*
     * before or after it gives the same result.
     */
    private fun setupClickListeners() {
        // 一键登录点击
        binding!!.tvOneKeyLogin.setOnClickListener {
            selectedPosition = 0
            updateSelection(selectedPosition)
            showOneKeyLoginDetail()
            hideWechatLoginDetail()
            hideSmsLoginDetail()
            hideUsernameLoginDetail()
        }

        // 微信登录点击
        binding!!.tvWechatLogin.setOnClickListener {
            selectedPosition = 1
            updateSelection(selectedPosition)
            hideOneKeyLoginDetail()
            showWechatLoginDetail()
            hideSmsLoginDetail()
            hideUsernameLoginDetail()
        }

        // 短信登录点击
        binding!!.tvSmsLogin.setOnClickListener {
            selectedPosition = 2
            updateSelection(selectedPosition)
            hideOneKeyLoginDetail()
            hideWechatLoginDetail()
            showSmsLoginDetail()
            hideUsernameLoginDetail()
        }

        // 用户名密码登录点击
        binding!!.tvUsernameLogin.setOnClickListener {
            selectedPosition = 3
            updateSelection(selectedPosition)
            hideOneKeyLoginDetail()
            hideWechatLoginDetail()
            hideSmsLoginDetail()
            showUsernameLoginDetail()
        }

        // 各登录方式"登录"按钮
        binding!!.btnOneKeyConfirm.setOnClickListener {
            // Each login confirm button is gated the same way: without the first checkbox the
            // consent dialog opens and the login call is not made.
            if (!isPolicyAgreed()) {
                showPolicyRequiredDialog()
                return@setOnClickListener
            }
            performOneKeyLogin()
        }
        binding!!.btnWechatConfirm.setOnClickListener {
            if (!isPolicyAgreed()) {
                showPolicyRequiredDialog()
                return@setOnClickListener
            }
            performWechatLogin()
        }
        binding!!.btnSmsConfirm.setOnClickListener {
            if (!isPolicyAgreed()) {
                showPolicyRequiredDialog()
                return@setOnClickListener
            }
            performSmsLogin()
        }
        binding!!.btnUsernameLogin.setOnClickListener {
            if (!isPolicyAgreed()) {
                showPolicyRequiredDialog()
                return@setOnClickListener
            }
            performUsernameLogin()
        }

        // 获取验证码点击
        binding!!.btnGetCode.setOnClickListener {
            // The button stays in its idle state until a send succeeds; failure paths below
            // restore its label and enable it again.
            getVerificationCode()
        }

        // 图标点击事件
        binding!!.llWechatLoginIcon.setOnClickListener {
            selectedPosition = 1
            updateSelection(selectedPosition)
            showWechatLoginDetail()
            hideOneKeyLoginDetail()
            hideSmsLoginDetail()
            hideUsernameLoginDetail()
        }
        binding!!.llSmsLoginIcon.setOnClickListener {
            selectedPosition = 2
            updateSelection(selectedPosition)
            showSmsLoginDetail()
            hideOneKeyLoginDetail()
            hideWechatLoginDetail()
            hideUsernameLoginDetail()
        }
        binding!!.llPhoneLoginIcon.setOnClickListener {
            selectedPosition = 0
            updateSelection(selectedPosition)
            showOneKeyLoginDetail()
            hideWechatLoginDetail()
            hideSmsLoginDetail()
            hideUsernameLoginDetail()
        }

        // 返回登录方式图标点击事件
        binding!!.llSmsLoginIcon2.setOnClickListener {
            selectedPosition = 2
            updateSelection(selectedPosition)
            showSmsLoginDetail()
            hideOneKeyLoginDetail()
            hideWechatLoginDetail()
            hideUsernameLoginDetail()
        }
        binding!!.llPhoneLoginIcon2.setOnClickListener {
            selectedPosition = 0
            updateSelection(selectedPosition)
            showOneKeyLoginDetail()
            hideWechatLoginDetail()
            hideSmsLoginDetail()
            hideUsernameLoginDetail()
        }
        binding!!.llWechatLoginIcon2.setOnClickListener {
            selectedPosition = 1
            updateSelection(selectedPosition)
            showWechatLoginDetail()
            hideOneKeyLoginDetail()
            hideSmsLoginDetail()
            hideUsernameLoginDetail()
        }
    }

    /**
     * Entering the one-tap panel starts a number preload; the throttle in preloadPhoneNumber stops
     * repeated tab taps from calling the SDK again within ten seconds.
     */
    private fun showOneKeyLoginDetail() {
        binding!!.llOneKeyLoginDetail.visibility = View.VISIBLE
        binding!!.llWechatLoginDetail.visibility = View.GONE
        binding!!.llSmsLoginDetail.visibility = View.GONE
        binding!!.llUsernameLoginDetail.visibility = View.GONE

        // 进入一键登录界面时触发预登录
        preloadPhoneNumber()
    }

    private fun hideOneKeyLoginDetail() {
        binding!!.llOneKeyLoginDetail.visibility = View.GONE
    }

    private fun showWechatLoginDetail() {
        binding!!.llWechatLoginDetail.visibility = View.VISIBLE
        binding!!.llOneKeyLoginDetail.visibility = View.GONE
        binding!!.llSmsLoginDetail.visibility = View.GONE
        binding!!.llUsernameLoginDetail.visibility = View.GONE
    }

    private fun hideWechatLoginDetail() {
        binding!!.llWechatLoginDetail.visibility = View.GONE
    }

    private fun showSmsLoginDetail() {
        binding!!.llSmsLoginDetail.visibility = View.VISIBLE
        binding!!.llOneKeyLoginDetail.visibility = View.GONE
        binding!!.llWechatLoginDetail.visibility = View.GONE
        binding!!.llUsernameLoginDetail.visibility = View.GONE
    }

    private fun hideSmsLoginDetail() {
        binding!!.llSmsLoginDetail.visibility = View.GONE
    }

    private fun showUsernameLoginDetail() {
        binding!!.llUsernameLoginDetail.visibility = View.VISIBLE
        binding!!.llOneKeyLoginDetail.visibility = View.GONE
        binding!!.llWechatLoginDetail.visibility = View.GONE
        binding!!.llSmsLoginDetail.visibility = View.GONE
    }

    private fun hideUsernameLoginDetail() {
        binding!!.llUsernameLoginDetail.visibility = View.GONE
    }

    /**
     * Builds "android_" + a stored UUID + an optional "_HM", e.g. "android_<uuid>_HM" when flagHM
     * is true. The saved UUID keeps the ID stable across launches. The suffix is recomputed from
     * the cached flag, and the early return fixes it for this activity instance.
     */
    private fun getCustomDeviceId() {
        if (!deviceID.isNullOrEmpty()) {
            return
        }

        try {
            // 使用新的缓存管理器获取or生成设备ID
            flagHM = cache.flagHM
            // A read that throws and a stored null both become "", which makes the code below
            // generate and save a fresh UUID in place of the stored one.
            val initialString: String = try {
                cache.get(CACHE_KEY_DEVICE_ID_BASE, AppCacheManager.CacheType.STRING, String::class.java)
            } catch (_: Exception) { "" } ?: ""

            if (initialString.isNotEmpty()) {
                // 已存在，直接使用

                deviceID = applyHmSuffix(initialString)
                return
            }

            // 不存在则生成随机字符串基础，并保存
            val newBase = UUID.randomUUID().toString()
            cache.save(CACHE_KEY_DEVICE_ID_BASE, newBase, AppCacheManager.CacheType.STRING)

            deviceID = applyHmSuffix(newBase)
        } catch (e: Exception) {
            // Any failure leaves deviceID null, and the login requests then send an empty string.
            deviceID = null
        }
    }

    private fun applyHmSuffix(base: String): String {
        val prefix = "android_"
        val suffix = if (flagHM) "_HM"
                     else
            ""
        return prefix + base + suffix
    }

    /**
     * Applied right before loginAuth so the authorization page opened by that call uses this
     * configuration.
     */
    private fun setCustomUIConfig() {
        JVerificationInterface.setCustomUIWithConfig(
            JVerifyUIConfig.Builder()
                .setAuthBGImgPath("main_bg")
                .setNumberSize(24)
                .setPrivacyState(true)
                .build()
        )
    }

    /**
     * Steps in order: SDK initialised, environment able to verify, progress dialog, UI config,
     * then loginAuth. Its callback closes the dialog and passes the token to
     * executeLoginWithJToken on code 6000. proceedToMainActivity also calls this to verify a phone
     * number after a WeChat login.
     */
    private fun performOneKeyLogin() {

        // The SDK is initialised only after consent in pushInitPrivacy; before that a message is
        // shown and this returns.
        if (!JVerificationInterface.isInitSuccess()) {
            Toast.makeText(this, "一键登录初始化中，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }

        // 2. 检查是否支持一键登录
        val canVerifyResult = JVerificationInterface.checkVerifyEnable(this)

        if (!canVerifyResult) {
            Toast.makeText(this, "当前环境不支持一键登录", Toast.LENGTH_SHORT).show()
            return
        }

        // Shown before the authorization page opens and dismissed in the loginAuth callback on
        // every result.
        showProgressDialog("登录中", "正在验证本机号码...")

        // 3. 设置自定义UI
        setCustomUIConfig()

        // 4. 开始一键登录授权
        JVerificationInterface.loginAuth(
            this,
            true, // 是否自动关闭页面
            { code, content, _, _ ->

                runOnUiThread {
                    // The callback body runs via runOnUiThread because it touches dialogs and
                    // views.
                    dismissProgressDialog()

                    // Only 6000 is treated as success, and content is then used as the token with
                    // a non-null assertion.
                    if (code == 6000) {
                        executeLoginWithJToken(content!!)
                    } else {
                        // errorMsg is used only in the toast branch. The dialog branch is chosen
                        // when content contains "timeout" or the code is 2005, 6002, 6003 or 6004.
                        // && binds before ||, so the null check applies only to the timeout test.
                        val errorMsg = getLoginErrorMessage(code, content)


                        // 处理移动网络要求错误
                        if (content != null && content.contains("timeout") ||
                            code == 2005 || code == 6002 || code == 6003 || code == 6004
                        ) {

                            // 显示友好的错误提示
                            AlertDialog.Builder(this)
                                .setTitle("一键登录暂不可用")
                                .setMessage("一键登录需要使用移动数据网络（4G/5G），当前网络环境无法完成认证。\n\n建议：\n① 关闭WiFi，使用手机流量\n② 或切换短信验证码登录")
                                .setPositiveButton("切换短信登录") { _, _ ->
                                    // 自动切换到短信登录
                                    selectedPosition = 2
                                    // The dialog button repeats the SMS tab's click steps, so the
                                    // screen ends up in the same state as tapping that tab.
                                    updateSelection(selectedPosition)
                                    showSmsLoginDetail()
                                    hideOneKeyLoginDetail()
                                    hideWechatLoginDetail()
                                    hideUsernameLoginDetail()
                                }
                                .setNegativeButton("我知道了", null)
                                .show()
                        } else {
                            // 其他一键登录失败
                            Toast.makeText(this, "一键登录失败: $errorMsg", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            },
            object : AuthPageEventListener() {
                override fun onEvent(code: Int, msg: String?) {
                }
            })
    }

    /**
     * Returns the SDK message when present, otherwise a fallback with the code, e.g. code 1234
     * with null msg gives "未知错误(1234)".
     */
    private fun getLoginErrorMessage(code: Int, msg: String?): String {
        return msg ?: "未知错误($code)"
    }

    /**
     * 获取验证码
     */
    private fun getVerificationCode() {
        // The number is only trimmed and checked for emptiness before it is sent; no format check
        // happens here.
        val phoneNumber = binding!!.etPhoneNumber.text.toString().trim()

        if (phoneNumber.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        Toast.makeText(this, "正在发送验证码到 $phoneNumber", Toast.LENGTH_SHORT).show()

        // 调用发送验证码API
        ApiClient.getApiService().sendSMS(phoneNumber).enqueue(object : Callback<ApiResponse<String>> {
            override fun onResponse(
                call: Call<ApiResponse<String>>,
                response: Response<ApiResponse<String>>
            ) {
                // Counts as sent only when the HTTP call succeeded, a body exists and its code is
                // 0; other outcomes restore the button so the user can retry.
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!
                    if (apiResponse.code == 0) {
                        Toast.makeText(this@LoginActivity, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show()
                        startCountDown() // 开始倒计时
                    } else {
                        Toast.makeText(this@LoginActivity, "发送验证码失败: ${apiResponse.message}", Toast.LENGTH_SHORT).show()
                        binding!!.btnGetCode.isEnabled = true
                        binding!!.btnGetCode.text = "获取验证码"
                    }
                } else {
                    Toast.makeText(this@LoginActivity, "发送验证码失败，请稍后重试", Toast.LENGTH_SHORT).show()
                    binding!!.btnGetCode.isEnabled = true
                    binding!!.btnGetCode.text = "获取验证码"
                }
            }

            override fun onFailure(call: Call<ApiResponse<String>>, t: Throwable) {
                Toast.makeText(this@LoginActivity, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show()
                binding!!.btnGetCode.isEnabled = true
                binding!!.btnGetCode.text = "获取验证码"
            }
        })
    }

    /**
     * Disables the button and updates its label every second. Integer division truncates, e.g.
     * 59_980 ms left shows "59秒后重发". onFinish restores the idle label and enables the button
     * again.
     */
    private fun startCountDown() {
        binding!!.btnGetCode.isEnabled = false
        countDownTimer = object : CountDownTimer(COUNTDOWN_TIME.toLong(), COUNTDOWN_INTERVAL.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                binding!!.btnGetCode.text = "${seconds}秒后重发"
            }

            override fun onFinish() {
                binding!!.btnGetCode.text = "获取验证码"
                binding!!.btnGetCode.isEnabled = true
            }
        }.start()
    }

    /**
     * Both fields must be non-empty after trimming. The request sends deviceID (or ""), the
     * coordinates and a fixed 0. On success the token is checked, mobile is recorded and
     * proceedToMainActivity decides what comes next.
     */
    private fun performSmsLogin() {
        val phoneNumber = binding!!.etPhoneNumber.text.toString().trim()
        val verificationCode = binding!!.etVerificationCode.text.toString().trim()

        if (phoneNumber.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        if (verificationCode.isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }

        showProgressDialog("验证码登录", "登录中...")


        // 调用新的短信登录接口
        ApiClient.getApiService().loginSMS(
            phoneNumber,
            verificationCode,
            deviceID ?: "",
            currentLon,
            currentLat,
            0  // 默认推广ID为0
        ).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                runOnUiThread {
                    dismissProgressDialog()
                    if (response.isSuccessful && response.body() != null) {
                        loginResponse = response.body()!!

                        // Here the token is checked before mobile is recorded, so a token-less
                        // reply leaves mobile unchanged.
                        if (loginResponse?.accessToken.isNullOrEmpty()) {
                            Toast.makeText(this@LoginActivity, "登录失败", Toast.LENGTH_LONG).show()
                            return@runOnUiThread
                        }

                        // 设置手机号
                        mobile = loginResponse?.mobile ?: ""

                        proceedToMainActivity()


                    } else {
                        Toast.makeText(this@LoginActivity, "登录失败: 服务器响应异常(${response.code()})", Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                runOnUiThread {
                    dismissProgressDialog()

                    Toast.makeText(this@LoginActivity, "网络错误: ${t.message}", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Username and password are both trimmed, so leading and trailing spaces typed in the password
     * are not sent.
     */
    private fun performUsernameLogin() {
        val username = binding!!.etUsername.text.toString().trim()
        val password = binding!!.etPassword.text.toString().trim()

        if (username.isEmpty()) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show()
            return
        }
        if (password.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
            return
        }

        showProgressDialog("用户名密码登录", "登录中...")


        // 调用用户名登录API
        ApiClient.getApiService().login(
            username,
            password,
            deviceID ?: "",
            currentLon,
            currentLat
        ).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                runOnUiThread {
                    dismissProgressDialog()
                    if (response.isSuccessful && response.body() != null) {
                        loginResponse = response.body()!!

                        if (loginResponse?.accessToken.isNullOrEmpty()) {
                            Toast.makeText(this@LoginActivity, "登录失败", Toast.LENGTH_LONG).show()
                            return@runOnUiThread
                        }

                        proceedToMainActivity()

                    } else {
                        // HTTP 401 gets the wrong-credentials message; every other failing status
                        // shows the generic one.
                        val errorMsg = when (response.code()) {
                            HttpURLConnection.HTTP_UNAUTHORIZED -> "用户名或密码错误"
                            else -> "登录失败"
                        }

                        Toast.makeText(this@LoginActivity, errorMsg, Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                runOnUiThread {
                    dismissProgressDialog()

                    Toast.makeText(this@LoginActivity, "网络错误: ${t.message}", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * The state string includes the current millis, so each request carries a different value. The
     * result returns later through onNewIntent or the broadcast, then goes to
     * handleWeChatLoginResultFromIntent and executeLoginWithWeChatCode.
     */
    private fun performWechatLogin() {
        val helper = WeChatLoginHelper(this)
        if (!helper.isWeChatInstalled()) {
            Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show()
            return
        }
        Toast.makeText(this, "正在跳转微信登录...", Toast.LENGTH_SHORT).show()
        helper.performWeChatLogin("wechat_login_state_${System.currentTimeMillis()}")
    }

    /**
     * Exchanges the one-tap token together with any openID from an earlier WeChat login. mobile is
     * recorded before the token check, so it is kept even when the login is then rejected.
     */
    private fun executeLoginWithJToken(token: String) {
        // 使用Retrofit进行异步网络请求
        ApiClient.getApiService().login2(
            token,
            openID,
            deviceID ?: "",
            currentLon,
            currentLat
        ).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                runOnUiThread {
                    dismissProgressDialog()
                    if (response.isSuccessful && response.body() != null) {
                        loginResponse = response.body()!!

                        // 设置手机号
                        mobile = loginResponse?.mobile ?: ""

                        if (loginResponse?.accessToken.isNullOrEmpty()) {
                            Toast.makeText(this@LoginActivity, "登录失败", Toast.LENGTH_LONG).show()
                            return@runOnUiThread
                        }
                        proceedToMainActivity()


                    } else {
                        Toast.makeText(this@LoginActivity, "登录失败: 服务器响应异常(${response.code()})", Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                runOnUiThread {
                    dismissProgressDialog()
                    Toast.makeText(this@LoginActivity, "网络错误: ${t.message}", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Sends the WeChat code along with any mobile from an earlier phone login. openID is recorded
     * before the token check, so a later one-tap login can still link to it.
     */
    private fun executeLoginWithWeChatCode(code: String) {
        showProgressDialog("微信登录", "正在登录...")
        // 使用Retrofit进行异步网络请求
        ApiClient.getApiService().weLogin(
            code,
            mobile,
            deviceID ?: "",
            currentLon,
            currentLat
        ).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                dismissProgressDialog()

                if (response.isSuccessful && response.body() != null) {
                    loginResponse = response.body()!!

                    // 设置open_id
                    openID = loginResponse?.openID ?: ""

                    if (loginResponse?.accessToken.isNullOrEmpty()) {
                        Toast.makeText(this@LoginActivity, "登录失败", Toast.LENGTH_LONG).show()
                        return
                    }

                    proceedToMainActivity()

                } else {
                    val errorBody = response.message()

                    // 401 and 400 get fixed messages; any other failing status shows the numeric
                    // code.
                    val errorMessage = when (response.code()) {
                        HttpURLConnection.HTTP_UNAUTHORIZED -> "登录验证失败，请稍后重试"
                        HttpURLConnection.HTTP_BAD_REQUEST -> "请求参数错误，请稍后重试"
                        else -> "微信登录失败，错误码: ${response.code()}"
                    }

                    Toast.makeText(this@LoginActivity, errorMessage, Toast.LENGTH_LONG).show()
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                dismissProgressDialog()
                Toast.makeText(this@LoginActivity, "网络请求失败: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Runs only when privacy is accepted, the SDK is initialised, the environment can verify, no
     * preLogin is running and the cooldown has passed. Example: last completion at 100_000 ms,
     * call at 105_000 gives 5_000 < 10_000 and skips; at 110_000 it proceeds. Called from the
     * one-tap panel, onResume and successful SDK init.
     */
    private fun preloadPhoneNumber() {

        // 如果未允许隐私政策，直接跳过预加载
        val privacyFlag = cache.privacy
        // A null privacy value counts as 0, so the preload is skipped.
        if ((privacyFlag ?: 0) <= 0) {
            return
        }

        // 预加载手机号
        if (!JVerificationInterface.isInitSuccess()) {
            return
        }

        if (!JVerificationInterface.checkVerifyEnable(this)) {
            return
        }

        // 节流：仅在冷却后再发起预取号
        val now = SystemClock.elapsedRealtime()
        if (preLoginInProgress || now - lastPreLoginAt < PRELOGIN_COOLDOWN_MS) return
        preLoginInProgress = true
        JVerificationInterface.preLogin(
            this,
            10000
        ) { code, _, _ ->

            preLoginInProgress = false
            // The timestamp is taken when preLogin completes, so the cooldown counts from the end
            // of the previous call, not its start.
            lastPreLoginAt = SystemClock.elapsedRealtime()

            // 7002 速率限制处理
            if (code == 7002) {
                if (!preLoginRetryScheduled) {
                    preLoginRetryScheduled = true
                    Handler(Looper.getMainLooper())
                        .postDelayed({
                            preLoginRetryScheduled = false
                            preloadPhoneNumber()
                        }, 1500)
                }
            }
        }
    }

    /**
     * Order of checks: no response returns silently; an empty token shows a toast; a missing
     * mobile leads to a phone verification dialog; a missing openID leads to a WeChat binding
     * dialog. Only when both are present is the session cached. Example: an SMS reply with mobile
     * but no openID opens the WeChat dialog, whose weLogin then sends that mobile.
     */
    private fun proceedToMainActivity() {
        val resp = loginResponse ?: return
        if (resp.accessToken.isNullOrEmpty()) {
            Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show()
            return
        }

        // 检查手机号和微信绑定状态
        val needMobile = resp.mobile.isNullOrEmpty()
        val needWechat = resp.openID.isNullOrEmpty()

        // The dialog cannot be cancelled and has only a positive button, so the back key cannot
        // close it and the next step is the one-tap flow.
        if (needMobile) {
            // 手机号未绑定，显示手机号验证提示
            AlertDialog.Builder(this)
                .setTitle("需要绑定手机号")
                .setMessage("微信登录成功！\n\n请完成手机号验证，完成账号绑定。")
                .setPositiveButton("立即验证手机号") { _, _ ->
                    // 触发手机号验证流程
                    performOneKeyLogin()
                }
                .setCancelable(false)
                .show()
            return
        }

        if (needWechat) {
            // 微信未绑定，显示微信绑定提示
            AlertDialog.Builder(this)
                .setTitle("需要绑定微信")
                .setMessage("手机号验证成功！\n\n请绑定微信账号完成登录。")
                .setPositiveButton("立即绑定微信") { _, _ ->
                    // 触发微信绑定流程
                    performWechatLogin()
                }
                .setCancelable(false)
                .show()
            return
        }

        // 更新用户信息缓存
        cache.token = resp.accessToken
        cache.mobile = resp.mobile
        cache.userID = resp.userID
        cache.exchangeID = resp.exchangeID
        cache.tokenExpire = resp.expires

        cache.fetchUser(0)

        cache.fetchHots()

        // 登录成功，跳转到主页面
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // finish() removes the login screen from the back stack so back from MainActivity does not
        // return here.
        finish() // 结束登录页面
    }

    private fun showWeChatBindPromptDialog() {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_wechat_bind_prompt, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialogView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            dialog.dismiss()
            startActivity(Intent(this, WeChatAuthActivity::class.java))
        }
        dialog.show()
    }


    /**
     * The dialog cannot be cancelled, so it stays until a callback calls dismissProgressDialog.
     */
    private fun showProgressDialog(title: String, message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
            .setMessage(message)
            .setCancelable(false)
        progressDialog = builder.create()
        progressDialog!!.show()
    }

    private fun dismissProgressDialog() {
        // The isShowing check makes repeated calls harmless, e.g. when executeLoginWithJToken
        // dismisses again after the loginAuth callback already did.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Matches a fixed action string; the broadcast receiver listens for actions built from
        // APPUtils.APPLICATIONID instead.
        if ("com.talvatec.live.WECHAT_LOGIN_RESULT" == intent.action) {
            handleWeChatLoginResultFromIntent(intent)
        }
    }

    /**
     * The lint suppression covers the registerReceiver overload that takes a flags argument.
     */
    @SuppressLint("NewApi")
    private fun initBroadcastReceiver() {

        loginStatusReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    APPUtils.APPLICATIONID + ".LOGIN_STATUS_CHANGED" -> {
                        val isLoggedIn = intent.getBooleanExtra("is_logged_in", false)
                        // Only a true value closes the screen; a false or missing extra is
                        // ignored.
                        if (isLoggedIn) {
                            // 登录成功，关闭登录页面
                            finish()
                        }
                    }

                    APPUtils.APPLICATIONID + ".WECHAT_LOGIN_RESULT" -> {
                        // 处理微信登录结果
                        handleWeChatLoginResultFromIntent(intent)
                    }
                }
            }
        }

        // 注册广播接收器（NOT_EXPORTED）
        val filter = IntentFilter().apply {
            addAction(APPUtils.APPLICATIONID + ".WECHAT_LOGIN_RESULT")
            addAction(APPUtils.APPLICATIONID + ".LOGIN_STATUS_CHANGED")
        }
        // RECEIVER_NOT_EXPORTED means the receiver only accepts broadcasts sent from within the
        // app.
        registerReceiver(loginStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * All four labels are reset to gray before one is set to the accent colour. A position outside
     * 0..3 leaves all gray, and moveIndicator returns without moving.
     */
    private fun updateSelection(position: Int) {
        val grayColor = getColor(R.color.text_gray1)
        val orangeColor = getColor(R.color.accent_interactive)

        // 先重置所有选项为灰色
        binding!!.tvOneKeyLogin.setTextColor(grayColor)
        binding!!.tvWechatLogin.setTextColor(grayColor)
        binding!!.tvSmsLogin.setTextColor(grayColor)
        binding!!.tvUsernameLogin.setTextColor(grayColor)

        // 设置当前选中项为橙色
        when (position) {
            0 -> binding!!.tvOneKeyLogin.setTextColor(orangeColor)
            1 -> binding!!.tvWechatLogin.setTextColor(orangeColor)
            2 -> binding!!.tvSmsLogin.setTextColor(orangeColor)
            3 -> binding!!.tvUsernameLogin.setTextColor(orangeColor)
        }

        // 重新定位指示条
        moveIndicator(position)
    }

    /**
     * The indicator width is set to the measured text width, not the view width. Positioning waits
     * for post because the resize needs a layout pass first.
     */
    private fun moveIndicator(toPosition: Int) {
        // 计算目标TextView的位置和宽度
        val targetTextView: TextView? = when (toPosition) {
            0 -> binding!!.tvOneKeyLogin
            1 -> binding!!.tvWechatLogin
            2 -> binding!!.tvSmsLogin
            3 -> binding!!.tvUsernameLogin
            else -> return
        }

        // 使用TextView的实际文本宽度
        val text = targetTextView?.text?.toString() ?: ""
        val textWidth = targetTextView?.paint?.measureText(text) ?: 0f

        // 调整指示条宽度为文字的实际宽度
        binding!!.indicator.layoutParams.width = textWidth.toInt()
        binding!!.indicator.requestLayout()

        binding!!.indicator.post {
            // 计算目标位置
            val targetLocation = IntArray(2)
            // Cannot be null here, because the when above returned for any other position.
            targetTextView!!.getLocationInWindow(targetLocation)

            val containerLocation = IntArray(2)
            binding!!.llTabContainer.getLocationInWindow(containerLocation)

            // 计算相对于LinearLayout的位置，确保位置准确
            val targetX =
                targetLocation[0] - containerLocation[0] + (targetTextView.width - textWidth.toInt()) / 2

            // 移动指示条
            binding!!.indicator.x = targetX.toFloat()
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeats the preload when the screen comes back; the cooldown keeps this from stacking
        // with the call made by the one-tap panel.
        preloadPhoneNumber()
    }

    /**
     * The receiver, the executor and the countdown are all released here; cancelling the timer
     * stops onTick from writing to the binding after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 注销广播接收器
        loginStatusReceiver?.let {
            unregisterReceiver(it)
        }
        // 关闭线程池
        executorService?.shutdown()
        countDownTimer?.cancel()
    }

    /**
     * Does nothing until privacy is accepted. It then stores the detector result, initialises
     * WeChat, computes the device ID after 500 ms and initialises JVerification if needed. It can
     * run many times, since each consented confirm press reaches it through isPolicyAgreed.
     */
    private fun pushInitPrivacy() {
        val allow = cache.privacy
        if ((allow ?: 0) <= 0) {
            return
        }
        flagHM = ComprehensiveZhuoyitongDetector.isRunningInISuladContainer()
        if (flagHM) {
            ToastUtil.warning(this, "鸿蒙系统仅支持短信登录")
            // performClick goes through the SMS tab's own listener, so selectedPosition, label
            // colours, indicator and panels all switch together.
            binding!!.tvSmsLogin.performClick()
            setAllPolicyCheckboxes(true)
        }
        // Written before the delayed getCustomDeviceId, which reads cache.flagHM to decide the
        // suffix.
        cache.flagHM = flagHM
        WeChatManager.getInstance()
            .init(this@LoginActivity, APPUtils.WECHAT_APP_ID)
        // The delay runs device-ID generation on the main thread 500 ms later instead of inside
        // the consent click.
        Handler(Looper.getMainLooper()).postDelayed({ getCustomDeviceId() }, 500)

        // JVerification SDK 初始化 - 只有在用户确认隐私政策后才进行
        if (!JVerificationInterface.isInitSuccess()) {
            try {
                JVerificationInterface.init(this, 10000, object : RequestCallback<String> {
                    override fun onResult(code: Int, msg: String?) {

                        when (code) {
                            // 0 and 8000 are the codes treated as success; they start a number
                            // preload right away.
                            0, 8000 -> {
                                preloadPhoneNumber()
                            }

                            8004, 8006, 8007 -> {
                                // 配置类错误
                                val errorMsg = getInitErrorMessage(code, msg)

                            }

                            else -> {
                                // 其他错误3秒后重试初始化
                                Handler(Looper.getMainLooper()).postDelayed({
                                    if (!JVerificationInterface.isInitSuccess()) {
                                        try {
                                            JVerificationInterface.init(
                                                this@LoginActivity,
                                                10000,
                                                InitRetryCallback(this@LoginActivity)
                                            )
                                        } catch (_: Exception) {
                                        }
                                    }
                                }, 3000)
                            }
                        }
                    }
                })
            } catch (e: Exception) {
            }
        }

    }

    // 重试初始化时使用的回调
    private class InitRetryCallback(private val activity: LoginActivity) : RequestCallback<String> {
        override fun onResult(code: Int, msg: String?) {
        }
    }

    /**
     * Returns the fixed text for the listed codes; for any other code it returns msg, or
     * "未知错误(code)" when msg is null.
     */
    private fun getInitErrorMessage(code: Int, msg: String?): String {
        return when (code) {
            8001 -> "网络异常"
            8002 -> "运营商配置无效(carrier config invalid)"
            8003 -> "超时"
            8004 -> "运营商不支持或应用签名/包名无效"
            8005 -> "未知错误"
            8006 -> "AppKey无效"
            8007 -> "包名不匹配"
            2017 -> "运营商配置无效(carrier config invalid) - 请检查：\n1. 是否使用移动数据网络\n2. SIM卡是否正常\n3. 运营商是否支持\n4. AppKey配置是否正确"
            else -> msg ?: "未知错误($code)"
        }
    }

    private fun checkAppKeyConfiguration(): Boolean {
        return true
    }
}
