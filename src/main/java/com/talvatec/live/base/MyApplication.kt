/*
 * The Application subclass keeps itself in a static field for getInstance and initialises
 * ApiClient at startup. It also registers an app-wide receiver for WXPayEntryActivity's
 * transfer-done broadcast action.
 */
package com.talvatec.live.base

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.talvatec.live.network.ApiClient
import com.talvatec.live.wxapi.WXPayEntryActivity

class MyApplication : Application() {
    companion object {
        @Volatile private var instance: MyApplication? = null
        @JvmStatic
        fun getInstance(): MyApplication = instance!!
    }

    private val globalWechatReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        // The instance is set before ApiClient.init runs, so code reached from init can already
        // call getInstance.
        instance = this
        
        ApiClient.init(this)
        
        // 注册全局微信结果接收器
        try {
            // The overload that takes flags is used from API 26; RECEIVER_NOT_EXPORTED stops
            // broadcasts from other apps from reaching the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(
                    globalWechatReceiver,
                    IntentFilter(WXPayEntryActivity.ACTION_WECHAT_TRANSFER_DONE),
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                @Suppress("DEPRECATION")
                registerReceiver(
                    globalWechatReceiver,
                    IntentFilter(WXPayEntryActivity.ACTION_WECHAT_TRANSFER_DONE)
                )
            }
        } catch (_: Exception) {}
    }
}
