/*
 * Lists the user's point records in a table built in code and shows their sum as the total.
 * initView stores the cache manager and the table, wires the back icon, and starts the request
 * right away. Loading therefore happens in initView, and initData is empty. A successful response
 * sets the total label and rebuilds the table; any failure only shows a toast and leaves the
 * previous contents in place. Both the back icon and the toolbar home item finish the screen.
 */
package com.talvatec.live.activity.mine

import android.text.TextUtils
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityUserPointsBinding
import com.talvatec.live.model.ApiResponse
import com.talvatec.live.model.Point
import com.talvatec.live.network.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserPointsActivity : BaseActivity<ActivityUserPointsBinding>() {

    private lateinit var cache: AppCacheManager
    /**
     * Holds the binding's table so the render method can use it directly; it is set in initView.
     */
    private lateinit var tablePoints: TableLayout

    /**
     * Clears the table, re-adds the header, then adds one row per point in list order. An empty
     * list leaves only the header, with no placeholder row.
     */
    private fun displayPointsInTable(points: List<Point>) {
        // A single params object, full width and content height, is applied to the header and to
        // every row.
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // 清空表格
        tablePoints.removeAllViews()

        // 重新添加标题行
        val headerRow = TableRow(this)
        headerRow.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.toolbar_background
            )
        )
        headerRow.setPadding(16, 32, 16, 32)
        headerRow.layoutParams = lp

        // 时间列标题
        val timeHeader = TextView(this).apply {
            text = "时间"
            setTextColor(ContextCompat.getColor(this@UserPointsActivity, android.R.color.white))
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            // The header min widths of 220 and 100 px match the time and points data cells below.
            minWidth = 220
        }
        headerRow.addView(timeHeader)

        // 来源列标题
        val sourceHeader = TextView(this).apply {
            text = "来源"
            setTextColor(ContextCompat.getColor(this@UserPointsActivity, android.R.color.white))
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
        }
        headerRow.addView(sourceHeader)

        // 积分列标题
        val pointsHeader = TextView(this).apply {
            text = "积分"
            setTextColor(ContextCompat.getColor(this@UserPointsActivity, android.R.color.white))
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            minWidth = 100
        }
        headerRow.addView(pointsHeader)

        tablePoints.addView(headerRow)

        // 添加积分记录行
        for (point in points) {
            val row = TableRow(this)
            row.setPadding(16, 32, 16, 32)
            row.layoutParams = lp

            // 时间列
            val timeText = TextView(this).apply {
                text = point.entryTime
                textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                // A time too long for its cell is cut at the end with an ellipsis.
                ellipsize = TextUtils.TruncateAt.END
                minWidth = 220
            }
            row.addView(timeText)

            // 来源列
            val sourceText = TextView(this).apply {
                text = point.type
                textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                ellipsize = TextUtils.TruncateAt.END
                // The source text may wrap to at most three lines, and text past the third line
                // ends in an ellipsis.
                isSingleLine = false
                maxLines = 3
            }
            row.addView(sourceText)

            // 积分列
            val pointsText = TextView(this).apply {
                // The raw integer is shown as is, with no grouping or padding.
                text = point.number.toString()
                minWidth = 100
                textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            }
            row.addView(pointsText)

            tablePoints.addView(row)
        }
    }
    
    /**
     * 从API加载积分数据
     */
    private fun loadPointsDataFromAPI() {
        val userToken = cache.token
        
        val apiService = ApiClient.getApiService()
        // The Bearer token comes from cache, so cache must already be set; the second argument is
        // always 0.
        val apiCall = apiService.getUserPoints("Bearer $userToken", 0)
        
        apiCall.enqueue(object : Callback<ApiResponse<List<Point>>> {
            override fun onResponse(call: Call<ApiResponse<List<Point>>>, response: Response<ApiResponse<List<Point>>>) {
                // Data is used only with HTTP 2xx, a non-null body, code 0 and non-null data. Any
                // other outcome just shows a toast and leaves the total and the table untouched.
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!
                    
                    if (apiResponse.code == 0 && apiResponse.data != null) {
                        val points = apiResponse.data!!
                        
                        // 计算总积分
                        var totalPoints = 0
                        // The total is the plain sum of every record's number: records of 10, 20
                        // and 5 give 35, and an empty list gives 0.
                        for (point in points) {
                            totalPoints += point.number
                        }
                        
                        // 更新UI
                        binding!!.tvUserPoints.text = totalPoints.toString()
                        displayPointsInTable(points)
                        
                    } else {
                        // Shows the server's message from the body; the HTTP branch below has only
                        // the status code to report.
                        Toast.makeText(this@UserPointsActivity, "获取积分数据失败: ${apiResponse.message}", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@UserPointsActivity, "获取积分数据失败，响应码: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            }
            
            override fun onFailure(call: Call<ApiResponse<List<Point>>>, t: Throwable) {
                // Covers failures where no HTTP response arrived, such as no connection.
                Toast.makeText(this@UserPointsActivity, "网络错误: ${t.message}", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun getLayoutRes(): Int = R.layout.activity_user_points

    override fun initView() {
        cache = AppCacheManager.getInstance(this)
        tablePoints = binding!!.tablePoints

        binding!!.ivBack.setOnClickListener { finish() }
        
        // 加载积分数据
        loadPointsDataFromAPI()
    }

    /**
     * The toolbar home item finishes the screen like the back icon does; all other items get the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun initData() {

    }
}
