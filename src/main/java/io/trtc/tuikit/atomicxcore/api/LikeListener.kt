/*
 * Callback base whose single hook does nothing by default, so subclasses override it.
 */
package io.trtc.tuikit.atomicxcore.api

abstract class LikeListener {
    open fun onReceiveLikesMessage(liveId: String, totalLikesReceived: Long, sender: LiveUserInfo) {}
}
