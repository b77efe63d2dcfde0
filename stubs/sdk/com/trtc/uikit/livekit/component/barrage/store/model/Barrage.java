// Stand-in for TUILiveKit (not served by any registry): one barrage (chat line) of a live room.
package com.trtc.uikit.livekit.component.barrage.store.model;

public class Barrage {
    public String userId;
    public String userName;
    public String content;
}
