/*
 * Shows the privacy policy in a WebView. initView sets up the toolbar and the WebView settings,
 * and initData loads the policy address read from the cached API config.
 */
package com.talvatec.live.activity.mine

import android.webkit.WebSettings
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityAboutDetailBinding

/**
 * 隐私政策页面
 */
class PrivacyPolicyActivity : BaseActivity<ActivityAboutDetailBinding>() {
    
    /**
     * These settings must already be set when loadUrl runs in initData for them to apply to that
     * page.
     */
    private fun initWebView() {
        val s = binding!!.webView.settings
        s.javaScriptEnabled = true
        s.loadsImagesAutomatically = true
        s.blockNetworkImage = false
        s.domStorageEnabled = true
        s.allowFileAccess = true
        s.allowContentAccess = true
        s.cacheMode = WebSettings.LOAD_DEFAULT
    }
    
    private fun loadPrivacy() {
        // The address comes straight from the cached config and is passed to loadUrl unchanged.
        val privacyPolicy = AppCacheManager.getInstance(this).getApiConfig().getPrivacyPolicy()
        // 加载隐私政策
        binding!!.webView.loadUrl(privacyPolicy)
    }
    
    private fun setupToolbar() {
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            title = "隐私政策"
        }
        // Goes through the back dispatcher, so any registered back callbacks run before the screen
        // closes.
        binding!!.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_about_detail

    override fun initView() {
        setupToolbar()
        initWebView()
    }

    override fun initData() {
        loadPrivacy()
    }
}
