/*
 * Collects feedback text, an optional feedback type picked from a chip group and optional contact
 * info, then sends them through NetworkManager. initView sets up the toolbar, the submit button
 * and a watcher on the content field. Tapping submit runs submitFeedback, which checks and gathers
 * the inputs. It then calls submitFeedbackToServer, which locks the button until a callback
 * arrives. Success shows a dialog whose button closes the screen; failure unlocks the button and
 * shows a toast.
 */
package com.talvatec.live.activity.mine

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.databinding.ActivityFeedbackBinding
import com.talvatec.live.network.NetworkManager
import com.google.android.material.chip.Chip

class FeedbackActivity : BaseActivity<ActivityFeedbackBinding>() {
    
    override fun getLayoutRes(): Int {
        return R.layout.activity_feedback
    }
    
    override fun initView() {
        setupToolbar()
        setupClickListeners()
    }
    
    /**
     * Nothing is loaded up front; all work starts from user input.
     */
    override fun initData() {
    }
    
    private fun setupToolbar() {
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
    }
    
    private fun setupClickListeners() {
        binding!!.btnSubmit.setOnClickListener {
            submitFeedback()
        }
        
        // 反馈内容为超过11位的电话号码时截断为11位
        binding!!.editFeedbackContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            // Runs on every edit. Only text longer than 11 characters that matches as a whole
            // phone number is cut to its first 11, so a 13-digit run keeps digits 1 to 11. The
            // setText call fires this watcher again, but the new length is 11, so the check fails
            // and the loop ends.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (it.length > 11 && Patterns.PHONE.matcher(it).matches()) {
                        // 截取前11位
                        binding!!.editFeedbackContent.setText(it.subSequence(0, 11))
                        // Puts the cursor after the kept text once setText has replaced it.
                        binding!!.editFeedbackContent.setSelection(11)
                    }
                }
            }
            
            override fun afterTextChanged(s: Editable?) {}
        })
    }
    
    private fun submitFeedback() {
        // Null text becomes an empty string, and trim makes input of only spaces count as empty,
        // so it is rejected below.
        val content = binding!!.editFeedbackContent.text?.toString()?.trim() ?: ""
        
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
            return
        }
        
        // 获取反馈类型
        val checkedChipId = binding!!.chipGroupFeedbackType.checkedChipId
        // checkedChipId is -1 when no chip is selected, so the fallback label is sent; otherwise
        // the selected chip's visible text is sent as the type.
        val feedbackType = if (checkedChipId != -1) {
            findViewById<Chip>(checkedChipId).text.toString()
        } else {
            "未选择"
        }
        
        // 获取联系方式（可选）
        val contactInfo = binding!!.editContactInfo.text?.toString()?.trim() ?: ""
        
        // 提交反馈到服务器
        submitFeedbackToServer(feedbackType, content, contactInfo)
    }
    
    private fun submitFeedbackToServer(feedbackType: String, content: String, contactInfo: String) {
        // Saved before the label changes so onFailure can put the original text back.
        val submitLabel = binding!!.btnSubmit.text
        binding!!.btnSubmit.text = "提交中..."
        // Blocks repeat taps while the request runs. On success it stays disabled, because the
        // dialog's button closes the screen.
        binding!!.btnSubmit.isEnabled = false
        
        NetworkManager.getInstance(this).feedback(
            feedbackType,
            content,
            0,
            contactInfo,
            object : NetworkManager.FeedbackCallback {
                override fun onSuccess() {
                    // The callback may arrive off the main thread, and the dialog and views must
                    // be touched on it.
                    runOnUiThread {
                        // 显示成功提示
                        AlertDialog.Builder(this@FeedbackActivity)
                            .setTitle("提交成功")
                            .setMessage("反馈提交成功，感谢您的建议！")
                            .setPositiveButton("关闭") { _, _ ->
                                finish()
                            }
                            .show()
                    }
                }
                
                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    runOnUiThread {
                        // Uses ?. on binding, so if binding is null when the callback runs, the
                        // reset is skipped instead of throwing.
                        binding?.btnSubmit?.text = submitLabel
                        binding?.btnSubmit?.isEnabled = true
                        // An errorCode of -1 adds a prefix to the message; any other code shows
                        // the message alone, or an empty toast when it is null.
                        if (errorCode == -1) {
                            Toast.makeText(this@FeedbackActivity, "提交失败: $errorMessage", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(this@FeedbackActivity, errorMessage ?: "", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        )
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
