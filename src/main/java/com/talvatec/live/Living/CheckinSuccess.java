/*
 * A check-in success dialog built in full by its constructor, so show(points, serial_days) can be
 * called right away. It writes the point count and the consecutive-day message into the bound text
 * views, then shows the dialog. The dismiss button closes it.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvatec.live.R;

public class CheckinSuccess extends Dialog{
    private TextView txtPoints;
    private TextView txtDays;
    private int points;
    private int days;

    public CheckinSuccess(@NonNull Context context) {
        super(context);
        init();
    }

    private void init(){
        // 1. 设置弹窗布局
        setContentView(R.layout.check_success);

        // 2. 弹窗窗口属性设置（背景透明）
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show without the
            // default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent); // 背景透明，用自定义背景
        }

        // 3. 绑定控件
        txtDays = findViewById(R.id.tx_sub);
        txtPoints = findViewById(R.id.tx_poins);
        TextView btnDismiss = findViewById(R.id.btn_dismiss);

        // 4. 设置按钮点击事件（关闭弹窗）
        btnDismiss.setOnClickListener(v -> dismiss());
    }

    /**
     * 显示弹窗
     */
    public void show(int points, int serial_days) {
        // Points are shown as a plain integer; the day count fills the %d in the message,
        // formatted with the default locale.
        txtPoints.setText(String.valueOf(points));
        txtDays.setText(String.format("恭喜您！已经签到%d天", serial_days));
        show();
    }
}
