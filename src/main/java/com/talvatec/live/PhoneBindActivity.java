/*
 * Shows a bind prompt whose button leads through two non-cancellable dialogs and then to
 * MainActivity, closing this screen. The flow moves forward only by each dialog's OK button, and
 * no network call is made in this class.
 */
package com.talvatec.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talvatec.live.activity.home.MainActivity;

public class PhoneBindActivity extends Activity {
    private Button btnBindNow;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        
        btnBindNow = findViewById(R.id.btn_bind_now);
        // The button is never turned back on here, because the flow always ends in finish.
        btnBindNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                btnBindNow.setEnabled(false);

                // 显示绑定对话框
                showSimpleBindingDialog();
            }
        });
    }

    /**
     * 显示简单的绑定对话框
     */
    private void showSimpleBindingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("绑定中");
        builder.setMessage("正在绑定手机号...");
        // Not cancellable, so back or an outside tap cannot drop the user out of the flow with the
        // bind button already disabled.
        builder.setCancelable(false);

        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            // 显示绑定成功对话框
            showSimpleBindSuccessDialog();
        });

        builder.show();
    }

    /**
     * 显示绑定成功对话框
     */
    private void showSimpleBindSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("绑定成功");
        builder.setMessage("手机号绑定成功");
        builder.setCancelable(false);

        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            // 跳转到主页面
            Intent intent = new Intent(PhoneBindActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing removes this screen, so back from MainActivity does not return to the bind
            // prompt.
            finish();
        });

        builder.show();
    }
}
