/*
 * Shows a full-screen splash for about one second, then opens MainActivity if the cache reports a
 * log-in and LoginActivity otherwise. It finishes itself so it does not stay on the back stack.
 * The delay starts from a post on the content view, and the pending navigation is removed in
 * onDestroy.
 */
package com.talvatec.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.talvatec.live.cache.AppCacheManager;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    // Splash screen duration (milliseconds)
    private static final long SPLASH_DISPLAY_LENGTH = 1000;
    // 主线程Handler
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable;
    private AppCacheManager cache;
    private static final String KEY_TOKEN = "token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Fetched first because navigateToNextScreen reads it when the delay ends.
        cache = AppCacheManager.getInstance(this);
        // Enable fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set launcher theme
        setTheme(R.style.Theme_MyApplication_Launcher);

        setContentView(R.layout.activity_splash);

        // 添加调试日志
        Log.d("SplashDebug", "setContentView后: " + System.currentTimeMillis());

        // 创建Runnable
        mRunnable = new Runnable() {
            @Override
            public void run() {
                navigateToNextScreen();
            }
        };

        // 使用View.post()确保在视图准备好后再执行
        View contentView = findViewById(android.R.id.content);
        // The one-second delay starts only when this post runs, once the content view is attached,
        // rather than at onCreate.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // 确保视图有效后再延迟执行导航
                mHandler.postDelayed(mRunnable, SPLASH_DISPLAY_LENGTH);
            }
        });
    }

    private void navigateToNextScreen() {

        Class<?> targetActivity;

        // Decide between Main activity or Login activity
        if (cache.isLogin()) {
            targetActivity = MainActivity.class;
        } else {
            targetActivity = LoginActivity.class;
        }

        Intent intent = new Intent(SplashActivity.this, targetActivity);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null && mRunnable != null) {
            // Removes the pending navigation, so a splash closed early does not start the next
            // screen.
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onBackPressed() {
        // Disable back button during splash screen
    }
}
