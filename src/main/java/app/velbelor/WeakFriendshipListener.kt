/*
 * Relays friendship and blacklist events to a weakly held friendship listener and detaches itself
 * from the friendship manager the first time an event finds the target collected. All eight
 * callbacks share one shape: read the reference, remove this wrapper on null, otherwise pass the
 * arguments through unchanged, nullable lists included.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import java.lang.ref.WeakReference

/**
 * 弱引用好友关系监听器包装类。
 * 持有 WeakReference 指向真实监听器，当真实监听器被 GC 回收后，自动从 SDK 中移除监听，防止内存泄漏。
 */
class WeakFriendshipListener(
    target: V2TIMFriendshipListener
) : V2TIMFriendshipListener() {
    /**
     * The constructor argument is not stored anywhere else, so this weak reference is the only
     * link from the wrapper to the target.
     */
    private val listenerRef = WeakReference<V2TIMFriendshipListener>(target)

    override fun onBlackListAdd(infoList: List<V2TIMFriendInfo?>?) {
        // The local holds a strong reference for the length of the call, which prevents collection
        // between the null check and the forward.
        val listener = listenerRef.get()
        if (listener == null) {
            // Removal passes this, so the wrapper instance must be what was added as the friend
            // listener; the event that triggered removal is discarded.
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
            return
        }
        listener.onBlackListAdd(infoList)
    }

    override fun onBlackListDeleted(userIDList: List<String?>?) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
            return
        }
        listener.onBlackListDeleted(userIDList)
    }

    override fun onFriendApplicationListAdded(applicationList: List<V2TIMFriendApplication?>?) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
            return
        }
        listener.onFriendApplicationListAdded(applicationList)
    }

    override fun onFriendApplicationListDeleted(userIDList: List<String?>?) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
            return
        }
        listener.onFriendApplicationListDeleted(userIDList)
    }

    /**
     * Even this no-argument notification goes through the same check, so it can trigger removal
     * too.
     */
    override fun onFriendApplicationListRead() {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
            return
        }
        listener.onFriendApplicationListRead()
    }

    override fun onFriendInfoChanged(infoList: List<V2TIMFriendInfo?>?) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
            return
        }
        listener.onFriendInfoChanged(infoList)
    }

    override fun onFriendListAdded(infoList: List<V2TIMFriendInfo?>?) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
            return
        }
        listener.onFriendListAdded(infoList)
    }

    /**
     * While the target is alive nothing is removed, and the wrapper stays registered until an
     * event arrives after collection.
     */
    override fun onFriendListDeleted(userIDList: List<String?>?) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getFriendshipManager().removeFriendListener(this)
            return
        }
        listener.onFriendListDeleted(userIDList)
    }
}
