// Stand-in for the Tencent IM SDK (not served by any registry): only the members this app calls.
// An in-process IM: initSDK records the app id, login records the user, listeners are real lists,
// and a group custom message is delivered to the simple-message listeners of this process.
// Callbacks are posted to the main Looper. What the IM server sends on its own (custom data that a
// backend posts to a group through the server's REST API) comes in through deliverRESTCustomData.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong msgSeq = new AtomicLong();
    private int sdkAppID;
    private String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    /** Records the app id; false for an id that is not positive. */
    public boolean initSDK(Context context, int sdkAppID) {
        if (sdkAppID <= 0) {
            return false;
        }
        this.sdkAppID = sdkAppID;
        return true;
    }

    /** Fails with 6013 before initSDK; otherwise records the user. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (sdkAppID == 0) {
            mainHandler.post(() -> callback.onError(6013, "sdk not initialized"));
            return;
        }
        loginUser = userID;
        mainHandler.post(callback::onSuccess);
    }

    /** The logged-in user, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    /**
     * The IM server's delivery of custom data that a backend sent to a group: onReceiveRESTCustomData
     * on every group listener, posted to the main Looper.
     */
    public void deliverRESTCustomData(String groupID, byte[] customData) {
        mainHandler.post(() -> {
            for (V2TIMGroupListener listener : groupListeners) {
                listener.onReceiveRESTCustomData(groupID, customData);
            }
        });
    }

    /**
     * Builds the message, delivers onRecvGroupCustomMessage to the simple-message listeners and
     * then reports success. Fails with 6014 when nobody is logged in; the message id is returned.
     */
    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority,
                                         V2TIMValueCallback<V2TIMMessage> callback) {
        if (loginUser == null) {
            mainHandler.post(() -> callback.onError(6014, "not logged in"));
            return null;
        }
        V2TIMMessage message = new V2TIMMessage();
        message.msgID = loginUser + "-" + System.currentTimeMillis() + "-" + msgSeq.incrementAndGet();
        message.sender = loginUser;
        message.groupID = groupID;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.customData = customData;
        V2TIMGroupMemberInfo sender = new V2TIMGroupMemberInfo();
        sender.userID = loginUser;
        mainHandler.post(() -> {
            for (V2TIMSimpleMsgListener listener : simpleMsgListeners) {
                listener.onRecvGroupCustomMessage(message.msgID, groupID, sender, customData);
            }
            callback.onSuccess(message);
        });
        return message.msgID;
    }
}
