/*
 * Sends a chat message for one conversation through the IM SDK message manager. sendMessage reuses
 * the message's rawMessage when present, or builds a new SDK message from the body according to
 * messageType. It then sends that message, fills in a copy of the MessageInfo as a self-sent
 * message in SENDING state, and publishes onMessageSendBegin on MessageEventBus. The final outcome
 * reaches MessageMessageSendCallback, which gets this store, that copy and the caller's handler.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.LoginStore
import io.trtc.tuikit.atomicxcore.api.MessageInfo
import io.trtc.tuikit.atomicxcore.api.MessageInputStore
import io.trtc.tuikit.atomicxcore.api.MessageStatus
import io.trtc.tuikit.atomicxcore.api.MessageType

class ConversationMessageInputStore(private val conversationId: String) : MessageInputStore(conversationId) {
    
    override val conversationID: String
        get() = conversationId
    
    override fun sendMessage(message: MessageInfo, completionHandler: CompletionHandler?) {
        // Convert MessageInfo to V2TIMMessage
        val v2Message = message.rawMessage ?: message.messageBody?.let { body ->
            val messageManager = V2TIMManager.getMessageManager()
            // Each branch yields null when a field it needs is null, such as a FILE body with a
            // path but no fileName, or a VIDEO body without a snapshot path or videoType.
            when (message.messageType) {
                MessageType.TEXT -> {
                    body.text?.let { messageManager.createTextMessage(it) }
                }
                MessageType.IMAGE -> {
                    body.originalImagePath?.let { messageManager.createImageMessage(it) }
                }
                MessageType.SOUND -> {
                    body.soundPath?.let { 
                        messageManager.createSoundMessage(it, body.soundDuration)
                    }
                }
                MessageType.FILE -> {
                    body.filePath?.let { path ->
                        body.fileName?.let { name ->
                            messageManager.createFileMessage(path, name)
                        }
                    }
                }
                MessageType.VIDEO -> {
                    body.videoPath?.let { path ->
                        body.videoSnapshotPath?.let { snapshotPath ->
                            body.videoType?.let { type ->
                                messageManager.createVideoMessage(path, type, body.videoDuration, snapshotPath)
                            }
                        }
                    }
                }
                MessageType.FACE -> {
                    body.faceName?.let {
                        // faceName is turned into bytes with Kotlin's default UTF-8 encoding.
                        messageManager.createFaceMessage(body.faceIndex, it.toByteArray())
                    }
                }
                MessageType.CUSTOM -> {
                    body.customMessage?.let { custom ->
                        custom.data?.let {
                             // Only data is required here; description and extensionInfo are
                             // passed on even when null.
                             messageManager.createCustomMessage(it, custom.description, custom.extensionInfo)
                        }
                    }
                }
                else -> null
            }
        }
        
        if (v2Message != null) {
            // The fields below are set on this copy, and the copy is what the callback and the
            // event receive.
            val messageInfo = message.copy()
            val messageManager = V2TIMManager.getMessageManager()
            var userID: String? = null
            var groupID: String? = null
            
            // The prefix decides the target: "c2c_u1" sends to user "u1", and "group_g1" sends to
            // group "g1". Any other ID leaves both targets null.
            if (conversationId.startsWith("c2c_")) userID = conversationId.replaceFirst("c2c_", "")
            else if (conversationId.startsWith("group_")) groupID = conversationId.replaceFirst("group_", "")
            
            // The ID returned by sendMessage is stored before the message is published, so event
            // listeners can match later status updates to it.
            messageInfo.msgID = messageManager.sendMessage(v2Message, userID, groupID, V2TIMMessage.V2TIM_PRIORITY_NORMAL, false, null, MessageSendCallback(this, messageInfo, completionHandler))
            messageInfo.isSelf = true
            messageInfo.rawMessage = v2Message
            messageInfo.timestamp = v2Message.timestamp
            messageInfo.status = MessageStatus.SENDING
            // sender is null when no logged-in user info is available.
            messageInfo.sender = LoginStore.shared.loginState.loginUserInfo.value?.userID
            
            MessageEventBus.publish("onMessageSendBegin", mapOf("conversationID" to conversationId, "message" to messageInfo))
        } else {
            // A message that cannot be converted is never sent, and only the handler hears about
            // it, with code 6017.
            completionHandler?.onFailure(6017, "Failed to convert message")
        }
    }
}
