/*
 * Settings screen with a back-enabled toolbar and entries that open policy pages, log out or go to
 * account deletion. Each policy entry reads its URL from the cached API config at click time and
 * passes it to an HTML viewer screen. Logout asks for confirmation, clears the whole cache, then
 * restarts at login in a fresh task.
 */
package com.talvatec.live.activity.mine

import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.talvatec.live.R
import com.talvatec.live.activity.home.HtmlContentActivity
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivitySettingsBinding

class SettingsActivity : BaseActivity<ActivitySettingsBinding>() {
    
    override fun getLayoutRes() = R.layout.activity_settings
    
    override fun initView() {
        setupToolbar()
        setupClickListeners()
    }
    
    override fun initData() {
    }
    
    /**
     * 设置工具栏
     */
    private fun setupToolbar() {
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        
        // The toolbar's up arrow goes through the back dispatcher, so it acts like a system back
        // press.
        binding!!.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }
    
    /**
     * 设置点击监听器
     */
    private fun setupClickListeners() {
        binding!!.itemPrivacyInfoList.setOnClickListener {
            val title = getString(R.string.settings_privacy_info_list)
            // The config is read on each click, so whatever URL is cached at that moment is used.
            openHtmlContent(title, AppCacheManager.getInstance(this).apiConfig.getPrivacyInfoList())
        }
        
        binding!!.itemSdkSharingList.setOnClickListener {
            val title = getString(R.string.settings_sdk_sharing_list)
            openHtmlContent(title, AppCacheManager.getInstance(this).apiConfig.getSdkSharingList())
        }

        binding!!.itemPointsUserRightsRules.setOnClickListener {
            val title = getString(R.string.settings_points_user_rights_rules)
            // This is the only page that asks the viewer to hide its own toolbar.
            openHtmlContent(title, AppCacheManager.getInstance(this).apiConfig.getPointsUserRightsRules(), hideToolbar = true)
        }
        
        binding!!.itemLogout.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("退出登录")
                .setMessage("确定要退出登录吗？")
                .setPositiveButton("确定") { _, _ -> logout() }
                .setNegativeButton("取消", null)
                .show()
        }
        
        binding!!.itemDeleteAccount.setOnClickListener {
            startActivity(Intent(this, DelUserActivity::class.java))
        }
    }

    /**
     * A blank URL, including one of only spaces, shows a not-configured toast and opens nothing.
     * Otherwise the title, URL and toolbar flag are passed as extras under these three keys.
     */
    private fun openHtmlContent(title: String, url: String, hideToolbar: Boolean = false) {
        if (url.isBlank()) {
            Toast.makeText(this, R.string.compliance_link_not_configured, Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, HtmlContentActivity::class.java)
        intent.putExtra("extra_title", title)
        intent.putExtra("extra_url", url)
        intent.putExtra("extra_hide_toolbar", hideToolbar)
        startActivity(intent)
    }
    
    /**
     * 退出登录
     */
    private fun logout() {
        // 清除所有缓存
        AppCacheManager.getInstance(this).clearAllCache()
        
        // 显示退出提示
        Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show()

        // Login starts only after the cache has been cleared and the toast shown.
        val intent = Intent(this, LoginActivity::class.java)
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so back
        // from login cannot return here or to any earlier screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }
    
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        // Plays a slide transition after the default back handling finishes the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
