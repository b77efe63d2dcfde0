/*
 * Holds a group's settings as separate read-only StateFlows, one per setting, so observers can
 * collect each value on its own. The class only groups the flows and never updates them.
 * groupOwner may be null.
 */
package io.trtc.tuikit.atomicxcore.api

import kotlinx.coroutines.flow.StateFlow

data class GroupSettingState(
    val groupType: StateFlow<GroupType>,
    val groupName: StateFlow<String>,
    val avatarURL: StateFlow<String>,
    val notice: StateFlow<String>,
    val isNotDisturb: StateFlow<Boolean>,
    val isAllMuted: StateFlow<Boolean>,
    val isPinned: StateFlow<Boolean>,
    val groupOwner: StateFlow<GroupMember?>,
    val allMembers: StateFlow<List<GroupMember>>,
    val currentUserRole: StateFlow<GroupMemberRole>,
    val selfNameCard: StateFlow<String>,
    val memberCount: StateFlow<Int>,
    val joinGroupApprovalType: StateFlow<GroupJoinOption>,
    val inviteToGroupApprovalType: StateFlow<GroupJoinOption>,
    val hasMoreGroupMembers: StateFlow<Boolean>
)
