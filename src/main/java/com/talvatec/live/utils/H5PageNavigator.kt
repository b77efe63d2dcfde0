package com.talvatec.live.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.talvatec.live.R
import com.talvatec.live.activity.home.HtmlContentActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.model.ApiConfig
import com.talvatec.live.util.ToastUtil

/**
 * Opens the app's H5 pages (check-in, points, personal info, account deletion). A page's address
 * is the config's baseUrl joined with its path from the h5Url list, and carries the user's token.
 */
object H5PageNavigator {

    enum class Page(val fileName: String, val titleRes: Int) {
        CHECK_IN("checkin.html", R.string.h5_title_checkin),
        POINTS("points.html", R.string.h5_title_points),
        USER_INFO("userinfo.html", R.string.h5_title_user_info),
        DELETE_ACCOUNT("deleteaccount.html", R.string.h5_title_delete_account)
    }

    fun openCheckIn(context: Context) = open(context, Page.CHECK_IN)

    fun openPoints(context: Context) = open(context, Page.POINTS)

    fun openUserInfo(context: Context) = open(context, Page.USER_INFO)

    /** For example baseUrl "http://h/" and path "/H5/checkin.html" give "http://h/H5/checkin.html?token=t". */
    fun buildUrl(config: ApiConfig, page: Page, token: String): String {
        val base = config.getBaseUrl().trimEnd('/')
        val path = config.getH5PagePath(page.fileName).trimStart('/')
        return Uri.parse("$base/$path").buildUpon().appendQueryParameter("token", token).build().toString()
    }

    /** The title of the H5 page that url shows, or null when it is none of them. */
    fun titleForUrl(context: Context, url: String?): String? {
        val fileName = Uri.parse(url ?: return null).lastPathSegment ?: return null
        val page = Page.values().firstOrNull { it.fileName.equals(fileName, ignoreCase = true) } ?: return null
        return context.getString(page.titleRes)
    }

    private fun open(context: Context, page: Page) {
        val cache = AppCacheManager.getInstance(context)
        // The pages act for the logged-in user, so without a token there is nothing to open.
        if (!cache.isLogin()) {
            ToastUtil.info(context, R.string.h5_login_required)
            return
        }
        val intent = Intent(context, HtmlContentActivity::class.java)
            .putExtra(HtmlContentActivity.EXTRA_URL, buildUrl(cache.getApiConfig(), page, cache.getToken()))
            .putExtra(HtmlContentActivity.EXTRA_TITLE, context.getString(page.titleRes))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
