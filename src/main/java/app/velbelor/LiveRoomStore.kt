/*
 * Mirrors live-room state from several per-room atomicxcore stores into the LiveData fields of a
 * LiveCoreViewDefine.CoreState. Construction starts one parent coroutine on the main dispatcher,
 * which launches one child per flow. Each child collects a single state flow and writes the mapped
 * value into the matching coreState field. Room info is written with setValue and everything else
 * with postValue. The children keep running until collectJob is cancelled, so the owner must
 * cancel it to stop collection.
 */
package app.velbelor

import androidx.lifecycle.MutableLiveData
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.BattleStore
import io.trtc.tuikit.atomicxcore.api.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.CoHostStore
import io.trtc.tuikit.atomicxcore.api.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.DeviceStore
import io.trtc.tuikit.atomicxcore.api.LiveInfo
import io.trtc.tuikit.atomicxcore.api.LiveListStore
import io.trtc.tuikit.atomicxcore.api.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.deprecated.LiveCoreViewDefine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** @suppress */
class LiveRoomStore() {
    /**
     * Each child coroutine reads this when it starts, to choose which room's stores to create;
     * assigning it later does not re-create or re-key the running collectors.
     */
    lateinit var roomId: String
    /**
     * Exposed state that the collectors write; its LiveData fields are cast to MutableLiveData at
     * each write so this class can update them.
     */
    val coreState: LiveCoreViewDefine.CoreState

    /**
     * Parent of all collector coroutines; cancelling it cancels every child, because they are
     * launched inside its scope.
     */
    lateinit var collectJob: Job

    init {
        coreState = LiveCoreViewDefine.CoreState()
        roomId = ""
        // Each collector gets its own child so that a suspended collect on one flow does not block
        // the others, since collect does not return while its flow stays active.
        collectJob = CoroutineScope(Dispatchers.Main).launch {
            launch { collectCurrentLive(LiveListStore.create(roomId)) }
            launch { collectSeatList(LiveSeatStore.create(roomId)) }
            launch { collectCoHostConnected(CoHostStore.create(roomId)) }
            launch { collectCoHostInvitee(CoHostStore.create(roomId)) }
            launch { collectCoHostApplicants(CoHostStore.create(roomId)) }
            launch { collectCameraStatus(DeviceStore.create(roomId)) }
            launch { collectMicrophoneStatus(DeviceStore.create(roomId)) }
            launch { collectFrontCamera(DeviceStore.create(roomId)) }
            launch { collectCoGuestConnected(CoGuestStore.create(roomId)) }
            launch { collectCoGuestInvitees(CoGuestStore.create(roomId)) }
            launch { collectCoGuestApplicants(CoGuestStore.create(roomId)) }
            launch { collectCurrentBattleInfo(BattleStore.create(roomId)) }
            launch { collectBattleUsers(BattleStore.create(roomId)) }
            launch { collectCameraStatusChanges(DeviceStore.create(roomId)) }
        }
    }

    /**
     * Null emissions are skipped, so the room fields keep their last non-null values instead of
     * being cleared.
     */
    private suspend fun collectCurrentLive(liveListStore: LiveListStore) {
        liveListStore.liveState.currentLive.collect { value: LiveInfo? ->
            if (value != null) {
                this@LiveRoomStore.applyLiveInfo(value)
            }
        }
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread; the collector runs on
     * Dispatchers.Main, and any other caller must also be on the main thread. The owner is copied
     * field by field into a new TUIRoomDefine.UserInfo, and maxSeatCount is stored as
     * maxCoGuestCount.
     */
    fun applyLiveInfo(liveInfo: LiveInfo) {
        (this.coreState.roomState.roomId as MutableLiveData<String>).setValue(liveInfo.liveId)
        (this.coreState.roomState.ownerInfo as MutableLiveData<TUIRoomDefine.UserInfo>).setValue(
            TUIRoomDefine.UserInfo().apply {
                userId = liveInfo.liveOwner.userId
                userName = liveInfo.liveOwner.userName
                avatarUrl = liveInfo.liveOwner.avatarURL
            }
        )
        (this.coreState.roomState.maxCoGuestCount as MutableLiveData<Int>).setValue(liveInfo.maxSeatCount)
    }

    /**
     * postValue may be called from any thread, but if several values are posted before the main
     * thread runs, only the last one is delivered.
     */
    private suspend fun collectSeatList(liveSeatStore: LiveSeatStore) {
        liveSeatStore.liveSeatState.seatList.collect { seatList ->
            (this@LiveRoomStore.coreState.roomState.seatList as MutableLiveData<List<*>>).postValue(seatList)
        }
    }

    private suspend fun collectCoHostConnected(coHostStore: CoHostStore) {
        coHostStore.coHostState.connected.collect { connected ->
            (this@LiveRoomStore.coreState.userState.connectedUserList as MutableLiveData<List<*>>).postValue(connected)
        }
    }

    private suspend fun collectCoHostInvitee(coHostStore: CoHostStore) {
        coHostStore.coHostState.invitee.collect { invitees ->
            (this@LiveRoomStore.coreState.userState.inviteeUserList as MutableLiveData<List<*>>).postValue(invitees)
        }
    }

    private suspend fun collectCoHostApplicants(coHostStore: CoHostStore) {
        coHostStore.coHostState.applicants.collect { connectionRequests ->
            (this@LiveRoomStore.coreState.userState.applyToAnchorList as MutableLiveData<List<*>>).postValue(connectionRequests)
        }
    }

    /**
     * Maps the device status to a flag: DeviceStatus.ON posts true and every other status posts
     * false.
     */
    private suspend fun collectCameraStatus(deviceStore: DeviceStore) {
        deviceStore.deviceState.cameraStatus.collect { value ->
            (this@LiveRoomStore.coreState.mediaState.isCameraOpened as MutableLiveData<Boolean>).postValue(value == DeviceStatus.ON)
        }
    }

    private suspend fun collectCameraStatusChanges(deviceStore: DeviceStore) {
        deviceStore.deviceState.cameraStatus.collect { value ->
            (this@LiveRoomStore.coreState.mediaState.isCameraOpened as MutableLiveData<Boolean>).postValue(value == DeviceStatus.ON)
        }
    }

    private suspend fun collectMicrophoneStatus(deviceStore: DeviceStore) {
        deviceStore.deviceState.microphoneStatus.collect { value ->
            (this@LiveRoomStore.coreState.mediaState.isMicrophoneOpened as MutableLiveData<Boolean>).postValue(value == DeviceStatus.ON)
        }
    }

    private suspend fun collectFrontCamera(deviceStore: DeviceStore) {
        deviceStore.deviceState.isFrontCamera.collect { value ->
            (this@LiveRoomStore.coreState.mediaState.isFrontCamera as MutableLiveData<Boolean>).postValue(value)
        }
    }

    private suspend fun collectCoGuestConnected(coGuestStore: CoGuestStore) {
        coGuestStore.coGuestState.connected.collect { connected ->
            (this@LiveRoomStore.coreState.userState.seatedUserList as MutableLiveData<List<*>>).postValue(connected)
        }
    }

    private suspend fun collectCoGuestInvitees(coGuestStore: CoGuestStore) {
        coGuestStore.coGuestState.invitees.collect { value ->
            value
        }
    }

    private suspend fun collectCoGuestApplicants(coGuestStore: CoGuestStore) {
        coGuestStore.coGuestState.applicants.collect { connectionRequests ->
            (this@LiveRoomStore.coreState.userState.applyToSeatList as MutableLiveData<List<*>>).postValue(connectionRequests)
        }
    }

    /**
     * A null battle info posts a null battleID, so the field is cleared whenever the flow emits
     * null.
     */
    private suspend fun collectCurrentBattleInfo(battleStore: BattleStore) {
        battleStore.battleState.currentBattleInfo.collect { battleInfo ->
            (this@LiveRoomStore.coreState.battleState.battleID as MutableLiveData<String?>).postValue(battleInfo?.battleID)
        }
    }

    private suspend fun collectBattleUsers(battleStore: BattleStore) {
        battleStore.battleState.battleUsers.collect { battleUserList ->
            (this@LiveRoomStore.coreState.battleState.battleUsers as MutableLiveData<List<*>>).postValue(battleUserList)
        }
    }
}
