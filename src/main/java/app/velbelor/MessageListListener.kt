/*
 * Applies incoming IM message events to the message manager's list, but only while that list is of
 * type HISTORY. A new message is appended when it belongs to the current conversation, and a
 * RECV_MESSAGE change is then announced. A modified message is swapped in by msgID, and a revoked
 * one becomes a system message with a recall body. Receipt, reaction and extension-deletion events
 * walk the list and return every item as it was.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReactionChangeInfo
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo

import io.trtc.tuikit.atomicxcore.api.MessageBody
import io.trtc.tuikit.atomicxcore.api.MessageInfo
import io.trtc.tuikit.atomicxcore.api.MessageListChangeReason
import io.trtc.tuikit.atomicxcore.api.MessageListType
import io.trtc.tuikit.atomicxcore.api.MessageStatus
import io.trtc.tuikit.atomicxcore.api.MessageType

import kotlinx.coroutines.flow.update

class MessageListListener(private val store: MessageManager) : V2TIMAdvancedMsgListener() {
    override fun onRecvNewMessage(msg: V2TIMMessage) {
        if (store.listType == MessageListType.HISTORY) {
            val key = store.conversationId
            val c2cUserId = msg.userID
            val groupId = msg.groupID
            // A key starting with c2c_ or group_ has that prefix removed. For example, c2c_42
            // gives user 42 and group null. A key with neither prefix leaves both values null.
            val userIdVal = if (key.startsWith("c2c_")) key.replaceFirst("c2c_", "") else null
            val groupIdVal = if (key.startsWith("group_")) key.replaceFirst("group_", "") else null
            // Both ids must match, null against null included, and this is what keeps one-to-one
            // messages and group messages apart.
            if (c2cUserId != userIdVal || groupId != groupIdVal) return
            val messageInfo = MessageConverter.toMessageInfo(msg)
            // The message is appended at the end, so the list stays in arrival order with the
            // newest last.
            store.messageList.update { it + messageInfo }
            // Listeners are told only after the state already holds the new message.
            store.notifyListChanged(MessageListChangeReason.RECV_MESSAGE)
        }
    }

    override fun onRecvMessageModified(msg: V2TIMMessage) {
        if (store.listType == MessageListType.HISTORY) {
            // Only the stored entry with the same msgID is rebuilt from the modified message. This
            // change is not announced through notifyListChanged.
            store.messageList.update { list ->
                list.map { messageInfo ->
                    if (messageInfo.msgID == msg.msgID) {
                        MessageConverter.toMessageInfo(msg)
                    } else {
                        messageInfo
                    }
                }
            }
        }
    }


    override fun onRecvMessageRevoked(msgID: String?, operateUser: V2TIMUserFullInfo?, reason: String?) {
        // The base handler runs first, even when the list type is not HISTORY.
        super.onRecvMessageRevoked(msgID, operateUser, reason)
        if (store.listType == MessageListType.HISTORY) {
            store.messageList.update { list ->
                list.map { messageInfo ->
                    if (messageInfo.msgID == msgID && messageInfo.status != MessageStatus.RECALLED) {
                        // The recall body is built from the stored raw message together with the
                        // revoking user and the reason.
                        val revokeBody = listOf(MessageConverter.toRevokedBody(messageInfo.rawMessage!!, operateUser, reason))
                        // copy keeps msgID and every other field, and changes only status, type
                        // and body.
                        messageInfo.copy(
                            status = MessageStatus.RECALLED,
                            type = MessageType.SYSTEM,
                            body = MessageBody(customElementList = revokeBody)
                        )
                    } else {
                        messageInfo
                    }
                }
            }
        }
    }

    override fun onRecvMessageReadReceipts(receiptList: MutableList<V2TIMMessageReceipt>) {
        if (store.listType == MessageListType.HISTORY) {
            // Receipts without a msgID are dropped. If none remain, the list is not touched.
            val ids = receiptList.mapNotNull { it.msgID }.toSet()
            if (ids.isEmpty()) return
            store.messageList.update { list ->
                list.map { messageInfo ->
                    if (messageInfo.msgID in ids) {
                        messageInfo
                    } else {
                        messageInfo
                    }
                }
            }
        }
    }

    override fun onRecvMessageReactionsChanged(changedList: MutableList<V2TIMMessageReactionChangeInfo>) {
        if (store.listType == MessageListType.HISTORY) {
            // Reaction changes without a messageID are dropped. If none remain, the list is not
            // touched.
            val ids = changedList.mapNotNull { it.messageID }.toSet()
            if (ids.isEmpty()) return
            store.messageList.update { list ->
                list.map { messageInfo ->
                    if (messageInfo.msgID in ids) {
                        messageInfo
                    } else {
                        messageInfo
                    }
                }
            }
        }
    }

    override fun onRecvMessageExtensionsDeleted(msgID: String, extensionKeys: MutableList<String?>) {
        if (store.listType == MessageListType.HISTORY) {
            // Every item is mapped back as it was, so the update writes a new list with the same
            // content.
            store.messageList.update { list ->
                list.map { messageInfo ->
                    if (messageInfo.msgID == msgID) {
                        // 匹配的消息保持不变
                        messageInfo
                    } else {
                        messageInfo
                    }
                }
            }
        }
    }
}
