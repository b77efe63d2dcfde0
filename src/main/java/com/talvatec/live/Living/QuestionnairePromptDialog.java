/*
 * Shows a centred popup with a questionnaire title and a join button. The caller supplies the
 * title and, optionally, a JoinListener; pressing join calls the listener and then closes the
 * popup.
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

public class QuestionnairePromptDialog extends Dialog {
    private final String mTitle;
    private JoinListener mJoinListener;

    public interface JoinListener {
        void onJoin();
    }

    public QuestionnairePromptDialog(Context context, String title) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
    }

    public void setJoinListener(JoinListener listener) {
        this.mJoinListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.livekit_dialog_questionnaire_prompt);
        // The popup also closes on an outside touch or the close icon, and in those cases the join
        // listener is not called.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // 设置宽度为屏幕宽度的80%，高度自适应
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            // For example, on a 1080 px wide screen the popup is 864 px wide, and its height
            // follows the content.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.4f); // 可根据需要调整遮罩透明度
        }

        TextView tvTitle = findViewById(R.id.tv_prompt_title);
        TextView btnJoin = findViewById(R.id.btn_prompt_join);
        ImageView ivClose = findViewById(R.id.iv_prompt_close);

        // 设置标题，带书名号
        if (tvTitle != null) {
            // The title is wrapped in Chinese book-title marks; a null title shows as the text
            // "null" between them.
            tvTitle.setText("《" + mTitle + "》");
        }

        if (btnJoin != null) {
            btnJoin.setOnClickListener(v -> {
                // The listener is optional, and the popup closes after a join tap whether or not
                // one is set.
                if (mJoinListener != null) {
                    mJoinListener.onJoin();
                }
                dismiss();
            });
        }

        if (ivClose != null) {
            ivClose.setOnClickListener(v -> dismiss());
        }
    }
}
