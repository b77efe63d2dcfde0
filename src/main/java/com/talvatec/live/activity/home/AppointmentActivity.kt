/*
 * Runs a one-tap appointment form. On load it asks the server for today's appointment; if one
 * exists, it fills the form with it and locks the submit button. Otherwise the user types content
 * and contact and submits through AppointmentManager. The button handler reads the lateinit
 * appointmentManager, so initData must have assigned it before a submit. Results from both calls
 * are applied through runOnUiThread before any view is touched.
 */
package com.talvatec.live.activity.home

import android.graphics.Color
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityAppointmentBinding
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.apiJModel
import com.talvatec.live.utils.AppointmentManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppointmentActivity : BaseActivity<ActivityAppointmentBinding>() {

    private lateinit var appointmentManager: AppointmentManager

    override fun getLayoutRes(): Int = R.layout.activity_appointment

    override fun initView() {
        // 设置工具栏
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle("一键约诊")
        }

        // 设置点击事件
        binding!!.btnSubmit.setOnClickListener {
            submitAppointment()
        }
    }

    override fun initData() {
        appointmentManager = AppointmentManager.getInstance(this)

        // The token from the shared cache is sent as a Bearer header, and "0" is passed as the
        // second argument on every load.
        val token = AppCacheManager.getInstance(applicationContext).getToken()
        ApiClient.getApiService().getAppointmentToday("Bearer $token", "0")
            .enqueue(object : Callback<apiJModel> {
                override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {
                    if (response.isSuccessful) {
                        val result = response.body() ?: return
                        // Only a body with code 0 whose data is a Map counts as an existing
                        // appointment; any other data type, a nonzero code, a null body or an
                        // unsuccessful response leave the form editable.
                        if (result.code == 0) {
                            // 在主线程更新UI
                            runOnUiThread {
                                try {
                                    when (result.data) {
                                        is Map<*, *> -> {
                                            val data = result.data as Map<*, *>

                                            // Missing keys are skipped, so a map holding only
                                            // "contents" fills the content field and leaves the
                                            // contact field as it was.
                                            data["contents"]?.let {
                                                binding!!.etAppointmentContent.setText(it.toString())
                                            }

                                            data["contact"]?.let {
                                                binding!!.etAppointmentContact.setText(it.toString())
                                            }

                                            // Locking the button here stops a second appointment
                                            // for today from being submitted from this screen.
                                            binding!!.btnSubmit.setText("已经约诊")
                                            binding!!.btnSubmit.setBackgroundColor(Color.GRAY)
                                            binding!!.btnSubmit.isEnabled = false //禁用按钮
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<apiJModel>, t: Throwable) {

                }
            })
    }

    private fun submitAppointment() {
        // 获取输入内容
        val content = binding!!.etAppointmentContent.text.toString().trim()
        // Content is required after trimming, so whitespace-only input is rejected with a toast;
        // contact may be empty and is sent as typed after trimming.
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入预约内容", Toast.LENGTH_SHORT).show()
            return
        }

        // 获取联系方式
        val contact = binding!!.etAppointmentContact.text.toString().trim()

        // Fixed arguments passed unchanged to addAppointment on every submit.
        val contactId = "0"
        val gender = 2

        // 显示加载状态
        binding!!.btnSubmit.isEnabled = false
        binding!!.btnSubmit.text = "提交中..."
        Toast.makeText(this, "正在提交预约...", Toast.LENGTH_SHORT).show()

        // 调用预约接口
        appointmentManager.addAppointment(gender, contactId, content, contact, object : AppointmentManager.AppointmentCallback {
            override fun onSuccess() {
                // Switches to the main thread before touching views, whatever thread
                // AppointmentManager calls back on.
                runOnUiThread {
                    binding!!.btnSubmit.isEnabled = true
                    binding!!.btnSubmit.text = "提交约诊"
                    // Pressing the dialog's button finishes the activity, returning to the
                    // previous screen.
                    AlertDialog.Builder(this@AppointmentActivity)
                        .setTitle("一键约诊")
                        .setMessage("约诊成功!")
                        .setPositiveButton("确定") { _, _ ->
                            finish()
                        }
                        .show()
                }
            }

            override fun onFailure(error: String) {
                runOnUiThread {
                    // Failure restores the button and shows the error text in a long toast; the
                    // entered text stays in place, so the user can submit again.
                    binding!!.btnSubmit.isEnabled = true
                    binding!!.btnSubmit.text = "提交预约"
                    Toast.makeText(this@AppointmentActivity,
                        "预约失败: $error", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * The toolbar's up arrow closes the screen; other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
