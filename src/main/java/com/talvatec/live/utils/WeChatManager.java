/*
 * Holds one process-wide WeChat SDK API object behind a lazily created singleton. init must run
 * before the other methods. Until then each method logs and returns null, false or 0 instead of
 * throwing. Requests and responses are forwarded straight to the SDK object. release unregisters
 * it and drops the singleton, so the next getInstance builds a new manager that is not yet
 * initialised.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信管理类
 */
public class WeChatManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile WeChatManager instance;
    private IWXAPI wxApi;
    private Context appContext;
    private String appId;
    private boolean isRegistered = false;

    // 私有构造函数
    private WeChatManager() {
    }

    /**
     * 获取单例实例
     */
    public static WeChatManager getInstance() {
        // The outer check skips locking once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (WeChatManager.class) {
                if (instance == null) {
                    instance = new WeChatManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化微信SDK
     *
     * @param context 应用上下文
     * @param appId   微信AppId
     */
    public void init(Context context, String appId) {
        // Setup is skipped only after a successful registration; if registerApp returned false
        // earlier, a later call rebuilds the API with the new context and app ID.
        if (wxApi != null && isRegistered) {
            Log.w("WeChatManager", "已经初始化过");
            return;
        }

        this.appContext = context.getApplicationContext();
        this.appId = appId;

        // 创建微信API实例
        wxApi = WXAPIFactory.createWXAPI(this.appContext, this.appId, true);

        // 注册到微信
        isRegistered = wxApi.registerApp(this.appId);

        Log.d("WeChatManager", "微信初始化结果: " + isRegistered);
    }

    /**
     * 获取微信API实例
     */
    public IWXAPI getWxApi() {
        if (wxApi == null) {
            Log.e("WeChatManager", "微信API未初始化，请先调用init()");
        }
        return wxApi;
    }

    /**
     * 判断微信是否可用
     */
    public boolean isWeChatAvailable() {
        if (wxApi == null) {
            return false;
        }
        // Both must hold: WeChat is installed and it reports a supported API level above zero.
        return wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() > 0;
    }

    /**
     * 发送请求到微信
     *
     * @param req 请求对象
     * @return 是否发送成功
     */
    public boolean sendRequest(BaseReq req) {
        if (wxApi == null) {
            Log.e("WeChatManager", "微信API未初始化");
            return false;
        }
        return wxApi.sendReq(req);
    }

    /**
     * 发送响应到微信
     *
     * @param resp 响应对象
     * @return 是否发送成功
     */
    public boolean sendResponse(BaseResp resp) {
        if (wxApi == null) {
            Log.e("WeChatManager", "微信API未初始化");
            return false;
        }
        return wxApi.sendResp(resp);
    }

    /**
     * 获取微信APP支持的API版本信息
     *
     * @return API版本
     */
    public int getWXAppSupportAPI() {
        if (wxApi == null) {
            return 0;
        }
        try {
            // SDK exceptions become 0, the same value an uninitialised manager returns, so callers
            // see a single "unavailable" result.
            return wxApi.getWXAppSupportAPI();
        } catch (Exception e) {
            Log.e("WeChatManager", "获取微信API版本失败", e);
            return 0;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi = null;
        }
        isRegistered = false;
        // Callers still holding the old reference keep a released manager whose API is null, and
        // its methods then return their not-initialised values.
        instance = null;
    }
}
