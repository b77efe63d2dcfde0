/*
 * Turns a room-engine connection user into a SeatUserInfo and passes it to a co-host listener's
 * request-timeout callback. One notifier is applied to each listener.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import io.trtc.tuikit.atomicxcore.api.CoHostListener
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo

/**
 * Notifies listeners when a co-host request has timed out.
 */
internal class CoHostTimeoutNotifier(
    private val connectionUser: TUILiveConnectionManager.ConnectionUser
) : (CoHostListener) -> Unit {
    override fun invoke(listener: CoHostListener) {
        // Every field is force-unwrapped, so a null id, name, avatar or room id throws
        // NullPointerException before the listener is called.
        listener.onCoHostRequestTimeout(
            SeatUserInfo(
                userID = connectionUser.userId!!,
                userName = connectionUser.userName!!,
                userAvatar = connectionUser.avatarUrl!!,
                liveID = connectionUser.roomId!!
            )
        )
    }
}
