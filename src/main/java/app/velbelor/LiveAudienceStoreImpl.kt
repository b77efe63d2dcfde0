/*
 * Keeps one live room's audience list and count as state flows, exposed together through a single
 * LiveAudienceState. Moderation actions (muting, kicking, role changes) are forwarded to the
 * shared room engine. addRoomObserver attaches the room observer, and destroy detaches it after
 * clearing the flows and listeners. Every live info change starts a fresh audience fetch, whose
 * callback receives this store.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.LiveAudienceListener
import io.trtc.tuikit.atomicxcore.api.LiveAudienceState
import io.trtc.tuikit.atomicxcore.api.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.LiveInfo
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo
import kotlinx.coroutines.flow.MutableStateFlow

import app.livecommon.CompletionHandlerWrapper
import app.livecommon.ListenerList
import app.livecommon.LiveLogger

class LiveAudienceStoreImpl(private val liveId: String) : LiveAudienceStore(), LiveLifecycleListener {

    /**
     * Every store gets the same engine instance, so adding and removing observers here only
     * concerns this store's own roomObserver.
     */
    private val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    private val logger = LiveLogger("LiveAudienceStoreImpl")
    private val listeners = ListenerList<LiveAudienceListener>()
    private val roomObserver = AudienceRoomObserver(this)

    private var audienceList = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    private var audienceCount = MutableStateFlow(0)

    /**
     * audienceState holds these same flow instances, captured once at construction, so writes to
     * audienceList and audienceCount show through getLiveAudienceState.
     */
    private val audienceState = LiveAudienceState(
        audienceList = audienceList,
        audienceCount = audienceCount
    )

    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
        // No handler is passed, so a failed refresh is not reported to any caller.
        fetchAudienceList(null)
    }

    override fun addLiveAudienceListener(listener: LiveAudienceListener) {
        listeners.add(listener)
    }

    /**
     * The liveId argument is not used; the observer registered is this store's own.
     */
    override fun addRoomObserver(liveId: String) {
        roomEngine.addObserver(roomObserver)
    }

    override fun destroy(liveId: String) {
        logger.log(0, "destroy")
        // Anyone still collecting these flows sees an empty list and a count of 0.
        audienceList.value = emptyList()
        audienceCount.value = 0
        // Drop every registered listener
        listeners.listeners.removeAll { true }
        roomEngine.removeObserver(roomObserver)
    }

    override fun disableSendMessage(userId: String?, isDisable: Boolean, handler: CompletionHandler?) {
        logger.log(0, "disableSendMessage userId: $userId , isDisable: $isDisable")
        roomEngine.disableSendingMessageByAdmin(userId, isDisable, CompletionHandlerWrapper(handler))
    }

    override fun fetchAudienceList(handler: CompletionHandler?) {
        logger.log(0, "fetchAudienceList")
        // AudienceListCallback receives this store and the caller's handler, so both the results
        // and the completion go through it.
        roomEngine.getUserList(0, AudienceListCallback(this, handler))
    }

    override fun getLiveAudienceState(): LiveAudienceState = audienceState

    override fun kickUserOutOfRoom(userId: String?, handler: CompletionHandler?) {
        logger.log(0, "kickUserOutOfRoom userId: $userId")
        roomEngine.kickRemoteUserOutOfRoom(userId, CompletionHandlerWrapper(handler))
    }

    override fun removeLiveAudienceListener(listener: LiveAudienceListener) {
        listeners.remove(listener)
    }

    override fun revokeAdministrator(userId: String?, handler: CompletionHandler?) {
        logger.log(0, "revokeAdministrator userId: $userId")
        // Revoking sets the role to GENERAL_USER, while setAdministrator below sets MANAGER, both
        // through the same role-change call.
        roomEngine.changeUserRole(userId, TUIRoomDefine.Role.GENERAL_USER, CompletionHandlerWrapper(handler))
    }

    override fun setAdministrator(userId: String?, handler: CompletionHandler?) {
        logger.log(0, "setAdministrator userId: $userId")
        roomEngine.changeUserRole(userId, TUIRoomDefine.Role.MANAGER, CompletionHandlerWrapper(handler))
    }
}
