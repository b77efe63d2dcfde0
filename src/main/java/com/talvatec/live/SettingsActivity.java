/*
 * Settings screen with a toolbar back arrow and a logout button. Logout asks for confirmation,
 * wipes the app cache through AppCacheManager and restarts at LoginActivity in a fresh task.
 */
package com.talvatec.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.talvatec.live.cache.AppCacheManager;
import com.google.android.material.appbar.MaterialToolbar;

public class SettingsActivity extends AppCompatActivity {

    private AppCacheManager cache;

    private TextView tvFontName;
    private TextView tvFontPreview;
    private Button btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        cache = AppCacheManager.getInstance(this);

        // 设置 Toolbar
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Toolbar 返回按钮点击
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through onBackPressed so it gets the same slide animation
                // as the system back key.
                onBackPressed();
            }
        });

        // 退出登录按钮
        findViewById(R.id.btn_logout).setOnClickListener(v -> {
            new AlertDialog.Builder(this)
                    .setTitle("退出登录")
                    .setMessage("确定要退出登录吗？")
                    .setPositiveButton("确定", (dialog, which) -> logout())
                    .setNegativeButton("取消", null)
                    .show();
        });
    }
    private void logout() {
        // 清除缓存和token
        cache.clearAllCache();

        Toast.makeText(this,"已退出登录",Toast.LENGTH_SHORT).show();

        // 跳转到登录页面
        Intent intent = new Intent(this,LoginActivity.class);
        // NEW_TASK plus CLEAR_TASK removes every existing activity of the task, so back from the
        // login screen cannot return to screens of the logged-out session; finish then closes this
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed so the closing screen slides out to the
        // right while the previous one slides in from the left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
