// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
package com.trtc.uikit.livekit.features.audiencecontainer;

public class AudienceContainerViewDefine {
    public interface AudienceContainerViewListener {
        void onLiveEnded(String roomId, String ownerName, String ownerAvatarUrl);

        void onPictureInPictureClick();
    }
}
