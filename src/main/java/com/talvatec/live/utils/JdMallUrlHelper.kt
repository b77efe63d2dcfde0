/*
 * Decides whether a URL belongs to the JD mall web flow and opens JDWebviewActivity with the best
 * URL available. isJdMallUrl tries substring markers first, then host checks against the known
 * host set, any ".jd.com" host, the host of the cached JD URI, and the host of the user's
 * jdBaseUrl. openJdMall uses a URL passed in by the caller first, then the cached JD URI, then an
 * asynchronous fetch. All of these paths end in startJdActivity.
 */
package com.talvatec.live.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.talvatec.live.activity.home.JDWebviewActivity
import com.talvatec.live.cache.AppCacheManager
import java.util.Locale

/**
 * 京东商城相关 URL 识别与统一跳转（首次使用 [FetchJDUrlCallback]，缓存后直接 [JDWebviewActivity]）。
 */
object JdMallUrlHelper {

    /** 京东 H5 常见主机名 */
    private val KNOWN_JD_MALL_HOSTS = setOf(
        "kahelps.jd.com",
        "jxi-fuli-m-cname2.jd.com",
        "jxi-fuli-login-cname2.jd.com",
        "cname2bafs.jd.com",
    )

    fun isJdMallUrl(context: Context, url: String): Boolean {
        val t = url.trim()
        if (t.isEmpty()) return false
        if (t.contains("/JD/", ignoreCase = true)) return true
        if (t.contains("GetLoginUri", ignoreCase = true)) return true
        if (t.contains("jdcoustomer", ignoreCase = true)) return true
        if (t.contains("kahelps", ignoreCase = true)) return true
        if (t.contains("jxi-fuli", ignoreCase = true)) return true
        // The host is lowercased with Locale.ROOT so the match doesn't depend on the device
        // locale. A string with no scheme, such as "foo", parses to a null host and returns false.
        val host = Uri.parse(t).host?.lowercase(Locale.ROOT)?.trim().orEmpty()
        if (host.isEmpty()) return false
        if (host in KNOWN_JD_MALL_HOSTS) return true
        if (host.endsWith(".jd.com")) return true
        val fromCache = AppCacheManager.getInstance(context).getJDUri().orEmpty()
        if (fromCache.isNotEmpty()) {
            val cacheHost = Uri.parse(fromCache).host?.lowercase(Locale.ROOT)?.trim().orEmpty()
            if (cacheHost.isNotEmpty() && host == cacheHost) return true
        }
        val jdBase = AppCacheManager.getInstance(context).getUser().jdBaseUrl.orEmpty()
        if (jdBase.isNotEmpty()) {
            val jdBaseHost = Uri.parse(jdBase).host?.lowercase(Locale.ROOT)?.trim().orEmpty()
            if (jdBaseHost.isNotEmpty() && (host == jdBaseHost || host.endsWith(".$jdBaseHost"))) {
                return true
            }
        }
        return false
    }

    /**
     * @param directUrl 已知的京东业务页完整 URL 时直接打开；传空则走缓存或 [AppCacheManager.fetchJDUrl]。
     */
    fun openJdMall(context: Context, directUrl: String? = null) {
        val trimmed = directUrl?.trim().orEmpty()
        if (trimmed.isNotEmpty()) {
            startJdActivity(context, trimmed)
            return
        }
        val cacheManager = AppCacheManager.getInstance(context)
        val cached = cacheManager.getJDUri().orEmpty()
        if (cached.isNotEmpty()) {
            startJdActivity(context, cached)
            return
        }
        // Both callbacks open the activity, so an empty result or a failed fetch still shows the
        // page, just with no URL extra.
        cacheManager.fetchJDUrl(object : AppCacheManager.FetchJDUrlCallback {
            override fun onSuccess(introduction: String) {
                if (introduction.isNotEmpty()) {
                    startJdActivity(context, introduction)
                } else {
                    startJdActivity(context, null)
                }
            }

            override fun onError(error: String) {
                startJdActivity(context, null)
            }
        })
    }

    private fun startJdActivity(context: Context, url: String?) {
        val intent = Intent(context, JDWebviewActivity::class.java)
        val trimmed = url?.trim().orEmpty()
        // The extra is attached only for non-blank URLs, so a null or blank url starts the
        // activity without "extra_load_url".
        if (trimmed.isNotEmpty()) {
            intent.putExtra("extra_load_url", trimmed)
        }
        context.startActivity(intent)
    }
}
