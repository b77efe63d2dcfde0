// Stand-in for TUILiveKit's resource class (TUILiveKit is not served by any registry): only the
// view ids the app looks up in AudienceContainerView. The stand-in views are built in code and get
// these ids with setId(). The values are plain constants from 0x7e0a0001 up, outside the
// 0x7fxxxxxx range that com.talvatec.live.R uses, so they never collide with the app's ids.
package com.trtc.uikit.livekit;

public final class R {
    public static final class id {
        public static final int video_view_container = 0x7e0a0001;
        public static final int barrage_stream_view = 0x7e0a0002;
        public static final int rv_msg = 0x7e0a0003;
        public static final int ll_tabs = 0x7e0a0004;
        public static final int tab_interaction = 0x7e0a0005;
        public static final int tab_interaction_indicator = 0x7e0a0006;
        public static final int tab_leaderboard = 0x7e0a0007;
        public static final int tab_leaderboard_indicator = 0x7e0a0008;
        public static final int tab_introduction = 0x7e0a0009;
        public static final int tab_introduction_indicator = 0x7e0a000a;
        public static final int fl_tab_content_container = 0x7e0a000b;
        public static final int rv_interaction_comments = 0x7e0a000c;
        public static final int ll_leaderboard_container = 0x7e0a000d;
        public static final int rv_leaderboard = 0x7e0a000e;
        public static final int sv_introduction = 0x7e0a000f;
        public static final int tv_introduction_content = 0x7e0a0010;
    }
}
