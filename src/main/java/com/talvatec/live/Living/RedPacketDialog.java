/*
 * Shows a red-packet popup; tapping the open button sends a grab request for the given red packet
 * id and room to the API with the cached bearer token. On a successful response it replaces itself
 * with a RedPacketReceiveDialog showing the result. On a failed response, an empty body or a
 * network error, it re-enables the button and stays open for another try.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.talvatec.live.R;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.apiJModel;
import com.tencent.imsdk.base.ThreadUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RedPacketDialog extends Dialog {


    private Context context;
    /**
     * These identify the red packet and its room; both are sent with the grab request, and roomID
     * is also passed on to the result dialog.
     */
    private int redID;
    private String roomID;

    public interface LuckClickListener {
        void onViewLuck();
    }



    /**
     * The translucent, title-less theme lets the layout draw its own background.
     */
    public RedPacketDialog(Context context, int redID, String roomID) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.redID = redID;
        this.roomID = roomID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.livekit_dialog_red_packet);
        // Touching outside or tapping the close icon dismisses the popup without any request.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // 设置宽度为屏幕宽度的85%，高度自适应
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            // For example, on a 1080 px wide screen the popup is 918 px wide.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setDimAmount(0.4f); // 可根据需要调整遮罩透明度
        }

        // 关闭按钮
        ImageView ivClose = findViewById(R.id.iv_close_red_packet);
        View btnReceive = findViewById(R.id.btn_open_red_packet);

        if (ivClose != null) {
            ivClose.setOnClickListener(v -> {
                dismiss();
            });
        }

        if (btnReceive != null) {
            btnReceive.setOnClickListener(v -> {
                // Disabling the button stops repeated taps from sending more requests while one is
                // in flight; only the failure paths below enable it again.
                btnReceive.setEnabled(false);

                //1. 调用打开红包接口
                Call<apiJModel> call = ApiClient.getApiService()
                        .liveGabRoomRedPacked("Bearer " + AppCacheManager.getInstance(context).getToken(),
                                redID,
                                roomID);

                // 3. 异步请求
                call.enqueue(new Callback<apiJModel>() {
                    @Override
                    public void onResponse(Call<apiJModel> call, Response<apiJModel> response) {
                        // A non-2xx response or an empty body re-enables the button, and this
                        // dialog stays open.
                        if (response.isSuccessful() && response.body() != null) {
                            // 2. 解析响应
                            apiJModel model = response.body();

                            // Both outcomes create a new dialog, so they are posted through
                            // ThreadUtils.runOnUiThread.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // On code 0, the message field carries a numeric status read
                                    // with Integer.parseInt, so a non-numeric message throws
                                    // NumberFormatException. The data's toString() value is the
                                    // amount, passed with roomID. Any other code shows status 0
                                    // with the server message and roomID.
                                    if (model.getCode() == 0) {
                                        int status = Integer.parseInt(model.getMessage());
                                        String money = model.getData().toString();

                                        new RedPacketReceiveDialog(context, status, money, roomID).show();
                                        // The result dialog is shown before this one is dismissed,
                                        // so the screen is never left without a popup in between.
                                        dismiss();
                                    } else {
                                        String message = model.getMessage();
                                        new RedPacketReceiveDialog(context, 0, message, roomID).show();
                                        dismiss();
                                    }
                                }

                            });
                        } else {
                            // A non-2xx response or an empty body shows no message; it only makes
                            // the button tappable again.
                            btnReceive.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<apiJModel> call, Throwable t) {
                        // On a network or conversion failure the user sees no message; the error
                        // text is logged under the tag "API:getPrimaryTypes".
                        btnReceive.setEnabled(true);
                        Log.d("API:getPrimaryTypes", "数据加载错误：" + t.getMessage());
                    }
                });
            });
        }

    }
}
