/*
 * Shows a short status text in a dialog that the close icon, the OK button, the back key or a tap
 * outside all dismiss. showMessage can be called repeatedly on one instance: it replaces the text
 * and calls show only when the dialog is hidden.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.live.R;

/**
 * IM状态提示的自定义Dialog类
 */
public class IMStatusDialog extends Dialog {
    private TextView tvMessage;

    public IMStatusDialog(Context context) {
        super(context, R.style.IMStatusDialogTheme);
        // Content is set in the constructor, so the views below exist as soon as the dialog is
        // built, before any show.
        setContentView(R.layout.dialog_im_status);

        // 设置点击外部可以关闭对话框
        setCanceledOnTouchOutside(true);
        // 设置可以通过返回键关闭
        setCancelable(true);

        tvMessage = findViewById(R.id.tv_status_message);
        ImageView btnClose = findViewById(R.id.iv_status_close);
        Button btnOk = findViewById(R.id.btn_status_ok);

        // 设置关闭按钮点击事件
        View.OnClickListener closeListener = v -> dismiss();
        
        btnClose.setOnClickListener(closeListener);
        btnOk.setOnClickListener(closeListener);
    }

    /**
     * 显示带有指定消息的对话框
     * @param message 要显示的消息内容
     */
    public void showMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
        if (!isShowing()) {
            show();
        }
    }
}
