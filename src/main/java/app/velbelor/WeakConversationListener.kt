/*
 * Forwards conversation events to a weakly held listener and unregisters itself once that listener
 * is gone. Removal passes this, so the wrapper, not the target, must be the object registered with
 * the conversation manager.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import java.lang.ref.WeakReference

/**
 * 弱引用会话监听器包装类。
 * 持有 WeakReference 指向真实监听器，当真实监听器被 GC 回收后，自动从 SDK 中移除监听，防止内存泄漏。
 */
class WeakConversationListener(
    target: V2TIMConversationListener
) : V2TIMConversationListener() {
    /**
     * The constructor argument is kept only here, so the wrapper does not keep the target alive.
     */
    private val listenerRef = WeakReference<V2TIMConversationListener>(target)

    override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
        // Copying into a local keeps the target strongly reachable for the rest of the call, so it
        // cannot vanish between the check and the forward.
        val listener = listenerRef.get()
        if (listener == null) {
            // Cleanup is lazy: it happens only on the first event after collection, and that event
            // is dropped.
            V2TIMManager.getConversationManager().removeConversationListener(this)
            return
        }
        listener.onTotalUnreadMessageCountChanged(totalUnreadCount)
    }

    override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getConversationManager().removeConversationListener(this)
            return
        }
        listener.onConversationChanged(conversationList)
    }

    override fun onConversationDeleted(conversationIDList: List<String>) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getConversationManager().removeConversationListener(this)
            return
        }
        listener.onConversationDeleted(conversationIDList)
    }

    override fun onNewConversation(conversationList: MutableList<V2TIMConversation>) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getConversationManager().removeConversationListener(this)
            return
        }
        listener.onNewConversation(conversationList)
    }
}
