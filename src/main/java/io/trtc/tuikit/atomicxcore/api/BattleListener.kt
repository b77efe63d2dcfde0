package io.trtc.tuikit.atomicxcore.api

/**
 * Every callback has an empty default body, so a subclass overrides only the events it needs and
 * the rest are ignored. Request events carry the battleId and both anchors. onBattleStarted gives
 * one inviter and a list of invitees. onBattleEnded gets only the BattleInfo and a reason, with no
 * user arguments.
 */
abstract class BattleListener() {
    /// Called when a battle request is initiated.
    /// @param battleId The unique identifier of the battle.
    /// @param inviter The anchor who sent the request.
    /// @param invitee The anchor who received the request.
    open fun onBattleRequestReceived(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
    }

    /// Called when a battle request is cancelled by the inviter.
    /// @param battleId The unique identifier of the battle.
    /// @param inviter The anchor who cancelled the request.
    /// @param invitee The anchor who received the cancellation.
    open fun onBattleRequestCancelled(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
    }

    /// Called when a battle request times out without response.
    /// @param battleId The unique identifier of the battle.
    /// @param inviter The anchor who sent the request.
    /// @param invitee The anchor who did not respond.
    open fun onBattleRequestTimeout(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
    }

    /// Called when a battle request is accepted by the invitee.
    /// @param battleId The unique identifier of the battle.
    /// @param inviter The anchor who sent the request.
    /// @param invitee The anchor who accepted the request.
    open fun onBattleRequestAccept(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
    }

    /// Called when a battle request is rejected by the invitee.
    /// @param battleId The unique identifier of the battle.
    /// @param inviter The anchor who sent the request.
    /// @param invitee The anchor who rejected the request.
    open fun onBattleRequestReject(battleId: String, inviter: SeatUserInfo, invitee: SeatUserInfo) {
    }

    /// Called when a battle starts.
    /// @param battleInfo Complete battle information including configuration details.
    open fun onBattleStarted(battleInfo: BattleInfo, inviter: SeatUserInfo, invitees: List<SeatUserInfo>) {
    }

    /// Called when a battle ends.
    /// @param battleInfo Complete battle information.
    /// @param reason The reason for the battle ending.
    open fun onBattleEnded(battleInfo: BattleInfo, reason: BattleEndedReason) {
    }

    /// Called when a user joins an ongoing battle.
    /// @param battleId The unique identifier of the battle.
    /// @param battleUser Information about the user joining.
    open fun onUserJoinBattle(battleId: String, battleUser: SeatUserInfo) {
    }

    /// Called when a user exits an ongoing battle.
    /// @param battleId The unique identifier of the battle.
    /// @param battleUser Information about the user exiting.
    open fun onUserExitBattle(battleId: String, battleUser: SeatUserInfo) {
    }
}
