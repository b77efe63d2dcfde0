/*
 * A full-screen feedback form for a room: a type picked from radio buttons, content with a live
 * character count, an optional contact, an email address that can be copied, and an image area
 * that is only for display. submitFeedback reads the fields, requires non-empty content, and sends
 * everything with the room ID through NetworkManager.feedback. Both callbacks post to the main
 * looper, so toasts and dismiss run on the UI thread; success closes the dialog, and failure keeps
 * it open with its input intact.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talvatec.live.R;
import com.talvatec.live.network.NetworkManager;

public class ComplaintDialog extends Dialog {
    /**
     * Sent with every feedback request from this dialog.
     */
    private int roomID;

    public ComplaintDialog(@NonNull Context context, int roomID) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.roomID = roomID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.livekit_dialog_complaint_feedback);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        
        Window window = getWindow();
        if (window != null) {
            // The window fills the screen, so the layout itself places the card and the dimmed
            // area around it.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setDimAmount(0.4f);
        }

        ImageView btnClose = findViewById(R.id.btn_close_feedback);
        if (btnClose != null) {
            btnClose.setOnClickListener(v -> dismiss());
        }

        Button btnSubmit = findViewById(R.id.btn_submit_feedback);
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(v -> {
                submitFeedback();
            });
        }

        View ivDeleteImage = findViewById(R.id.iv_delete_image);
        View flImagePreviewLayout = findViewById(R.id.fl_image_preview);
        View flAddImage = findViewById(R.id.fl_add_image);

        if (ivDeleteImage != null && flImagePreviewLayout != null) {
            // Deleting only hides the preview frame; this class holds no image data.
            ivDeleteImage.setOnClickListener(v -> flImagePreviewLayout.setVisibility(View.GONE));
        }

        if (flAddImage != null) {
            // Tapping the add-image area only shows a toast.
            flAddImage.setOnClickListener(v -> {
                Toast.makeText(getContext(), "上传图片功能暂未开通，仅做样式展示", Toast.LENGTH_SHORT).show();
            });
        }

        EditText etFeedbackContent = findViewById(R.id.et_feedback_content);
        TextView tvFeedbackCount = findViewById(R.id.tv_feedback_count);
        if (etFeedbackContent != null && tvFeedbackCount != null) {
            etFeedbackContent.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                // Shows the untrimmed current length against 200; for example, 37 characters shows
                // "37/200".
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    tvFeedbackCount.setText(s.length() + "/200");
                }
                @Override public void afterTextChanged(Editable editable) {}
            });
        }

        TextView tvCopyEmail = findViewById(R.id.btn_copy_email);
        TextView tvContactEmail = findViewById(R.id.tv_contact_email);
        if (tvCopyEmail != null && tvContactEmail != null) {
            tvCopyEmail.setOnClickListener(v -> {
                // Copies the trimmed email text as a plain-text clip and confirms with a toast.
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("邮箱地址", tvContactEmail.getText().toString().trim());
                cmb.setPrimaryClip(clip);
                Toast.makeText(getContext(), "邮箱地址已复制到剪贴板", Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * 收集并提交反馈
     */
    private void submitFeedback() {
        // 1. 获取选中的反馈类型
        RadioGroup rgTypes = findViewById(R.id.rg_feedback_types);
        // "其他" is the type sent when no radio button is checked (getCheckedRadioButtonId returns
        // -1) or when the checked button cannot be found.
        String feedbackType = "其他";
        if (rgTypes != null) {
            int selectedId = rgTypes.getCheckedRadioButtonId();
            if (selectedId != -1) {
                RadioButton selectedRb = findViewById(selectedId);
                if (selectedRb != null) {
                    feedbackType = selectedRb.getText().toString();
                }
            }
        }

        // 2. 获取反馈内容
        EditText etFeedbackContent = findViewById(R.id.et_feedback_content);
        String content = "";
        if (etFeedbackContent != null) {
            content = etFeedbackContent.getText().toString().trim();
        }

        // The content was trimmed, so whitespace-only input is rejected here and nothing is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), "请输入详细的反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // 3. 获取联系方式
        EditText etContact = findViewById(R.id.et_contact);
        // Contact is optional; a blank field is sent as an empty string.
        String contact = "";
        if (etContact != null) {
            contact = etContact.getText().toString().trim();
        }

        // 4. 调用网络请求
        NetworkManager.getInstance(getContext()).feedback(
                feedbackType,
                content,
                roomID,
                contact,
                new NetworkManager.FeedbackCallback() {
                    @Override
                    public void onSuccess() {
                        // Posting to the main looper keeps the toast and dismiss on the UI thread,
                        // whatever thread NetworkManager calls back on.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Toast.makeText(getContext(), "反馈提交成功，感谢您的建议！", Toast.LENGTH_SHORT).show();
                            dismiss();
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The dialog stays open with the entered text, so the user can retry; the
                        // server message is appended to the failure toast.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Toast.makeText(getContext(), "提交失败: " + msg, Toast.LENGTH_LONG).show();
                        });
                    }
                });
    }
}
