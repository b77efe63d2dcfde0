/*
 * Wraps an IM advanced message listener behind a weak reference, so registering the wrapper with
 * the message manager does not keep the target alive. Each callback fetches the target. If it is
 * still reachable, the event is forwarded unchanged. If it has been collected, the wrapper removes
 * itself from the message manager and drops the event. Only these six callbacks are forwarded; any
 * others keep the base class behaviour.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReactionChangeInfo
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import java.lang.ref.WeakReference

class WeakAdvancedMsgListener(target: V2TIMAdvancedMsgListener) : V2TIMAdvancedMsgListener() {

    /**
     * The wrapper holds no strong reference to the target, so the target's lifetime is decided by
     * its other owners.
     */
    private val listenerRef: WeakReference<V2TIMAdvancedMsgListener?> = WeakReference(target)

    override fun onRecvMessageExtensionsDeleted(msgID: String, extensionKeys: MutableList<String>) {
        val listener = listenerRef.get()
        // Removal happens lazily, on the first event after collection; until one arrives, the
        // wrapper stays registered.
        if (listener == null) {
            // Auto unregister when target is GC'd
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
            return
        }
        // Arguments are forwarded as received, with no copying or filtering.
        listener.onRecvMessageExtensionsDeleted(msgID, extensionKeys)
    }

    override fun onRecvMessageModified(msg: V2TIMMessage) {
        val listener = listenerRef.get()
        if (listener == null) {
            // Auto unregister when target is GC'd
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
            return
        }
        listener.onRecvMessageModified(msg)
    }

    override fun onRecvMessageReactionsChanged(changedList: MutableList<V2TIMMessageReactionChangeInfo>) {
        val listener = listenerRef.get()
        if (listener == null) {
            // Auto unregister when target is GC'd
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
            return
        }
        listener.onRecvMessageReactionsChanged(changedList)
    }

    override fun onRecvMessageReadReceipts(receiptList: MutableList<V2TIMMessageReceipt>) {
        val listener = listenerRef.get()
        if (listener == null) {
            // Auto unregister when target is GC'd
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
            return
        }
        listener.onRecvMessageReadReceipts(receiptList)
    }

    override fun onRecvMessageRevoked(
        msgID: String?, operateUser: V2TIMUserFullInfo?, reason: String?,
    ) {
        val listener = listenerRef.get()
        if (listener == null) {
            // Auto unregister when target is GC'd
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
            return
        }
        // Nullable arguments are passed through as they are, including nulls.
        listener.onRecvMessageRevoked(msgID, operateUser, reason)
    }

    override fun onRecvNewMessage(msg: V2TIMMessage) {
        val listener = listenerRef.get()
        if (listener == null) {
            // Auto unregister when target is GC'd
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this)
            return
        }
        listener.onRecvNewMessage(msg)
    }
}
