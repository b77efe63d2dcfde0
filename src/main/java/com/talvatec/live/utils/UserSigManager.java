/*
 * Fetches a room's UserSig by delegating to the shared NetworkManager and relaying its result,
 * unchanged, through this class's own callback interface. One instance is shared; it holds the
 * application context and the NetworkManager obtained when it was first created.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.util.Log;

import com.talvatec.live.network.NetworkManager;

/**
 * UserSig管理器，用于获取房间的权限签名
 */
public class UserSigManager {
    private static final String TAG = "UserSigManager";
    
    private static UserSigManager instance;
    private Context context;
    private NetworkManager networkManager;
    
    private UserSigManager(Context context) {
        this.context = context.getApplicationContext();
        // NetworkManager gets the Context as passed to the first getInstance call, not the
        // application context stored above.
        this.networkManager = NetworkManager.getInstance(context);
    }
    
    public static synchronized UserSigManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserSigManager(context);
        }
        return instance;
    }
    
    /**
     * 获取房间的UserSig
     * @param roomId 房间ID
     * @param callback 回调接口
     */
    public void getUserSig(int roomId, UserSigCallback callback) {
        Log.d(TAG, "开始获取房间 " + roomId + " 的权限签名");

        // 使用 NetworkManager 获取 UserSig
        networkManager.getUserSig(roomId, new NetworkManager.UserSigCallback() {
            @Override
            public void onSuccess(String userSig) {
                // No conversion or retry happens here; the success and error strings pass straight
                // through to the caller.
                callback.onSuccess(userSig);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }
    
    public interface UserSigCallback {
        void onSuccess(String userSig);
        void onError(String error);
    }
}
