/*
 * Shows the signed-in user's dedicated counselor and lets them open the phone dialer for that
 * counselor. initData stores the cache manager and requests the counselor text with the cached
 * token as a Bearer header, writing the raw response body straight into a text view. The dial
 * button reads instructorMobile from the cached user only when tapped.
 */
package com.talvatec.live.activity.mine

import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.widget.Toast
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityDedicatedCounselorBinding
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.ApiService
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DedicatedCounselorActivity : BaseActivity<ActivityDedicatedCounselorBinding>() {

    /**
     * Assigned in initData; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var cache: AppCacheManager
    private lateinit var apiService: ApiService

    override fun getLayoutRes(): Int = R.layout.activity_dedicated_counselor

    override fun initData() {
        cache = AppCacheManager.getInstance(this)
        loadCounselorInfo()
    }

    override fun initView() {
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle("专属辅导员")
        }

        binding!!.btnContactOnline.setOnClickListener {
                //拨打电话
                val dailIntent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only prefills the dialer and needs no call permission; a missing
                // user or number gives a bare tel: URI, so the dialer opens empty.
                dailIntent.data = Uri.parse("tel:${cache.user?.instructorMobile ?: ""}")
                startActivity(dailIntent)
        }
    }

    private fun loadCounselorInfo() {
        // This text stays if the response is unsuccessful or has no body, since that branch sets
        // nothing.
        binding!!.tvCounselorInfo.text = "正在加载辅导员信息..."
        apiService = ApiClient.getApiService()
        apiService.getUserInstructor("Bearer ${cache.token}")
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        try {
                            // string() reads the whole body into memory and closes it; an I/O or
                            // decoding error lands in the catch.
                            binding!!.tvCounselorInfo.text = response.body()!!.string()
                        } catch (e: Exception) {
                            binding!!.tvCounselorInfo.text = "解析辅导员信息失败"
                        }
                    }
                }

                override fun onFailure(
                    call: Call<ResponseBody>,
                    t: Throwable
                ) {
                    // Only transport failures reach here; HTTP error codes arrive in onResponse.
                    Toast.makeText(this@DedicatedCounselorActivity, "加载辅导员信息失败: ${t.message}", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * The toolbar home arrow closes the screen; other items get the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
