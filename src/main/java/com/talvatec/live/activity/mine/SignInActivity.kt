/*
 * Shows a daily check-in screen. It fetches the user's check-in state for today's date and copies
 * it into labels, button states and a Monday-to-Sunday strip. From there the user can check in or
 * request a referral code. Every request sends a bearer token read from AppCacheManager, and
 * successful CheckModel responses replace the shared data field, which updateUI reads to redraw
 * everything including the week strip. A check-in always takes two requests: performCheckin asks
 * userCanCheckin, and only a code of 0 lets checkinToday send appCheckin.
 */
package com.talvatec.live.activity.mine

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.talvatec.live.Living.CheckinSuccess
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivitySignInBinding
import com.talvatec.live.model.CheckModel
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.ApiService
import com.talvatec.live.network.apiJModel
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.PromotionCodePreviewDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignInActivity : BaseActivity<ActivitySignInBinding>() {

    private lateinit var cache: AppCacheManager
    private lateinit var apiService: ApiService
    /**
     * Latest check-in state. initView sets a default CheckModel so updateUI has a value to read,
     * and loadData or checkinToday overwrite it with each successful response body.
     */
    private lateinit var data: CheckModel

    override fun getLayoutRes(): Int {
        return R.layout.activity_sign_in
    }

    /**
     * Creates data, cache and apiService before wiring the back arrow and the account link,
     * because loadData reads cache and apiService when the first request goes out.
     */
    override fun initView() {
        data = CheckModel()
        cache = AppCacheManager.getInstance(this)
        apiService = ApiClient.getApiService()

        setupClickListeners()
    }

    override fun initData() {
        loadData()
    }

    /**
     * Sends the actual check-in for today's date, formatted year-month-day with zero padding in
     * the default locale. It is called only from performCheckin, after userCanCheckin returned
     * code 0.
     */
    private fun checkinToday() {
        val dt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        ApiClient.getApiService().appCheckin("Bearer " + cache.getToken() , dt, "mobile").enqueue(object : Callback<CheckModel> {
            override fun onResponse(call: Call<CheckModel?>, response: Response<CheckModel?>) {
                if (response.isSuccessful && response.body() != null) {
                    data = response.body() as CheckModel
                    // A negative points value stops here with no message, although data has
                    // already been replaced by the response.
                    if (data.points < 0) {
                        return
                    }

                    // Only a positive points value stores dt as the last check-in date, shows the
                    // success dialog with todayPoints and totalDays and redraws the screen. A
                    // value of exactly 0 leaves data replaced but the screen unchanged.
                    if (data.points > 0) {
                        AppCacheManager.getInstance(this@SignInActivity).setLastCheckinDate(dt)
                        runOnUiThread {
                            val dialog = CheckinSuccess(this@SignInActivity)
                            dialog.show(data.todayPoints, data.totalDays)
                            updateUI()
                        }
                    }
                    return
                } else {
                    Toast.makeText(this@SignInActivity, "网络请求失败", Toast.LENGTH_SHORT).show()
                    return
                }
            }

            override fun onFailure(call: Call<CheckModel?>, t: Throwable) {
                Toast.makeText(this@SignInActivity, "网络请求失败：" + t.message, Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Requests a promotion code image for the given group and shows it. A transport failure, a
     * non-2xx or empty response, and a nonzero code each end with a toast instead of the preview.
     */
    private fun generatePromotionCodeWithGroup(token: String, group: Int) {
        ToastUtil.info(this, "正在生成推广码...")
        ApiClient.getApiService().getMyCode("bearer $token", group).enqueue(object : Callback<apiJModel> {
            override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                ToastUtil.info(applicationContext, "生成推广码失败：" + t.message)
            }

            override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {
                if (!response.isSuccessful || response.body() == null) {
                    ToastUtil.info(applicationContext, "生成推广码失败：服务器响应异常")
                    return
                }

                val body = response.body()
                if (body!!.code != 0) {
                    ToastUtil.info(applicationContext, body.message)
                    return
                } else {
                    // The data field is turned into a string with toString, and the preview dialog
                    // treats that string as a base64 image.
                    showPromotionCodePreview(body.data.toString())
                    return
                }
            }

        })
    }

    /**
     * The referral button always asks for group 0, using the token cached at click time.
     */
    private fun generateReferralCode() {
        generatePromotionCodeWithGroup(cache.getToken(), 0)
    }

    /**
     * Fetches the check-in table for today's date and redraws the whole screen from it. A non-2xx
     * or empty response is ignored silently; only a transport failure shows a toast.
     */
    private fun loadData() {
        val authHeader = "Bearer " + cache.getToken()
        val dt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        apiService.appCheckins(authHeader, dt)
            .enqueue(object : Callback<CheckModel?> {
                override fun onResponse(call: Call<CheckModel?>, response: Response<CheckModel?>) {
                    if (response.isSuccessful && response.body() != null) {
                        data = response.body() as CheckModel
                        updateUI()
                    }
                }

                override fun onFailure(call: Call<CheckModel?>, t: Throwable) {
                    Toast.makeText(applicationContext, "下载积分表失败", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * The check-in button, today's calendar panel and both milestone 领取 buttons all start here. A
     * nonzero code shows the server's message as a long toast, and a non-2xx or empty response
     * does nothing at all.
     */
    private fun performCheckin() {
        val dt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

        ApiClient.getApiService().userCanCheckin("Bearer " + AppCacheManager.getInstance(
            this
        ).getToken() , dt).enqueue(object : Callback<apiJModel> {
            override fun onResponse(call: Call<apiJModel?>, response: Response<apiJModel?>) {
                if (response.isSuccessful && response.body() != null) {
                    val res = response.body() as apiJModel

                    if (res.code != 0) {
                        Toast.makeText(
                            applicationContext,
                            res.message,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        checkinToday()
                    }
                }
            }

            override fun onFailure(call: Call<apiJModel?>, t: Throwable) {
                Toast.makeText(
                    applicationContext,
                    "签到失败：" + t.message,
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    private fun setupClickListeners() {
        binding!!.backArrow.setOnClickListener { finish() }

        binding!!.myAccount.setOnClickListener {
            val intent = Intent(this, UserPointsActivity::class.java)
            startActivity(intent)
        }
    }

    private fun showPromotionCodePreview(imgbase64: String) {
        val dialog = PromotionCodePreviewDialog(this)
        dialog.showWithBase64(imgbase64)
    }

    /**
     * Rebuilds the week strip from scratch on every updateUI call. removeAllViews keeps repeated
     * calls from stacking extra panels.
     */
    private fun updateCalendarDisplay() {
        binding!!.weekCalendarLayout.removeAllViews()

        val calendar = Calendar.getInstance()

        // 获取今天是星期几（日-1, 一-2, 二-3, ..., 六-7）
        // 在Calendar中，星期日是1，星期一到星期六是2到7
        var todayWeekday = calendar.get(Calendar.DAY_OF_WEEK)

        // 将星期日从1转换为8，这样其他天数不变
        if (todayWeekday == Calendar.SUNDAY) {
            // With Sunday mapped to 8, the offsets always start at Monday. On Wednesday (4), i
            // runs from -2 to 4. On Sunday (8), i runs from -6 to 0, so the strip ends on today.
            todayWeekday = 8
        }

        val sunDay = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        val dateFormat = SimpleDateFormat("M.d", Locale.getDefault()) // 用于UI显示的日期格式 月.日 (例如 6.27)
        val fullDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) // 用于数据比较的完整日期格式
        // Today's panel is found by comparing M.d strings. Seven consecutive days never share a
        // month and day, so at most one panel matches.
        val todaysDateString = dateFormat.format(Date()) // 今天的日期字符串 "月.日" (例如 "6.27")

        // Converts dp sizes into pixels. For example, the 36dp by 60dp container becomes 72 by 120
        // px at density 2.0.
        val density = resources.displayMetrics.density // 屏幕密度，用于dp转px

        // 偏移量从 2-todayWeekday 到 8-todayWeekday，即本周一到本周日的7天
        for (i in 2-todayWeekday..8-todayWeekday) {
            // 每次循环都复制今天的日历再加减天数
            val dayCalendar = calendar.clone() as Calendar
            // 计算当前循环中日历需要进入的日期
            dayCalendar.add(Calendar.DAY_OF_MONTH, i)

            val dayDateUIString = dateFormat.format(dayCalendar.time) // 当前循环日期的UI月.日格式
            // The full yyyy-MM-dd string is only parsed below; it never takes part in the record
            // match.
            val dayDateString = fullDateFormat.format(dayCalendar.time) // 当前循环日期的完整格式

            // 创建每个日期的垂直LinearLayout面板
            val dataLayout = LinearLayout(this)
            // 设置布局参数: 宽度为0, 高度wrap_content, 权重为1, 这样可以平分空间
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
            dataLayout.layoutParams = params
            dataLayout.orientation = LinearLayout.VERTICAL // 垂直排列
            dataLayout.gravity = Gravity.CENTER // 内容居中

            // 创建一个FrameLayout，用于同时放置背景和文本/图标
            val imageContainer = FrameLayout(this)
            // 定义其布局参数，宽和高由dp转换为px
            val containerParams =
                FrameLayout.LayoutParams((36 * density).toInt(), (60 * density).toInt())
            containerParams.setMargins(0, (4 * density).toInt(), 0, 0) // 上边距4dp
            imageContainer.layoutParams = containerParams

            // --- 设置背景  ---
            // 如果日历日期的UI字符串与今天完全相同（例如 "6.27" == "6.27"），则设置为今天样式
            if (dayDateUIString == todaysDateString) {
                // 设置今天专属的背景
                imageContainer.background = getDrawable(R.drawable.rounded_button_bg)
            } else {
                // 否则，设置为普通日期的背景
                imageContainer.background = getDrawable(R.drawable.oval_background)
            }

            // --- 创建FrameLayout内部的垂直布局 ---
            // 这个LinearLayout将按顺序放置 星期、图标、日期文本
            val innerLayout = LinearLayout(this)
            // 宽高都匹配父容器
            innerLayout.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            innerLayout.orientation = LinearLayout.VERTICAL // 垂直排列
            innerLayout.gravity = Gravity.CENTER // 内容居中

            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives indexes
            // 0 to 6, and index 0 is 周日.
            val sundayStr = sunDay[dayCalendar.get(Calendar.DAY_OF_WEEK) - 1] // 根据星期几获取星期文本

            // 1. 创建并设置 “周一”、“周二” 等文本
            val day = TextView(this)
            day.text = sundayStr
            // 今天的字体是白色，非今天是主文本色
            if (dayDateUIString == todaysDateString) {
                day.setTextColor(getColor(R.color.white)) // 设置为白色
            } else {
                day.setTextColor(getColor(R.color.text_primary))
            }
            day.textSize = 7f
            day.gravity = Gravity.CENTER

            // 2. 创建并设置图标（ImageView）
            val diamond = ImageView(this)
            val layoutParams = LinearLayout.LayoutParams((24 * density).toInt(), (24 * density).toInt())
            diamond.layoutParams = layoutParams // 设置图片尺寸

            // 判断当前日期是否在签到记录 (data.records) 中
            var hasSign = false
            // A record matches only if it uses the same unpadded M.d form, such as 6.27. The year
            // plays no part in the match. If parsing throws, hasSign stays false and the diamond
            // icon is shown.
            try {
                // 确保解析日期不为空
                val todayDate = fullDateFormat.parse(dayDateString)
                if (todayDate != null) {
                    // 使用 UI 格式的日期字符串去 records 中匹配
                    hasSign = data.records.contains(dayDateUIString)
                }
            } catch (e: Exception) {
                // 如果解析异常，则认为没有签到过
                e.printStackTrace()
            }

            if (hasSign) {
                // 如果已签到，显示打勾图标
                diamond.setImageResource(R.drawable.ic_check)
            } else {
                // 如果未签到，显示钻石图标
                diamond.setImageResource(R.drawable.ic_diamond)
            }

            diamond.setPadding(0, (4 * density).toInt(), 0, (4* density).toInt())
            diamond.adjustViewBounds=true // 使 ImageView 根据图片比例自适应

            // 3. 创建并设置 “具体日期” 文本
            val date = TextView(this)
            date.text = dayDateUIString // 使用 "月.日" 格式 (如 "6.27")
            // 今天的日期号是白色并可点击签到，非今天的是主文本色
            if (dayDateUIString == todaysDateString) {
                date.setTextColor(getColor(R.color.white))
                // Tapping today's panel goes through performCheckin, which sends the
                // userCanCheckin request first.
                dataLayout.setOnClickListener { performCheckin() }
            } else {
                date.setTextColor(getColor(R.color.text_primary))
            }
            date.textSize = 7f
            date.gravity = Gravity.CENTER

            // --- 将所有视图组装起来 ---
            innerLayout.addView(day)     // 添加 "周一"
            innerLayout.addView(diamond) // 添加 图标
            innerLayout.addView(date)    // 添加 "6.27"
            imageContainer.addView(innerLayout) // 将组装好的 LinearLayout 添加到 FrameLayout

            dataLayout.addView(imageContainer) // 将 FrameLayout 添加到最外层的日期面板中

            // 将完成的日期面板添加到主布局中
            binding!!.weekCalendarLayout.addView(dataLayout)

            // i equals 8 - todayWeekday only on the last pass, so this return ends the method at
            // the point where the loop would end anyway.
            if (i==8-todayWeekday)
                return
        }
    }

    /**
     * Copies data into every label and button, then rebuilds the week strip, so it must run after
     * each replacement of data. Listeners are attached only in the enabled branches. A disabled
     * view does not deliver clicks, so a listener left from an earlier call stays inert while its
     * button is greyed.
     */
    private fun updateUI() {
        binding!!.pointsCount.text = data.points.toString()
        binding!!.todayPoints.text = "+" + data.todayPoints + "积分"
        binding!!.referralCount.text = "已邀请 " + data.referralCount + " 人"
        binding!!.referralUnit.text = "每邀请1人下载APP得" + data.referralUnit + "积分"
        binding!!.days1.text = "累计签到 " + data.days1 + " 天"
        binding!!.days1Remarks.text = "累计签到" + data.days1 + "天额外获得" + data.days1Points + "积分"
        // The label reads 已完成 once days1Checked is set. Otherwise it shows the running totalDays
        // rather than the days1 target.
        binding!!.days1Label.text =
            if (data.days1Checked) "已完成" else "累计签到" + data.totalDays + "天"

        binding!!.days2.text = "累计签到 " + data.days2 + " 天"
        binding!!.days2Remarks.text = "累计签到" + data.days2 + "天额外获得" + data.days2Points + "积分"
        binding!!.days2Label.text =
            if (data.days2Checked) "已完成" else "累计签到" + data.totalDays + "天"
        binding!!.tvCumulativeDays.text = data.totalDays.toString()

        val btnCheckin = binding!!.btnCheckin
        // todayChecked greys and disables the main button. Otherwise the button is re-enabled and
        // wired to performCheckin.
        if (data.todayChecked) {
            btnCheckin.isEnabled = false
            btnCheckin.background = applicationContext.getDrawable(R.drawable.grey_rounded_bg)
        } else {
            btnCheckin.isEnabled = true
            btnCheckin.background = applicationContext.getDrawable(R.drawable.rounded_button_bg)
            btnCheckin.setOnClickListener(View.OnClickListener { v: View? -> performCheckin() })
        }

        val btnReferral = binding!!.btnReferral

        // Unlike the check-in flags, a true referralChecked is what enables the referral button.
        if (data.referralChecked) {
            btnReferral.isEnabled = true
            btnReferral.background = applicationContext.getDrawable(R.drawable.rounded_button_bg)
            btnReferral.setOnClickListener { v: View? -> generateReferralCode() }
        } else {
            btnReferral.isEnabled = false
            btnReferral.background = applicationContext.getDrawable(R.drawable.grey_rounded_bg)
        }

        val btnDays1 = binding!!.btnDays1

        // The days1 reward can be claimed only when totalDays equals days1 exactly and
        // days1Checked is false. Claiming goes through the same performCheckin request chain.
        if (data.days1 == data.totalDays) {
            if (!data.days1Checked) {
                btnDays1.isEnabled = true
                btnDays1.setText("领取")
                btnDays1.background = applicationContext.getDrawable(R.drawable.rounded_button_bg)
                btnDays1.setOnClickListener { v: View? -> performCheckin() }
            } else {
                btnDays1.isEnabled = false
                btnDays1.background = applicationContext.getDrawable(R.drawable.grey_rounded_bg)
            }
        } else {
            btnDays1.isEnabled = false
            btnDays1.background = applicationContext.getDrawable(R.drawable.grey_rounded_bg)
        }

        // Worked case: with days1 = 7 and totalDays = 5, the button shows 还差2天, and with totalDays
        // = 8 it shows 已领取. At equality it shows 领取 when unclaimed; otherwise it keeps whatever
        // text the button already had.
        if (data.totalDays < data.days1) {
            btnDays1.text = String.format("还差%d天", data.days1 - data.totalDays)
        } else if (data.totalDays > data.days1) {
            btnDays1.setText("已领取")
        }

        val btnDays2 = binding!!.btnDays2

        // Applies the same rules as the days1 block, using days2 and days2Checked.
        if (data.days2 == data.totalDays) {
            if (!data.days2Checked) {
                btnDays2.setText("领取")
                btnDays2.isEnabled = true
                btnDays2.background = applicationContext.getDrawable(R.drawable.rounded_button_bg)
                btnDays2.setOnClickListener { v: View? -> performCheckin() }
            } else {
                btnDays2.isEnabled = false
                btnDays2.background = applicationContext.getDrawable(R.drawable.grey_rounded_bg)
            }
        } else {
            btnDays2.isEnabled = false
            btnDays2.background = applicationContext.getDrawable(R.drawable.grey_rounded_bg)
        }

        if (data.totalDays < data.days2) {
            btnDays2.text = String.format("还差%d天", data.days2 - data.totalDays)
        } else if (data.totalDays > data.days2) {
            btnDays2.setText("已领取")
        }


        updateCalendarDisplay()
        // The referral panel is hidden when the cached config's getReferral returns false,
        // regardless of referralChecked.
        binding!!.panelReferral.visibility = if (!cache.apiConfig.getReferral()) View.GONE else View.VISIBLE
    }
}
