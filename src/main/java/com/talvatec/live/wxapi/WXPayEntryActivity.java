/*
 * Receives WeChat payment callbacks: the launching or new intent goes to the SDK, which calls
 * onReq or onResp, and both only log and close the activity. The class also holds the action name
 * that WXEntryActivity broadcasts when a merchant-transfer response arrives.
 */
package com.talvatec.live.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talvatec.live.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果处理Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXPayEntryActivity";
    /** Broadcast (inside this app) when a WeChat merchant transfer has been completed. */
    public static final String ACTION_WECHAT_TRANSFER_DONE = "com.talvatec.live.WECHAT_TRANSFER_DONE";
    
    private IWXAPI wxAPI;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 初始化微信API
        wxAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true);
        wxAPI.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // As in onCreate, the SDK reads the intent and calls onReq or onResp on this instance.
        wxAPI.handleIntent(intent, this);
    }
    
    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "微信请求: " + req.toString());
        // 接收微信发送的请求
        finish();
    }
    
    @Override
    public void onResp(BaseResp resp) {
        // The payment result is only logged; nothing is broadcast or stored, so no other screen
        // learns of it from here.
        Log.d(TAG, "收到微信响应: " + resp.toString());
        finish();
    }
}
