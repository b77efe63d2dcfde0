/*
 * Handles the reply to a red-packet receive request and passes the order it contains to the WeChat
 * Open SDK. The body is read as JSON, and its mchID, appID and package values must all be
 * non-empty. These values are URL-encoded into a requestMerchantTransfer business-view request.
 * Every failure path shows a toast and leaves the dialog open. Only a send the SDK accepts hands
 * the button to dialog.awaitTransfer and then dismisses the dialog.
 */
package com.talvatec.live.Living

import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.talvatec.live.utils.APPUtils
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * dialog supplies the Context for toasts and the SDK. btnReceive is cast to TextView before it is
 * handed back to the dialog.
 */
class RedPacketReceiveCallback(
    private val dialog: RedPacketReceiveDialog,
    private val btnReceive: View
) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful && response.body() != null) {
            val orderInfoStr: String = try {
                // The body can only be read once. If reading fails, it shows a message and
                // returns.
                response.body()!!.string()
            } catch (e: IOException) {
                Toast.makeText(dialog.context, "出错了：" + e.message, Toast.LENGTH_SHORT).show()
                return
            }

            val orderObj: JSONObject = try {
                JSONObject(orderInfoStr)
            } catch (e: Exception) {
                Toast.makeText(dialog.context, "出错了：" + e.message, Toast.LENGTH_SHORT).show()
                return
            }
            // optString returns "" for a missing key, so an absent field fails the empty check
            // below. Note that the JSON key is "package", while the local name is pkg.
            val mchID = orderObj.optString("mchID", "")
            val appID = orderObj.optString("appID", "")
            val pkg = orderObj.optString("package", "")

            // 校验订单参数
            if (mchID.isEmpty() || appID.isEmpty() || pkg.isEmpty()) {
                Toast.makeText(dialog.context, "订单有误", Toast.LENGTH_SHORT).show()
                return
            }

            // 拉起微信转账 SDK
            val wxApi = WXAPIFactory.createWXAPI(dialog.context, APPUtils.WECHAT_APP_ID, true)
            // The installed app's reported API level must reach this threshold. A lower level only
            // shows the upgrade toast and sends nothing.
            if (wxApi.wxAppSupportAPI >= 620889344) {
                val req = WXOpenBusinessView.Req().apply {
                    businessType = "requestMerchantTransfer"
                    // Each value is URL-encoded with Uri.encode, so an appID of "a&b" becomes
                    // "a%26b". This keeps a value from splitting the query at its & separators.
                    this.query = "mchId=" + Uri.encode(mchID) + "&appId=" + Uri.encode(appID) + "&package=" + Uri.encode(pkg)
                }

                // sendReq reports whether the request was handed off. A false result keeps the
                // dialog open so the user can retry.
                val result = wxApi.sendReq(req)
                if (result) {
                    // 已领取 only once WeChat has answered that the transfer is done.
                    dialog.awaitTransfer(btnReceive as TextView)
                    dialog.dismiss()
                } else {
                    Toast.makeText(dialog.context, "领取有误，请重试", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(dialog.context, "请升级微信", Toast.LENGTH_SHORT).show()
            }
        } else {
            // A non-2xx status or an empty body is reported to the user as a bad order.
            Toast.makeText(dialog.context, "订单有误", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // 请求失败时提示用户
        Toast.makeText(dialog.context, "出错了：" + t.message, Toast.LENGTH_SHORT).show()
    }
}
