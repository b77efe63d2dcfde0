package com.talvatec.live.activity.home

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.talvatec.live.cache.AppCacheManager

/**
 * The link on 《用户协议》 or 《隐私政策》 in the privacy dialog: a tap opens that policy page, whose
 * address comes from the cached config.
 */
class AgreementSpan(private val token: String, private val activity: Activity) : ClickableSpan() {

    override fun onClick(widget: View) {
        val config = AppCacheManager.getInstance(activity).getApiConfig()
        val title = token.removePrefix("《").removeSuffix("》")
        val url = if (token == "《隐私政策》") config.getPrivacyPolicy() else config.getUserAgreement()
        val intent = Intent(activity, HtmlContentActivity::class.java)
        intent.putExtra(HtmlContentActivity.EXTRA_TITLE, title)
        intent.putExtra(HtmlContentActivity.EXTRA_URL, url)
        activity.startActivity(intent)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = 0xFF1E90FF.toInt()
        ds.isUnderlineText = false
    }
}
