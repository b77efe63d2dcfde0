/*
 * Process-wide singleton that gets a userSig for a room. It forwards the request to
 * NetworkManager.getUserSig and relays both outcomes unchanged through its own callback interface.
 */
package com.talvatec.live.utils

import android.content.Context
import com.talvatec.live.network.NetworkManager

/**
 * 获取进房 userSig，走 [NetworkManager.getUserSig]。
 */
class UserSigManager private constructor(context: Context) {

    private val networkManager: NetworkManager = NetworkManager.getInstance(context)

    companion object {
        private const val TAG = "UserSigManager"

        @Volatile
        private var instance: UserSigManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): UserSigManager {
            if (instance == null) {
                // Only the application context is kept, so the singleton does not hold an Activity
                // alive.
                instance = UserSigManager(context.applicationContext)
            }
            return instance!!
        }
    }

    /**
     * The result arrives only through the callback. A success may carry a null userSig, which is
     * passed on as is.
     */
    fun getUserSig(roomId: Int, callback: UserSigCallback) {
        networkManager.getUserSig(roomId, object : NetworkManager.UserSigCallback {
            override fun onSuccess(userSig: String?) {
                callback.onSuccess(userSig)
            }

            override fun onError(error: String) {
                callback.onError(error)
            }
        })
    }

    interface UserSigCallback {
        fun onSuccess(userSig: String?)
        fun onError(error: String)
    }
}
