// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
// Holds one BarrageState per room id, created on first use.
package com.trtc.uikit.livekit.component.barrage.store;

import java.util.HashMap;
import java.util.Map;

public class BarrageStore {
    private static final BarrageStore INSTANCE = new BarrageStore();
    private final Map<String, BarrageState> states = new HashMap<>();

    public static BarrageStore sharedInstance() {
        return INSTANCE;
    }

    public synchronized BarrageState getBarrageState(String roomId) {
        return states.computeIfAbsent(roomId, id -> new BarrageState());
    }
}
