/*
 * Drives IM SDK login for the app. login initialises the SDK, registers one SDK listener, records
 * the credentials and context, and then logs in with a callback that is given this store and the
 * caller's handler. Login status and the user profile are held in mutable flows, and loginState
 * exposes them as read-only views. setSelfInfo turns a UserProfile into the SDK's full-info object
 * before sending it.
 */
package app.velbelor

import android.content.Context

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMUserFullInfo

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.LoginState
import io.trtc.tuikit.atomicxcore.api.LoginStatus
import io.trtc.tuikit.atomicxcore.api.LoginStore
import io.trtc.tuikit.atomicxcore.api.UserProfile

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class IMLoginStore : LoginStore() {
    val loginStatus = MutableStateFlow(LoginStatus.UNLOGIN)
    val userProfile = MutableStateFlow<UserProfile?>(null)
    override val loginState = LoginState(loginStatus.asStateFlow(), userProfile.asStateFlow())

    /**
     * Created on the first login that gets past initialisation, then reused on later logins, so
     * the SDK never gets a second listener from this store.
     */
    var imListener: IMSDKListener? = null
    var userId = ""
    var userSig = ""
    var context: Context? = null

    override fun login(context: Context, sdkAppId: Int, userID: String, userSig: String, handler: CompletionHandler?) {
        val config = V2TIMSDKConfig().apply { logLevel = 4 }
        val initResult = V2TIMManager.getInstance().initSDK(context, sdkAppId, config)
        // If initialisation fails, the handler gets a fixed error code, and no listener,
        // credentials or context are stored.
        if (!initResult) {
            handler?.onFailure(6013, "Initialization failed")
            return
        }

        // The elvis operator keeps an existing listener. Only a newly created one reaches
        // addIMSDKListener.
        imListener = imListener ?: IMSDKListener(this).also { V2TIMManager.getInstance().addIMSDKListener(it) }
        setSdkAppID(sdkAppId)
        // These values are stored before the login request is sent, so they are set even if that
        // login later fails.
        this.userId = userID
        this.userSig = userSig
        this.context = context
        V2TIMManager.getInstance().login(userID, userSig, IMLoginCallback(this, handler, userID))
    }

    override fun logout(handler: CompletionHandler?) {
        V2TIMManager.getInstance().logout(IMLogoutCallback(this, handler))
    }

    override fun setSelfInfo(userProfile: UserProfile, handler: CompletionHandler?) {
        // Only non-null profile fields are copied, so null fields stay unset in the request.
        // Numeric fields are converted with toInt or toLong, and customInfo is copied into a new
        // HashMap.
        val info = V2TIMUserFullInfo().apply {
            userProfile.nickname?.let { setNickname(it) }
            userProfile.avatarURL?.let { faceUrl = it }
            userProfile.selfSignature?.let { selfSignature = it }
            userProfile.gender?.let { gender = it.value }
            userProfile.role?.let { role = it.toInt() }
            userProfile.level?.let { level = it.toInt() }
            userProfile.birthday?.let { birthday = it.toLong() }
            userProfile.allowType?.let { allowType = it.value }
            userProfile.customInfo?.let { customInfo = HashMap(it) }
        }
        // The callback receives the original userProfile along with this store and the handler.
        V2TIMManager.getInstance().setSelfInfo(info, IMSetSelfInfoCallback(this, userProfile, handler))
    }
}
