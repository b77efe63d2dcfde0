/*
 * Shows a room's red packets in a centred dialog and reloads them from the server each time the
 * dialog starts. onStart calls loadRedPacketsData, which sends the cached token and roomID and
 * handles the reply on a Retrofit callback. A successful reply toggles the empty-state text and
 * fills the list: the adapter is created on the first load and only updated on later loads.
 * Tapping a packet opens RedPacketReceiveDialog and closes this dialog. A successful receive calls
 * refreshRedPacketsList, which runs the same load again.
 */
package com.talvatec.live.Living

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvatec.live.R
import com.talvatec.live.adapter.LivekitDialogRedPacketListAdapter
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.model.ApiResponse
import com.talvatec.live.model.RedPacket
import com.talvatec.live.network.ApiClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * roomID is used both for the fetch and for each RedPacketReceiveDialog that this dialog opens.
 */
class RedPacketListDialog(
    context: Context,
    private val roomID: String
) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {

    private var recyclerView: RecyclerView? = null
    private var adapter: LivekitDialogRedPacketListAdapter? = null
    /**
     * Holds the data from the last reply with code 0. Any other reply leaves it unchanged.
     */
    private var redPacketsList: List<RedPacket>? = null
    private var maskText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.livekit_dialog_red_packet_list)

        maskText = findViewById(R.id.tv_no_recpackets)
        recyclerView = findViewById(R.id.livekit_dialog_red_packet_list)

        // 备用：如果上面没找到，尝试用其它容器
        if (recyclerView == null) {
            // Runs only when the first lookup returned null. If every lookup fails, recyclerView
            // stays null and the safe calls below leave the list without a layout manager or
            // adapter.
            recyclerView = this.window!!.decorView.findViewById<RecyclerView>(R.layout.livekit_dialog_red_packet_list)
                ?: this.window?.findViewById<View>(android.R.id.content)
                    ?.findViewById<RecyclerView>(R.id.livekit_dialog_red_packet_list)
        }

        setCanceledOnTouchOutside(true)
        window?.let {
            // On a screen 1080 px wide, 1080 × 0.92 = 993.6, which toInt truncates to 993 px. The
            // height follows the content.
            val width = (context.resources.displayMetrics.widthPixels * 0.92f).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
            it.setDimAmount(0.4f)
        }

        // 关闭按钮
        findViewById<ImageView>(R.id.iv_close_list)?.setOnClickListener { dismiss() }
    }

    /**
     * onStart runs on every show, so reopening the dialog always fetches fresh data.
     */
    override fun onStart() {
        super.onStart()
        loadRedPacketsData()
    }

    private fun loadRedPacketsData() {
        val apiService = ApiClient.getApiService()
        val authToken = "bearer ${AppCacheManager.getInstance(context).token}"
        val call = apiService.getUserRedPackets(authToken, 1, roomID)

        call.enqueue(object : Callback<ApiResponse<List<RedPacket>>> {
            override fun onResponse(
                call: Call<ApiResponse<List<RedPacket>>>,
                response: Response<ApiResponse<List<RedPacket>>>
            ) {
                // An HTTP error or an empty body shows a message and leaves the list as it is.
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!
                    // Only code 0 with non-null data counts as success. Any other code shows a
                    // toast with that code, and the current list is kept.
                    if (apiResponse.code == 0 && apiResponse.data != null) {
                        redPacketsList = apiResponse.data
                        // The empty-state text is hidden when there are packets and shown when the
                        // result is empty.
                        if (!redPacketsList.isNullOrEmpty()) {
                            maskText?.visibility = View.GONE
                        } else {
                            maskText?.visibility = View.VISIBLE
                        }

                        // 若 adapter 已存在则仅更新数据
                        val listReady = redPacketsList!!
                        // The adapter, click listener and layout manager are set up only on the
                        // first successful load. Later loads pass the new list to updateData, so
                        // the listener is not attached again.
                        if (adapter == null) {
                            adapter = LivekitDialogRedPacketListAdapter(listReady)
                            // 设置回调
                            adapter!!.setOnRedPacketClickListener(object : LivekitDialogRedPacketListAdapter.OnRedPacketClickListener {
                                override fun onRedPacketClick(packet: RedPacket) {
                                    showRedPacketReceiveDialog(packet)
                                }
                            })
                            recyclerView?.layoutManager = LinearLayoutManager(context)
                            recyclerView?.adapter = adapter
                        } else {
                            // adapter 已存在：只替换数据
                            adapter!!.updateData(listReady)
                        }
                    } else {
                        Toast.makeText(context, "获取红包数据失败: 返回错误码 ${apiResponse.code}", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(context, "获取红包数据失败: HTTP ${response.code()}", Toast.LENGTH_LONG).show()
                }
            }

            // A network error or an exception while handling the reply shows its message and
            // leaves the list as it was.
            override fun onFailure(call: Call<ApiResponse<List<RedPacket>>>, t: Throwable) {
                Toast.makeText(context, "获取红包数据失败: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * The amount is passed to the receive dialog as text, built with toString.
     */
    private fun showRedPacketReceiveDialog(packet: RedPacket) {
        val dialog = RedPacketReceiveDialog(context, packet.id, packet.amount.toString(), roomID)
        dialog.setOnReceiveListener(object : RedPacketReceiveDialog.OnReceiveListener {
            override fun onReceive() {
                refreshRedPacketsList()
                Toast.makeText(context, "红包领取成功，列表已更新", Toast.LENGTH_SHORT).show()
            }
        })
        dialog.show()
        // Dismissing does not clear the adapter. If this dialog is shown again, onStart reloads
        // the data and updateData reuses the existing adapter.
        this.dismiss()

    }

    /**
     * Public entry point to the same load that onStart uses. The receive listener in
     * showRedPacketReceiveDialog calls it.
     */
    fun refreshRedPacketsList() {
        loadRedPacketsData()
    }
}
