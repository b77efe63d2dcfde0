/*
 * Callbacks for a live room's kick-out and end events, each an empty default so subclasses
 * override only what they need.
 */
package io.trtc.tuikit.atomicxcore.api

/**
 * Live list listener
 */
abstract class LiveListListener {
    /**
     * Gets the room ID, the kick reason and a message; does nothing unless overridden.
     */
    open fun onKickedOutOfLive(
        liveId: String,
        reason: LiveKickedOutReason,
        message: String
    ) {}

    /**
     * Empty by default like the kick callback, so ignoring room endings needs no override.
     */
    open fun onLiveEnded(
        liveId: String,
        reason: LiveEndedReason,
        message: String
    ) {}
}
