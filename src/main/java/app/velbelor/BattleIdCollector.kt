/*
 * Writes the id of each emitted battle into the owner's battleId LiveData, and writes null when
 * the emitted battle is null.
 */
package app.velbelor

import androidx.lifecycle.MutableLiveData

import io.trtc.tuikit.atomicxcore.api.BattleInfo

import kotlinx.coroutines.flow.FlowCollector

class BattleIdCollector(private val owner: AudienceStore) : FlowCollector<BattleInfo?> {
    override suspend fun emit(value: BattleInfo?) {
        (owner.coreState.battleState.battleId as MutableLiveData<String>).value = value?.battleId
    }
}
