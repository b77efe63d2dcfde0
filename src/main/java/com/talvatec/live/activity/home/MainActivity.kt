/*
 * Hosts four tab fragments under a bottom navigation bar, switching between them by hiding and
 * showing so that each fragment keeps its state once added. On a fresh launch it shows Home and
 * builds a draggable feedback button. After recreation it finds the fragments again by tag and
 * resyncs which one is visible before reattaching the tab listener. A cached config flag can hide
 * the live tab; it is reapplied on create, on resume and in the callback of the config fetch made
 * on each accepted tab click. The button's position is kept per page through the shared manager,
 * and back must be pressed twice within two seconds to exit.
 */
package com.talvatec.live.activity.home

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityMainBinding
import com.talvatec.live.fragment.home.HomeFragment
import com.talvatec.live.fragment.live.LiveFragment
import com.talvatec.live.fragment.mine.ProfileFragment
import com.talvatec.live.fragment.video.VideoFragment
import com.talvatec.live.widget.FloatingButtonManager
import com.talvatec.live.widget.FloatingFeedbackButton

class MainActivity : BaseActivity<ActivityMainBinding>() {

    companion object {
        private const val KEY_SELECTED_NAV_ID = "selected_nav_id"
        private const val KEY_CURRENT_PAGE = "current_page"
        /**
         * The tab listener rejects a selection less than 300 ms after the last accepted one; with
         * the last click at 1000 ms, a click at 1250 (250 < 300) is dropped and one at 1300 is
         * accepted.
         */
        private const val CLICK_TIME_INTERVAL = 300L // 点击间隔时间（毫秒）
        /**
         * Held as Int and converted to Long where the reset is posted in onBackPressed.
         */
        private const val DOUBLE_CLICK_INTERVAL = 2000 // 双击退出间隔时间（毫秒）
    }

    private lateinit var cache: AppCacheManager
    private var homeFragment: HomeFragment? = null
    private var liveFragment: LiveFragment? = null
    private var videoFragment: VideoFragment? = null
    private var profileFragment: ProfileFragment? = null
    /**
     * The fragment last committed as visible; switchTo compares it by identity to skip switching
     * to the tab already shown, and applyHideLiveState compares it to liveFragment.
     */
    private var currentFragment: Fragment? = null
    private var floatingFeedbackButton: FloatingFeedbackButton? = null
    private var floatingButtonManager: FloatingButtonManager? = null
    
    // 点击防抖
    private var lastClickTime = 0L
    
    // 双击退出
    private var isExit = false
    /**
     * Only used to post the reset of isExit; its pending callbacks are removed in onDestroy.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    
    // 当前页面标识 (home/live/video/profile)
    private var currentPage: String = "home"
    
    /**
     * Written to the saved-state bundle so a recreated activity reselects the same tab.
     */
    private var lastSelectedNavItemId = R.id.nav_home

    override fun getLayoutRes(): Int = R.layout.activity_main

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initView() {
        // onCreate uses cache right after super.onCreate, so this assignment must already have run
        // by then.
        cache = AppCacheManager.getInstance(this)
        applySystemBarColors()
        setupBottomNav()
    }

    override fun initData() {
        // 初始化加载用户信息
        cache.fetchUser(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means a fresh start rather than a recreation.
        if (savedInstanceState == null) {
            cache.fetchApiConfig("") { applyHideLiveState() }
            homeFragment = HomeFragment()
            switchTo(homeFragment!!, "HomeFragment")
            binding.bottomNavigation.selectedItemId = R.id.nav_home
            lastSelectedNavItemId = R.id.nav_home
            showFloatingButton()
            initFloatingFeedbackButton()
            // 获取悬浮按钮管理器单例
            floatingButtonManager = FloatingButtonManager.getInstance(this)
            applyHideLiveState()
        } else {
            // After recreation the fragment manager has re-added the fragments, but these fields
            // start out null, so they are looked up by the same tags that switchTo and
            // syncFragmentVisibility pass to add.
            restoreFragmentReferences()
            lastSelectedNavItemId = savedInstanceState.getInt(KEY_SELECTED_NAV_ID, R.id.nav_home)
            currentPage = savedInstanceState.getString(KEY_CURRENT_PAGE, "home") ?: "home"
            binding.bottomNavigation.setOnItemSelectedListener(null)
            syncFragmentVisibility(lastSelectedNavItemId)
            binding.bottomNavigation.selectedItemId = lastSelectedNavItemId
            setupBottomNavListener()
            initFloatingFeedbackButton()
            floatingButtonManager = FloatingButtonManager.getInstance(this)
            // The button stays hidden on the profile page, both here and in the tab listener.
            if (currentPage == "profile") {
                hideFloatingButton()
            } else {
                showFloatingButton()
            }
            applyHideLiveState()
        }
    }

    /**
     * 根据 config 动态控制直播 Tab 是否显示
     * hideLive 为 true 时隐藏，否则显示
     */
    private fun applyHideLiveState() {
        val navView = binding.bottomNavigation
        val hideLive = cache.getApiConfig().getHideLive()
        val liveItem = navView.menu.findItem(R.id.nav_live)
        liveItem?.isVisible = !hideLive
        liveItem?.isEnabled = !hideLive
        // If both references are null, as when no visible fragment was found on restore and live
        // was never created, this check also passes and Home is shown.
        if (hideLive && currentFragment == liveFragment) {
            if (homeFragment == null) homeFragment = HomeFragment()
            switchTo(homeFragment!!, "HomeFragment")
            // Resetting to 0 keeps the 300 ms debounce from discarding the selection made on the
            // next line if the listener runs for it.
            lastClickTime = 0L
            navView.selectedItemId = R.id.nav_home
        }
    }

    /**
     * 页面恢复显示时同步直播 Tab 的显示状态
     */
    override fun onResume() {
        super.onResume()
        // Reapplies the cached flag on each resume, so a config change that arrived while the
        // activity was paused takes effect.
        applyHideLiveState()
    }

    private fun configureBottomNavAppearance() {
        val navView = binding.bottomNavigation
        navView.setItemActiveIndicatorEnabled(false)
        navView.elevation = 0f
        navView.background = ColorDrawable(
            ContextCompat.getColor(this, R.color.bottom_nav_background)
        )
        // The tint is cleared so that it does not recolor the solid background drawable set above.
        navView.backgroundTintList = null
    }

    private fun setupBottomNav() {
        configureBottomNavAppearance()
        setupBottomNavListener()
    }

    private fun setupBottomNavListener() {
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime < CLICK_TIME_INTERVAL) {
                // Returning false leaves the tapped item unselected, so the bar keeps showing the
                // previous tab.
                return@setOnItemSelectedListener false
            }
            lastClickTime = currentTime
            // Recorded before the when, so it changes even when the live tab is refused or the id
            // is unknown.
            lastSelectedNavItemId = item.itemId

            when (item.itemId) {
                R.id.nav_home -> {
                    cache.fetchApiConfig("") { applyHideLiveState() }
                    if (homeFragment == null) {
                        homeFragment = HomeFragment()
                    }
                    switchTo(homeFragment!!, "HomeFragment")
                    showFloatingButton()
                    currentPage = "home"
                    // 跳转到 Home 页面，应用该页面的自定义位置
                    floatingButtonManager?.let { manager ->
                        floatingFeedbackButton?.let { fab ->
                            manager.applyCustomPositionForPage(fab, "home")
                        }
                    }
                    true
                }
                R.id.nav_live -> {
                    val apiConfig = cache.getApiConfig()
                    // When the cached config hides live, the tab state is reapplied and the click
                    // is refused, which keeps the hidden tab from being selected.
                    if (apiConfig.getHideLive()) {
                        applyHideLiveState()
                        return@setOnItemSelectedListener false
                    }
                    cache.fetchApiConfig("") { applyHideLiveState() }
                    if (liveFragment == null) {
                        liveFragment = LiveFragment()
                    }
                    switchTo(liveFragment!!, "LiveFragment")
                    showFloatingButton()
                    currentPage = "live"
                    // 跳转到 Live 页面，应用该页面的自定义位置
                    floatingButtonManager?.let { manager ->
                        floatingFeedbackButton?.let { fab ->
                            manager.applyCustomPositionForPage(fab, "live")
                        }
                    }
                    true
                }
                R.id.nav_video -> {
                    cache.fetchApiConfig("") { applyHideLiveState() }
                    if (videoFragment == null) {
                        videoFragment = VideoFragment()
                    }
                    switchTo(videoFragment!!, "VideoFragment")
                    showFloatingButton()
                    currentPage = "video"
                    // 跳转到 Video 页面，应用该页面的自定义位置
                    floatingButtonManager?.let { manager ->
                        floatingFeedbackButton?.let { fab ->
                            manager.applyCustomPositionForPage(fab, "video")
                        }
                    }
                    true
                }
                R.id.nav_profile -> {
                    cache.fetchApiConfig("") { applyHideLiveState() }
                    if (profileFragment == null) {
                        profileFragment = ProfileFragment()
                    }
                    switchTo(profileFragment!!, "ProfileFragment")
                    hideFloatingButton()
                    currentPage = "profile"
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Show/Hide方式切换Fragment，保留状态
     */
    private fun switchTo(target: Fragment, tag: String) {
        // Reselecting the tab already shown does nothing, so the refresh at the end does not run
        // again.
        if (currentFragment == target) return

        val transaction = supportFragmentManager.beginTransaction()
        
        // 隐藏所有已添加的 Fragment
        listOf(homeFragment, liveFragment, videoFragment, profileFragment)
            .filterNotNull()
            .forEach { f ->
                if (f.isAdded && f != target) {
                    transaction.hide(f)
                }
            }

        // 显示或添加目标 Fragment
        if (target.isAdded) {
            transaction.show(target)
        } else {
            transaction.add(R.id.fragment_container, target, tag)
        }

        // commitNow runs the transaction at once, so the target is added and shown before its
        // refresh method is called below.
        transaction.commitNow()
        currentFragment = target
        
        // 切换到某个tab时，刷新数据（总是刷新，注意必须在 commit 之后）
        when (target) {
            is HomeFragment -> target.refreshData()
            is LiveFragment -> target.refreshData()
            is VideoFragment -> target.loadData()
            is ProfileFragment -> target.refreshData()
        }
    }

    private fun showFloatingButton() {
        floatingFeedbackButton?.visibility = android.view.View.VISIBLE
    }

    private fun hideFloatingButton() {
        floatingFeedbackButton?.visibility = android.view.View.GONE
    }

    /**
     * 初始化悬浮反馈按钮，不显示任何文本
     * 使用 post 确保 binding.main 已完成布局
     */
    private fun initFloatingFeedbackButton() {
        // A new button is built on each call; the fixed id lets it be found in the layout once
        // added.
        val fab = FloatingFeedbackButton(this)
        fab.id = R.id.fab_feedback
        // 使用自定义背景
        fab.setBackgroundResource(R.drawable.feedback_button_background)
        fab.setImageResource(R.drawable.ic_feedback)
        fab.imageTintList = ColorStateList.valueOf(getColor(R.color.white))
        fab.elevation = 6f
        // 启用拖动功能
        fab.setEnableDragging(true)
        
        // 设置位置改变监听器，保存当前页面的悬浮按钮位置
        fab.setOnPositionChangedListener(object : FloatingFeedbackButton.OnPositionChangedListener {
            // Positions are stored under the current page key; drags are not saved for the profile
            // page.
            override fun onPositionChanged(x: Float, y: Float) {
                if (floatingButtonManager != null && currentPage != "profile") {
                    // 保存当前页面的悬浮按钮位置
                    floatingButtonManager?.setCustomPositionForPage(currentPage, x, y)
                }
            }
        })
        
        floatingFeedbackButton = fab
        
        // 使用 post 确保在 binding.main 已完成布局
        binding.main.post {
            val buttonElement = floatingFeedbackButton ?: return@post
            if (buttonElement.parent == null) {
                binding.main.addView(buttonElement)
                // 恢复按钮位置（全局位置）
                if (floatingButtonManager == null) {
                    floatingButtonManager = FloatingButtonManager.getInstance(this)
                }
                floatingButtonManager?.restoreButtonPosition(buttonElement)
                // 如果是第一次恢复（X和Y都是0），应用首页的默认位置作为初始位置
                if (buttonElement.x == 0f && buttonElement.y == 0f) {
                    floatingButtonManager?.setInitialPositionForPage(buttonElement, "home")
                }
                // 恢复按钮显示状态
                floatingButtonManager?.setButtonVisible(
                    buttonElement,
                    floatingButtonManager?.isButtonVisible() ?: true
                )
                // Applied after the stored visibility so that the profile page always ends up
                // without the button.
                if (currentPage == "profile") {
                    hideFloatingButton()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 防止内存泄漏
        mHandler.removeCallbacksAndMessages(null)
        // 保存按钮位置
        floatingButtonManager?.saveButtonPosition(floatingFeedbackButton)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The first press sets the flag, shows a toast and schedules a reset after 2000 ms; a
        // press at 1500 ms exits, while one at 2500 ms only shows the toast again.
        if (!isExit) {
            isExit = true
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show()
            mHandler.postDelayed({ isExit = false }, DOUBLE_CLICK_INTERVAL.toLong())
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 直播间内预约/取消预约后，同步首页直播列表
     */
    fun updateLiveRoomAppointmentStatus(roomID: String, isAppointed: Boolean) {
        // Does nothing when the live fragment has never been created.
        liveFragment?.updateLiveRoomAppointmentStatus(roomID, isAppointed)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_SELECTED_NAV_ID, lastSelectedNavItemId)
        outState.putString(KEY_CURRENT_PAGE, currentPage)
    }

    private fun restoreFragmentReferences() {
        // The safe cast gives null when no fragment has that tag or it is of another type.
        homeFragment = supportFragmentManager.findFragmentByTag("HomeFragment") as? HomeFragment
        liveFragment = supportFragmentManager.findFragmentByTag("LiveFragment") as? LiveFragment
        videoFragment = supportFragmentManager.findFragmentByTag("VideoFragment") as? VideoFragment
        profileFragment = supportFragmentManager.findFragmentByTag("ProfileFragment") as? ProfileFragment
        currentFragment = findVisibleMainFragment()
    }

    private fun findVisibleMainFragment(): Fragment? {
        // Takes the first added, unhidden fragment in the tab container; fragments placed in other
        // containers are ignored.
        return supportFragmentManager.fragments.firstOrNull { fragment ->
            fragment.isAdded &&
                !fragment.isHidden &&
                fragment.id == R.id.fragment_container
        }
    }

    private fun syncFragmentVisibility(selectedNavItemId: Int) {
        // fragmentForNavId creates the target fragment if its field is still null.
        val (targetFragment, targetTag) = fragmentForNavId(selectedNavItemId)
        val tx = supportFragmentManager.beginTransaction()

        listOf(homeFragment, liveFragment, videoFragment, profileFragment)
            .filterNotNull()
            .forEach { fragment ->
                if (!fragment.isAdded) {
                    return@forEach
                }
                if (fragment == targetFragment) {
                    tx.show(fragment)
                } else {
                    tx.hide(fragment)
                }
            }

        if (!targetFragment.isAdded) {
            tx.add(R.id.fragment_container, targetFragment, targetTag)
        }
        // Unlike switchTo, this commit is asynchronous, so currentFragment is updated before the
        // transaction actually runs.
        tx.commit()
        currentFragment = targetFragment
    }

    private fun fragmentForNavId(navId: Int): Pair<Fragment, String> {
        // Any id other than live, video or profile maps to Home, which is also the default read
        // from the bundle.
        return when (navId) {
            R.id.nav_live -> {
                if (liveFragment == null) liveFragment = LiveFragment()
                liveFragment!! to "LiveFragment"
            }
            R.id.nav_video -> {
                if (videoFragment == null) videoFragment = VideoFragment()
                videoFragment!! to "VideoFragment"
            }
            R.id.nav_profile -> {
                if (profileFragment == null) profileFragment = ProfileFragment()
                profileFragment!! to "ProfileFragment"
            }
            else -> {
                if (homeFragment == null) homeFragment = HomeFragment()
                homeFragment!! to "HomeFragment"
            }
        }
    }
}
