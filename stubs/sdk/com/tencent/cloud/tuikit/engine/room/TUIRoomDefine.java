// Stand-in for the TUIRoomEngine SDK (not served by any registry): only the members this app calls.
package com.tencent.cloud.tuikit.engine.room;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;

public class TUIRoomDefine {

    public static class LoginUserInfo {
        public String userId;
        public String userName;
        public String avatarUrl;
    }

    public static class RoomInfo {
        public String roomId;
        public String name;
    }

    public enum RoomDismissedReason {
        ENDED_BY_HOST
    }

    public interface ActionCallback {
        void onSuccess();

        void onError(TUICommonDefine.Error error, String message);
    }
}
