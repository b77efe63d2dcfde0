/*
 * Receives the callbacks that the WeChat SDK sends to this activity and turns each one into an
 * effect inside the app before the activity closes. onCreate and onNewIntent pass the intent to
 * the SDK, which then calls onReq or onResp. onReq only closes the activity, while onResp branches
 * on the type of the response. Login results are broadcast inside the app under one action, and
 * mini-program returns only log and toast. A successful share marks a backend task complete, and a
 * business-view response stores a timestamp and broadcasts the transfer action declared in
 * WXPayEntryActivity.
 */
package com.talvatec.live.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.talvatec.live.R;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.apiJModel;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 微信登录、小程序、分享和商家转账结果处理Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having
     * already run for this instance.
     */
    private IWXAPI wxAPI;
    private BroadcastReceiver refreshReceiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 初始化微信API
        wxAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true);
        wxAPI.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() return the newest WeChat callback instead
        // of the one that first launched the activity.
        setIntent(intent);
        wxAPI.handleIntent(intent, this);
    }
    
    /**
     * Requests from WeChat are not handled; the activity only closes.
     */
    @Override
    public void onReq(BaseReq req) {
        // 接收微信发送的请求
        finish();
    }
    
    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "收到微信响应: " + resp.toString());
        
        // The runtime type of the response picks the branch; a type that matches none of them goes
        // straight to finish() with no other effect.
        if (resp instanceof SendAuth.Resp) {
            // 微信登录授权响应
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            Log.d(TAG, "微信登录响应，errCode: " + authResp.errCode);
            
            // All four login outcomes use the same action, and receivers tell them apart by which
            // boolean extra is set: wechat_login_success comes with the auth code and state,
            // wechat_login_cancel comes alone, and wechat_login_error comes with a code and a
            // message.
            switch (authResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 授权成功，获取code
                    String code = authResp.code;
                    String state = authResp.state;
                    Log.d(TAG, "微信登录成功，state: " + state);
                    Toast.makeText(this, "微信登录成功", Toast.LENGTH_SHORT).show();
                    
                    // 发送广播通知其他Activity微信登录结果
                    Intent broadcastIntent = new Intent("com.talvatec.live.WECHAT_LOGIN_RESULT");
                    // Setting the package limits delivery to this app's own receivers, so the auth
                    // code does not go out to other apps.
                    broadcastIntent.setPackage(getPackageName());
                    broadcastIntent.putExtra("wechat_login_success", true);
                    broadcastIntent.putExtra("wechat_auth_code", code);
                    broadcastIntent.putExtra("wechat_state", state);
                    sendBroadcast(broadcastIntent);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 用户取消
                    Log.w(TAG, "用户取消微信登录");
                    Toast.makeText(this, "用户取消微信登录", Toast.LENGTH_SHORT).show();
                    
                    // 发送取消广播
                    Intent cancelIntent = new Intent("com.talvatec.live.WECHAT_LOGIN_RESULT");
                    cancelIntent.setPackage(getPackageName());
                    cancelIntent.putExtra("wechat_login_cancel", true);
                    sendBroadcast(cancelIntent);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // 用户拒绝授权
                    Log.e(TAG, "用户拒绝微信登录授权");
                    Toast.makeText(this, "用户拒绝微信登录授权", Toast.LENGTH_SHORT).show();
                    
                    // 发送错误广播
                    Intent errorIntent = new Intent("com.talvatec.live.WECHAT_LOGIN_RESULT");
                    errorIntent.setPackage(getPackageName());
                    errorIntent.putExtra("wechat_login_error", true);
                    errorIntent.putExtra("wechat_error_code", BaseResp.ErrCode.ERR_AUTH_DENIED);
                    errorIntent.putExtra("wechat_error_message", "用户拒绝授权");
                    sendBroadcast(errorIntent);
                    break;
                default:
                    Log.e(TAG, "微信登录失败，错误码: " + authResp.errCode);
                    Toast.makeText(this, "微信登录失败，错误码: " + authResp.errCode, Toast.LENGTH_SHORT).show();
                    
                    // 发送错误广播
                    Intent defaultErrorIntent = new Intent("com.talvatec.live.WECHAT_LOGIN_RESULT");
                    defaultErrorIntent.setPackage(getPackageName());
                    defaultErrorIntent.putExtra("wechat_login_error", true);
                    // The raw WeChat error code is passed through, so a receiver can tell apart
                    // failures other than denial.
                    defaultErrorIntent.putExtra("wechat_error_code", authResp.errCode);
                    defaultErrorIntent.putExtra("wechat_error_message", "微信登录失败");
                    sendBroadcast(defaultErrorIntent);
                    break;
            }
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            // 微信小程序返回
            WXLaunchMiniProgram.Resp miniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            Log.d(TAG, "小程序回调，errCode: " + miniProgramResp.errCode);
            Log.d(TAG, "小程序返回参数extMsg: " + miniProgramResp.extMsg);
            
            // Every outcome shows the same toast; only the log level and message differ, and
            // extMsg is only logged.
            switch (miniProgramResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Log.d(TAG, "小程序正常返回");
                    Toast.makeText(this, "已从小程序返回示例应用", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.w(TAG, "用户取消小程序操作");
                    Toast.makeText(this, "已从小程序返回示例应用", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Log.e(TAG, "小程序操作失败，错误码: " + miniProgramResp.errCode);
                    Toast.makeText(this, "已从小程序返回示例应用", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            // 分享到微信的响应
            SendMessageToWX.Resp shareResp = (SendMessageToWX.Resp) resp;
            // The transaction is the identifier attached to the share request when it was sent,
            // and its second segment carries the task ID.
            String transaction = shareResp.transaction;
            
            // 从transaction中解析出任务ID（以"_"分隔的第二段）
            String[] parts = transaction.split("_");
            if (parts.length >= 2) {
                String taskIdStr = parts[1];
                
                // A cancelled or failed share makes no backend call, so the task stays incomplete.
                if (shareResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // 分享成功，调用后端接口完成分享任务
                    String token = "Bearer " + AppCacheManager.getInstance(getApplicationContext()).getToken();
                    
                    Call<apiJModel> call = ApiClient.getApiService().completeSharedTask(token, taskIdStr);
                    call.enqueue(new Callback<apiJModel>() {
                        @Override
                        public void onResponse(Call<apiJModel> call, Response<apiJModel> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                apiJModel apiResponse = response.body();
                                // 任务完成成功，不需要额外处理
                            }
                        }
                        
                        @Override
                        public void onFailure(Call<apiJModel> call, Throwable t) {
                            // 任务完成失败，不需要额外处理
                        }
                    });
                }
            }
        } else if (resp instanceof WXOpenBusinessView.Resp) {
            // 商家转账（领取红包）的结果：发起转账的页面监听此广播，回到前台时读取此标记
            AppCacheManager.getInstance(getApplicationContext()).save("wechat_transfer_done",
                    String.valueOf(System.currentTimeMillis()), AppCacheManager.CacheType.STRING);
            // The timestamp is stored before the broadcast goes out, so a page that missed the
            // broadcast while in the background can still find the flag; errCode carries WeChat's
            // result for the transfer.
            Intent transferDone = new Intent(WXPayEntryActivity.ACTION_WECHAT_TRANSFER_DONE);
            transferDone.setPackage(getPackageName());
            transferDone.putExtra("errCode", resp.errCode);
            sendBroadcast(transferDone);
        }
        
        // Closing after every branch keeps this callback-only activity from staying on screen and
        // returns the user to the screen that started the WeChat action.
        finish();
    }
}
