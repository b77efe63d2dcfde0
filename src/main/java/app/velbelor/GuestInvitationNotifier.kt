/*
 * Copies the inviter's id, name and avatar from a room engine request into a LiveUserInfo and
 * reports it to a guest listener as a received host invitation.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.GuestListener
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo

class GuestInvitationNotifier(
    val request: TUIRoomDefine.Request,
) : (GuestListener) -> Unit {
    override fun invoke(listener: GuestListener) {
        val inviter = LiveUserInfo()
        inviter.userId = request.userId
        inviter.userName = request.userName
        inviter.avatarURL = request.avatarUrl
        listener.onHostInvitationReceived(inviter)
    }
}
