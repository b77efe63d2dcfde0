package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.live.R;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one red packet's amount. For a non-zero packet ID it also offers a button that asks the
 * server for transfer details and hands them to WeChat.
 */
public class RedPacketReceiveDialog extends Dialog {
    private String amount; // 红包金额
    private Context context;
    private int packetID;
    private OnReceiveListener mOnReceiveListener;
    private String roomID;
    
    // 领取完成回调接口
    public interface OnReceiveListener {
        void onReceive();
    }
    
    public void setOnReceiveListener(OnReceiveListener listener) {
        this.mOnReceiveListener = listener;
    }
    private int completeRedPackedId;
    private int redID;

    public RedPacketReceiveDialog(Context context, int packetID, String redPacketAmount, String roomID) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.amount = redPacketAmount;
        this.packetID = packetID;
        this.roomID = roomID;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.livekit_dialog_red_packet_receive);
        
        setCanceledOnTouchOutside(true);
        
        // Set dialog width to 85% of screen width
        Window window = getWindow();
        if (window != null) {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // 高度包裹内容，让布局自适应
            window.setLayout((int) (screenWidth * 0.85f), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(android.view.Gravity.CENTER);
            window.setDimAmount(0.4f); // 背景变暗
        }
        
        // Set up close button
        ImageView closeButton = findViewById(R.id.iv_close_red_packet_receive);
        
        // Set up receive button
        View receiveButton = findViewById(R.id.btn_receive_red_packet);
        
        // Set up record button
        View recordButton = findViewById(R.id.btn_red_packet_record);
        
        TextView amountTextView = findViewById(R.id.tv_red_packet_amount);
        amountTextView.setText(amount);

        // With packet ID 0 the receive button is hidden, so no claim request can be sent.
        if (this.packetID == 0){
            receiveButton.setVisibility(View.GONE);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(v -> dismiss());
        }
        
        if (receiveButton != null) {
            receiveButton.setOnClickListener(v -> {
                Call<ResponseBody> call = ApiClient.getApiService().getRedPacket("Bearer " + AppCacheManager.getInstance(context).getToken(), packetID);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> res) {
                        if (res.isSuccessful() && res.body() != null) {
                            // 解析后台直接返回的 JSON 对象
                            ResponseBody respBody = res.body();
                            String jsonStr;
                            try {
                                // The body can be read only once. A read failure returns without
                                // any message to the user.
                                jsonStr = respBody.string();
                            } catch (IOException e) {
                                return;
                            }
                            JSONObject rawJson;
                            try {
                                rawJson = new JSONObject(jsonStr);
                            } catch (Exception e) {
                                android.widget.Toast.makeText(RedPacketReceiveDialog.this.getContext(), "出错了："+e.getMessage(), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // optString falls back to an empty string, so a missing key and an
                            // empty value both end in the 订单有误 toast.
                            String mchId = rawJson.optString("mchID", "");
                            String appId = rawJson.optString("appID", "");
                            String pkg = rawJson.optString("package", "");
                            if (mchId.isEmpty() || appId.isEmpty() || pkg.isEmpty()){
                                android.widget.Toast.makeText(RedPacketReceiveDialog.this.getContext(), "订单有误", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // 调起微信商家转账领取
                            IWXAPI api = WXAPIFactory.createWXAPI(
                                    context,
                                    context.getString(R.string.wechat_app_id),
                                    true
                            );

                            // Below this support level the request is not sent, and the user is
                            // told to upgrade WeChat instead.
                            if (api.getWXAppSupportAPI() >= 620889344) {
                                WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
                                req.businessType = "requestMerchantTransfer";

                                // 对每个值单独编码
                                String encodedMchId = Uri.encode(mchId);
                                String encodedAppId = Uri.encode(appId);
                                String encodedPkg   = Uri.encode(pkg);

                                // QUERY 串中保持 key 不编码，只编码 value
                                req.query =
                                        "mchId="   + encodedMchId +
                                                "&appId="  + encodedAppId +
                                                "&package="+ encodedPkg;

                                boolean send = api.sendReq(req);
                                if (send) {
                                    // The dialog closes only when sendReq reports that the request
                                    // went out. Otherwise it stays open for another try.
                                    dismiss();
                                } else {
                                    android.widget.Toast.makeText(RedPacketReceiveDialog.this.getContext(), "领取有误，请重试", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                android.widget.Toast.makeText(RedPacketReceiveDialog.this.getContext(), "请升级微信", Toast.LENGTH_SHORT).show();
                            }
                            // 更新按钮状态
                            ((TextView) receiveButton).setText("已领取");
                            receiveButton.setEnabled(false);
                        } else {
                            android.widget.Toast.makeText(RedPacketReceiveDialog.this.getContext(), "订单有误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure is only logged, and the user sees no message.
                        Log.d("API:getPrimaryTypes", "数据加载错误："+t.getMessage());
                    }
                });
            });
        }
        
        if (recordButton != null) {
            recordButton.setOnClickListener(v -> {
                // 关闭当前对话框
                dismiss();

                // A new list is built for the same room after this dialog is dismissed.
                RedPacketListDialog listDialog = new RedPacketListDialog(context, roomID);
                listDialog.show();
            });
        }
    }
}
