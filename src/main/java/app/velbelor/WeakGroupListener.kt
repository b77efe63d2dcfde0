/*
 * Relays group events to a weakly held group listener and removes itself from the group listeners
 * once an event finds that listener collected. Unlike the conversation and friendship wrappers,
 * removal goes through V2TIMManager.getInstance() rather than a sub-manager. Each of the nine
 * callbacks follows the same check, remove-or-forward sequence and passes its arguments on
 * untouched.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMGroupChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import java.lang.ref.WeakReference

/**
 * 弱引用群组监听器包装类。
 * 持有 WeakReference 指向真实监听器，当真实监听器被 GC 回收后，自动从 SDK 中移除监听，防止内存泄漏。
 */
class WeakGroupListener(
    target: V2TIMGroupListener
) : V2TIMGroupListener() {
    /**
     * Holds the only reference to the constructor argument; a strong one here would keep the
     * target, and anything it captures, alive for as long as the SDK holds the wrapper.
     */
    private val listenerRef = WeakReference<V2TIMGroupListener>(target)

    override fun onGrantAdministrator(
        groupID: String?,
        opUser: V2TIMGroupMemberInfo?,
        memberList: MutableList<String?>?
    ) {
        // Read once into a local so the target stays reachable until the forward completes.
        val listener = listenerRef.get()
        if (listener == null) {
            // The wrapper removes itself, so it must be the exact instance registered with the
            // manager; this event is not delivered.
            V2TIMManager.getInstance().removeGroupListener(this)
            return
        }
        // The nullable group ID, operator and member list are passed on without checks, which
        // leaves null handling to the target.
        listener.onGrantAdministrator(groupID, opUser, memberList)
    }

    override fun onGroupInfoChanged(groupID: String, changeInfoList: MutableList<V2TIMGroupChangeInfo?>) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getInstance().removeGroupListener(this)
            return
        }
        listener.onGroupInfoChanged(groupID, changeInfoList)
    }

    /**
     * Member lists may contain null entries, and these reach the target unfiltered.
     */
    override fun onMemberEnter(groupID: String, memberList: MutableList<V2TIMGroupMemberInfo?>) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getInstance().removeGroupListener(this)
            return
        }
        listener.onMemberEnter(groupID, memberList)
    }

    override fun onMemberInfoChanged(groupID: String?, v2TIMGroupMemberChangeInfoList: MutableList<V2TIMGroupMemberChangeInfo?>?) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getInstance().removeGroupListener(this)
            return
        }
        listener.onMemberInfoChanged(groupID, v2TIMGroupMemberChangeInfoList)
    }

    override fun onMemberInvited(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: MutableList<V2TIMGroupMemberInfo?>) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getInstance().removeGroupListener(this)
            return
        }
        listener.onMemberInvited(groupID, opUser, memberList)
    }

    override fun onMemberKicked(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: MutableList<V2TIMGroupMemberInfo?>) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getInstance().removeGroupListener(this)
            return
        }
        listener.onMemberKicked(groupID, opUser, memberList)
    }

    override fun onMemberLeave(groupID: String, member: V2TIMGroupMemberInfo) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getInstance().removeGroupListener(this)
            return
        }
        listener.onMemberLeave(groupID, member)
    }

    /**
     * Join applications follow the same rule: once the target is collected, the application event
     * is dropped, not queued.
     */
    override fun onReceiveJoinApplication(groupID: String?, member: V2TIMGroupMemberInfo?, opReason: String?) {
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getInstance().removeGroupListener(this)
            return
        }
        listener.onReceiveJoinApplication(groupID, member, opReason)
    }

    override fun onRevokeAdministrator(
        groupID: String?,
        opUser: V2TIMGroupMemberInfo?,
        memberList: MutableList<String?>?
    ) {
        // Collection is noticed only when an event arrives; if no group event ever comes, the
        // wrapper stays registered.
        val listener = listenerRef.get()
        if (listener == null) {
            V2TIMManager.getInstance().removeGroupListener(this)
            return
        }
        listener.onRevokeAdministrator(groupID, opUser, memberList)
    }
}
