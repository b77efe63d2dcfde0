// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
package com.trtc.uikit.livekit.features.anchorboardcast;

public class AnchorViewDefine {
    public enum RoomBehavior {
        CREATE_ROOM
    }
}
