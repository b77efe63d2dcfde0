/*
 * Shows the user's red packet records in a table built in code, along with the cached remaining
 * amount, and offers buttons to go back or open withdrawal. initView stores the cache manager and
 * wires the buttons. initData then starts the request; a successful response replaces redPackets,
 * refreshes the amount label and rebuilds the table. The amount label is also refreshed on every
 * resume, so it follows the cache whenever the screen returns to the front. The request reads
 * cache.token, so initView must run before initData.
 */
package com.talvatec.live.activity.mine

import android.content.Intent
import android.view.Gravity
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityRedPackets2Binding
import com.talvatec.live.model.ApiResponse
import com.talvatec.live.model.RedPacket
import com.talvatec.live.network.ApiClient
import com.talvatec.live.util.ToastUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RedPacketsActivity2 : BaseActivity<ActivityRedPackets2Binding>() {

    private lateinit var cache: AppCacheManager
    /**
     * Holds the records from the last successful response. It starts empty and each successful
     * response replaces it as a whole; nothing is ever appended.
     */
    private var redPackets: List<RedPacket> = mutableListOf()

    /**
     * Rebuilds the whole table from redPackets; clearing first means repeated calls never stack
     * duplicate rows. The header is always added, followed by either one placeholder row for an
     * empty list or one row per record in list order.
     */
    private fun displayRedPacketsInTable() {
        // 清空表格
        binding!!.tableRedPackets.removeAllViews()

        // 添加标题行
        val headerRow = TableRow(this)
        headerRow.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.toolbar_background
            )
        )
        // View.setPadding takes raw pixels, not dp; the data rows below use the same four values.
        headerRow.setPadding(16, 32, 16, 32)

        // 时间列标题
        val timeHeader = TextView(this).apply {
            text = "时间"
            setTextColor(ContextCompat.getColor(this@RedPacketsActivity2, android.R.color.white))
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            // The header min widths of 200 and 100 px match those set on the time and count data
            // cells below.
            minWidth = 200
        }
        headerRow.addView(timeHeader)

        // 来源列标题
        val sourceHeader = TextView(this).apply {
            text = "来源"
            setTextColor(ContextCompat.getColor(this@RedPacketsActivity2, android.R.color.white))
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
        }
        headerRow.addView(sourceHeader)

        // 个数列标题
        val countHeader = TextView(this).apply {
            text = "个数"
            setTextColor(ContextCompat.getColor(this@RedPacketsActivity2, android.R.color.white))
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            minWidth = 100
        }
        headerRow.addView(countHeader)

        binding!!.tableRedPackets.addView(headerRow)

        // 添加数据行
        if (redPackets.isEmpty()) {
            val emptyRow = TableRow(this)
            val emptyText = TextView(this).apply {
                text = "暂无数据"
                setPadding(16, 32, 16, 32)
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(this@RedPacketsActivity2, R.color.md_on_surface))
            }
            emptyRow.addView(emptyText)
            binding!!.tableRedPackets.addView(emptyRow)
        } else {
            for (redPacket in redPackets) {
                val row = TableRow(this)
                row.setPadding(16, 32, 16, 32)

                // 时间列
                val timeText = TextView(this).apply {
                    text = redPacket.entryTime
                    textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                    minWidth = 200
                }
                row.addView(timeText)

                // 来源列
                val sourceText = TextView(this).apply {
                    text = redPacket.type
                    textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                    width = 0
                }
                row.addView(sourceText)

                // 个数列
                val countText = TextView(this).apply {
                    // Every record counts as one packet, so this column always reads 1 whatever
                    // the record holds.
                    text = "1" // 红包个数为1
                    textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                    minWidth = 100
                }
                row.addView(countText)

                binding!!.tableRedPackets.addView(row)
            }
        }
    }

    /**
     * 从API加载红包数据
     */
    private fun loadRedPacketsDataFromAPI() {
        val apiService = ApiClient.getApiService()
        // The cached token is sent as a Bearer value, and the other two arguments are the same on
        // every load.
        val apiCall = apiService.getUserRedPackets("Bearer ${cache.token}", 1, "0")

        apiCall.enqueue(object : Callback<ApiResponse<List<RedPacket>>> {
            override fun onResponse(call: Call<ApiResponse<List<RedPacket>>>, response: Response<ApiResponse<List<RedPacket>>>) {
                // Records are used only with HTTP 2xx, a non-null body, code 0 and non-null data.
                // For example, HTTP 200 with code 1 gives the warning that shows the code, while
                // HTTP 500 goes to the error-body branch.
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!

                    if (apiResponse.code == 0 && apiResponse.data != null) {
                        // Copies the data into a new list, then refreshes the amount label before
                        // rebuilding the table.
                        redPackets = apiResponse.data!!.toMutableList()
                        updateRedPacketsCount()
                        displayRedPacketsInTable()
                    } else {
                        ToastUtil.warning(this@RedPacketsActivity2, "获取红包数据失败: ${"返回错误码 ${apiResponse.code}"}")
                    }
                } else {
                    try {
                        // Reading the error body can throw, so the catch falls back to a message
                        // with only the HTTP status. A null error body gives the fixed fallback
                        // text instead.
                        val errorMessage = response.errorBody()?.string() ?: "未知错误"
                        ToastUtil.warning(this@RedPacketsActivity2, "获取红包数据失败: ${response.code()} - $errorMessage")
                    } catch (e: Exception) {
                        ToastUtil.warning(this@RedPacketsActivity2, "获取红包数据失败: ${response.code()}")
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse<List<RedPacket>>>, t: Throwable) {
                // Covers failures where no HTTP response arrived, such as no connection.
                ToastUtil.warning(this@RedPacketsActivity2, "网络错误: ${t.message}")
            }
        })
    }

    /**
     * Despite its name, this shows the cached user's remaining amount, not the number of packets,
     * formatted to two decimals: 3.5 shows as 3.50. It reads the cache, not the loaded list.
     */
    private fun updateRedPacketsCount() {
        binding!!.tvAmount.text = String.format("%.2f", cache.user.amountRemaining)
    }

    override fun getLayoutRes(): Int = R.layout.activity_red_packets2

    override fun initData() {
        loadRedPacketsDataFromAPI()
    }

    override fun initView() {
        cache = AppCacheManager.getInstance(this)

        binding!!.ivBack.setOnClickListener { finish() }
        binding!!.btnWithdraw.setOnClickListener {
            startActivity(
                Intent(
                    applicationContext,
                    WithdrawActivity::class.java
                )
            )
        }
    }

    /**
     * Runs on every return to the front without reloading the records, so the label tracks the
     * cache.
     */
    override fun onResume() {
        super.onResume()
        updateRedPacketsCount()
    }
}
