/*
 * Groups co-host connection state into StateFlows: status, connected users, the invitee,
 * applicants and private candidates.
 */
package io.trtc.tuikit.atomicxcore.api

import kotlinx.coroutines.flow.StateFlow

data class CoHostState(
    val coHostStatus: StateFlow<CoHostStatus>,
    val connected: StateFlow<List<SeatUserInfo>>,
    val invitee: StateFlow<SeatUserInfo>,
    val applicants: StateFlow<List<SeatUserInfo>>,
    private val candidates: StateFlow<List<SeatUserInfo>>
)
