/*
 * Keeps one live room's co-guest state in step with the room engine: seat occupants, open
 * invitations, incoming applications and mic status, each published as a StateFlow inside
 * coGuestState. State arrives two ways. onLiveInfoChanged pulls the seat list, plus pending
 * applications when this user is the owner. EngineObserver pushes request, seat and microphone
 * events once startObserving has registered it. Host and guest actions look up the engine request
 * saved when it was sent or received, answer or cancel it through the engine, and pass
 * CompletionActionCallback a follow-up action that drops the local record.
 */
package app.velbelor

import app.livecommon.CompletionActionCallback
import app.livecommon.ListenerList
import app.livecommon.LiveLogger
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.CoGuestState
import io.trtc.tuikit.atomicxcore.api.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.GuestListener
import io.trtc.tuikit.atomicxcore.api.HostListener
import io.trtc.tuikit.atomicxcore.api.LiveInfo
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.Role
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * liveId fixes which room's seats are kept; seats reporting any other roomId are dropped in
 * updateSeatList.
 */
internal class CoGuestStoreImpl(private val liveId: String) : CoGuestStore(), LiveLifecycleListener {

    private val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    private val logger = LiveLogger("CoGuestStoreImpl")

    /**
     * Seat occupants of this room, rebuilt whole from engine seat data and patched per user on
     * microphone changes.
     */
    private val seatList = MutableStateFlow<List<SeatUserInfo>>(emptyList())
    /**
     * Users this host has invited with no outcome yet; every invite callback outcome,
     * cancelInvitation and onRequestProcessed remove entries.
     */
    private val inviteeList = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    private val applicantList = MutableStateFlow<List<LiveUserInfo>>(emptyList())
    private val connectedUserList = MutableStateFlow<List<LiveUserInfo>>(emptyList())

    override val coGuestState = CoGuestState(seatList, inviteeList, applicantList, connectedUserList)

    /**
     * Last live info seen, which drives the owner checks and the OWNER role on seats; it is null
     * until onLiveInfoChanged first runs.
     */
    private var liveInfo: LiveInfo? = null
    /**
     * This user's own outgoing seat application, kept so cancelApplication can cancel it by
     * request id.
     */
    private var applyRequest: TUIRoomDefine.Request? = null
    /**
     * Latest seat invitation received from a host; only one is held, so a newer invitation
     * replaces the older one.
     */
    private var pendingRequest: TUIRoomDefine.Request? = null
    /**
     * Incoming applications keyed by applicant user id, which accept and reject use to find the
     * engine request id.
     */
    private val applyRequests = LinkedHashMap<String, TUIRoomDefine.Request>()
    /**
     * Outgoing invitations keyed by invitee user id, which cancelInvitation uses to find the
     * engine request id.
     */
    private val inviteRequests = LinkedHashMap<String, TUIRoomDefine.Request>()
    /**
     * User ids whose microphone the engine last reported ON; updateSeatList reads it so a rebuilt
     * seat list keeps each user's mic status.
     */
    private val microphoneOnUsers = mutableSetOf<String>()

    private val hostListeners = ListenerList<HostListener>()
    internal val guestListeners = ListenerList<GuestListener>()
    /**
     * A single observer instance, so the same object is added in startObserving and removed in
     * stopObserving.
     */
    private val engineObserver = EngineObserver()

    /**
     * Stores the live info first so updateSeatList and isSelfLiveOwner see the new owner, then
     * refreshes seats asynchronously; the application list is fetched only when this user is the
     * owner.
     */
    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
        this.liveInfo = liveInfo
        roomEngine.getSeatList(object : TUIRoomDefine.GetSeatListCallback {
            override fun onSuccess(list: MutableList<TUIRoomDefine.SeatInfo>) {
                updateSeatList(list)
            }

            override fun onError(error: TUICommonDefine.Error, message: String?) {
                logger.error("Failed to get seat list: $message", Throwable())
            }
        })
        if (isSelfLiveOwner) {
            roomEngine.getSeatApplicationList(object : TUIRoomDefine.GetSeatApplicationListCallback {
                override fun onSuccess(list: MutableList<TUIRoomDefine.Request>) {
                    for (request in list) {
                        addApplicant(request)
                    }
                }

                override fun onError(error: TUICommonDefine.Error, message: String?) {
                    logger.error("Failed to get seat application list: $message", Throwable())
                }
            })
        }
    }

    /**
     * No room event reaches this store until this registers engineObserver.
     */
    override fun startObserving(liveId: String) {
        roomEngine.addObserver(engineObserver)
    }

    /**
     * Clears every host and guest listener before detaching the observer, so listeners must be
     * added again if observing restarts.
     */
    override fun stopObserving(liveId: String) {
        hostListeners.listeners.removeAll { true }
        guestListeners.listeners.removeAll { true }
        roomEngine.removeObserver(engineObserver)
    }

    /**
     * Keeps the returned request in applyRequest so it can be cancelled later. Each engine outcome
     * maps to one completion call: acceptance succeeds, while rejection, cancellation and timeout
     * fail with FAILED, and an error fails with the engine's own code.
     */
    override fun applyForSeat(seatIndex: Int, timeout: Int, message: String, completion: CompletionHandler?) {
        applyRequest = roomEngine.takeSeat(seatIndex, timeout, object : TUIRoomDefine.RequestCallback {
            override fun onAccepted(requestId: String, userInfo: TUIRoomDefine.UserInfo) {
                completion.success()
            }

            override fun onRejected(requestId: String, userInfo: TUIRoomDefine.UserInfo, message: String?) {
                completion.failure(TUICommonDefine.Error.FAILED.value, message ?: "Your apply has rejected")
            }

            override fun onCancelled(requestId: String, userInfo: TUIRoomDefine.UserInfo) {
                completion.failure(TUICommonDefine.Error.FAILED.value, "Request was cancelled")
            }

            override fun onTimeout(requestId: String, userInfo: TUIRoomDefine.UserInfo) {
                completion.failure(TUICommonDefine.Error.FAILED.value, "Request timeout")
            }

            override fun onError(
                requestId: String,
                userInfo: TUIRoomDefine.UserInfo,
                error: TUICommonDefine.Error,
                message: String?
            ) {
                completion.failure(error.value, message ?: "An error has occurred")
            }
        })
    }

    /**
     * Fails at once with FAILED when no own application is recorded; otherwise cancels by request
     * id and hands CompletionActionCallback an action that clears applyRequest.
     */
    override fun cancelApplication(completion: CompletionHandler?) {
        val request = applyRequest
        if (request == null) {
            LogHelper.log(logger, "No application is requesting", "message", 1, "No application is requesting")
            completion?.onFailure(TUICommonDefine.Error.FAILED.value, "No application is requesting")
            return
        }
        roomEngine.cancelRequest(request.requestId, CompletionActionCallback(completion, { applyRequest = null }))
    }

    /**
     * No local list changes here; seatList is refreshed only by engine seat events or
     * onLiveInfoChanged.
     */
    override fun disconnect(completion: CompletionHandler?) {
        roomEngine.leaveSeat(CompletionActionCallback(completion))
    }

    /**
     * Sends the invitation, then records the invitee from the returned request's user fields in
     * both inviteeList and inviteRequests. Every callback outcome calls removeInvitee first, so
     * any result drops the invitee from both.
     */
    override fun inviteToSeat(userId: String, seatIndex: Int, timeout: Int, message: String, completion: CompletionHandler?) {
        val request = roomEngine.takeUserOnSeatByAdmin(seatIndex, userId, timeout, object : TUIRoomDefine.RequestCallback {
            override fun onAccepted(requestId: String, userInfo: TUIRoomDefine.UserInfo) {
                removeInvitee(userInfo.userId)
                completion.success()
            }

            override fun onRejected(requestId: String, userInfo: TUIRoomDefine.UserInfo, message: String?) {
                removeInvitee(userInfo.userId)
                completion.failure(TUICommonDefine.Error.FAILED.value, message ?: "Your invitation to mic has rejected")
            }

            override fun onCancelled(requestId: String, userInfo: TUIRoomDefine.UserInfo) {
                removeInvitee(userInfo.userId)
                completion.failure(TUICommonDefine.Error.FAILED.value, "Request was cancelled")
            }

            override fun onTimeout(requestId: String, userInfo: TUIRoomDefine.UserInfo) {
                removeInvitee(userInfo.userId)
                completion.failure(TUICommonDefine.Error.FAILED.value, "Request timeout")
            }

            override fun onError(
                requestId: String,
                userInfo: TUIRoomDefine.UserInfo,
                error: TUICommonDefine.Error,
                message: String?
            ) {
                removeInvitee(userInfo.userId)
                completion.failure(error.value, message ?: "An error has occurred")
            }
        })
        val inviteeListLocal = inviteeList.value.toMutableList()
        val invitee = LiveUserInfo()
        invitee.userId = request.userId
        invitee.userName = request.userName
        invitee.avatarURL = request.avatarUrl
        inviteeListLocal.add(invitee)
        inviteeList.value = inviteeListLocal
        inviteRequests[request.userId] = request
    }

    override fun addHostListener(listener: HostListener) { hostListeners.add(listener) }
    override fun removeHostListener(listener: HostListener) { hostListeners.remove(listener) }
    override fun addGuestListener(listener: GuestListener) { guestListeners.add(listener) }
    override fun removeGuestListener(listener: GuestListener) { guestListeners.remove(listener) }

    override fun acceptApplication(userId: String, completion: CompletionHandler?) {
        respondToApplication(userId, agree = true, completion)
    }

    override fun rejectApplication(userId: String, completion: CompletionHandler?) {
        respondToApplication(userId, agree = false, completion)
    }

    /**
     * Looks the applicant up by user id and fails with FAILED when no request is stored; otherwise
     * answers that engine request, with removeApplicant as the follow-up action.
     */
    private fun respondToApplication(userId: String, agree: Boolean, completion: CompletionHandler?) {
        val request = applyRequests[userId]
        if (request == null) {
            LogHelper.log(logger, "Not receiving requests", "message", 1, "Not receiving requests")
            completion?.onFailure(TUICommonDefine.Error.FAILED.value, "Not receiving requests")
            return
        }
        roomEngine.responseRemoteRequest(request.requestId, agree, CompletionActionCallback(completion, { removeApplicant(userId) }))
    }

    /**
     * Follows the same lookup-then-act shape as respondToApplication, keyed in inviteRequests,
     * with removeInvitee as the follow-up action.
     */
    override fun cancelInvitation(userId: String, completion: CompletionHandler?) {
        val request = inviteRequests[userId]
        if (request == null) {
            LogHelper.log(logger, "No invitation is requesting", "message", 1, "No invitation is requesting")
            completion?.onFailure(TUICommonDefine.Error.FAILED.value, "No invitation is requesting")
            return
        }
        roomEngine.cancelRequest(request.requestId, CompletionActionCallback(completion, { removeInvitee(userId) }))
    }

    override fun acceptInvitation(inviterId: String, completion: CompletionHandler?) {
        respondToInvitation(agree = true, completion)
    }

    override fun rejectInvitation(inviterId: String, completion: CompletionHandler?) {
        respondToInvitation(agree = false, completion)
    }

    /**
     * Answers whichever invitation pendingRequest holds, whatever inviter the caller names, and
     * clears it through the follow-up action.
     */
    private fun respondToInvitation(agree: Boolean, completion: CompletionHandler?) {
        val request = pendingRequest
        if (request == null) {
            LogHelper.log(logger, "Not receiving requests", "message", 1, "Not receiving requests")
            completion?.onFailure(TUICommonDefine.Error.FAILED.value, "Not receiving requests")
            return
        }
        roomEngine.responseRemoteRequest(request.requestId, agree, CompletionActionCallback(completion, { pendingRequest = null }))
    }

    /**
     * Removes the map entry and every list entry with that user id; an unknown id leaves both
     * unchanged.
     */
    private fun removeInvitee(userId: String) {
        inviteRequests.remove(userId)
        inviteeList.value = inviteeList.value.filter { !(it.userId == userId) }
    }

    /**
     * Assigns a fresh list so StateFlow collectors receive a new value. A second request from the
     * same user appends another entry, while applyRequests keeps only the latest request for that
     * id.
     */
    private fun addApplicant(request: TUIRoomDefine.Request) {
        val applicantListLocal = applicantList.value.toMutableList()
        val applicant = LiveUserInfo()
        applicant.userId = request.userId
        applicant.userName = request.userName
        applicant.avatarURL = request.avatarUrl
        applicantListLocal.add(applicant)
        applicantList.value = applicantListLocal
        applyRequests[request.userId] = request
    }

    private fun removeApplicant(userId: String) {
        applyRequests.remove(userId)
        applicantList.value = applicantList.value.filter { !(it.userId == userId) }
    }

    /**
     * Replaces the whole seat list. Seats with a null or empty user id, or another room's id, are
     * dropped, and the rest become SeatUserInfo with the lock flags inverted into allow flags.
     * Example: user A seated in liveId, an empty seat and user B in another room yield only A. A
     * is marked OWNER if A is liveInfo's owner, and mic ON if A is in microphoneOnUsers.
     */
    private fun updateSeatList(seats: MutableList<TUIRoomDefine.SeatInfo>) {
        seatList.update { _ ->
            seats.filter { !it.userId.isNullOrEmpty() && it.roomId == liveId }
                .map { seat ->
                    val isOnMicrophone = microphoneOnUsers.contains(seat.userId)
                    val isOwner = liveInfo?.liveOwner?.userId == seat.userId
                    SeatUserInfo(
                        userId = seat.userId,
                        userName = seat.userName,
                        avatarURL = seat.avatarUrl,
                        role = if (isOwner) Role.OWNER else Role.GENERAL_USER,
                        liveId = seat.roomId,
                        microphoneStatus = if (isOnMicrophone) DeviceStatus.ON else DeviceStatus.OFF,
                        allowOpenMicrophone = !seat.isAudioLocked,
                        allowOpenCamera = !seat.isVideoLocked
                    )
                }
        }
    }

    /**
     * Returns false until a live info with a non-empty owner id has arrived; after that it
     * compares the engine's self user id with that owner id.
     */
    private val isSelfLiveOwner: Boolean
        get() {
            val ownerId = liveInfo?.liveOwner?.userId
            if (ownerId.isNullOrEmpty()) return false
            return TUIRoomEngine.getSelfInfo().userId == liveInfo?.liveOwner?.userId
        }

    private inner class EngineObserver : TUIRoomObserver() {
        /**
         * A seat application is stored and announced to host listeners. A seat invitation is held
         * as pendingRequest and announced to guest listeners, with a null inviter when the request
         * carries no user id. Other actions are only logged.
         */
        override fun onRequestReceived(request: TUIRoomDefine.Request) {
            when (request.requestAction) {
                TUIRoomDefine.RequestAction.REQUEST_TO_TAKE_SEAT -> {
                    addApplicant(request)
                    val applicant = LiveUserInfo()
                    applicant.userId = request.userId
                    applicant.userName = request.userName
                    applicant.avatarURL = request.avatarUrl
                    // Listeners receive a separate LiveUserInfo, not the one stored in
                    // applicantList.
                    for (listener in hostListeners) {
                        listener.onGuestApplicationReceived(applicant)
                    }
                    val tag = logger.getCallerTag()
                    logger.debug("$tag onRequestReceived: REQUEST_TO_TAKE_SEAT, userId=${request.userId}")
                }
                TUIRoomDefine.RequestAction.REQUEST_REMOTE_USER_ON_SEAT -> {
                    pendingRequest = request
                    val inviterId = request.userId
                    val inviter = if (!inviterId.isNullOrEmpty()) {
                        LiveUserInfo().also {
                            it.userId = request.userId
                            it.userName = request.userName
                            it.avatarURL = request.avatarUrl
                        }
                    } else null
                    for (listener in guestListeners) {
                        listener.onHostInvitationReceived(inviter)
                    }
                    val tag = logger.getCallerTag()
                    logger.debug("$tag onRequestReceived: REQUEST_REMOTE_USER_ON_SEAT, inviterId=${request.userId}")
                }
                else -> {
                    val tag = logger.getCallerTag()
                    logger.debug("$tag onRequestReceived: action=${request.requestAction}, userId=${request.userId}")
                }
            }
        }

        /**
         * Checks the held invitation first. When pendingRequest is null, the branch value is null
         * and cannot equal the String id, so the event falls through to the application path.
         * Example: with the held invitation's id differing from the cancelled id, the applicant
         * named by userInfo is removed.
         */
        override fun onRequestCancelled(requestId: String, operateUser: TUIRoomDefine.UserInfo, userInfo: TUIRoomDefine.UserInfo) {
            when (requestId) {
                pendingRequest?.requestId -> {
                    pendingRequest = null
                    val inviterId = userInfo.userId
                    val inviter = if (!inviterId.isNullOrEmpty()) {
                        LiveUserInfo().also {
                            it.userId = userInfo.userId
                            it.userName = userInfo.userName
                            it.avatarURL = userInfo.avatarUrl
                        }
                    } else null
                    for (listener in guestListeners) {
                        listener.onHostInvitationCancelled(inviter)
                    }
                }
                else -> {
                    // Any other cancelled request is treated as an applicant withdrawing, so the
                    // removal and the host callback both use the cancelled user's info.
                    removeApplicant(userInfo.userId)
                    for (listener in hostListeners) {
                        listener.onGuestApplicationCancelled(
                            LiveUserInfo().also {
                                it.userId = userInfo.userId
                                it.userName = userInfo.userName
                                it.avatarURL = userInfo.avatarUrl
                            }
                        )
                    }
                }
            }
            val tag = logger.getCallerTag()
            logger.debug("$tag onRequestCancelled: requestId=$requestId, userId=${userInfo.userId}")
        }

        /**
         * Clears the invitee entry for the user named by the event, whatever request id it
         * carries; a user not in the invitee list changes nothing.
         */
        override fun onRequestProcessed(requestId: String, operateUser: TUIRoomDefine.UserInfo, userInfo: TUIRoomDefine.UserInfo) {
            removeInvitee(userInfo.userId)
            val tag = logger.getCallerTag()
            logger.debug("$tag onRequestProcessed: requestId=$requestId, userId=${userInfo.userId}")
        }

        /**
         * Rebuilds from the full seat list; the seated and left lists only feed the log line.
         */
        override fun onSeatListChanged(seatList: MutableList<TUIRoomDefine.SeatInfo>, seated: MutableList<TUIRoomDefine.SeatInfo>, left: MutableList<TUIRoomDefine.SeatInfo>) {
            updateSeatList(seatList)
            val tag = logger.getCallerTag()
            logger.debug("$tag onSeatListChanged: total=${seatList.size}, seated=${seated.size}, left=${left.size}")
        }

        /**
         * Guest listeners are not told when the operator is this user.
         */
        override fun onKickedOffSeat(index: Int, operateUser: TUIRoomDefine.UserInfo) {
            if (operateUser.userId == TUIRoomEngine.getSelfInfo().userId) return
            val tag = logger.getCallerTag()
            logger.debug("$tag onKickedOffSeat: seatIndex=$index, operateUser=${operateUser.userId}")
            for (listener in guestListeners) {
                listener.onKickedOffSeat(
                    seatIndex = index,
                    hostUser = LiveUserInfo().also {
                        it.userId = operateUser.userId
                        it.userName = operateUser.userName
                        it.avatarURL = operateUser.avatarUrl
                    }
                )
            }
        }

        /**
         * Updates microphoneOnUsers first so that the patch below and any later updateSeatList
         * agree; only the matching seat entry is copied, and the others are returned unchanged.
         */
        override fun onUserMicrophoneStatusChanged(userId: String, status: TUIRoomDefine.DeviceStatus) {
            if (status == TUIRoomDefine.DeviceStatus.ON) {
                microphoneOnUsers.add(userId)
            } else {
                microphoneOnUsers.remove(userId)
            }
            // Update local seatList microphoneStatus
            seatList.update { currentList ->
                currentList.map { seatUserInfo ->
                    if (seatUserInfo.userId != userId) return@map seatUserInfo
                    val isOnMicrophone = microphoneOnUsers.contains(userId)
                    seatUserInfo.copy(
                        microphoneStatus = if (isOnMicrophone) DeviceStatus.ON else DeviceStatus.OFF
                    )
                }
            }
            val tag = logger.getCallerTag()
            logger.debug("$tag onUserMicrophoneStatusChanged: userId=$userId, status=$status")
        }

        /**
         * Camera changes are only logged; seat entries carry no camera status here.
         */
        override fun onUserCameraStatusChanged(userId: String, status: TUIRoomDefine.DeviceStatus) {
            val tag = logger.getCallerTag()
            logger.debug("$tag onUserCameraStatusChanged: userId=$userId, status=$status")
        }
    }
}
