/*
 * Holds the app configuration read from JSON. @SerializedName fixes the Gson keys for some fields
 * and gives alternate keys for three of the URL fields. Each setting is a nullable private field
 * read through a getter that substitutes a default, so every getter returns a non-null value even
 * where it declares Boolean?. The four getters backed by the DEFAULT_ constants also replace blank
 * strings, while the rest replace only null. The Tencent ids are parsed to Int on every read, and
 * getH5PagePath resolves a page name against the comma-separated h5Url list.
 */
package com.talvatec.live.model

import com.talvatec.live.R
import com.talvatec.live.base.MyApplication
import com.google.gson.annotations.SerializedName

/**
 * API 配置
 */
class ApiConfig {
    /**
     * Fallback URLs returned by the privacy-info, SDK-sharing, points-rules and privacy-policy
     * getters when their field is null or blank.
     */
    private companion object {
        const val DEFAULT_POINTS_USER_RIGHTS_RULES_URL =
            "http://emr.service.example/points_user_rights_rules-app.html"
        const val DEFAULT_PRIVACY_INFO_LIST_URL =
            "http://emr.service.example/privacy_info_list-app.html"
        const val DEFAULT_PRIVACY_POLICY_URL =
            "http://emr.service.example/privacy-policy-app.html"
        const val DEFAULT_SDK_SHARING_LIST_URL =
            "http://emr.service.example/sdk_sharing_list-app.html"
    }

    class TencentSDK {
        @SerializedName("LiveSDKAppID")
        var liveSDKAppID: String = ""

        @SerializedName("AIDeskAppID")
        var aiDeskAppId: String = ""
    }

    /**
     * Returns the parsed aiDeskAppId, falling back to the livekit_app_id resource when tencentSDK
     * is null or the value is blank or not an integer. For example, "1400" gives 1400, while "  "
     * and "abc" both take the fallback. The resource must hold a decimal integer, because toInt
     * throws NumberFormatException otherwise.
     */
    val AIDeskAppID: Int
        get() {
            val parsed = tencentSDK?.aiDeskAppId
                ?.takeIf { it.isNotBlank() }
                ?.toIntOrNull()
            if (parsed != null) return parsed

            // Fall back to the app id bundled in resources.
            val fallback = MyApplication.getInstance().getString(R.string.livekit_app_id).toInt()
            return fallback
        }

    /**
     * Same parse-or-fallback rule as AIDeskAppID, applied to liveSDKAppID and using the same
     * livekit_app_id resource.
     */
    val liveSDKAppID: Int
        get() {
            val parsed = tencentSDK?.liveSDKAppID
                ?.takeIf { it.isNotBlank() }
                ?.toIntOrNull()
            if (parsed != null) return parsed

            val fallback = MyApplication.getInstance().getString(R.string.livekit_app_id).toInt()
            return fallback
        }

    private var baseUrl: String? = null

    /**
     * Only null is replaced, so an empty string set here is returned as is rather than the default
     * host.
     */
    fun getBaseUrl(): String = baseUrl ?: "https://live.service.example/"

    fun setBaseUrl(baseUrl: String?) {
        this.baseUrl = baseUrl
    }

    @SerializedName("h5Url")
    private var h5Url: String? = null

    fun getH5Url(): String = h5Url ?: ""

    fun setH5Url(h5Url: String?) {
        this.h5Url = h5Url
    }

    /**
     * Maps a page file name to a path taken from the h5Url list. A name that is blank after
     * trimming yields "".
     */
    fun getH5PagePath(pageName: String): String {
        val normalizedPageName = pageName.trim()
        if (normalizedPageName.isEmpty()) {
            return ""
        }

        // H5 配置以逗号分隔给出，按文件名匹配。
        val configuredPaths = getH5Url()
            .split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        // Exact file-name match, ignoring case: with h5Url "/H5/a/index.html, /H5/a/detail.html",
        // the name "Detail.HTML" returns "/H5/a/detail.html".
        configuredPaths.firstOrNull { path ->
            path.substringAfterLast('/').equals(normalizedPageName, ignoreCase = true)
        }?.let { return it }

        // With no configured paths, for example when h5Url is null or "", the page goes under
        // "/H5/", so "about.html" becomes "/H5/about.html".
        val referencePath = configuredPaths.lastOrNull() ?: return "/H5/$normalizedPageName"
        // The directory of the last entry is reused: with the list above, "about.html" becomes
        // "/H5/a/about.html". An entry without '/' or directly under root, such as "/x.html",
        // leaves basePath empty and falls back to "/H5/".
        val basePath = referencePath.substringBeforeLast('/', "")
        return if (basePath.isNotEmpty()) "$basePath/$normalizedPageName" else "/H5/$normalizedPageName"
    }

    private var userAgreement: String? = null

    fun getUserAgreement(): String = userAgreement ?: "http://emr.service.example/user-agreement.html"

    fun setUserAgreement(userAgreement: String?) {
        this.userAgreement = userAgreement
    }

    @SerializedName(value = "privacyInfoList", alternate = ["privacyInfoListUrl"])
    private var privacyInfoList: String? = null

    /**
     * Unlike getBaseUrl, a blank value counts as missing here, and the same holds for the three
     * getters below.
     */
    fun getPrivacyInfoList(): String =
        privacyInfoList?.takeIf { it.isNotBlank() } ?: DEFAULT_PRIVACY_INFO_LIST_URL

    fun setPrivacyInfoList(privacyInfoList: String?) {
        this.privacyInfoList = privacyInfoList
    }

    @SerializedName(value = "sdkSharingList", alternate = ["sdkSharingListUrl"])
    private var sdkSharingList: String? = null

    fun getSdkSharingList(): String =
        sdkSharingList?.takeIf { it.isNotBlank() } ?: DEFAULT_SDK_SHARING_LIST_URL

    fun setSdkSharingList(sdkSharingList: String?) {
        this.sdkSharingList = sdkSharingList
    }

    @SerializedName(value = "pointsUserRightsRules", alternate = ["pointsUserRightsRulesUrl"])
    private var pointsUserRightsRules: String? = null

    fun getPointsUserRightsRules(): String =
        pointsUserRightsRules?.takeIf { it.isNotBlank() } ?: DEFAULT_POINTS_USER_RIGHTS_RULES_URL

    fun setPointsUserRightsRules(pointsUserRightsRules: String?) {
        this.pointsUserRightsRules = pointsUserRightsRules
    }

    private var privacyPolicy: String? = null

    fun getPrivacyPolicy(): String =
        privacyPolicy?.takeIf { it.isNotBlank() } ?: DEFAULT_PRIVACY_POLICY_URL

    fun setPrivacyPolicy(privacyPolicy: String?) {
        this.privacyPolicy = privacyPolicy
    }

    private var icp: String? = null

    fun getIcp(): String = icp ?: ""

    fun setIcp(icp: String?) {
        this.icp = icp
    }

    private var portal: String? = null

    fun getPortal(): String = portal ?: "http://applink.portal.example/applink.html"

    fun setPortal(portal: String?) {
        this.portal = portal
    }

    private var homeUrl: String? = null

    fun getHomeUrl(): String = homeUrl ?: ""

    fun setHomeUrl(homeUrl: String?) {
        this.homeUrl = homeUrl
    }

    private var mustBinded: Boolean? = null

    /**
     * The first read stores true into the field, so later reads return true until setMustBinded
     * overrides it. The declared Boolean? is never actually null.
     */
    fun getMustBinded(): Boolean? {
        if (mustBinded == null) {
            mustBinded = true
        }
        return mustBinded
    }

    fun setMustBinded(mustBinded: Boolean) {
        this.mustBinded = mustBinded
    }

    private var hideMall: Boolean? = null

    /**
     * Same write-back default as getMustBinded, with true stored on first read.
     */
    fun getHideMall(): Boolean? {
        if (hideMall == null) {
            hideMall = true
        }
        return hideMall
    }

    fun setHideMall(hideMall: Boolean) {
        this.hideMall = hideMall
    }

    private var hideMedical: Boolean? = null

    fun getHideMedical(): Boolean = hideMedical ?: false

    fun setHideMedical(hideMedical: Boolean?) {
        this.hideMedical = hideMedical
    }

    private var referral: Boolean? = null

    /**
     * Stores false on first read; the !! cannot fail because the field was just assigned.
     */
    fun getReferral(): Boolean {
        if (referral == null) {
            referral = false
        }
        return referral!!
    }

    fun setReferral(referral: Boolean) {
        this.referral = referral
    }

    private var forceUpdate: Boolean? = null

    fun getForceUpdate(): Boolean = forceUpdate ?: false

    fun setForceUpdate(forceUpdate: Boolean?) {
        this.forceUpdate = forceUpdate
    }

    private var lastVersion: String? = null

    fun getLastVersion(): String = lastVersion ?: ""

    fun setLastVersion(lastVersion: String?) {
        this.lastVersion = lastVersion
    }

    private var updatePrompt: String? = null

    fun getUpdatePrompt(): String = updatePrompt ?: "优化体验，修复已知问题"

    fun setUpdatePrompt(updatePrompt: String?) {
        this.updatePrompt = updatePrompt
    }

    private var needOpenID: Boolean? = null

    /**
     * Stores true on first read, so an unset value means the OpenID is required.
     */
    fun getNeedOpenID(): Boolean {
        if (needOpenID == null) {
            needOpenID = true
        }
        return needOpenID!!
    }

    fun setNeedOpenID(needOpenID: Boolean) {
        this.needOpenID = needOpenID
    }

    private var splashUrl: String? = null

    fun getSplashUrl(): String = splashUrl ?: ""

    fun setSplashUrl(splashUrl: String?) {
        this.splashUrl = splashUrl
    }

    private var allowScreenRecording: Boolean? = null

    fun getAllowScreenRecording(): Boolean = allowScreenRecording ?: false

    fun setAllowScreenRecording(allowScreenRecording: Boolean) {
        this.allowScreenRecording = allowScreenRecording
    }

    private var needLocation: Boolean? = null

    /**
     * Stores false on first read, so location is off unless configured.
     */
    fun getNeedLocation(): Boolean {
        if (needLocation == null) {
            needLocation = false
        }
        return needLocation!!
    }

    fun setNeedLocation(needLocation: Boolean) {
        this.needLocation = needLocation
    }

    private var literature: String? = null

    fun getLiterature(): String = literature ?: ""

    fun setLiterature(literature: String?) {
        this.literature = literature
    }

    /**
     * Read only by the two app-id getters. It has no setter, so it is filled only through
     * deserialization.
     */
    private var tencentSDK: TencentSDK? = null

    private var hideLive: Boolean? = null

    fun getHideLive(): Boolean = hideLive ?: false

    fun setHideLive(hideLive: Boolean?) {
        this.hideLive = hideLive
    }
}
