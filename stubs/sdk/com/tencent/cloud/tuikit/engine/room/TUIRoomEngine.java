// Stand-in for the TUIRoomEngine SDK (not served by any registry): only the members this app calls.
// No media or room service: setSelfInfo stores the profile of the user logged in to the in-process
// IM stand-in and fails while nobody is logged in. Rooms live in this process, in the shared
// engine, one at a time: createRoom (and createLive, for the TUILiveKit stand-ins) makes the room,
// which the engine is then in; destroyRoom ends it and tells the observers; getLiveList lists the
// rooms that the live list shows. Callbacks are posted to the main Looper.
package com.tencent.cloud.tuikit.engine.room;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIRoomEngine {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static TUIRoomEngine instance;
    private static final TUIRoomDefine.LoginUserInfo selfInfo = new TUIRoomDefine.LoginUserInfo();

    private final List<TUIRoomObserver> observers = new CopyOnWriteArrayList<>();
    private TUILiveListManager.LiveInfo currentLive;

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

    public void addObserver(TUIRoomObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(TUIRoomObserver observer) {
        observers.remove(observer);
    }

    public void createRoom(TUIRoomDefine.RoomInfo roomInfo, TUIRoomDefine.ActionCallback callback) {
        TUILiveListManager.LiveInfo live = new TUILiveListManager.LiveInfo();
        live.roomInfo = roomInfo;
        createLive(live, callback);
    }

    /** Creates the room of the live; fails while nobody is logged in, in a room, or without a room id. */
    public synchronized void createLive(TUILiveListManager.LiveInfo live, TUIRoomDefine.ActionCallback callback) {
        String refused = V2TIMManager.getInstance().getLoginUser() == null ? "not logged in"
                : currentLive != null ? "already in room " + currentLive.roomInfo.roomId
                : live.roomInfo == null || live.roomInfo.roomId == null || live.roomInfo.roomId.isEmpty() ? "no room id"
                : null;
        if (refused != null) {
            MAIN.post(() -> callback.onError(TUICommonDefine.Error.FAILED, refused));
            return;
        }
        currentLive = live;
        MAIN.post(callback::onSuccess);
    }

    /** Ends the room this engine created; a null callback is not told. */
    public synchronized void destroyRoom(TUIRoomDefine.ActionCallback callback) {
        if (currentLive == null) {
            if (callback != null) MAIN.post(() -> callback.onError(TUICommonDefine.Error.FAILED, "not in a room"));
            return;
        }
        String roomId = currentLive.roomInfo.roomId;
        currentLive = null;
        MAIN.post(() -> {
            for (TUIRoomObserver observer : observers) {
                observer.onRoomDismissed(roomId, TUIRoomDefine.RoomDismissedReason.ENDED_BY_HOST);
            }
            if (callback != null) callback.onSuccess();
        });
    }

    /** The lives of the engine's rooms that the live list shows. */
    public synchronized List<TUILiveListManager.LiveInfo> getLiveList() {
        List<TUILiveListManager.LiveInfo> list = new ArrayList<>();
        if (currentLive != null && currentLive.isPublicVisible) list.add(currentLive);
        return list;
    }
}
