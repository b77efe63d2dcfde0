// Stand-in for the TUIRoomEngine SDK (not served by any registry): only the members this app calls.
// The engine's observer: each event does nothing unless overridden.
package com.tencent.cloud.tuikit.engine.room;

public abstract class TUIRoomObserver {
    public void onRoomDismissed(String roomId, TUIRoomDefine.RoomDismissedReason reason) {
    }

    public void onKickedOffLine(String message) {
    }
}
