// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
package com.trtc.uikit.livekit.features.anchorprepare;

public class AnchorPrepareViewDefine {
    public interface AnchorPrepareViewListener {
        void onClickStartButton();

        void onClickBackButton();
    }

    public enum LiveStreamPrivacyStatus {
        PUBLIC
    }
}
