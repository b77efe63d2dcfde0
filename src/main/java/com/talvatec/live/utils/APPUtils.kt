package com.talvatec.live.utils

/**
 * The app's identifiers for the backend and the outside SDKs.
 */
object APPUtils {
    /** The application id; broadcast actions inside the app start with it. */
    const val APPLICATIONID = "com.talvatec.live"

    /** Sent as the X-Market header on backend requests. */
    const val HEADER = "DG"

    /** The WeChat Open Platform app id (the same as the wechat_app_id string resource). */
    const val WECHAT_APP_ID = "wx0000000000000000"

    /** The JPush / JVerification app key. */
    const val JPUSH_APPKEY = "a0b1c2d3e4f5a6b7c8d9e0f1"
}
