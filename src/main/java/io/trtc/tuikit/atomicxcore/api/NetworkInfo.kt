package io.trtc.tuikit.atomicxcore.api

/**
 * Network statistics of a user.
 */
data class NetworkInfo(
    val userId: String = "",
    val quality: NetworkQuality = NetworkQuality.EXCELLENT,
    val upLoss: Int = 0,
    val downLoss: Int = 0,
    val delay: Int = 0,
)
