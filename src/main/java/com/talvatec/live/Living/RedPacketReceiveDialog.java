/*
 * Shows one red packet's amount in a centered dialog with buttons to close it, receive the packet,
 * or open the packet list for the room. The receive button enqueues a getRedPacket request with
 * RedPacketReceiveCallback, and awaitTransfer then registers a one-shot receiver for WeChat's
 * transfer result. Only a result with errCode ERR_OK finds the hosting AudienceActivity through
 * the context chain, completes the packet there, marks the button and notifies the
 * OnReceiveListener.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvatec.live.R;
import com.talvatec.live.activity.live.AudienceActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class RedPacketReceiveDialog extends Dialog {
    private String amount; // 红包金额
    private Context context;
    /**
     * A value of 0 hides the receive button in onCreate, so such a dialog can only show the amount
     * and open the list.
     */
    private int packetID;
    /**
     * Optional, and checked for null before it is called.
     */
    private OnReceiveListener mOnReceiveListener;
    private String roomID;
    
    // 领取完成回调接口
    public interface OnReceiveListener {
        void onReceive();
    }
    
    public void setOnReceiveListener(OnReceiveListener listener) {
        this.mOnReceiveListener = listener;
    }
    /**
     * Copied from packetID by awaitTransfer and read by the broadcast receiver once the transfer
     * completes.
     */
    private int completeRedPackedId;
    private int redID;

    /**
     * redPacketAmount is shown exactly as given.
     */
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

        // With no packet id there is nothing to claim, so no request can be sent from this dialog.
        if (this.packetID == 0){
            receiveButton.setVisibility(View.GONE);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(v -> dismiss());
        }
        
        if (receiveButton != null) {
            receiveButton.setOnClickListener(v -> {
                // Each tap builds and enqueues a new request with the token read at that moment.
                Call<ResponseBody> call = ApiClient.getApiService().getRedPacket("Bearer " + AppCacheManager.getInstance(context).getToken(), packetID);

                // The reply opens WeChat's transfer; its answer comes back to awaitTransfer.
                call.enqueue(new RedPacketReceiveCallback(this, receiveButton));
            });
        }
        
        if (recordButton != null) {
            recordButton.setOnClickListener(v -> {
                // 关闭当前对话框
                dismiss();

                // The new list dialog loads its data when it is shown, because it loads in
                // onStart.
                RedPacketListDialog listDialog = new RedPacketListDialog(context, roomID);
                listDialog.show();
            });
        }
    }

    /**
     * WeChat has taken this packet's transfer (RedPacketReceiveCallback sent it). Its answer comes
     * back as ACTION_WECHAT_TRANSFER_DONE, and only a completed transfer receives the packet: the
     * live room completes it, the button shows 已领取 and the listener hears of it.
     */
    void awaitTransfer(TextView receiveButton) {
        // Stored in a field so that the receiver reads the id when the broadcast arrives.
        completeRedPackedId = packetID;
        // RECEIVER_NOT_EXPORTED lets only broadcasts from within the app reach it. Each call
        // registers a new receiver.
        ContextCompat.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first makes each receiver handle exactly one broadcast, so a
                // failed or cancelled transfer does not leave it registered. A broadcast without
                // errCode reads as -1 and is treated as not completed.
                context.unregisterReceiver(this);
                if (intent.getIntExtra("errCode", -1) != BaseResp.ErrCode.ERR_OK) return;
                // The room's activity, also when a dialog handed on its own (wrapping) context.
                Context room = context;
                while (!(room instanceof AudienceActivity)) room = ((ContextWrapper) room).getBaseContext();
                ((AudienceActivity) room).completeRedPacked(completeRedPackedId);
                // 更新按钮状态
                receiveButton.setText("已领取");
                receiveButton.setEnabled(false);
                // For a receive dialog opened from the list, this listener reloads that list.
                if (mOnReceiveListener != null) mOnReceiveListener.onReceive();
            }
        }, new IntentFilter(WXPayEntryActivity.ACTION_WECHAT_TRANSFER_DONE), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
