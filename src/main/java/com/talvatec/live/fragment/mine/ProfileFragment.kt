/*
 * Renders the signed-in user's profile page and routes its menu rows to other screens, web pages
 * or a customer service chat. The cached user is loaded in initView and again in onResume. Each
 * resume, pull-to-refresh, downward swipe or refreshData call fetches the user from the API. A
 * successful reply replaces the userInfo field, is written back to the cache, and is drawn by
 * refreshPage. Click listeners that do not depend on user data are attached once. Those that do
 * are reattached in refreshPage.
 */
package com.talvatec.live.fragment.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pelravik.tencentcloudcustomer.Callbacks.AIDeskCallback
import com.pelravik.tencentcloudcustomer.Config.TencentAiDeskCustomerThemeConfig
import com.pelravik.tencentcloudcustomer.TencentAiDeskCustomer

import com.bumptech.glide.Glide
import com.talvatec.live.R
import com.talvatec.live.activity.mine.AboutUsActivity
import com.talvatec.live.activity.mine.DedicatedCounselorActivity
import com.talvatec.live.activity.mine.FeedbackActivity
import com.talvatec.live.activity.mine.LoginActivity
import com.talvatec.live.PersonCodeDialog
import com.talvatec.live.activity.mine.QualificationCertificateActivity
import com.talvatec.live.activity.mine.RedPacketsActivity
import com.talvatec.live.activity.mine.RedPacketsActivity2
import com.talvatec.live.activity.mine.SettingsActivity
import com.talvatec.live.base.BaseFragment
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.FragmentProfileBinding
import com.talvatec.live.model.UserInfo
import com.talvatec.live.network.ApiClient
import com.talvatec.live.util.PxHelper
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.GestureNavigationManager
import com.talvatec.live.utils.H5PageNavigator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 个人中心 Fragment
 * 包含用户信息、签到状态、快捷功能和菜单列表
 */
class ProfileFragment : BaseFragment<FragmentProfileBinding>(), GestureNavigationManager.OnSwipeListener {
    private lateinit var tvUsername: TextView
    private lateinit var tvVipLevel: TextView
    private lateinit var tvPhoneNumber: TextView
    private lateinit var tvCheckinStreak: TextView
    private lateinit var tvCheckinStatus: TextView
    private lateinit var tvCheckinReward: TextView
    private lateinit var tvPointsCount: TextView
    private lateinit var ivAvatar: ImageView
    private lateinit var ivSettings: ImageView
    private lateinit var llCheckinGift: View
    private lateinit var llMyPoints: View
    private lateinit var llMyRedPackets: View
    private lateinit var llPersonalInfo: View
    private lateinit var llFeedback: View
    private lateinit var llDedicatedCounselor: View
    private lateinit var llQualificationCertificate: View
    private lateinit var tvRedPacketsCount: TextView
    private lateinit var llAboutUs: View
    private lateinit var ll400phone: View
    private lateinit var llCustomerService: View
    private lateinit var llPersonCode: View
    private lateinit var llInstructor: LinearLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private var token: String = ""
    /**
     * Assigned from the cache in initView before any network reply can arrive, so refreshPage
     * never reads it uninitialised. Later replies replace it, and the click handlers read it only
     * when clicked.
     */
    private lateinit var userInfo: UserInfo

    /**
     * Lazy, so requireContext runs on first use. That first use is in initView, when the fragment
     * is already attached.
     */
    private val cache: AppCacheManager by lazy {
        AppCacheManager.getInstance(requireContext())
    }

    companion object {
        const val TAG = "ProfileFragment"
    }

    override fun getLayoutRes(): Int = R.layout.fragment_profile

    @SuppressLint("LongLogTag")
    override fun initView() {
        System.currentTimeMillis().toString()
        // The token and user are read from the cache before the views are bound. The request
        // itself reads a fresh token from the cache each time.
        token = cache.getToken()
        userInfo = cache.getUser()
        // 绑定视图
        tvUsername = binding!!.tvUsername
        tvVipLevel = binding!!.tvVipLevel
        tvPhoneNumber = binding!!.tvPhoneNumber
        tvCheckinStreak = binding!!.tvCheckinStreak
        tvCheckinStatus = binding!!.tvCheckinStatus
        tvCheckinReward = binding!!.tvCheckinReward
        tvPointsCount = binding!!.tvPointsCount
        tvRedPacketsCount = binding!!.tvRedPacketsCount
        ivAvatar = binding!!.ivAvatar
        ivSettings = binding!!.ivSettings
        llCheckinGift = binding!!.llCheckinGift
        llMyPoints = binding!!.llMyPoints
        llMyRedPackets = binding!!.llMyRedPackets
        llPersonalInfo = binding!!.llPersonalInfo
        llFeedback = binding!!.llFeedback
        llDedicatedCounselor = binding!!.llDedicatedCounselor
        llQualificationCertificate = binding!!.llQualificationCertificate
        llAboutUs = binding!!.llAboutUs
        ll400phone = binding!!.ll400Phone
        llCustomerService = binding!!.llCustomerService
        llPersonCode = binding!!.llPersonCode
        llInstructor = binding!!.llInstructor
        swipeRefreshLayout = binding!!.swipeRefreshProfile
        // Must follow the swipeRefreshLayout assignment above, because setupSwipeRefresh
        // dereferences that lateinit field.
        setupSwipeRefresh()

        // Every listener target is a lateinit view assigned above, so this call must stay after
        // the binding block.
        setupClickListeners()
        System.currentTimeMillis().toString()
    }

    override fun initData() {
    }

    /**
     * Takes the cached user first and then asks the server, so returning from an edit screen picks
     * up changes. The views themselves are only redrawn when the request succeeds.
     */
    override fun onResume() {

        super.onResume()
        System.currentTimeMillis().toString()
        userInfo = cache.getUser()
        loadUserStatus()
        System.currentTimeMillis().toString()
    }

    /**
     * 加载用户信息
     */
    private fun loadUserStatus() {
        // Sends the cached token as a Bearer header. The call runs asynchronously and returns
        // immediately.
        ApiClient.getApiService().getUserInfo("Bearer ${cache.getToken()}").enqueue(object : Callback<UserInfo> {
            override fun onResponse(call: Call<UserInfo>, response: Response<UserInfo>) {

                // A non-2xx reply or an empty body leaves both the field and the cache unchanged,
                // and the page keeps its last values.
                if (response.isSuccessful && response.body() != null) {
                    userInfo = response.body()!!
                    cache.setUser(userInfo)
                    // The page is refreshed only while the fragment is still added to an activity.
                    if (isAdded) activity?.runOnUiThread { refreshPage() }
                }
            }
            // On a network failure nothing is shown and the previous data stays on screen.
            override fun onFailure(call: Call<UserInfo>, t: Throwable) {
                // 忽略错误
            }
        })
    }

    // 退出登录
    private fun logout() {
        // The dialog only acts on the positive button. Cancel dismisses it without side effects.
        AlertDialog.Builder(requireContext())
            .setTitle("退出登录")
            .setMessage("确定要退出登录吗？")
            .setPositiveButton("确定") { _, _ ->
                // 清除用户信息和token
                cache.clearAllCache()

                // 清理极光一键登录相关状态
                cleanJVerificationState()

                Toast.makeText(requireContext(), "已退出登录", Toast.LENGTH_SHORT).show()

                // 跳转到登录页面
                val intent = Intent(requireContext(), LoginActivity::class.java)
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the login
                // screen cannot return to a signed-out profile.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                activity?.finish()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun cleanJVerificationState() {
    }



    /**
     * 脱敏手机号码
     */
    private fun maskPhoneNumber(phone: String?): String? {
        // Null and any string shorter than 11 characters are returned unchanged.
        if (phone == null || phone.length < 11) {
            return phone
        }
        // Keeps the first three characters and everything from index 7. For example, "13812345678"
        // becomes "138" + "****" + "5678" = "138****5678".
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    /**
     * 刷新页面显示
     */
    private fun refreshPage(){
        // 没有昵称，默认用户
        tvUsername.text = if (userInfo.nickname.isEmpty()) {
            "用户"
        } else {
            userInfo.nickname
        }

        // mobile goes through the mask, so the full number never reaches the TextView.
        tvPhoneNumber.text = maskPhoneNumber(userInfo.mobile)
        tvVipLevel.text = userInfo.membershipLevel
        tvPointsCount.text = userInfo.pointsRemaining.toString()
        tvRedPacketsCount.text = userInfo.redPackets.toString()

        // 显示累计签到天数
        tvCheckinStreak.text = "累计签到 ${userInfo.checkinDays} 天，赶快来签到吧！"

        // An empty avatar URL leaves whatever image and padding the view already had.
        if (userInfo.avatar.isNotEmpty()) {
            // Padding is cleared so the loaded photo fills the whole view instead of sitting
            // inside the placeholder's inset.
            ivAvatar.setPadding(0, 0, 0, 0)

            // The single-argument override sets both width and height to 60dp converted to pixels,
            // and circleCrop then trims the image to a circle.
            Glide.with(this)
                .load(userInfo.avatar)
                .circleCrop()
                .override(PxHelper.dpToPx(requireContext(), 60))
                .into(ivAvatar)
        }

        if(userInfo.servicePhone.isEmpty()){
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // there is no number.
            ll400phone.visibility = View.INVISIBLE
        }else{
            ll400phone.visibility = View.VISIBLE
            // Set on every refresh, replacing the previous listener. Dashes are stripped before
            // dialing, so "400-123-4567" becomes "tel:4001234567". ACTION_DIAL opens the dialer
            // without placing the call.
            ll400phone.setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:" + userInfo.servicePhone.replace("-", ""))
                intent.data = data
                startActivity(intent)
            }
        }

        // Only userType 2 shows this row. Every other value removes it from the layout entirely.
        llInstructor.visibility = if(userInfo.userType == 2) View.VISIBLE else View.GONE

        if(userInfo.serviceUrl.isEmpty()){
            llCustomerService.visibility = View.INVISIBLE
        }else{
            llCustomerService.visibility = View.VISIBLE
            llCustomerService.setOnClickListener {
                // The shared SDK instance is reconfigured with the same display options on each
                // click before logging in.
                TencentAiDeskCustomer.getInstance().let {
                    it.setTheme(TencentAiDeskCustomerThemeConfig.finance)
                    it.setShowAvatar(true)
                    it.setShowHumanService(true)
                    it.setShowLeaveQueue(true)
                    it.setShowServiceRating(true)
                    it.setShowEndHumanService(true)
                    // Logs in with the app ID from the API config plus the user's id, signature,
                    // service nickname and avatar. The chat screen is only opened once that login
                    // succeeds.
                    it.initWithProfile(requireContext(),
                        cache.getApiConfig().AIDeskAppID,
                        userInfo.id.toString(),
                        userInfo.userSign,
                        userInfo.customerServiceNickName,
                        userInfo.avatar,
                        object : AIDeskCallback() {
                            override fun onSuccess() {
                                startActivity(it.getCustomerServiceChatIntent(requireContext())) //启动界面
                            }
                            override fun onError(errorCode: Int, errorMessage: String) {
                                // If the fragment has lost its activity the error is dropped.
                                // Otherwise the code and message are toasted on the UI thread.
                                activity?.let { a ->
                                    a.runOnUiThread {
                                        Toast.makeText(a, "$errorCode: $errorMessage", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    )
                }
            }

        }

    }

    /**
     * 设置点击事件
     */
    private fun setupClickListeners() {
        // 设置按钮
        ivSettings.setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }

        // 签到GIF按钮点击事件 - 使用统一的H5导航工具
        llCheckinGift.setOnClickListener {
            // The same gate appears on five rows. When the config requires binding (a null flag
            // counts as not required) and the cached user's shopID is 0, a toast is shown instead
            // of navigating.
            if (cache.getApiConfig().getMustBinded() == true && cache.getUser().shopID == 0) {
                ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }

            H5PageNavigator.openCheckIn(requireContext())
        }

        // 我的积分按钮点击事件 - 使用统一的H5导航工具
        llMyPoints.setOnClickListener {
            if (cache.getApiConfig().getMustBinded() == true && cache.getUser().shopID == 0) {
                ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }

            H5PageNavigator.openPoints(requireContext())
        }

        llMyRedPackets.setOnClickListener {
            if (cache.getApiConfig().getMustBinded() == true && cache.getUser().shopID == 0) {
                ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }

            // The cached flag chooses between the two red-packet activities at click time.
            startActivity(
                if (cache.getFlagHM())
                    Intent(requireContext(), RedPacketsActivity2::class.java)
                else
                    Intent(requireContext(), RedPacketsActivity::class.java)
            )
        }

        // 个人信息 - 使用统一的H5导航工具（不需要传递token）
        llPersonalInfo.setOnClickListener {
            if (cache.getApiConfig().getMustBinded() == true && cache.getUser().shopID == 0) {
                ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }

            H5PageNavigator.openUserInfo(requireContext())
        }

        // 意见反馈
        llFeedback.setOnClickListener {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java))
        }

        // 专属辅导
        llDedicatedCounselor.setOnClickListener {
            if (cache.getApiConfig().getMustBinded() == true && cache.getUser().shopID == 0) {
                ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }
            startActivity(Intent(requireContext(), DedicatedCounselorActivity::class.java))
        }

        // 资质证书
        llQualificationCertificate.setOnClickListener {
            if (cache.getApiConfig().getMustBinded() == true && cache.getUser().shopID == 0) {
                ToastUtil.info(requireContext(), getString(R.string.not_binding_market_info))
                return@setOnClickListener
            }
            startActivity(Intent(requireContext(), QualificationCertificateActivity::class.java))
        }

        // 关于我们
        llAboutUs.setOnClickListener {
            startActivity(Intent(requireContext(), AboutUsActivity::class.java))
        }

        llPersonCode.setOnClickListener {
            startActivity(Intent(requireContext(), PersonCodeDialog::class.java))
        }
    }

    /**
     * 设置下拉刷新
     */
    private fun setupSwipeRefresh() {
        // The spinner cycles through these three colours while refreshing.
        swipeRefreshLayout.setColorSchemeResources(
            R.color.md_primary,
            R.color.md_secondary,
            R.color.md_tertiary
        )
        
        // Only called for a user pull. onSwipeDown sets the spinner itself and calls
        // refreshUserData directly.
        swipeRefreshLayout.setOnRefreshListener {
            refreshUserData()
        }
    }
    
    /**
     * 刷新用户数据
     */
    private fun refreshUserData() {
        // The reload runs one second after the pull. The isAdded check stops it from touching a
        // detached fragment, where requireContext would throw.
        swipeRefreshLayout.postDelayed({
            if (!isAdded) return@postDelayed
            loadUserStatus()
            // The spinner is cleared and the toast shown as soon as the request is queued, without
            // waiting for its reply.
            swipeRefreshLayout.isRefreshing = false
            Toast.makeText(requireContext(), "数据已刷新", Toast.LENGTH_SHORT).show()
        }, 1000)
    }

    /**
     * 实现手势监听接口方法
     */
    override fun onSwipeDown() {
        // 下拉手势：如果下拉刷新功能未在刷新中，则触发刷新
        if (!swipeRefreshLayout.isRefreshing) {
            // Setting isRefreshing from code does not fire the OnRefreshListener, so
            // refreshUserData is called here explicitly. The guard above prevents queuing a second
            // delayed reload while one is pending.
            swipeRefreshLayout.isRefreshing = true
            refreshUserData()
        }
    }
    
    /**
     * The left, right and up gestures only show a toast naming the direction and change no state.
     */
    override fun onSwipeLeft() {
        // 左滑手势
        Toast.makeText(requireContext(), "向左滑动", Toast.LENGTH_SHORT).show()
    }
    
    override fun onSwipeRight() {
        // 右滑手势
        Toast.makeText(requireContext(), "向右滑动", Toast.LENGTH_SHORT).show()
    }
    
    override fun onSwipeUp() {
        // 上滑手势
        Toast.makeText(requireContext(), "向上滑动", Toast.LENGTH_SHORT).show()
    }

    /**
     * Lets a host screen trigger the same API reload that onResume performs, without redrawing
     * from the cache first.
     */
    public fun refreshData(){
        loadUserStatus()
    }
}
