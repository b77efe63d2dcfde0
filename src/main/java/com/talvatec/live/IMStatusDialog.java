/*
 * Shows a status message in a cancelable dialog whose close icon and OK button both dismiss it.
 * showMessage can be called repeatedly: it updates the text and opens the dialog only if it is
 * hidden.
 */
package com.talvatec.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class IMStatusDialog extends Dialog {
    private TextView tvMessage;

    public IMStatusDialog(@NonNull Context context) {
        super(context, R.style.IMStatusDialogTheme);
        setContentView(R.layout.dialog_im_status);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        tvMessage = findViewById(R.id.tv_status_message);
        ImageView imageView = findViewById(R.id.iv_status_close);
        Button okButton = findViewById(R.id.btn_status_ok);
        // One listener is shared by both controls, so the icon and the button always behave the
        // same.
        View.OnClickListener onClickListener = v -> IMStatusDialog.this.dismiss();
        imageView.setOnClickListener(onClickListener);
        okButton.setOnClickListener(onClickListener);
    }

    public void showMessage(String message) {
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
        // While the dialog is visible, another call only replaces the text and does not show it
        // again.
        if (!isShowing()) {
            show();
        }
    }
}
