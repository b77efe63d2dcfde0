/*
 * Turns gift messages from the live gift manager into public Gift and LiveUserInfo values. It then
 * hands a GiftReceivedEvent with the room id and timestamp to the gift store's listener list.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.extension.TUILiveGiftManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.Gift
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo

class GiftObserver(private val store: GiftStoreImpl) : TUILiveGiftManager.Observer() {

    override fun onReceiveGiftMessage(
        roomId: String,
        giftInfo: TUILiveGiftManager.GiftInfo,
        timestamp: Long,
        sender: TUIRoomDefine.UserInfo
    ) {
        // Fields are passed by position, so their order must match the Gift constructor's
        // parameter order.
        val gift = Gift(
            giftInfo.giftId,
            giftInfo.name,
            giftInfo.desc,
            giftInfo.iconUrl,
            giftInfo.resourceUrl,
            giftInfo.level,
            giftInfo.coins,
            giftInfo.extensionInfo
        )
        val senderInfo = LiveUserInfo(sender.userId, sender.userName, sender.avatarUrl)
        store.giftListeners.add(GiftReceivedEvent(roomId, gift, timestamp, senderInfo))
    }
}
