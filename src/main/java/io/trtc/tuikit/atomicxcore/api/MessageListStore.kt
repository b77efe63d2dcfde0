package io.trtc.tuikit.atomicxcore.api

import app.velbelor.MessageDownloader

/**
 * Message List Store
 *
 * Provides APIs for message list operations: fetching, downloading, and state management.
 */
abstract class MessageListStore(
    open val conversationID: String,
    open val messageListType: MessageListType,
) {
    /**
     * The class is abstract, so callers get an instance through this factory.
     */
    companion object {
        /**
         * Lets Java callers write MessageListStore.create(...) instead of going through
         * MessageListStore.Companion.
         */
        @JvmStatic
        fun create(
            conversationID: String,
            messageListType: MessageListType,
        ): MessageListStore {
            // Every call builds a new MessageDownloader, so two stores for the same conversation
            // keep separate state rather than sharing one list.
            return MessageDownloader(conversationID, messageListType)
        }
    }

    /**
     * Message list state
     */
    abstract fun getMessageListState(): MessageListState

    /**
     * Fetch message list with options
     * @param option Fetch configuration options
     * @param completion Callback with result
     */
    abstract fun fetchMessageList(
        option: MessageFetchOption,
        completion: CompletionHandler? = null,
    )

    /**
     * Fetch more messages in specified direction
     * @param direction Direction to fetch
     * @param completion Callback with result
     */
    abstract fun fetchMoreMessageList(
        direction: MessageFetchDirection,
        completion: CompletionHandler? = null,
    )

    /**
     * Download media resource
     * @param message Target message
     * @param resourceType Type of resource to download
     * @param completion Callback with result
     */
    abstract fun downloadMessageResource(
        message: MessageInfo,
        resourceType: MessageMediaFileType,
        completion: CompletionHandler? = null,
    )
}
