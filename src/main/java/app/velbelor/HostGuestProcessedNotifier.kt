/*
 * Tells a host listener that another host has handled a guest application. The applicant is built
 * field by field from the request, and the handling host comes from userInfo through the
 * three-argument LiveUserInfo constructor.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.HostListener
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo

class HostGuestProcessedNotifier(
    val request: TUIRoomDefine.Request,
    val userInfo: TUIRoomDefine.UserInfo,
) : (HostListener) -> Unit {
    override fun invoke(listener: HostListener) {
        val applicant = LiveUserInfo()
        applicant.userId = request.userId
        applicant.userName = request.userName
        applicant.avatarURL = request.avatarUrl
        listener.onGuestApplicationProcessedByOtherHost(
            applicant,
            LiveUserInfo(userInfo.userId, userInfo.userName, userInfo.avatarUrl),
        )
    }
}
