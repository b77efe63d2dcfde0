/*
 * Keeps a bounded, observable history of barrage messages for one live room and sends new text or
 * custom messages through the shared room engine. The message deque and the observing flag are
 * wrapped in barrageState for collectors. startObserving and stopObserving add and remove the same
 * observer object on the engine. Local tips and any other caller of addMessage go through one
 * capped append path.
 */
package app.velbelor

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine

import io.trtc.tuikit.atomicxcore.api.Barrage
import io.trtc.tuikit.atomicxcore.api.BarrageState
import io.trtc.tuikit.atomicxcore.api.BarrageStore
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.LiveInfo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class BarrageStoreImpl(
    val liveId: String,
) : BarrageStore(), LiveLifecycleListener {
    val roomEngine: TUIRoomEngine = TUIRoomEngine.sharedInstance()
    val maxSize = 1000
    /**
     * The initial capacity matches maxSize, so the deque never needs to grow.
     */
    val messages = MutableStateFlow(ArrayDeque<Barrage>(1000))
    val observing = MutableStateFlow(true)
    /**
     * The observer is created once and holds this store, so each addObserver call should be
     * matched by a removeObserver call on the same instance.
     */
    val observer = RoomEngineObserver(this)
    override val barrageState = BarrageState(messages, observing)

    override fun startObserving(liveId: String) {
        roomEngine.addObserver(observer)
    }

    override fun stopObserving(liveId: String) {
        roomEngine.removeObserver(observer)
    }

    override fun onLiveInfoChanged(liveInfo: LiveInfo) {
    }

    override fun appendLocalTip(message: Barrage) {
        addMessage(message)
    }

    override fun sendTextMessage(textContent: String?, extensionInfo: Map<String, Any>?, handler: CompletionHandler?) {
        val message = TUIRoomDefine.RoomTextMessage().apply {
            this.textContent = textContent
            this.extensionInfo = extensionInfo
        }
        // The caller's handler, which may be null, is wrapped so the engine's result is reported
        // through TextMessageCallback.
        roomEngine.sendTextMessage(message, TextMessageCallback(handler))
    }

    override fun sendCustomMessage(businessId: String?, data: String?, handler: CompletionHandler?) {
        val message = TUIRoomDefine.RoomCustomMessage().apply {
            this.businessId = businessId
            this.data = data
        }
        roomEngine.sendCustomMessage(message, CustomMessageCallback(handler))
    }

    // Keeps at most maxSize messages, dropping the oldest first.
    fun addMessage(message: Barrage) {
        // update may rerun its lambda if another thread changes the value first, so each attempt
        // copies the current deque and never mutates it. Each update yields a new deque, so
        // collectors see a new value. With 1000 stored messages, one is removed and one added, so
        // the size stays 1000.
        messages.update { current ->
            ArrayDeque(current).also { next ->
                if (next.size >= maxSize) {
                    next.removeFirst()
                }
                next.add(message)
            }
        }
    }
}
