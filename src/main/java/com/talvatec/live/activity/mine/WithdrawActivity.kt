/*
 * Shows the withdrawable balance, a table of wallet records, and a two-tab pager of
 * WithdrawFragment pages (position 0 "alipay", the other "bankcard"). initView builds the views
 * and pager first, shows the cached balance, then loads page 1 of the records and draws the table
 * when the request succeeds. The submit button's state and the submit action both go to the
 * fragment on the selected tab, which the adapter finds in its cache or in the fragment manager.
 * The help button fetches the rule text from the server and falls back to built-in text on every
 * failure path.
 */
package com.talvatec.live.activity.mine

import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityWithdrawBinding
import com.talvatec.live.WithdrawFragment
import com.talvatec.live.model.ApiResponse
import com.talvatec.live.model.StringResourcesResponse
import com.talvatec.live.model.Wallet
import com.talvatec.live.network.ApiClient
import com.talvatec.live.util.ToastUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import java.text.DecimalFormat
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import androidx.core.content.ContextCompat

class WithdrawActivity : BaseActivity<ActivityWithdrawBinding>() {
    /**
     * Assigned in setupViewPager; updateSubmitButton and onSubmitClick read it, so they must not
     * run before initView.
     */
    private lateinit var tabLayout: TabLayout
    private lateinit var pagerAdapter: WithdrawPagerAdapter
    /**
     * The list is replaced as a whole on each successful load; an empty list makes showTable draw
     * a placeholder row.
     */
    private var wallets: MutableList<Wallet> = ArrayList()
    private lateinit var table: TableLayout
    /**
     * Its size sets the page count, and the mediator uses it by index for the tab labels.
     */
    private val tabTitles = arrayOf("支付宝提现", "银行卡提现")
    override fun getLayoutRes(): Int = R.layout.activity_withdraw

    override fun initView() {
        initViews()
        setupViewPager()
        // A negative amount tells setupBalanceView to use the cached user balance.
        setupBalanceView(-1.0)
        loadData()
    }

    override fun initData() {
    }

    /**
     * "#.##" rounds to at most two decimals and drops trailing zeros. So 3.456 gives "3.46", split
     * as ["3", ".46"]; 12.5 gives ["12", ".5"]; 12.0 gives "12", which is padded as ["12", ".00"].
     */
    private fun formatBalance(balance: Double): Array<String> {
        val decimalFormat = DecimalFormat("#.##")
        val formatted = decimalFormat.format(balance)
        val result: Array<String>
        
        if (formatted.contains(".")) {
            val parts = formatted.split(".")
            result = arrayOf(
                parts[0],  // 整数部分
                "." + parts[1]  // 小数点和小数部分
            )
        } else {
            result = arrayOf(
                formatted,  // 整数部分
                ".00"  // 小数点和两位小数
            )
        }
        
        return result
    }

    private fun initViews() {
        binding!!.ivBack.setOnClickListener { finish() }
        binding!!.btnHelp.setOnClickListener {
            showWithdrawHelp()
        }
        table = binding!!.tableWallet
    }

    private fun parseStringResourcesResponse(rawString: String?): StringResourcesResponse? {
        // Returns null for null or empty input, and also when Gson cannot parse the cleaned text.
        if (rawString.isNullOrEmpty()) return null
        // 移除字符串中的尾随逗号
        val cleanedString = rawString
            .replace(Regex(",\\s*([}\\]])"), "$1")
        // The regex removes a comma that stands before a closing brace or bracket, so {"a":1,}
        // becomes {"a":1} before Gson reads it.
        return try {
            Gson().fromJson(cleanedString, StringResourcesResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private fun setupViewPager() {
        tabLayout = binding!!.tabLayout
        val viewPager = binding!!.viewPager
        
        pagerAdapter = WithdrawPagerAdapter(this)
        viewPager.adapter = pagerAdapter
        
        // attach links tab selection and pager swipes both ways and labels each tab from tabTitles
        // by position.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
        
        // 设置Tab切换监听
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Switching tabs changes which fragment's amount selection decides the submit
                // button state.
                updateSubmitButton()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun showTable() {
        // The table is cleared first, so reloading replaces the rows instead of adding duplicates.
        table.removeAllViews()

        val headerRow = TableRow(this)
        headerRow.setBackgroundColor(ContextCompat.getColor(this, R.color.toolbar_background))
        // setPadding and minWidth take raw pixels, so the cell sizes vary with screen density.
        headerRow.setPadding(16, 32, 16, 32)

        val headerEntryTime = TextView(this).apply {
            text = "时间"
            setTextColor(ContextCompat.getColor(this@WithdrawActivity, android.R.color.white))
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            minWidth = 200
        }
        headerRow.addView(headerEntryTime)

        val headerType = TextView(this).apply {
            text = "来源"
            setTextColor(ContextCompat.getColor(this@WithdrawActivity, android.R.color.white))
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
        }
        headerRow.addView(headerType)

        val headerAmount = TextView(this).apply {
            text = "金额"
            setTextColor(ContextCompat.getColor(this@WithdrawActivity, android.R.color.white))
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            minWidth = 100
        }
        headerRow.addView(headerAmount)

        val headerStatus = TextView(this).apply {
            text = "状态"
            setTextColor(ContextCompat.getColor(this@WithdrawActivity, android.R.color.white))
            textAlignment = TextView.TEXT_ALIGNMENT_CENTER
            minWidth = 100
        }
        headerRow.addView(headerStatus)

        table.addView(headerRow)

        // With no records the table has only the header and one placeholder row.
        if (wallets.isEmpty()) {
            val emptyRow = TableRow(this)
            val emptyView = TextView(this).apply {
                text = "暂无数据"
                setPadding(16, 32, 16, 32)
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(this@WithdrawActivity, R.color.md_on_surface))
            }
            emptyRow.addView(emptyView)
            table.addView(emptyRow)
            return
        }

        wallets.forEach { wallet ->
            val row = TableRow(this)
            row.setPadding(16, 32, 16, 32)
            val tvEntryTime = TextView(this).apply {
                text = wallet.entryTime
                textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                minWidth = 200
            }
            row.addView(tvEntryTime)
            val tvType = TextView(this).apply {
                text = wallet.type
                textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                width = 0
            }
            row.addView(tvType)
            val tvAmount = TextView(this).apply {
                text = wallet.amount.toString()
                textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                minWidth = 100
            }
            row.addView(tvAmount)
            val tvStatus = TextView(this).apply {
                // A record with an empty receivedTime shows as submitted ("已提交"); any other value
                // shows as completed ("已完成").
                text = if (wallet.receivedTime.isEmpty()) "已提交" else "已完成"
                textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                minWidth = 100
            }
            row.addView(tvStatus)
            table.addView(row)
        }
    }

    /**
     * Every path shows a dialog: withdrawRulePrompt from the server when it is non-empty,
     * otherwise the built-in rules text. This covers network failure, a non-success status, a null
     * body, a parse failure and a missing or empty field.
     */
    private fun showWithdrawHelp() {
        // 优先从stringResources获取提现说明
        ApiClient.getApiService()
            .getStringResourcesRaw()
            .enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // 请求失败时显示默认提现说明
                    val defaultMessage = "1. 最低提现金额10元\n2. 支持支付宝提现1-5分钟到账\n3. 银行卡提现1-3个工作日到账\n4. 每日最多可提现1次"
                    android.app.AlertDialog.Builder(this@WithdrawActivity)
                        .setTitle("提现说明")
                        .setMessage(defaultMessage)
                        .setPositiveButton("我知道了", null)
                        .show()
                }

                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    val message = if (response.isSuccessful && response.body() != null) {
                        try {
                            // 先获取原始响应字符串
                            val rawString = response.body()?.string()
                            val stringResources = parseStringResourcesResponse(rawString)
                            val apiMessage = stringResources?.withdrawRulePrompt
                            when {
                                apiMessage.isNullOrEmpty() -> "1. 最低提现金额10元\n2. 支持支付宝提现1-5分钟到账\n3. 银行卡提现1-3个工作日到账\n4. 每日最多可提现1次"
                                else -> apiMessage
                            }
                        } catch (e: Exception) {
                            "1. 最低提现金额10元\n2. 支持支付宝提现1-5分钟到账\n3. 银行卡提现1-3个工作日到账\n4. 每日最多可提现1次"
                        }
                    } else {
                        "1. 最低提现金额10元\n2. 支持支付宝提现1-5分钟到账\n3. 银行卡提现1-3个工作日到账\n4. 每日最多可提现1次"
                    }

                    // On Android, Retrofit delivers enqueue callbacks on the main thread by
                    // default, so the dialog can be built here directly.
                    android.app.AlertDialog.Builder(this@WithdrawActivity)
                        .setTitle("提现说明")
                        .setMessage(message)
                        .setPositiveButton("我知道了", null)
                        .show()
                }
            })
    }


    // 加载钱包记录
    fun loadData() {
        val apiService = ApiClient.getApiService()
        // The token is read fresh from the cache on each load and sent with a "Bearer " prefix.
        val token = AppCacheManager.getInstance(applicationContext).token
        apiService.wallet("Bearer $token", 1)
            .enqueue(object : Callback<ApiResponse<List<Wallet>>> {
                override fun onResponse(
                    call: Call<ApiResponse<List<Wallet>>?>,
                    response: Response<ApiResponse<List<Wallet>>?>
                ) {
                    val apiResponse = response.body()
                    // Only code 0 with non-null data counts as success. Otherwise a toast appears
                    // and the table is left unchanged; before the first success it holds no rows
                    // at all.
                    if (apiResponse?.code == 0 && apiResponse.data != null) {
                        // The null check on the line above covers the !! here.
                        wallets = apiResponse.data!!.toMutableList()
                        showTable()
                    } else {
                        ToastUtil.warning(applicationContext, "获取钱包数据失败")
                    }
                }

                override fun onFailure(
                    call: Call<ApiResponse<List<Wallet>>?>,
                    t: Throwable
                ) {
                    ToastUtil.warning(applicationContext, "获取钱包数据失败")
                }

            })
    }


    // ViewPager适配器
    inner class WithdrawPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        /**
         * Holds the last fragment created for each position; put overwrites older instances.
         * The fragments that the pager restores after a rotation or a process restore skip
         * createFragment, and getFragment finds them by the tag that FragmentStateAdapter gives
         * them, "f" and the item id (here the position).
         */
        private val fragmentCache = SparseArray<WithdrawFragment>()
        
        override fun getItemCount(): Int = tabTitles.size
        
        /**
         * Position 0 makes the "alipay" page and any other position makes "bankcard". Each new
         * instance replaces the cached one for its position.
         */
        override fun createFragment(position: Int): Fragment {
            val fragment = when (position) {
                0 -> WithdrawFragment.newInstance("alipay")
                else -> WithdrawFragment.newInstance("bankcard")
            }
            fragmentCache.put(position, fragment)
            return fragment
        }
        
        fun getFragment(position: Int): WithdrawFragment? {
            // Returns null when the fragment for that position has not been created yet and cannot
            // be found by tag either.
            return fragmentCache[position] ?: supportFragmentManager.findFragmentByTag("f$position") as? WithdrawFragment
        }
    }
    
    // 提交按钮点击事件
    fun onSubmitClick(view: View) {
        // If no tab is selected this is -1; getFragment(-1) then finds nothing in the cache or
        // under tag "f-1", so the toast below is shown.
        val currentPosition = tabLayout.selectedTabPosition
        val currentFragment = pagerAdapter.getFragment(currentPosition)
        
        // No request is sent unless the current page exists and reports a chosen amount.
        if (currentFragment == null || !currentFragment.isAmountSelected()) {
            ToastUtil.info(this, "请先选择提现金额！")
            return
        }
        // The request itself is made by the fragment.
        currentFragment.submitWithdrawRequest()
    }
    
    // 显示余额，传入负数时使用缓存中的余额
    fun setupBalanceView(amount: Double) {
        // Any negative value uses the cached user.amountRemaining. Zero is shown as "0" plus
        // ".00".
        val realAmount = if (amount < 0) (AppCacheManager.getInstance(this).user.amountRemaining) else (amount)
        val balance = formatBalance(realAmount)
        binding!!.tvBalance.text = balance[0]
        binding!!.tvBalanceDecimal.text = balance[1]
    }

    // 更新提交按钮状态
    fun updateSubmitButton() {
        val currentPosition = tabLayout.selectedTabPosition
        val currentFragment = pagerAdapter.getFragment(currentPosition)
        // When the current fragment cannot be found, the button keeps its previous enabled state
        // and alpha.
        currentFragment?.let {
            val isSelected = it.isAmountSelected()
            binding!!.btnRecord.isEnabled = isSelected
            // 禁用时降低透明度
            binding!!.btnRecord.alpha = if (isSelected) 1.0f else 0.5f
        }
    }
}
