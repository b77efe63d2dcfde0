/*
 * Turns a room engine request into a LiveUserInfo for the applicant and hands it to a host
 * listener as a newly received guest application.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.HostListener
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo

class HostGuestReceivedNotifier(
    val request: TUIRoomDefine.Request,
) : (HostListener) -> Unit {
    override fun invoke(listener: HostListener) {
        val applicant = LiveUserInfo()
        applicant.userId = request.userId
        applicant.userName = request.userName
        applicant.avatarURL = request.avatarUrl
        listener.onGuestApplicationReceived(applicant)
    }
}
