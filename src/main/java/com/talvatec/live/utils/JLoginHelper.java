/*
 * Drives the one-tap phone-number login from cn.jiguang.verifysdk. The constructor checks whether
 * the environment is supported and starts a pre-fetch of the phone number. getLoginToken then
 * opens the SDK's auth page and stores a successful result in loginToken. The finishPrelogin flag
 * ties the two steps together: it is false only while a pre-fetch is still waiting for its
 * callback.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

public class JLoginHelper {
    private static final String TAG = "JLoginHelper";
    private final Context context;
    /**
     * The flag starts as true, so login is not blocked when no pre-fetch was ever started because
     * the SDK was unsupported or not initialised.
     */
    private boolean finishPrelogin = true;

    private String loginToken;

    public JLoginHelper(Context context) {
        // The application context keeps this helper from holding an Activity. It is also the
        // context used for the toasts.
        this.context = context.getApplicationContext();
        preloadPhoneNumber();
    }

    public void preloadPhoneNumber() {
        Log.d(TAG, "检查当前环境是否支持一键登录");
        boolean isSupport = JVerificationInterface.checkVerifyEnable(context);
        Log.d(TAG, "一键登录支持状态: " + isSupport);

        if (!isSupport) {
            Log.e(TAG, "当前环境不支持一键登录");
            Toast.makeText(context, "当前环境不支持一键登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (JVerificationInterface.isInitSuccess()) {
            finishPrelogin = false;
            // 5000 is the pre-fetch timeout in milliseconds. The callback resets the flag whatever
            // code it receives, so a failed pre-fetch still unblocks login.
            JVerificationInterface.preLogin(context, 5000, (code, result, extras) -> {
                Log.d(TAG,"预取号结果: code=" + code + ", result=" + result + ", extras=" + extras);
                finishPrelogin = true;
            });
        } else {
            Toast.makeText(context, "极光SDK未初始化成功...", Toast.LENGTH_SHORT).show();
        }
    }


    public void getLoginToken() {
        // A call made while a pre-fetch is pending returns silently, and nothing queues it for
        // later.
        if(!finishPrelogin){
            return;
        }
        // The UI configuration is applied before loginAuth so that the auth page it opens uses
        // these settings.
        setUIConfig();

        // Each attempt starts without the token of an earlier one.
        loginToken = "";
        JVerificationInterface.loginAuth(context, true, (code, content, operator, operatorReturn) -> {
            Log.d(TAG,"[loginAuth onResult] code="+code+", operator="+operator);
            // Only code 6000 counts as success, and content then holds the token. Any other code
            // clears the token and shows a toast.
            if (code == 6000 ){
                Log.d(TAG,"一键登录Token已获取");
                loginToken = content;
            } else {
                Log.e(TAG, "一键登录失败");
                Toast.makeText(context, "一键登录失败", Toast.LENGTH_LONG).show();
                loginToken = "";
            }
        }, new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                // Events only report the auth page (opened, clicked, closed), so a close after a
                // successful log-in keeps the token.
                Log.d(TAG,"[onEvent] cmd = "+cmd +", msg = "+msg);
            }
        });
    }

    private void setUIConfig(){
        JVerifyUIConfig config = new JVerifyUIConfig.Builder()
                .setAuthBGImgPath("main_bg")
                .setNumberSize(24)
                .setPrivacyState(true)
                .build();
        JVerificationInterface.setCustomUIWithConfig(config);
    }
}
