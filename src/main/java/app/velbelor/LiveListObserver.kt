/*
 * Applies a live-info change from the live list manager to both the store's current live info and
 * its cached live list, merging only the fields named by the modify flags.
 */
package app.velbelor

import app.livecommon.convertLiveInfo

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager

import kotlinx.coroutines.flow.update

class LiveListObserver(private val store: LiveListStoreImpl) : TUILiveListManager.Observer() {

    override fun onLiveInfoChanged(
        liveInfo: TUILiveListManager.LiveInfo,
        modifyFlagList: List<TUILiveListManager.LiveModifyFlag>
    ) {
        store.logger.log(0, "onLiveInfoChanged: $liveInfo, $modifyFlagList")
        val liveInfo = convertLiveInfo(liveInfo)
        val currentLiveInfo = store.liveInfoState.value
        if (liveInfo.liveId == currentLiveInfo.liveId) {
            // update retries the merge atomically if the state changes concurrently.
            store.liveInfoState.update {
                LiveListStoreImpl.merge(it, liveInfo, modifyFlagList)
            }
        }
        // Lives not in the cached list are ignored; a matching entry is replaced in a fresh list,
        // so the flow receives a new value.
        val index = store.liveInfos.value.indexOfFirst { it.liveId == liveInfo.liveId }
        if (index == -1) return
        store.liveInfos.value = store.liveInfos.value.toMutableList().apply {
            this[index] = LiveListStoreImpl.merge(store.liveInfos.value[index], liveInfo, modifyFlagList)
        }
    }
}
