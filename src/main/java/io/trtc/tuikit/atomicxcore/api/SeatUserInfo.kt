package io.trtc.tuikit.atomicxcore.api

/**
 * User information for a seat.
 */
data class SeatUserInfo(
    val userId: String = "",
    val name: String = "",
    val avatarURL: String = "",
    val role: Role = Role.GENERAL_USER,
    val liveId: String = "",
    val microphoneStatus: DeviceStatus = DeviceStatus.OFF,
    val allowOpenMicrophone: Boolean = true,
    val cameraStatus: DeviceStatus = DeviceStatus.OFF,
    val allowOpenCamera: Boolean = true,
)
