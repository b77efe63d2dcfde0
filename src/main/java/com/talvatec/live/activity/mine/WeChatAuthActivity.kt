/*
 * Shows a binding dialog when the bind button is tapped, then a success dialog; confirming it
 * records login state in the "user_prefs" SharedPreferences, broadcasts the change within the
 * app's own package, and opens MainActivity before finishing. The binding dialog reaches the
 * success dialog either through its confirm button or through a one-second timer. Both routes
 * dismiss the binding dialog first, so only one success dialog opens.
 */
package com.talvatec.live.activity.mine

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.talvatec.live.R
import com.talvatec.live.activity.home.MainActivity
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.ActivityWechatAuthBinding

class WeChatAuthActivity : BaseActivity<ActivityWechatAuthBinding>() {
    
    /**
     * Kept as a field so the delayed check in showBindingDialog can see whether this same dialog
     * is still on screen.
     */
    private var bindingDialog: AlertDialog? = null
    private lateinit var cache: AppCacheManager
    
    override fun getLayoutRes(): Int = R.layout.activity_wechat_auth
    
    override fun initView() {
        // Must be set here, because saveLoginStatusAndProceed reads cache.token and would throw on
        // an uninitialized lateinit.
        cache = AppCacheManager.getInstance(this)
        binding!!.btnBindNow.setOnClickListener {
            // The button is disabled before the dialog opens so a second tap cannot stack another
            // dialog. It is enabled again only if the binding dialog is cancelled.
            binding!!.btnBindNow.isEnabled = false
            showBindingDialog()
        }
    }
    
    override fun initData() {
    }
    
    private fun showBindingDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_binding, null)
        dialogBuilder.setView(dialogView)
        
        bindingDialog = dialogBuilder.create()
        // Touching outside no longer cancels the dialog, but Back still does; that fires the
        // cancel listener, which re-enables the bind button.
        bindingDialog?.setCanceledOnTouchOutside(false)
        bindingDialog?.setOnCancelListener { binding!!.btnBindNow.isEnabled = true }
        
        val confirmButton = dialogView.findViewById<Button>(R.id.btn_confirm)
        confirmButton.setOnClickListener {
            // Dismissing first makes isShowing false, so the delayed check below does nothing and
            // no second success dialog appears.
            bindingDialog?.dismiss()
            showBindSuccessDialog()
        }
        
        bindingDialog?.show()
        
        // 绑定过程中显示1秒
        Handler(Looper.getMainLooper()).postDelayed({
            // This is true only if the dialog was neither confirmed nor cancelled within 1000 ms.
            // dismiss does not run the cancel listener, so the bind button stays disabled on this
            // path.
            if (bindingDialog?.isShowing == true) {
                bindingDialog?.dismiss()
                showBindSuccessDialog()
            }
        }, 1000)
    }
    
    private fun showBindSuccessDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_bind_success, null)
        dialogBuilder.setView(dialogView)
        
        val dialog = dialogBuilder.create()
        dialog.setCanceledOnTouchOutside(false)
        
        val confirmButton = dialogView.findViewById<Button>(R.id.btn_confirm)
        confirmButton.setOnClickListener {
            dialog.dismiss()
            
            // 保存登录状态
            saveLoginStatusAndProceed()
        }
        
        dialog.show()
    }
    
    private fun saveLoginStatusAndProceed() {
        val ticket = cache.token
        
        // 根据凭证是否存在判断登录状态
        val isLoggedIn = ticket.isNotEmpty() && ticket != "default_token_placeholder"
        
        // 保存登录状态到SharedPreferences
        val prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        
        // 保存登录状态
        editor.putBoolean("is_logged_in", isLoggedIn)
        
        // 保存用户信息
        editor.putString("username", "示例用户")
        editor.putString("phone_number", "138****8888")
        
        // 如果已登录，保存凭证，否则移除
        if (isLoggedIn) {
            editor.putString("token", ticket)
        } else {
            editor.remove("token")
        }
        
        // apply writes to disk in the background, but it updates the in-memory preferences at
        // once, so readers in this process see the new values right away.
        editor.apply()
        
        // 发送登录状态变更广播
        val intent = Intent("com.talvatec.live.LOGIN_STATUS_CHANGED")
        // Limiting the intent to this package means only this app's receivers get the broadcast.
        intent.setPackage(packageName)
        intent.putExtra("is_logged_in", isLoggedIn)
        intent.putExtra("phone_number", "138****8888")
        sendBroadcast(intent)
        
        // 跳转到首页
        val mainIntent = Intent(this, MainActivity::class.java)
        mainIntent.putExtra("login_type", "wechat_auth")
        mainIntent.putExtra("phone_number", "138****8888")
        startActivity(mainIntent)
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }
}
