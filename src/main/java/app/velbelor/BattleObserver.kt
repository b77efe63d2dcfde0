/*
 * Turns battle callbacks from TUILiveBattleManager into changes on a shared BattleStoreImpl and
 * passes each callback on to the store's listeners. The start, join, exit and end callbacks
 * rebuild the seat list, battle info and scores. The request callbacks (received, cancelled,
 * timeout, accept, reject) change no state and are only forwarded. State is always written before
 * dispatch, so listeners reading the store see the update.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager

import io.trtc.tuikit.atomicxcore.api.BattleConfig
import io.trtc.tuikit.atomicxcore.api.BattleInfo
import io.trtc.tuikit.atomicxcore.api.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.Role
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo

class BattleObserver(
    val state: BattleStoreImpl,
) : TUILiveBattleManager.Observer() {

    override fun onBattleStarted(battleInfo: TUILiveBattleManager.BattleInfo) {
        // Every SDK user becomes a SeatUserInfo with GENERAL_USER role, both devices OFF and both
        // boolean flags true. A null inviter becomes a default SeatUserInfo, so the inviter's seat
        // still exists.
        val inviter = battleInfo.inviter?.let { common ->
            SeatUserInfo(
                common.userId,
                common.userName,
                common.avatarUrl,
                Role.GENERAL_USER,
                common.roomId,
                DeviceStatus.OFF,
                true,
                DeviceStatus.OFF,
                true
            )
        } ?: SeatUserInfo()
        // A null entry in inviteeList also becomes a default SeatUserInfo, so seats stay aligned
        // by position with the SDK list.
        val invitees = battleInfo.inviteeList.map { common ->
            common?.let {
                SeatUserInfo(
                    it.userId,
                    it.userName,
                    it.avatarUrl,
                    Role.GENERAL_USER,
                    it.roomId,
                    DeviceStatus.OFF,
                    true,
                    DeviceStatus.OFF,
                    true
                )
            } ?: SeatUserInfo()
        }
        // The seat list is replaced, not merged: the inviter comes first, then the invitees in
        // order. For example, inviter A with invitees [B, C] gives [A, B, C].
        state.seatList.value = listOf(inviter) + invitees
        state.battleInfoState.value = BattleInfo(
            battleID = battleInfo.battleId,
            config = BattleConfig(
                duration = battleInfo.config.duration,
                extensionInfo = battleInfo.config.extensionInfo,
                needResponse = battleInfo.config.needResponse
            ),
            startTime = battleInfo.startTime,
            endTime = battleInfo.endTime,
        )
        // Listeners receive the converted SeatUserInfo objects, not the raw SDK users.
        state.listeners.dispatch(BattleStartedEvent(state, inviter, invitees))
    }

    /**
     * Adds the joining user to the end of the current seats without checking for an existing
     * userId, then forwards the raw battleUser.
     */
    override fun onUserJoinBattle(battleId: String, battleUser: TUILiveBattleManager.BattleUser) {
        val seat = battleUser?.let {
            SeatUserInfo(
                it.userId,
                it.userName,
                it.avatarUrl,
                Role.GENERAL_USER,
                it.roomId,
                DeviceStatus.OFF,
                true,
                DeviceStatus.OFF,
                true
            )
        } ?: SeatUserInfo()
        state.seatList.value = state.seatList.value + listOf(seat)
        state.listeners.dispatch(UserJoinBattleEvent(battleId, battleUser))
    }

    override fun onUserExitBattle(battleId: String, battleUser: TUILiveBattleManager.BattleUser) {
        // 从座位列表与分数中移除
        state.seatList.value = state.seatList.value.filterNot { it.userId == battleUser.userId }
        // Only the leaving user's score entry is removed; other scores stay.
        state.battleScores.value = state.battleScores.value.filterKeys { it != battleUser.userId }
        state.listeners.dispatch(UserExitBattleEvent(battleId, battleUser))
    }

    /**
     * Resets seats and battle info to their defaults before listeners hear of the end.
     */
    override fun onBattleEnded(battleInfo: TUILiveBattleManager.BattleInfo, reason: TUILiveBattleManager.BattleStoppedReason?) {
        state.seatList.value = emptyList()
        state.battleInfoState.value = BattleInfo()
        state.listeners.dispatch(BattleEndedEvent(battleInfo))
    }

    override fun onBattleScoreChanged(battleId: String?, userList: MutableList<TUILiveBattleManager.BattleUser>?) {
        // Each call replaces the whole score map. A user missing from userList loses their score,
        // a null list clears every score, and when a userId repeats the last score wins.
        state.battleScores.value = userList?.associateBy({ it.userId }, { it.score }) ?: emptyMap()
    }

    /**
     * This and the callbacks below only forward the SDK objects to listeners.
     */
    override fun onBattleRequestReceived(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser,
        invitee: TUILiveBattleManager.BattleUser
    ) {
        state.listeners.dispatch(BattleRequestReceivedEvent(battleInfo, inviter, invitee))
    }

    override fun onBattleRequestCancelled(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        state.listeners.dispatch(BattleRequestCancelEvent(battleInfo, inviter, invitee))
    }

    override fun onBattleRequestTimeout(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        state.listeners.dispatch(BattleRequestTimeoutEvent(battleInfo, inviter, invitee))
    }

    override fun onBattleRequestAccept(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        state.listeners.dispatch(BattleAcceptEvent(battleInfo, inviter, invitee))
    }

    override fun onBattleRequestReject(
        battleInfo: TUILiveBattleManager.BattleInfo,
        inviter: TUILiveBattleManager.BattleUser?,
        invitee: TUILiveBattleManager.BattleUser?
    ) {
        state.listeners.dispatch(BattleRequestRejectEvent(battleInfo, inviter, invitee))
    }
}
