/*
 * Tracks host-to-host connection state for one live as state flows bundled in a CoHostState. It
 * drives the live connection manager to request, accept, reject, cancel and leave connections.
 * Each action first updates the local flows, then calls the manager with a callback object that
 * reports to the caller's handler. Requests also send the chosen layout template through the
 * engine's experimental API. Manager events reach this store through CoHostObserver, which
 * addRoomObserver attaches and destroy detaches.
 */
package app.velbelor

import android.util.Log
import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CoHostLayoutTemplate
import io.trtc.tuikit.atomicxcore.api.CoHostListener
import io.trtc.tuikit.atomicxcore.api.CoHostState
import io.trtc.tuikit.atomicxcore.api.CoHostStatus
import io.trtc.tuikit.atomicxcore.api.CoHostStore
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.LiveInfo
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

import app.livecommon.ListenerList

class CoHostStoreImpl(private val liveId: String) : CoHostStore(), LiveLifecycleListener {

    private val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    private val connectionStatus = MutableStateFlow(CoHostStatus.DISCONNECTED)
    private val connectedUsers = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    private val pendingInvitation = MutableStateFlow<SeatUserInfo?>(null)
    /**
     * Not private, so HostConnectionRequestCallback can drop an entry when a request fails.
     * Entries use liveId to hold the target userId.
     */
    val pendingRequests = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    private val listeners = ListenerList<CoHostListener?>()
    private val connectionManager: TUILiveConnectionManager = roomEngine.liveConnectionManager
    private val roomObserver = CoHostObserver(this)
    /**
     * The fifth flow is created inline, and no field of this store keeps it.
     */
    private val coHostState = CoHostState(
        connectionStatus,
        connectedUsers,
        pendingInvitation,
        pendingRequests,
        MutableStateFlow(emptyList())
    )

    /**
     * A live info change needs no action in this store.
     */
    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
    }

    override fun acceptHostConnection(userId: String?, handler: CompletionHandler?) {
        pendingInvitation.value = null
        connectionManager.acceptConnection(userId, AcceptConnectionCallback(handler))
    }

    override fun addCoHostListener(listener: CoHostListener?) {
        listeners.add(listener)
    }

    override fun addRoomObserver(liveId: String) {
        connectionManager.addObserver(roomObserver)
    }

    override fun destroy(liveId: String) {
        // Drop every registered listener
        listeners.listeners.removeAll { true }
        connectionManager.removeObserver(roomObserver)
    }

    override fun cancelHostConnection(userId: String?, handler: CompletionHandler?) {
        // Requests are stored with liveId set to the target userId, so this filter removes the
        // matching pending request.
        pendingRequests.value = pendingRequests.value.filter { it.liveId != userId }
        connectionManager.cancelConnectionRequest(listOf(userId), CancelConnectionCallback(handler))
    }

    override fun exitHostConnection(handler: CompletionHandler?) {
        // The list is cleared before the disconnect result is known.
        connectedUsers.value = emptyList()
        connectionManager.disconnect(DisconnectCallback(handler))
    }

    override fun getCoHostState(): CoHostState = coHostState

    override fun rejectHostConnection(userId: String?, handler: CompletionHandler?) {
        pendingInvitation.value = null
        connectionManager.rejectConnection(userId, RejectConnectionCallback(handler))
    }

    override fun removeCoHostListener(listener: CoHostListener?) {
        listeners.remove(listener)
    }

    override fun requestHostConnection(
        userId: String?,
        template: CoHostLayoutTemplate,
        timeout: Int,
        description: String?,
        handler: CompletionHandler?
    ) {
        // A null userId is stored as an empty liveId, but it is still sent to the manager as a
        // null list entry.
        pendingRequests.value = pendingRequests.value + SeatUserInfo(liveId = userId ?: "")
        // The template is sent before the request and its result is only logged, so a failure here
        // does not stop the request.
        setLayoutTemplate(template)
        connectionManager.requestConnection(
            listOf(userId),
            timeout,
            description,
            HostConnectionRequestCallback(userId, handler, this)
        )
    }

    private fun setLayoutTemplate(template: CoHostLayoutTemplate) {
        try {
            val params = JSONObject()
            params.put("templateId", template.value)
            val root = JSONObject()
            root.put("api", "setCoHostLayoutTemplateId")
            root.put("params", params)
            // Sends {"api":"setCoHostLayoutTemplateId","params":{"templateId":template.value}}
            // with the companion function as the response callback.
            roomEngine.callExperimentalAPI(root.toString(), ::onLayoutTemplateResponse)
        } catch (e: Exception) {
            // Any exception from building or sending the call is logged with this instance's hash
            // code and goes no further.
            Log.e("CoHostStoreImpl", "${hashCode()} setCoHostLayoutTemplateId:[Exception]")
        }
    }

    companion object {
        /**
         * Because the function lives in the companion, the method reference passed to the engine
         * holds no reference to a store instance.
         */
        private fun onLayoutTemplateResponse(result: String) {
            Log.e("CoHostStoreImpl", "setCoHostLayoutTemplateId:[onResponse:[result:$result]]")
        }
    }
}
