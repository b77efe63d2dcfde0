/*
 * Walks the user through a WeChat binding flow made only of dialogs. A tap on the bind button
 * opens a binding dialog. That dialog gives way to a success dialog either when its confirm button
 * is pressed or after one second, whichever comes first. Confirming the success dialog records the
 * login state in the "user_prefs" preferences, announces it with a broadcast and opens
 * MainActivity, closing this screen. The login flag depends only on whether the cached token
 * passes the validity check.
 */
package com.talvatec.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.talvatec.live.cache.AppCacheManager;

public class WeChatAuthActivity extends Activity {

    private Button btnBindNow;
    private AlertDialog bindingDialog;
    /**
     * Fetched once in onCreate; read later only for the token when the login state is saved.
     */
    private AppCacheManager cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_auth);
        cache = AppCacheManager.getInstance(this);
        btnBindNow = findViewById(R.id.btn_bind_now);
        // The button is disabled on the first tap so repeated taps cannot stack binding dialogs.
        // It is enabled again only if the binding dialog is cancelled.
        btnBindNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击立即绑定按钮
                btnBindNow.setEnabled(false);

                // 显示绑定中对话框
                showBindingDialog();
            }
        });
    }

    /**
     * Builds and shows the binding dialog. A tap outside cannot close it, but a back press cancels
     * it, and the cancel listener then re-enables the bind button. The dismiss() calls in the two
     * success paths do not fire that listener, so the button stays disabled once binding goes
     * ahead.
     */
    private void showBindingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_binding, null);
        builder.setView(dialogView);

        bindingDialog = builder.create();
        bindingDialog.setCanceledOnTouchOutside(false);
        bindingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                btnBindNow.setEnabled(true);
            }
        });

        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingDialog.dismiss();
                // 显示绑定成功对话框
                showBindSuccessDialog();
            }
        });

        bindingDialog.show();

        // 1秒后自动关闭绑定中对话框并显示成功对话框
        Handler handler = new Handler();
        // The Handler binds to the current (main) thread's looper, so this runs on the UI thread
        // after 1000 ms. The isShowing check stops a second success dialog when the confirm button
        // already dismissed this one, and does nothing after a cancel.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bindingDialog != null && bindingDialog.isShowing()) {
                    bindingDialog.dismiss();
                    // 显示绑定成功对话框
                    showBindSuccessDialog();
                }
            }
        }, 1000);
    }

    private void showBindSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_bind_success, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        // Apart from a back press, only the confirm button closes this dialog, so the login state
        // is saved only after the user confirms.
        dialog.setCanceledOnTouchOutside(false);

        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 绑定成功后显示登录状态为已登录并跳转到MainActivity
                saveLoginStatusAndProceed();
            }
        });

        dialog.show();
    }


    private void saveLoginStatusAndProceed() {
        // 检查是否有有效token
        String token = cache.getToken();
        // A token counts as valid only when it is non-null, non-empty and not the literal
        // "default_token_placeholder"; a null or "" token gives false.
        boolean isTokenValid = token != null && !token.isEmpty() && !token.equals("default_token_placeholder");

        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The flag is written on every path, so a failed check overwrites any earlier true value
        // with false.
        editor.putBoolean("is_logged_in", isTokenValid);

        // 添加用户信息（示例）
        editor.putString("username", "登贵堂用户");
        editor.putString("phone_number", "138****8888"); // 模拟手机号
        // A stored token is kept only alongside a true flag; otherwise any older token is removed.
        if (isTokenValid) {
            editor.putString("token", token); // 保存token
        } else {
            editor.remove("token"); // 清除无效token
        }
        // apply() writes to disk asynchronously, but the in-memory preferences already hold the
        // new values for readers in this process, such as the next activity.
        editor.apply();

        // 发送登录状态变化广播
        Intent loginBroadcastIntent = new Intent("com.talvatec.live.LOGIN_STATUS_CHANGED");
        // setPackage limits delivery to receivers inside this app.
        loginBroadcastIntent.setPackage(getPackageName());
        loginBroadcastIntent.putExtra("is_logged_in", isTokenValid);
        loginBroadcastIntent.putExtra("phone_number", "138****8888");
        sendBroadcast(loginBroadcastIntent);

        // 跳转到MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("login_type", "wechat_auth");
        intent.putExtra("phone_number", "138****8888");
        startActivity(intent);
        // finish() removes this screen, so going back from MainActivity does not return to the
        // binding flow.
        finish();
    }
}
