/*
 * Wraps one WeChat SDK API object per instance and uses it to start a WeChat authorization login.
 * The constructor reads the app ID from a string resource, then builds and registers the API at
 * once. Every public method works on that shared field. If setup throws, the field stays null and
 * the check methods return false. performWeChatLogin runs the two checks in order and sends an
 * auth request carrying the caller's state only if both pass. setAppId tears the API down and
 * rebuilds it.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.talvatec.live.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录辅助类
 * 封装微信登录相关的通用逻辑
 */
public class WeChatLoginHelper {

    private static final String TAG = "WeChatLoginHelper";
    
    private String WECHAT_APP_ID; // 微信APP ID
    private IWXAPI wxAPI;
    private Context context;
    
    /**
     * 构造函数
     * @param context 上下文
     */
    public WeChatLoginHelper(Context context) {
        // Only the application context is kept, so the helper does not pin an Activity; every
        // Toast in this class is shown through it.
        this.context = context.getApplicationContext();
        this.WECHAT_APP_ID = context.getString(R.string.wechat_app_id);
        initWeChatAPI();
    }
    
    /**
     * 初始化微信API
     */
    private void initWeChatAPI() {
        try {
            // The third argument asks the SDK to verify the app signature when it talks to the
            // WeChat client.
            wxAPI = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);
            wxAPI.registerApp(WECHAT_APP_ID);
            Log.d(TAG, "微信API初始化成功");
        } catch (Exception e) {
            // An exception here leaves wxAPI null, or created but unregistered if registerApp
            // threw, and the user gets a Toast instead of a crash.
            Log.e(TAG, "微信API初始化失败: " + e.getMessage());
            Toast.makeText(context, "微信登录初始化失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 检查微信是否已安装
     * @return true-已安装，false-未安装
     */
    public boolean isWeChatInstalled() {
        // A null API means construction or setAppId failed; the method reports "not installed"
        // rather than throwing.
        if (wxAPI == null) {
            Log.e(TAG, "微信API未初始化");
            return false;
        }
        
        boolean isInstalled = wxAPI.isWXAppInstalled();
        if (!isInstalled) {
            Log.w(TAG, "微信未安装");
            Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
        }
        return isInstalled;
    }
    
    /**
     * 检查微信是否支持登录功能（以是否已安装微信为准）
     * @return true-支持，false-不支持
     */
    public boolean isWeChatSupported() {
        if (wxAPI == null) {
            Log.e(TAG, "微信API未初始化");
            return false;
        }
        
        // This applies the same installed test as isWeChatInstalled; only the log and Toast text
        // differ.
        boolean isSupported = wxAPI.isWXAppInstalled();
        if (!isSupported) {
            Log.w(TAG, "微信版本不支持");
            Toast.makeText(context, "请升级微信客户端", Toast.LENGTH_SHORT).show();
        }
        return isSupported;
    }
    
    /**
     * 执行微信登录
     * @param state 自定义状态参数
     */
    public void performWeChatLogin(String state) {
        Log.d(TAG, "开始执行微信登录，state: " + state);
        
        // 检查微信是否已安装
        if (!isWeChatInstalled()) {
            Log.w(TAG, "微信未安装");
            Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 检查微信版本是否支持登录
        if (!isWeChatSupported()) {
            Log.w(TAG, "微信版本不支持");
            Toast.makeText(context, "请升级微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 构造微信授权请求
        SendAuth.Req req = new SendAuth.Req();
        // The scope string is passed to WeChat unchanged, and state is sent with the request so
        // the later response can be matched to it.
        req.scope = "snsapi_userinfo";
        req.state = state;
        
        Log.d(TAG, "发送微信登录请求，scope: " + req.scope + ", state: " + req.state);
        
        // 发送授权请求
        boolean result = wxAPI.sendReq(req);
        // true only means the request was handed to the WeChat client, not that the user has
        // authorised.
        if (result) {
            Log.d(TAG, "微信登录请求发送成功");
        } else {
            Log.e(TAG, "微信登录请求发送失败");
            Toast.makeText(context, "微信登录请求发送失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 获取微信API实例
     * @return IWXAPI实例
     */
    public IWXAPI getWXAPI() {
        // Returns null when setup failed.
        return wxAPI;
    }
    
    /**
     * 设置微信APP ID
     * @param appId 新的APP ID
     */
    public void setAppId(String appId) {
        // The field is cleared before rebuilding, so if the rebuild throws, wxAPI stays null
        // rather than pointing at the old app ID's registration.
        if (wxAPI != null) {
            wxAPI.unregisterApp();
            wxAPI = null;
        }
        // Builds and registers this helper's own API for the new app ID.
        WECHAT_APP_ID = appId;
        initWeChatAPI();
    }
    
}
