/*
 * Shows a centred tip popup inviting the user to fill in a questionnaire, with a "go fill" button
 * and a close icon. All of its texts are fixed in onCreate and do not come from any questionnaire
 * data. The go button calls the optional OnGoFillListener and then closes the popup; the close
 * icon only closes it.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatec.live.R;

public class QuestionnaireTipDialog extends Dialog {

    public interface OnGoFillListener {
        void onGoFill();
    }
    private OnGoFillListener mOnGoFillListener;
    public void setOnGoFillListener(OnGoFillListener listener) {
        this.mOnGoFillListener = listener;
    }

    public QuestionnaireTipDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.livekit_dialog_questionnaire_tip);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // The popup takes 80% of the screen width, for example 864 px on a 1080 px screen, and
            // sizes its height to the content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.4f);
            // 允许内容超出对话框边界
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            if (decorView != null) {
                ViewGroup content = decorView.findViewById(android.R.id.content);
                if (content != null) {
                    content.setClipChildren(false);
                    content.setClipToPadding(false);
                }
            }
        }

        TextView tvTitle = findViewById(R.id.tv_questionnaire_title);
        TextView tvLine1 = findViewById(R.id.tv_questionnaire_line1);
        TextView tvLine2 = findViewById(R.id.tv_questionnaire_line2);
        TextView btnGo = findViewById(R.id.btn_questionnaire_confirm);
        ImageView ivClose = findViewById(R.id.iv_questionnaire_tip_close);

        // These texts overwrite whatever the layout defines, so changing them requires changing
        // this code.
        if (tvTitle != null) tvTitle.setText("《关于疫情防控信息登记》");
        if (tvLine1 != null) tvLine1.setText("您有一份问卷需要填写");
        if (tvLine2 != null) tvLine2.setText("填写完成即可获取好礼~");
        if (btnGo != null) {
            btnGo.setText("去填写");
            btnGo.setOnClickListener(v -> {
                // The listener is called before dismiss, and the popup closes even when no
                // listener is set.
                if (mOnGoFillListener != null) mOnGoFillListener.onGoFill();
                dismiss();
            });
        }
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> dismiss());
        }
    }
}
