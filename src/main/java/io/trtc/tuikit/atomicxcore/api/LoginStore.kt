/*
 * Declares the login API behind one process-wide instance. login takes a Context, app ID, user ID
 * and signature, and every completion parameter defaults to null.
 */
package io.trtc.tuikit.atomicxcore.api

import android.content.Context
import app.velbelor.IMLoginStore

abstract class LoginStore {
    companion object {
        @JvmField
        val shared: LoginStore = IMLoginStore()
    }

    abstract val loginState: LoginState

    /**
     * A plain mutable property starting at 0, separate from the sdkAppID parameter that login
     * receives.
     */
    var sdkAppID: Int = 0

    abstract fun login(
        context: Context,
        sdkAppID: Int,
        userID: String,
        userSig: String,
        completion: CompletionHandler? = null
    )

    abstract fun logout(completion: CompletionHandler? = null)

    abstract fun setSelfInfo(userProfile: UserProfile, completion: CompletionHandler? = null)
}
