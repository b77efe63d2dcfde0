/*
 * A bottom-anchored dialog for booking an appointment in a given room. onCreate builds the form
 * and wires the close and submit buttons. Submit requires non-empty content, disables the button,
 * and sends the content and contact through AppointmentManager.addAppointment. On success it
 * clears the form, shows a CheckInResultDialog and closes itself; on failure it re-enables the
 * button and shows the error. Each time the dialog is shown, onStart asks the server for today's
 * appointment in the room; if one exists, its values are filled in and submitting is locked.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.live.R;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.apiJModel;
import com.talvatec.live.utils.AppointmentManager;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentDialog extends Dialog {

    /**
     * Kept for toasts and for reaching the AppointmentManager and AppCacheManager singletons.
     */
    private Context context;
    private String roomID;
    /**
     * Created on the first successful submit and reused for later successes while this dialog
     * instance lives.
     */
    private CheckInResultDialog mSuccessDialog;

    public AppointmentDialog(Context context, String roomID) {
        // The translucent no-title theme means the visible card comes from the layout, not from a
        // default window frame.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.roomID = roomID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.livekit_dialog_appointment);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // Full width, height wrapping the content, and pinned to the bottom gives a
            // bottom-sheet look over the dimmed screen.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            
            // Set dim amount to 0.4
            window.setDimAmount(0.4f);
        }

        ImageView iv_close = findViewById(R.id.iv_appointment_close);
        TextView tv_submit = findViewById(R.id.btn_submit_appointment);
        TextView tv_type = findViewById(R.id.tv_appointment_type);
        EditText et_content = findViewById(R.id.et_appointment_content);
        EditText et_contact = findViewById(R.id.et_appointment_contact);

        if (iv_close != null) {
            iv_close.setOnClickListener(v -> dismiss());
        }

        if (tv_submit != null) {
            // Content is required and trimmed, so whitespace-only input gets the toast; contact
            // may be empty and is sent as an empty string.
            tv_submit.setOnClickListener(v -> {
                String contents = et_content.getText().toString().trim();
                if (contents.isEmpty()) {
                    Toast.makeText(context, "请输入预约内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                String contact = et_contact.getText().toString().trim();

                // Disable button while submitting
                tv_submit.setEnabled(false);
                // The button stays disabled until one of the callbacks below runs, so a second tap
                // cannot start another request for the same submission.
                tv_submit.setText("提交中...");

                // The first argument is fixed at 2 for every submission from this dialog; roomID
                // is the string given to the constructor.
                AppointmentManager.getInstance(context).addAppointment(
                        2,
                        roomID,
                        contents,
                        contact,
                        new AppointmentManager.AppointmentCallback() {
                            @Override
                            public void onSuccess() {
                                if (mSuccessDialog == null) {
                                    mSuccessDialog = new CheckInResultDialog(getContext(), "预约成功");
                                }
                                
                                // The form and button are reset before dismissing, so the cleared
                                // state is what the next show of this instance starts from, until
                                // onStart refills it.
                                et_content.setText("");
                                et_contact.setText("");
                                tv_submit.setEnabled(true);
                                tv_submit.setText("提交预约");
                                // The result dialog is shown before this one is dismissed; it is a
                                // separate Dialog on the same context, so it stays up after this
                                // one closes.
                                mSuccessDialog.show();
                                dismiss();
                            }

                            @Override
                            public void onFailure(String message) {
                                // The button is restored so the user can retry, and the manager's
                                // message is shown as a long toast.
                                tv_submit.setEnabled(true);
                                tv_submit.setText("提交预约");
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }
                        });
            });
        }

        if (tv_type != null) {
            tv_type.setText("线下预约");
        }
        // Fields start blank here; the onStart lookup may refill them once its response arrives.
        if (et_contact != null) {
            et_contact.setText("");
        }
        if (et_content != null) {
            et_content.setText("");
        }
    }

    @Override
    protected void onStart() {
        // onStart runs on every show, so the lookup for today's appointment repeats each time the
        // dialog opens.
        super.onStart();
        
        // Fetch today's appointment to populate fields
        ApiClient.getApiService().getAppointmentToday("Bearer " + 
                AppCacheManager.getInstance(context).getToken(), roomID).enqueue(new Callback<apiJModel>() {
            @Override
            public void onResponse(Call<apiJModel> call, Response<apiJModel> response) {
                // Only an HTTP success that has a body and a code of 0 counts as an existing
                // appointment; anything else leaves the form editable.
                if (response.isSuccessful() && response.body() != null) {
                    apiJModel model = response.body();
                    if (model.getCode() == 0) {
                        try {
                            // Parse object data
                            Map<String, Object> data = (Map<String, Object>) model.getData();
                            if (data != null) {
                                EditText et_content = findViewById(R.id.et_appointment_content);
                                EditText et_contact = findViewById(R.id.et_appointment_contact);

                                // Each field is filled only when its key is present, so a missing
                                // contact leaves that field blank.
                                if (data.get("contents") != null && et_content != null) {
                                    et_content.setText(data.get("contents").toString());
                                }
                                if (data.get("contact") != null && et_contact != null) {
                                    et_contact.setText(data.get("contact").toString());
                                }

                                // Disable submit if appointment exists
                                TextView tv_submit = findViewById(R.id.btn_submit_appointment);
                                if (tv_submit != null) {
                                    tv_submit.setText("已经约诊");
                                    // The button turns opaque grey and stays disabled for this
                                    // show.
                                    tv_submit.setBackgroundColor(0xFF888888);
                                    tv_submit.setEnabled(false);
                                }
                            }
                        } catch (Exception e) {
                            // No appointment today or parsing failed
                        }
                    }
                }
            }

            // A network failure leaves the form as it is, so a new appointment can still be
            // submitted.
            @Override
            public void onFailure(Call<apiJModel> call, Throwable t) {
                // Silently fail - user can still submit new appointment
            }
        });
    }
}
