/*
 * Shows the downloaded splash image with a "skip" countdown, then opens MainActivity or
 * LoginActivity depending on login state. initView wires taps on the image and the skip label and
 * resolves the URL; with no URL it leaves at once. With a URL, SplashImageHelper.loadInto gets two
 * callbacks: the first starts the countdown and the second navigates away. The countdown starts
 * only after that first callback, so loading time is not counted against the display time. The
 * per-second countdown and a separate auto-navigate runnable both end in navigateToNextScreen,
 * which runs once and cancels both.
 */
package com.talvatec.live.activity.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import com.talvatec.live.R
import com.talvatec.live.activity.mine.LoginActivity
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityWelcomeImageBinding
import com.talvatec.live.util.SplashImageHelper
import com.talvatec.live.util.SystemBarUtils

class WelcomeImageActivity : BaseActivity<ActivityWelcomeImageBinding>() {

    private lateinit var cache: AppCacheManager

    private val handler = Handler(Looper.getMainLooper())
    private var countdownRunnable: Runnable? = null
    private var autoNavigateRunnable: Runnable? = null
    /**
     * Seconds still shown on the skip label; reset to DISPLAY_SECONDS when the countdown begins.
     */
    private var remainingSeconds = DISPLAY_SECONDS
    private var navigated = false
    private var countdownStarted = false

    override fun getLayoutRes(): Int = R.layout.activity_welcome_image

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    override fun setupAppStatusBar() {
        SystemBarUtils.configureFullscreenWindow(this)
    }

    override fun initData() {
    }

    override fun initView() {
        // Must be assigned before loadSplashImage, because its empty-URL path reaches
        // navigateToNextScreen, which reads cache.isLogin().
        cache = AppCacheManager.getInstance(this)

        binding.apply {
            ivWelcomeImage.setOnClickListener {
                navigateToNextScreen()
            }

            tvSkip.setOnClickListener {
                navigateToNextScreen()
            }
        }

        loadSplashImage()
    }

    /**
     * 统一走 [SplashImageHelper]：有图则加载展示；无图直接跳下一页。
     */
    private fun loadSplashImage() {
        val imageUrl = SplashImageHelper.getCachedUrl().ifBlank { cache.getApiConfig().getSplashUrl() }
        if (imageUrl.isEmpty()) {
            navigateToNextScreen()
            return
        }
        showSplashImage(imageUrl)
    }

    private fun showSplashImage(imageUrl: String) {
        binding.tvSkip.visibility = View.VISIBLE
        // The second callback navigates, so an image that fails to load does not leave the screen
        // waiting.
        SplashImageHelper.loadInto(
            binding.ivWelcomeImage,
            imageUrl,
            { beginCountdownIfNeeded() },
            { navigateToNextScreen() }
        )
    }

    private fun beginCountdownIfNeeded() {
        // The guard keeps a repeated load callback from starting a second countdown.
        if (countdownStarted || isFinishing || isDestroyed) return
        countdownStarted = true
        remainingSeconds = DISPLAY_SECONDS
        updateSkipText()
        // With DISPLAY_SECONDS = 3, the label reads 3s at start, 2s after one second and 1s after
        // two; at three seconds the count reaches 0 and navigation starts.
        countdownRunnable = object : Runnable {
            override fun run() {
                remainingSeconds--
                if (remainingSeconds <= 0) {
                    navigateToNextScreen()
                } else {
                    updateSkipText()
                    handler.postDelayed(this, 1000)
                }
            }
        }
        // A separate backup timer at DISPLAY_SECONDS × 1000 ms navigates even if the per-second
        // chain runs late; whichever fires first wins.
        autoNavigateRunnable = Runnable {
            navigateToNextScreen()
        }
        handler.postDelayed(countdownRunnable!!, 1000)
        handler.postDelayed(autoNavigateRunnable!!, DISPLAY_SECONDS * 1000L)
    }

    private fun updateSkipText() {
        binding.tvSkip?.text = "跳过 ${remainingSeconds}s"
    }

    private fun navigateToNextScreen() {
        // Taps, back, the countdown, the backup timer and the load callbacks all end here, so the
        // flag allows one start.
        if (navigated) return
        navigated = true
        countdownRunnable?.let { handler.removeCallbacks(it) }
        autoNavigateRunnable?.let { handler.removeCallbacks(it) }

        val nextActivity = if (cache.isLogin()) {
            MainActivity::class.java
        } else {
            LoginActivity::class.java
        }

        val intent = Intent(this, nextActivity)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            SystemBarUtils.configureFullscreenWindow(this)
        }
    }

    override fun onDestroy() {
        countdownRunnable?.let { handler.removeCallbacks(it) }
        autoNavigateRunnable?.let { handler.removeCallbacks(it) }
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 返回键直接进入下一页
        navigateToNextScreen()
    }

    companion object {
        /**
         * Used both for the countdown label and for the backup timer's delay in seconds.
         */
        private const val DISPLAY_SECONDS = 3
    }
}
