package io.trtc.tuikit.atomicxcore.api

/**
 * Gift Event Listener
 *
 * Used to listen for gift-related events.
 * Register via GiftStore.addGiftListener().
 */
abstract class GiftListener {

    /**
     * Receive gift callback
     *
     * @param liveId   The live ID where the gift is sent
     * @param gift     Gift details
     * @param count    Number of gifts sent
     * @param sender   Sender information
     */
    open fun onReceiveGift(liveId: String, gift: Gift, count: Int, sender: LiveUserInfo) {}
}
