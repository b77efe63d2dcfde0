// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
// The barrage state of one room: the owner's id and the list of barrages shown.
package com.trtc.uikit.livekit.component.barrage.store;

import androidx.lifecycle.MutableLiveData;

import com.trtc.uikit.livekit.component.barrage.store.model.Barrage;

import java.util.ArrayList;
import java.util.List;

public class BarrageState {
    public String mOwnerId;
    public final MutableLiveData<List<Barrage>> mBarrageCacheList = new MutableLiveData<>(new ArrayList<>());
}
