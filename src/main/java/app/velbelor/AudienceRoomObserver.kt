/*
 * Keeps the audience store's list and count in step with room-engine join, leave and user-count
 * events, ignoring events for other rooms. Joins add a LiveUserInfo and notify onAudienceJoined;
 * leaves remove the user by userId and notify onAudienceLeft.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver

import io.trtc.tuikit.atomicxcore.api.LiveUserInfo

class AudienceRoomObserver(private val audienceStore: LiveAudienceStoreImpl) : TUIRoomObserver() {

    override fun onRemoteUserEnterRoom(roomId: String, userInfo: TUIRoomDefine.UserInfo) {
        if (roomId != audienceStore.liveId) {
            return
        }
        // The owner does not count as audience, so an owner entry never reaches the list or the
        // listeners.
        if (userInfo.userRole == TUIRoomDefine.Role.ROOM_OWNER) {
            return
        }

        val currentAudienceList = audienceStore.audienceList.value
        // A repeated join for a user who is already listed leaves the list unchanged, but
        // listeners are still notified below.
        if (currentAudienceList.none { it.userId == userInfo.userId }) {
            val newAudience = LiveUserInfo(
                userInfo.userId,
                userInfo.userName,
                userInfo.avatarUrl
            )
            val newList = currentAudienceList.toMutableList().apply { add(newAudience) }
            audienceStore.audienceList.value = newList
        }

        audienceStore.listeners.notify {
            it.onAudienceJoined(audience = userInfo)
        }
    }

    override fun onRemoteUserLeaveRoom(roomId: String, userInfo: TUIRoomDefine.UserInfo) {
        if (roomId != audienceStore.liveId) {
            return
        }

        val currentAudienceList = audienceStore.audienceList.value.toMutableList()
        // Removes every entry with that userId; an unknown user leaves the list as it is.
        currentAudienceList.removeAll { it.userId == userInfo.userId }
        audienceStore.audienceList.value = currentAudienceList

        // The count drops once per leave, whatever the number of listeners, and is clamped so it
        // never goes below zero.
        audienceStore.audienceCount.value =
            if (audienceStore.audienceCount.value > 0) audienceStore.audienceCount.value - 1 else 0

        // 先更新 audienceList，再通知监听者
        audienceStore.listeners.notify {
            it.onAudienceLeft(audience = userInfo)
        }
    }

    /**
     * Example: a room count of 5 gives 4 audience members; a count of 0 stays 0.
     */
    override fun onRoomUserCountChanged(roomId: String, userCount: Int) {
        if (roomId != audienceStore.liveId) {
            return
        }

        // 房间人数包含房主，观众数需减一
        audienceStore.audienceCount.value = if (userCount == 0) userCount else userCount - 1
    }

}
