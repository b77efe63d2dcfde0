/*
 * Fetches a shop introduction as an HTML string through NetworkManager and renders it in a
 * WebView, or shows a short toast if the request fails. initView sets up the toolbar and WebView
 * settings, and initData starts the request. Both callbacks go through runOnUiThread, so views are
 * only touched on the main thread whichever thread the callback runs on.
 */
package com.talvatec.live.activity.mine

import android.webkit.WebSettings
import android.widget.Toast
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.databinding.ActivityAboutDetailBinding
import com.talvatec.live.network.NetworkManager

/**
 * 详细介绍页面
 * 通过 NetworkManager 获取门店简介并在 WebView 中展示
 */
class AboutUsIntroActivity : BaseActivity<ActivityAboutDetailBinding>() {

    override fun getLayoutRes(): Int = R.layout.activity_about_detail

    override fun initData() {
        loadIntro()
    }

    override fun initView() {
        setupToolbar()
        // Script, DOM storage and automatic image loading are enabled so the returned markup
        // renders like a normal page.
        val webSettings = binding!!.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.blockNetworkImage = false
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    private fun loadIntro() {
        val networkManager = NetworkManager.getInstance(this@AboutUsIntroActivity)
        networkManager.getShopIntroduction(object: NetworkManager.ShopIntroductionCallback{
            override fun onSuccess(introduction: String) {
                runOnUiThread {
                    // With a null base URL the string has no origin, so relative links and image
                    // paths in it cannot resolve; the markup is decoded as UTF-8.
                    binding!!.webView.loadDataWithBaseURL(
                        null, introduction,
                        "text/html", "UTF-8", null
                    )
                }
            }

            override fun onError(error: String) {
                runOnUiThread {
                    // Only a fixed message is shown; the error text passed to the callback is not
                    // displayed.
                    Toast.makeText(this@AboutUsIntroActivity, "获取简介失败", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    private fun setupToolbar() {
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(getString(R.string.app_name))
        }
        binding!!.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    companion object {
        private const val TAG = "AboutUsIntro"
    }
}
