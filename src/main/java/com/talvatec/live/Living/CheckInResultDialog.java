/*
 * A centered result dialog that shows a message headline with a subtitle chosen from that message.
 * An empty or null message falls back to a default headline. The OK button dismisses the dialog
 * and, when the dialog's context is an AudienceActivity or wraps one, also closes that activity's
 * questionnaire list dialog; the close icon only dismisses. AppointmentDialog uses it to report a
 * successful booking.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvatec.live.activity.live.AudienceActivity;
import com.talvatec.live.R;

public class CheckInResultDialog extends Dialog {

    /**
     * Set once at construction; it decides both the headline and the subtitle in onCreate.
     */
    private final String mMessage;

    public CheckInResultDialog(@NonNull Context context, String message) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.livekit_dialog_checkin_success);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // 设置弹窗宽度为屏幕宽度的 80%
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.4f); // 设置背景暗化程度

            // 允许子 View 超出父容器边界
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            if (decorView != null) {
                ViewGroup contentView = decorView.findViewById(android.R.id.content);
                if (contentView != null) {
                    contentView.setClipChildren(false);
                    contentView.setClipToPadding(false);
                }
            }
        }

        TextView tvResult = findViewById(R.id.tv_checkin_result);
        TextView tvSubtitle = findViewById(R.id.tv_checkin_subtitle);
        TextView btnOk = findViewById(R.id.btn_checkin_ok);
        ImageView ivClose = findViewById(R.id.iv_checkin_success_close);
        View iconContainer = findViewById(R.id.icon_container);

        // Set message
        if (tvResult != null) {
            if (mMessage != null && !mMessage.isEmpty()) {
                tvResult.setText(mMessage);
            } else {
                tvResult.setText("签到成功！");
            }
        }

        // Set appropriate subtitle based on message context
        if (tvSubtitle != null) {
            // Checked separately from the headline: a null message gets the second subtitle, and
            // any message containing the given phrase gets the first.
            if (mMessage != null && mMessage.contains("提交成功")) {
                tvSubtitle.setText("感谢您的填写！");
            } else {
                tvSubtitle.setText("继续观看还可获得更多好礼哦~");
            }
        }

        if (btnOk != null) {
            btnOk.setOnClickListener(v -> {
                dismiss();
                // 如果上下文是 AudienceActivity，同时关闭问卷列表对话框
                AudienceActivity audienceActivity = findAudienceActivity(getContext());
                if (audienceActivity != null) {
                    audienceActivity.dismissQuestionnaireListDialog();
                }
            });
            
            // 程序化设置橙色圆角背景
            GradientDrawable buttonBg = new GradientDrawable();
            buttonBg.setColor(0xFFFF9744); // 橙色 #FF9744
            // Example: at density 3.0 the radius is 24 × 3 = 72 pixels.
            buttonBg.setCornerRadius(24 * getContext().getResources().getDisplayMetrics().density); // 24dp 转换为像素
            btnOk.setBackground(buttonBg);
            btnOk.setTextColor(0xFFFFFFFF); // 白色文字
        }
        
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> dismiss());
        }
        
        // 确保元素位于叠加层顶部
        if (iconContainer != null) {
            // bringToFront reorders the icon within its parent so it draws above its siblings,
            // which matters because clipping was disabled above.
            iconContainer.bringToFront();
        }
    }

    /**
     * Follows getBaseContext through nested ContextWrappers and returns the first AudienceActivity
     * it meets; it returns null once the chain reaches a context that is not a wrapper.
     */
    private static AudienceActivity findAudienceActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof AudienceActivity) {
                return (AudienceActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
