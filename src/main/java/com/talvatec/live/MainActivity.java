/*
 * Hosts the app's four tabs in one container and keeps each tab fragment alive, switching by
 * hiding the current one and showing or adding the target. The bottom navigation listener drives
 * every switch: it requests the API config, drops taps closer than 300 ms, lazily creates the
 * tab's fragment, then shows, hides or repositions a draggable feedback button whose per-page
 * position goes through FloatingButtonManager. The button is built in code, attached to the root
 * layout in a posted task, and its position is saved in onDestroy. On recreation, fragments are
 * rebound by their tags, and back needs two presses within two seconds to exit.
 */
package com.talvatec.live;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.FragmentStateViewModel;
import com.talvatec.live.widget.FloatingButtonManager;
import com.talvatec.live.widget.FloatingFeedbackButton;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * 主界面活动
 */
public class MainActivity extends AppCompatActivity {
    // 导航和退出控制
    private static final long CLICK_TIME_INTERVAL = 300L;
    /**
     * Length in ms of the window after a first back press in which a second press exits; isExit is
     * cleared when the window ends.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 2000;

    /**
     * Time of the last accepted tab selection, compared with the current time to drop taps under
     * 300 ms apart.
     */
    private long lastClickTime = 0;
    private boolean isExit = false;
    /**
     * Posts the isExit reset; its pending callbacks are removed in onDestroy.
     */
    private Handler mHandler = new Handler();
    
    // Fragment容器和当前Fragment
    private Fragment currentFragment;
    
    // 首页Fragment
    private HomeFragment homeFragment;
    
    // 直播Fragment
    private LiveFragment liveFragment;
    
    // 视频Fragment
    private VideoFragment videoFragment;
    
    // 个人Fragment
    private ProfileFragment profileFragment;
    
    private static final int FRAGMENT_HOME = 0;
    private static final int FRAGMENT_LIVE = 1;
    private static final int FRAGMENT_VIDEO = 2;
    private static final int FRAGMENT_PROFILE = 3;
    private static final String PREF_CURRENT_FRAGMENT = "current_fragment";
    
    private FragmentStateViewModel viewModel;
    
    private AppCacheManager cache;
    // 反馈按钮相关变量
    private FloatingFeedbackButton floatingFeedbackButton;
    private static final String TAG = "MainActivity";
    // 当前页面类型
    private String currentPage = "home";

    /**
     * 浮动按钮管理器
     */
    private FloatingButtonManager floatingButtonManager;
    
    /**
     * 在活动创建时初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 使用 AndroidX EdgeToEdge 工具类
        EdgeToEdge.enable(this);
        // The content must be set before any findViewById below, including R.id.main and the
        // bottom navigation.
        setContentView(R.layout.activity_main);
        
        // Initialize
        cache = AppCacheManager.getInstance(this);
        
        // 让内容延伸到系统栏下方
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        
        // 设置系统栏样式
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        
        // 使用 WindowCompat 设置系统栏外观
        WindowInsetsControllerCompat insetsController = 
            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (insetsController != null) {
            // 判断是否为浅色模式
            boolean isLightMode = (getResources().getConfiguration().uiMode 
                & Configuration.UI_MODE_NIGHT_MASK) 
                != Configuration.UI_MODE_NIGHT_YES;
            // Any night mode other than YES, including an undefined one, counts as light, which
            // asks for dark status and navigation bar icons.
            insetsController.setAppearanceLightStatusBars(isLightMode);
            insetsController.setAppearanceLightNavigationBars(isLightMode);
        }

        // 适配底部导航栏与状态栏
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            // With the decor no longer fitting system windows, the root view is padded by the
            // system bar sizes so the tabs and navigation stay clear of them; the insets are
            // returned unconsumed.
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Runs on every creation, including recreation after a configuration change.
        cache.fetchUser(1);
        // 初始化底部导航 - 使用 Material 组件
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Returning false rejects the selection, so the navigation bar keeps its previous item
        // selected.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            // 添加请求api配置项
            cache.fetchApiConfig("");
            // 防止连续点击
            long currentTime = System.currentTimeMillis();
            // fetchApiConfig has already run for a tap dropped here. Example: a tap at 1000 ms is
            // accepted; one at 1200 ms is dropped (200 < 300) without moving lastClickTime, so a
            // tap at 1310 ms is accepted.
            if (currentTime - lastClickTime < 300) {
                return false;
            }
            lastClickTime = currentTime;
            
            int itemId = item.getItemId();

            if (itemId == R.id.nav_home) {
                // Each tab fragment is created at most once and then reused, so its state survives
                // tab switches.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                switchTo(homeFragment, "HomeFragment");
                // 显示浮动按钮
                showFloatingButton();
                
                // 设置当前页面类型为首页
                currentPage = "home";
                
                // 应用首页按钮位置
                if (floatingButtonManager != null && floatingFeedbackButton != null) {
                    // Applies the position stored for the home page; skipped while the manager or
                    // button is null.
                    floatingButtonManager.applyCustomPositionForPage(floatingFeedbackButton, currentPage);
                }
                
                return true;
            } else if (itemId == R.id.nav_live) {
                if (liveFragment == null) {
                    liveFragment = new LiveFragment();
                }
                switchTo(liveFragment, "LiveFragment");
        
               
                // 显示浮动按钮
                showFloatingButton();
                
                // 设置当前页面类型为直播
                currentPage = "live";
                
                // 应用直播页按钮位置
                if (floatingButtonManager != null && floatingFeedbackButton != null) {
                    floatingButtonManager.applyCustomPositionForPage(floatingFeedbackButton, currentPage);
                }
                
                return true;
            } else if (itemId == R.id.nav_video) {
                if (videoFragment == null) {
                    videoFragment = new VideoFragment();
                }
                switchTo(videoFragment, "VideoFragment");
                
                // 显示浮动按钮
                showFloatingButton();
                
                // 设置当前页面类型为视频
                currentPage = "video";
                
                // 应用视频页按钮位置
                if (floatingButtonManager != null && floatingFeedbackButton != null) {
                    floatingButtonManager.applyCustomPositionForPage(floatingFeedbackButton, currentPage);
                }

                return true;
            } else if (itemId == R.id.nav_profile) {
                if (profileFragment == null) {
                    profileFragment = new ProfileFragment();
                }
                // currentPage is not changed for this tab, so it keeps the value of the tab shown
                // before.
                switchTo(profileFragment, "ProfileFragment");
                
                // 隐藏浮动按钮
                hideFloatingButton();

                return true;
            }
            
            return false;
        });
        
        // 初始化Fragment并显示首页
        if (savedInstanceState == null) {
            // 默认显示首页
            cache.fetchApiConfig("");
            homeFragment = new HomeFragment();
            switchTo(homeFragment, "HomeFragment");
            
            // 初始化并显示反馈按钮
            showFloatingButton();
            // The button is attached in a posted task, so the manager assigned on the next line is
            // normally set before that task runs.
            initFloatingFeedbackButton(); // 初始化按钮
            
            // 初始化浮动按钮管理器
            floatingButtonManager = FloatingButtonManager.getInstance(this);

            
        } else {
            // Restore fragments
            Fragment homeFragmentFound = getSupportFragmentManager().findFragmentByTag("HomeFragment");
            // Each tab reference is rebound from its tag, and the visible one becomes current.
            if (homeFragmentFound != null) {
                // Reuses the instances the fragment manager restored, so switchTo shows them
                // instead of adding duplicates under the same tag.
                homeFragment = (HomeFragment) homeFragmentFound;
            }
            // A tag that is not found gives null, and that tab is then created lazily on its first
            // selection.
            liveFragment = (LiveFragment) getSupportFragmentManager().findFragmentByTag("LiveFragment");
            videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("VideoFragment");
            profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("ProfileFragment");
            // If several fragments are visible, the last one in this order wins; if none is,
            // currentFragment stays null and the next switch hides nothing.
            for (Fragment f : new Fragment[]{homeFragment, liveFragment, videoFragment, profileFragment}) {
                if (f != null && !f.isHidden()) {
                    currentFragment = f;
                }
            }
            // The button is a code-built view, so each new activity instance builds and attaches
            // its own.
            initFloatingFeedbackButton();
            floatingButtonManager = FloatingButtonManager.getInstance(this);
            
        }
    }



    
    @Override
    protected void onResume() {
        super.onResume();
    }

    

    /**
     * 显示浮动按钮
     */
    private void showFloatingButton() {
        // The button exists only after initFloatingFeedbackButton; before that, showing and hiding
        // do nothing.
        if (floatingFeedbackButton != null) {
            floatingFeedbackButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 隐藏浮动按钮
     */
    private void hideFloatingButton() {
        if (floatingFeedbackButton != null) {
            floatingFeedbackButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * 转换dp为px
     */
    private int dpToPx(int dp) {
        // applyDimension multiplies by the display density and the cast truncates; for example, 10
        // dp at density 2.625 gives 26.25, returned as 26.
        return (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            getResources().getDisplayMetrics()
        );
    }
    
    /**
     * 初始化浮动反馈按钮
     */
    private void initFloatingFeedbackButton() {
        // 创建自定义浮动按钮
        floatingFeedbackButton = new FloatingFeedbackButton(this);
        // 设置组件ID
        floatingFeedbackButton.setId(R.id.fab_feedback);
        
        // 设置样式
        floatingFeedbackButton.setBackgroundResource(R.drawable.feedback_button_background);
        floatingFeedbackButton.setImageResource(R.drawable.ic_feedback);
        floatingFeedbackButton.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        // setElevation takes pixels, so this is 6 px regardless of density.
        floatingFeedbackButton.setElevation(6);
        
        // 启用拖动功能
        floatingFeedbackButton.setEnableDragging(true);
        
        // 设置位置变化监听器
        floatingFeedbackButton.setOnPositionChangedListener((x, y) -> {
            // 当按钮位置发生变化时，保存到FloatingButtonManager (个人页除外)
            if (floatingButtonManager != null && !currentPage.equals("profile")) {
                // Each drag stores the new x and y under the current page key, so tabs can keep
                // separate positions.
                floatingButtonManager.setCustomPositionForPage(currentPage, x, y);
            }
        });
        
        
        // 将按钮添加到主布局
        findViewById(R.id.main).post(() -> {
            // 添加按钮到容器
            if (floatingFeedbackButton.getParent() == null) {
                // The posted task runs after the root view is attached; the null parent check
                // keeps the button from being added twice.
                ViewGroup rootView = findViewById(R.id.main);
                rootView.addView(floatingFeedbackButton);
                
                // 确保浮动按钮管理器初始化
                if (floatingButtonManager == null) {
                    // Fallback for the case where the task runs before the manager is assigned in
                    // onCreate.
                    floatingButtonManager = FloatingButtonManager.getInstance(this);
                }
                
                // 恢复按钮位置
                if (floatingButtonManager != null) {
                    // 恢复位置
                    floatingButtonManager.restoreButtonPosition(floatingFeedbackButton);
                    
                    // 根据当前页面类型应用特定页面的位置设置
                    if (floatingFeedbackButton.getX() == 0 && floatingFeedbackButton.getY() == 0) {
                        // 如果没有通过restoreButtonPosition恢复位置，尝试应用特定页面位置
                        floatingButtonManager.setInitialPositionForPage(floatingFeedbackButton, "home");
                    }
                    
                    // 同步按钮可见性
                    floatingButtonManager.setButtonVisible(floatingFeedbackButton, floatingButtonManager.isButtonVisible());
                    // Before this point, a button still at (0, 0) after restoreButtonPosition is
                    // treated as having no saved spot and gets the home default. The profile check
                    // runs after setButtonVisible, so the profile tab ends with the button hidden.
                    if (currentFragment instanceof ProfileFragment) {
                        hideFloatingButton();
                    }
                }
            }
        });    
    }

       
    /**
     * 切换Fragment
     */
    private void switchTo(Fragment fragment, String tag) {
        
        // Selecting the shown fragment again does nothing, which avoids hiding and showing the
        // same fragment.
        if (currentFragment == fragment) return;
        
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            // Hiding rather than removing keeps the fragment's view and state for the next visit.
            tx.hide(currentFragment);
        }
        
        if (fragment.isAdded()) {
            tx.show(fragment);
        } else {
            // A first visit adds the fragment with a tag, which the restore branch of onCreate
            // uses to find it again.
            tx.add(R.id.fragment_container, fragment, tag);
        }
        
        // Commits synchronously, so isAdded and isHidden reflect this switch at once. Allowing
        // state loss avoids an exception if the commit runs after state is saved, at the cost that
        // the change may not be restored.
        tx.commitNowAllowingStateLoss();
        currentFragment = fragment;
    }
 
    
    
    /**
     * 返回键点击两次退出应用
     */
    @Override
    public void onBackPressed() {
        if (isExit) {
            super.onBackPressed();
        } else {
            isExit = true;
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            // Example: a press at 0 ms shows the toast, one at 1500 ms exits, and after the reset
            // at 2000 ms the next press shows the toast again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, DOUBLE_CLICK_INTERVAL);
        }
    }

   

    /**
     * 更新直播页的预约状态
     */
    public void updateLiveRoomAppointmentStatus(String roomId, boolean booked) {
        if (liveFragment != null) {
            // Does nothing until the live tab has been opened at least once, since liveFragment is
            // created lazily.
            liveFragment.updateLiveRoomAppointmentStatus(roomId, booked);
        }
    }
    
    /**
     * 活动销毁时清理资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 清理Handler回调
        if (mHandler != null) {
            // Drops a pending isExit reset so it does not run after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        
        // 保存浮动按钮位置（使用FloatingButtonManager）
        if (floatingButtonManager != null && floatingFeedbackButton != null) {
            // Saves the button position on every destroy, including recreation for configuration
            // changes.
            floatingButtonManager.saveButtonPosition(floatingFeedbackButton);
        }
    }
}
