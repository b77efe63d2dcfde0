package io.trtc.tuikit.atomicxcore.api

/**
 * Region configuration: position, size, and layer order.
 * All values default to 0.
 */
data class RegionInfo(
    var x: Int = 0,
    var y: Int = 0,
    var w: Int = 0,
    var h: Int = 0,
    var zorder: Int = 0,
)
