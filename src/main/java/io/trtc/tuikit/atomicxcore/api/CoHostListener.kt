package io.trtc.tuikit.atomicxcore.api

/**
 * All callbacks default to no-ops. In onCoHostRequestCancelled the invitee is nullable, so
 * overrides must handle null. Only onCoHostRequestReceived carries extensionInfo.
 */
abstract class CoHostListener() {
    /// Called when the invitee accepts a co-host request
    /// @param invitee The user who was invited to be a co-host.
    open fun onCoHostRequestAccepted(invitee: SeatUserInfo) {
    }

    /// Called when the invitee rejects a co-host request
    /// @param invitee The user who was invited to be a co-host.
    open fun onCoHostRequestRejected(invitee: SeatUserInfo) {
    }

    /// Called when the co-host request has timed out
    /// @param inviter The user who initiated the co-host request.
    open fun onCoHostRequestTimeout(inviter: SeatUserInfo) {
    }

    /// Called when receiving a co-host connection request from an anchor
    /// @param inviter The user who initiated the co-host request.
    /// @param extensionInfo Extended information.
    open fun onCoHostRequestReceived(inviter: SeatUserInfo, extensionInfo: String) {
    }

    /// Called when the inviter cancels a co-host request
    /// @param inviter The user who initiated the co-host request.
    /// @param invitee The user who was invited to be the co-host, if any.
    open fun onCoHostRequestCancelled(inviter: SeatUserInfo, invitee: SeatUserInfo?) {
    }

    /// Called when a user joins the co-host connection
    /// @param userInfo Information about the user who joined.
    open fun onCoHostUserJoined(userInfo: SeatUserInfo) {
    }

    /// A user is notified that he has disconnected
    /// @param userInfo Information about the user who left.
    open fun onCoHostUserLeft(userInfo: SeatUserInfo) {
    }
}
