/*
 * Shows a centered, translucent dialog that lists the user's red packets for one live room,
 * fetched from the server every time the dialog starts. onStart calls loadRedPacketsData, whose
 * asynchronous callback either builds the list adapter or hands new data to the existing one, and
 * shows or hides the empty-list text. Tapping a packet that has not been received opens a
 * RedPacketReceiveDialog and dismisses this dialog. When that dialog reports a completed receipt,
 * its listener reloads this list through refreshRedPacketsList.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.talvatec.live.adapter.LivekitDialogRedPacketListAdapter;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.ApiResponse;
import com.talvatec.live.model.RedPacket;
import com.talvatec.live.network.ApiClient;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RedPacketListDialog extends Dialog {
    RecyclerView recyclerView;
    private String roomID;
    /**
     * Holds the data from the last successful reply and is null until the first load succeeds.
     */
    private List<RedPacket> redPacketsList;
    /**
     * Created on the first successful load and reused after that. While it is null, the
     * RecyclerView has no layout manager or adapter yet.
     */
    private LivekitDialogRedPacketListAdapter adapter;
    private Context context;
    private TextView maskText;
    
    /**
     * The caller's context is kept for toasts and for the receive dialog. roomID goes with every
     * list request and is passed on to the receive dialog.
     */
    public RedPacketListDialog(Context context, String roomID) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.roomID = roomID;
        this.context = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.livekit_dialog_red_packet_list);
        maskText  = findViewById(R.id.tv_no_recpackets);

        recyclerView = findViewById(R.id.livekit_dialog_red_packet_list);
        // The fallback lookups run only when the first lookup returns null.
        if (recyclerView == null) {
            // 尝试从根视图中查找
            recyclerView = Objects.requireNonNull(getWindow()).getDecorView().findViewById(R.layout.livekit_dialog_red_packet_list);
            if (recyclerView == null) {
                // 最后尝试从内容视图查找
                android.view.View contentView = getWindow().findViewById(android.R.id.content);
                if (contentView != null) {
                    recyclerView = contentView.findViewById(R.id.livekit_dialog_red_packet_list);
                }
            }

        }
        
        setCanceledOnTouchOutside(true);
        
        // Set dialog width to 92% of screen width
        Window window = getWindow();
        if (window != null) {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // For example, a 1080 px wide screen gives (int) 993.6 = 993 px.
            window.setLayout((int) (screenWidth * 0.92f), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(android.view.Gravity.CENTER);
            window.setDimAmount(0.4f);
        }
        
        // Set up close button
        ImageView closeButton = findViewById(R.id.iv_close_list);

        // Without the close button, the dialog can still be closed by touching outside it or by
        // the back key.
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> dismiss());
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate makes every show of the dialog fetch a fresh list,
        // not just the first one.
        loadRedPacketsData();
    }
    
    private void loadRedPacketsData() {
        // The token is read from the cache at call time, so each load uses the current token.
        String authHeader = "bearer " + AppCacheManager.getInstance(getContext()).getToken();
        Call<ApiResponse<List<RedPacket>>> call = ApiClient.getApiService().getUserRedPackets(authHeader, 1, roomID);
        
        // Retrofit on Android delivers these callbacks on the main thread, so the view changes
        // inside them run on the UI thread.
        call.enqueue(new Callback<ApiResponse<List<RedPacket>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<RedPacket>>> call, Response<ApiResponse<List<RedPacket>>> response) {
                // An HTTP error or a missing body shows a message and leaves the list as it is, as
                // a non-zero code does.
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<List<RedPacket>> apiResponse = response.body();
                    // Success needs code 0 and non-null data. For example, code 0 with null data
                    // goes to the else branch and shows a toast with error code 0.
                    if (apiResponse.getCode() == 0 && apiResponse.getData() != null) {
                        redPacketsList = apiResponse.getData();
                        Log.d("getUserRedPackets", redPacketsList.toString());

                        // The no-packets text is hidden when there are packets and shown when the
                        // result is empty.
                        maskText.setVisibility(redPacketsList.isEmpty() ? View.VISIBLE : View.GONE);
                        
                        // Later loads keep the adapter, click listener and layout manager from the
                        // first load, and only swap the data.
                        if (adapter != null) {
                            adapter.updateData(redPacketsList);
                        } else {
                            adapter = new LivekitDialogRedPacketListAdapter(redPacketsList);
                            // A packet counts as received when its receivedTime is non-null,
                            // non-empty and not the literal 未领. A null, empty or 未领 value opens
                            // the receive dialog.
                            adapter.setOnRedPacketClickListener(redPacket -> {

                                // 检查红包是否已领取
                                if (redPacket.getReceivedTime() != null && 
                                    !redPacket.getReceivedTime().isEmpty() && 
                                    !"未领".equals(redPacket.getReceivedTime())) {
                                    Toast.makeText(context, "该红包已领取", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                showRedPacketReceiveDialog(redPacket);

                            });
                            // The layout manager is set only here, together with the first
                            // adapter.
                            recyclerView.setLayoutManager(new LinearLayoutManager(context));
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        // On a non-zero code the current list and adapter stay as they are.
                        Toast.makeText(context, "获取红包数据失败: 返回错误码 " + apiResponse.getCode(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "获取红包数据失败: HTTP " + response.code(), Toast.LENGTH_LONG).show();
                }
            }
            
            @Override
            public void onFailure(Call<ApiResponse<List<RedPacket>>> call, Throwable t) {
                // A transport or parsing failure lands here, and the list stays as it was.
                Log.d("API:getNews", "数据加载错误："+t.getMessage());
                Toast.makeText(context, "获取红包数据失败: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
    
    /**
     * 显示红包领取弹窗
     * @param redPacket 红包数据
     */
    private void showRedPacketReceiveDialog(RedPacket redPacket) {
        // The amount is passed as String.valueOf text, so the receive dialog shows it without any
        // formatting.
        RedPacketReceiveDialog receiveDialog = new RedPacketReceiveDialog(
            context,
            redPacket.getId(),
            String.valueOf(redPacket.getAmount()),
            roomID
        );

        // The listener keeps a reference to this dialog, so the refresh can still run after the
        // dismiss below.
        receiveDialog.setOnReceiveListener(() -> {
            // 领取完成后刷新列表数据
            refreshRedPacketsList();
            
            // 显示领取成功提示
            Toast.makeText(context, "红包领取成功，列表已更新", Toast.LENGTH_SHORT).show();
        });

        // The receive dialog is shown first and this dialog is dismissed afterwards.
        receiveDialog.show();
        dismiss();
    }

    /**
     * 刷新红包列表数据
     */
    public void refreshRedPacketsList() {
        // This is the same load that onStart runs.
        loadRedPacketsData();
    }
}
