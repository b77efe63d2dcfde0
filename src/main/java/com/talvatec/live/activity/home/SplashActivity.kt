/*
 * Runs the splash screen: one second after the first frame it checks the stored privacy consent,
 * shows the agreement dialog if consent is missing, and otherwise fetches the API config for at
 * most three seconds before choosing the next screen. Control moves from the posted navigation
 * runnable to checkPrivacyThenNavigate. From there it goes to
 * initializeOnlineResourcesThenNavigate, where the fetch callback and a timeout runnable race to
 * call navigateToNextScreen. That method opens WelcomeImageActivity when a splash URL is known, or
 * else MainActivity or LoginActivity. The flags onlineResourcesStarted, navigationStarted and
 * welcomeNavigated let each stage run at most once, because several timers and callbacks can reach
 * it. All posted work runs on the main-looper handler.
 */
package com.talvatec.live.activity.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talvatec.live.R
import com.talvatec.live.activity.mine.LoginActivity
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivitySplashBinding
import com.talvatec.live.util.SplashImageHelper
import com.talvatec.live.util.SystemBarUtils

class SplashActivity : BaseActivity<ActivitySplashBinding>() {

    companion object {
        private const val TAG = "SplashActivity"

        /** 首帧可见后至少展示的时间 */
        private const val SPLASH_DISPLAY_LENGTH: Long = 1_000L

        /** 在线初始化最多阻塞首屏的时间，超时后仍跳转 */
        private const val API_CONFIG_MAX_WAIT_MS: Long = 3_000L

        /** SplashImageHelper 预加载完成后再进入欢迎图的最长等待 */
        private const val PRELOAD_MAX_WAIT_MS: Long = 3_000L
    }

    /**
     * Every delayed step is posted here, so it runs on the UI thread; onDestroy removes the
     * navigation and timeout runnables from it.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private var mNavigationRunnable: Runnable? = null
    private var privacyDialog: AlertDialog? = null

    /**
     * Once set, these three flags are never reset; each one closes a stage that more than one path
     * can enter.
     */
    private var onlineResourcesStarted = false
    private var navigationStarted = false
    private var welcomeNavigated = false
    private var onlineInitializationTimeoutRunnable: Runnable? = null

    lateinit var cache: com.talvatec.live.cache.AppCacheManager

    override fun getLayoutRes(): Int = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    override fun setupAppStatusBar() {
        SystemBarUtils.configureFullscreenWindow(this)
    }

    override fun initView() {
    }

    override fun initData() {
        cache = AppCacheManager.getInstance(this)

        mNavigationRunnable = Runnable {
            checkPrivacyThenNavigate()
        }

        // 等首帧绘制后再排 1s 导航
        findViewById<View>(android.R.id.content).post {
            mHandler.postDelayed(mNavigationRunnable!!, SPLASH_DISPLAY_LENGTH)
        }
    }

    private fun checkPrivacyThenNavigate() {
        // A null value or any read failure counts as 0. Both 0 and -1, which is stored on decline,
        // satisfy privacyState <= 0, so the dialog shows again.
        val privacyState = try {
            cache.getPrivacy() ?: 0
        } catch (e: Exception) {
            0
        }

        if (privacyState <= 0) {
            showPrivacyAndAgreementDialog()
        } else {
            initializeOnlineResourcesThenNavigate()
        }
    }

    private fun initializeOnlineResourcesThenNavigate() {
        // Both the direct path and the agree button call this method, so the guard keeps the fetch
        // and the timeout from starting twice.
        if (onlineResourcesStarted || isFinishing) return
        onlineResourcesStarted = true

        // The stored URL is preloaded at once, so an image from earlier config can be ready even
        // when the fetch is slow.
        val cachedUrl = cache.getApiConfig().getSplashUrl()
        if (cachedUrl.isNotEmpty()) {
            SplashImageHelper.preload(this, cachedUrl)
        }

        // If the fetch has not answered within 3 seconds, navigation goes ahead using whatever URL
        // is already known.
        onlineInitializationTimeoutRunnable = Runnable {
            onlineInitializationTimeoutRunnable = null
            navigateToNextScreen()
        }
        mHandler.postDelayed(onlineInitializationTimeoutRunnable!!, API_CONFIG_MAX_WAIT_MS)

        // The result is dropped if the activity is closing or the timeout already navigated; for
        // example, a reply at 3.5 s finds navigationStarted true and does nothing.
        cache.fetchApiConfig("") { apiConfig ->
            if (isFinishing || isDestroyed || navigationStarted) return@fetchApiConfig
            onlineInitializationTimeoutRunnable?.let { mHandler.removeCallbacks(it) }
            onlineInitializationTimeoutRunnable = null

            // A blank URL from the fresh config falls back to the stored one, so a reply without a
            // URL does not discard a known image.
            val url = apiConfig.getSplashUrl().ifBlank { cachedUrl }
            if (url.isNotEmpty()) {
                SplashImageHelper.preload(this@SplashActivity, url)
            }
            navigateToNextScreen()
        }
    }

    private fun navigateToNextScreen() {
        // The timeout and the fetch callback can both arrive here, and only the first one
        // proceeds.
        if (navigationStarted || isFinishing || isDestroyed) return
        navigationStarted = true

        onlineInitializationTimeoutRunnable?.let { mHandler.removeCallbacks(it) }
        onlineInitializationTimeoutRunnable = null

        // The URL the helper cached is preferred, then the stored config; if both are empty, the
        // welcome screen is skipped.
        val effectiveUrl = SplashImageHelper.getCachedUrl().ifBlank {
            cache.getApiConfig().getSplashUrl()
        }

        if (effectiveUrl.isEmpty()) {
            startMainOrLogin()
        } else {
            navigateToWelcomeWhenReady()
        }
    }

    private fun navigateToWelcomeWhenReady() {
        val navigateToWelcome = Runnable {
            // This runnable can be posted twice, once by whenPreloaded and once by the fallback
            // timer, so the flag lets only the first run start the activity.
            if (welcomeNavigated || isFinishing) return@Runnable
            welcomeNavigated = true
            startActivity(
                Intent(this, WelcomeImageActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            )
            // Calling this both before and after finish suppresses the opening and the closing
            // transition.
            overridePendingTransition(0, 0)
            finish()
            overridePendingTransition(0, 0)
        }

        if (SplashImageHelper.isPreloaded()) {
            mHandler.post(navigateToWelcome)
            return
        }

        // The preload callback and a 3-second fallback are both queued, so a preload that never
        // finishes still leads on.
        SplashImageHelper.whenPreloaded {
            mHandler.post(navigateToWelcome)
        }
        mHandler.postDelayed(navigateToWelcome, PRELOAD_MAX_WAIT_MS)
    }

    private fun showPrivacyAndAgreementDialog() {
        // Prevents a second dialog from stacking when this method is reached again while one is
        // visible.
        if (privacyDialog?.isShowing == true) {
            return
        }
        val builder = AlertDialog.Builder(this, R.style.BottomDialog)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_agreement_confirm, null)
        builder.setView(dialogView)
        privacyDialog = builder.create()

        // 适配模板：将消息占位符替换为动态内容（欢迎文案 + 内嵌链接）
        try {
            val tv = dialogView.findViewById<TextView>(R.id.tv_agreement_message)
            if (tv != null) {
                val appName = getString(R.string.app_name)
                val message = getString(R.string.privacy_agreement_welcome_message, appName)
                val span = SpannableString(message)

                // Marks every occurrence of the token as a link, searching on from the end of the
                // previous match; a missing token gives indexOf -1 and adds no span.
                fun setLink(token: String) {
                    var start = message.indexOf(token)
                    while (start >= 0) {
                        val end = start + token.length
                        span.setSpan(AgreementSpan(token, this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        start = message.indexOf(token, end)
                    }
                }
                // 只处理《用户协议》与《隐私政策》
                listOf("《用户协议》", "《隐私政策》").forEach { setLink(it) }

                tv.text = span
                tv.movementMethod = LinkMovementMethod.getInstance()
            }
        } catch (_: Exception) { }

        val btnDisagree = dialogView.findViewById<TextView>(R.id.btn_disagree)
        val btnAgree = dialogView.findViewById<TextView>(R.id.btn_agree_continue)

        btnDisagree.setOnClickListener {
            // -1 is stored before the task and the process end, so the next launch reads a value
            // <= 0 and asks again.
            cache.setPrivacy(-1)
            privacyDialog?.dismiss()
            finishAffinity()
            android.os.Process.killProcess(android.os.Process.myPid())
        }

        btnAgree.setOnClickListener {
            // 1 is stored first, so later launches skip the dialog and go straight to the online
            // initialization.
            cache.setPrivacy(1)
            privacyDialog?.dismiss()
            initializeOnlineResourcesThenNavigate()
        }

        // Clearing the reference lets later isShowing checks, such as in onBackPressed, see that
        // no dialog is open.
        privacyDialog?.setOnDismissListener { privacyDialog = null }
        // Only the two buttons can close the dialog.
        privacyDialog?.setCancelable(false)
        privacyDialog?.setCanceledOnTouchOutside(false)
        privacyDialog?.show()

        // 约为屏宽的 86%，居中显示
        privacyDialog?.window?.let { win ->
            val metrics = resources.displayMetrics
            // For example, a screen 1080 px wide gives 1080 × 0.86 = 928.8, truncated to 928 px.
            val width = (metrics.widthPixels * 0.86f).toInt()
            win.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            win.setGravity(Gravity.CENTER)
            win.attributes = win.attributes.also { lp ->
                lp.x = 0
                lp.y = 0
            }
        }
    }

    private fun startMainOrLogin() {
        // Used only when no splash image URL is known.
        val next = if (cache.isLogin()) MainActivity::class.java else LoginActivity::class.java
        startActivity(Intent(this, next))
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Fullscreen is applied again whenever focus returns, for example after the dialog
            // closes.
            SystemBarUtils.configureFullscreenWindow(this)
        }
    }

    override fun onDestroy() {
        mNavigationRunnable?.let { mHandler.removeCallbacks(it) }
        onlineInitializationTimeoutRunnable?.let { mHandler.removeCallbacks(it) }
        privacyDialog?.dismiss()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back is swallowed while the dialog is up, so the user must agree or decline.
        if (privacyDialog?.isShowing == true) {
            return
        }
        super.onBackPressed()
    }
}
