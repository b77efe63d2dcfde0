/*
 * Shows a static about screen: a toolbar with back navigation, a circle-cropped launcher icon, the
 * app name, a fixed version label and two footer lines from the cached API config. BaseActivity
 * drives it through getLayoutRes, initData (empty here) and initView. Two rows open the intro and
 * privacy-policy screens.
 */
package com.talvatec.live.activity.mine

import android.content.Intent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityAboutUsBinding

class AboutUsActivity : BaseActivity<ActivityAboutUsBinding>() {

    override fun getLayoutRes(): Int = R.layout.activity_about_us

    override fun initData() {
    }

    override fun initView() {
        setupToolbar()
        bindViewsAndData()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            // The title is the app name followed by a fixed suffix.
            setTitle("${getString(R.string.app_name)}简介")
        }
        // Back goes through the dispatcher, so any registered back callbacks run before the
        // default finish.
        binding!!.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    private fun bindViewsAndData() {
        Glide.with(this)
            .load(R.mipmap.ic_launcher)
            .circleCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(binding!!.ivLogo)

        binding!!.tvAppName.text = getString(R.string.app_name)
        binding!!.tvVersion.text = "版本 1.0.11"

        // Footer text is read straight from the cache manager's apiConfig property; no fetch is
        // made here.
        val cache = AppCacheManager.getInstance(this)
        val icp = cache.apiConfig.getIcp()
        binding!!.tvFooterIcp.text = icp

        binding!!.tvFooterSecurity.text = cache.apiConfig.getLiterature()

        // 详细介绍 cell
        binding!!.itemIntro.setOnClickListener {
            startActivity(Intent(this, AboutUsIntroActivity::class.java))
        }

        // 隐私协议 cell
        binding!!.itemPrivacy.setOnClickListener {
            startActivity(Intent(this, PrivacyPolicyActivity::class.java))
        }
    }
}
