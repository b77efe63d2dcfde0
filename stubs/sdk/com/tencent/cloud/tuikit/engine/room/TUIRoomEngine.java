// Stand-in for the TUIRoomEngine SDK (not served by any registry): only the members this app calls.
// No media or room service: setSelfInfo stores the profile of the user logged in to the in-process
// IM stand-in and fails while nobody is logged in. Callbacks are posted to the main Looper.
package com.tencent.cloud.tuikit.engine.room;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.imsdk.v2.V2TIMManager;

public class TUIRoomEngine {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static TUIRoomEngine instance;
    private static final TUIRoomDefine.LoginUserInfo selfInfo = new TUIRoomDefine.LoginUserInfo();

    public static synchronized TUIRoomEngine sharedInstance() {
        if (instance == null) {
            instance = new TUIRoomEngine();
        }
        return instance;
    }

    public static void setSelfInfo(TUIRoomDefine.LoginUserInfo userInfo, TUIRoomDefine.ActionCallback callback) {
        String loginUser = V2TIMManager.getInstance().getLoginUser();
        if (loginUser == null) {
            MAIN.post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not logged in"));
            return;
        }
        selfInfo.userId = loginUser;
        selfInfo.userName = userInfo.userName;
        selfInfo.avatarUrl = userInfo.avatarUrl;
        MAIN.post(callback::onSuccess);
    }
}
