/*
 * Shows the user's earnings records in a table built in code. initData gets the cache, then
 * requests the list with the cached token as a bearer header. On a successful HTTP response with
 * code 0 and data, the list replaces redPackets, the count label is updated and the table is
 * rebuilt. HTTP errors, other codes and network failures each end in a warning toast naming the
 * cause. The table is a header row followed by one row per record, or one placeholder row when the
 * list is empty.
 */
package com.talvatec.live.activity.mine

import android.view.View
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityRedPacketsBinding
import com.talvatec.live.model.ApiResponse
import com.talvatec.live.model.RedPacket
import com.talvatec.live.network.ApiClient
import com.talvatec.live.util.ToastUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 收益页面
 */
class RedPacketsActivity : BaseActivity<ActivityRedPacketsBinding>() {

    /**
     * Starts empty and is replaced as a whole on each successful load.
     */
    private var redPackets = mutableListOf<RedPacket>()
    /**
     * Assigned in initData before the request starts, and read when the request is built, so that
     * order must hold.
     */
    private lateinit var cache:AppCacheManager

    override fun getLayoutRes(): Int {
        return R.layout.activity_red_packets
    }

    override fun initView() {
        // 设置返回按钮事件
        setupBackButton()
    }

    override fun initData() {
        cache=AppCacheManager.getInstance(this)
        // 从API加载收益数据
        loadRedPacketsDataFromAPI()
    }

    /**
     * 设置返回按钮事件
     */
    private fun setupBackButton() {
        binding!!.ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * 从API加载收益数据
     */
    private fun loadRedPacketsDataFromAPI() {
        val apiService = ApiClient.getApiService()
        // The token is prefixed with "Bearer "; the other two arguments are fixed values passed as
        // they stand.
        val call = apiService.getUserRedPackets("Bearer " + cache.getToken(),1,"0")

        call.enqueue(object : Callback<ApiResponse<List<RedPacket>>> {
            override fun onResponse(call: Call<ApiResponse<List<RedPacket>>>, response: Response<ApiResponse<List<RedPacket>>>) {
                // Retrofit on Android delivers onResponse on the main thread, so views are updated
                // here without runOnUiThread.
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!
                    // Needs both code 0 and non-null data; code 0 with null data falls to the
                    // warning, which then reports code 0.
                    if (apiResponse.code == 0 && apiResponse.data != null) {
                        // 成功获取收益数据
                        redPackets = apiResponse.data!!.toMutableList()
                        updateRedPacketsCount()
                        displayRedPacketsInTable()
                    } else {
                        // API返回错误
                        ToastUtil.warning(this@RedPacketsActivity,"获取收益数据失败: 返回错误码 ${apiResponse.code}")
                    }
                } else {
                    // HTTP错误
                    try {
                        // Reading the error body can throw; the catch then shows only the HTTP
                        // status, e.g. "获取收益数据失败: 500".
                        val errorMessage = response.errorBody()?.string() ?: "未知错误"
                        ToastUtil.warning(this@RedPacketsActivity,"获取收益数据失败: ${response.code()} - $errorMessage")
                    } catch (e: Exception) {
                        ToastUtil.warning(this@RedPacketsActivity,"获取收益数据失败: ${response.code()}")
                    }
                }
            }

            // If t.message is null, the template prints the word null in the toast.
            override fun onFailure(call: Call<ApiResponse<List<RedPacket>>>, t: Throwable) {
                // 网络失败
                ToastUtil.warning(this@RedPacketsActivity,"网络错误: ${t.message}")
            }
        })
    }

    /**
     * 更新收益次数
     */
    private fun updateRedPacketsCount() {
        // The count is the number of records, e.g. 3 records give "获得收益：3次".
        val count = redPackets.size
        binding!!.tvRedPacketsCount.text = "获得收益：${count}次"
    }

    /**
     * 在表格中显示收益明细记录
     */
    private fun displayRedPacketsInTable() {
        // 清空现有的表格行
        binding!!.tableRedPackets.removeAllViews()

        // 添加标题行
        val headerRow = TableRow(this)
        // The header row is added first, so it is always the top row, even when the list is empty.
        headerRow.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_background))
        headerRow.setPadding(16, 32, 16, 32)

        val headerTime = TextView(this)
        headerTime.text = "时间"
        headerTime.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        headerTime.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // minWidth is in pixels: 200 for the time column and 100 for the count column, matching
        // the data cells below.
        headerTime.minWidth = 200
        headerRow.addView(headerTime)

        val headerFrom = TextView(this)
        headerFrom.text = "来源"
        headerFrom.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        headerFrom.textAlignment = View.TEXT_ALIGNMENT_CENTER
        headerRow.addView(headerFrom)

        val headerCount = TextView(this)
        headerCount.text = "个数"
        headerCount.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        headerCount.textAlignment = View.TEXT_ALIGNMENT_CENTER
        headerCount.minWidth = 100
        headerRow.addView(headerCount)

        binding!!.tableRedPackets.addView(headerRow)

        // 如果没有收益数据，显示空表格
        if (redPackets.isEmpty()) {
            // With no records, only the header and this one placeholder row are shown, and the
            // method returns before the loop.
            val emptyRow = TableRow(this)

            val emptyText = TextView(this)
            emptyText.text = "暂无数据"
            emptyText.setPadding(16, 32, 16, 32)
            emptyText.gravity = android.view.Gravity.CENTER
            emptyText.setTextColor(ContextCompat.getColor(this, R.color.md_on_surface))

            emptyRow.addView(emptyText)
            binding!!.tableRedPackets.addView(emptyRow)
            return
        }

        // 为每个收益记录创建表格行
        for (redPacket in redPackets) {
            // One row per record in list order, with cells in the header's column order: time,
            // source, count.
            val dataRow = TableRow(this)
            dataRow.setPadding(16, 32, 16, 32)

            // 时间
            val cellTime = TextView(this)
            cellTime.text = redPacket.entryTime
            cellTime.textAlignment = View.TEXT_ALIGNMENT_CENTER
            cellTime.minWidth = 200
            dataRow.addView(cellTime)

            // 来源
            val cellFrom = TextView(this)
            cellFrom.text = redPacket.type
            cellFrom.textAlignment = View.TEXT_ALIGNMENT_CENTER
            cellFrom.width = 0
            dataRow.addView(cellFrom)

            // 个数
            val cellCount = TextView(this)
            // Every record is shown as a count of 1, which matches the label counting one per
            // record.
            cellCount.text = "1"
            cellCount.textAlignment = View.TEXT_ALIGNMENT_CENTER
            cellCount.minWidth = 100
            dataRow.addView(cellCount)


            binding!!.tableRedPackets.addView(dataRow)
        }
    }
}
