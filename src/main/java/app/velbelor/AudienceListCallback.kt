/*
 * Merges a fetched room user list into the audience store, adding only users who are not already
 * listed and are not the room owner, then completes the optional handler.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo

class AudienceListCallback(
    private val audienceStore: LiveAudienceStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.GetUserListCallback {

    override fun onSuccess(result: TUIRoomDefine.UserListResult?) {
        audienceStore.logger.log(0, "fetchAudienceList onSuccess")
        val currentAudienceList = audienceStore.audienceList.value.toMutableList()
        // A null result or user list adds nobody, yet the list is still reassigned and success is
        // reported.
        result?.userInfoList?.filter { user ->
            // 排除已存在的
            val notExists = !currentAudienceList.any { it.userId == user.userId }
            // 排除房主
            val notOwner = user.userRole != TUIRoomDefine.Role.ROOM_OWNER

            notExists && notOwner
        }?.map { user ->
            LiveUserInfo(
                user.userId,
                user.userName,
                user.avatarUrl
            )
        }?.let { newUsers ->
            currentAudienceList.addAll(newUsers)
        }

        audienceStore.audienceList.value = currentAudienceList
        handler?.onSuccess()
    }

    override fun onError(e: TUICommonDefine.Error?, s: String?) {
        audienceStore.logger.log(0, "fetchAudienceList onError error: $e ,message: $s")
        // A missing error or message becomes -1 or an empty string, so the handler always receives
        // values.
        handler?.onFailure(e?.value ?: -1, s ?: "")
    }
}
