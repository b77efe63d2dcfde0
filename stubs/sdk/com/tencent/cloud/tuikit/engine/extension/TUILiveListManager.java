// Stand-in for the live-list extension of the TUIRoomEngine SDK (not served by any registry): only
// the members this app calls. A live is a room of the in-process room engine (TUIRoomEngine) with
// its cover and whether the live list shows it.
package com.tencent.cloud.tuikit.engine.extension;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

public class TUILiveListManager {

    public static class LiveInfo {
        public TUIRoomDefine.RoomInfo roomInfo;
        public String coverUrl;
        public boolean isPublicVisible = true;
    }
}
