/*
 * Lets a logged-in user create and close a live room through the shared TUIRoomEngine. onCreate
 * wires the two buttons and registers an observer that shows a toast when the room is dismissed or
 * the user is kicked offline. Start creates a room with a fixed name and id after checking
 * TUILogin, and stop destroys it; each successful callback swaps which button is enabled.
 * onDestroy destroys the room without a callback and unregisters the observer.
 */
package com.talvatec.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;
import com.tencent.qcloud.tuicore.TUILogin;

/**
 * 开始直播Activity
 */
public class StartLiveActivity extends AppCompatActivity {
    private static final String TAG = "StartLiveActivity";
    
    /**
     * The engine is a shared instance, so the observer added to it here is removed again in
     * onDestroy.
     */
    private TUIRoomEngine roomEngine;
    private TUIRoomObserver roomObserver;
    private Button startLiveButton;
    private Button stopLiveButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_live);
        
        initViews();
        initRoomEngine();
    }
    
    private void initViews() {
        startLiveButton = findViewById(R.id.btn_start_live);
        stopLiveButton = findViewById(R.id.btn_stop_live);
        
        startLiveButton.setOnClickListener(v -> startLive());
        stopLiveButton.setOnClickListener(v -> stopLive());
    }
    
    private void initRoomEngine() {
        roomEngine = TUIRoomEngine.sharedInstance();
        roomObserver = new TUIRoomObserver() {
            // The observer callbacks switch to the UI thread with runOnUiThread before showing a
            // toast, whichever thread they arrive on.
            @Override
            public void onRoomDismissed(String roomId, TUIRoomDefine.RoomDismissedReason reason) {
                Log.d(TAG, "Room dismissed: " + roomId);
                runOnUiThread(() -> Toast.makeText(StartLiveActivity.this, "直播间已关闭", Toast.LENGTH_SHORT).show());
            }
            
            @Override
            public void onKickedOffLine(String message) {
                Log.d(TAG, "Kicked off line");
                runOnUiThread(() -> Toast.makeText(StartLiveActivity.this, "您已被踢下线", Toast.LENGTH_SHORT).show());
            }
        };
        roomEngine.addObserver(roomObserver);
    }
    
    private void startLive() {
        // 确保用户已登录
        if (!TUILogin.isUserLogined()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        
        TUIRoomDefine.RoomInfo roomInfo = new TUIRoomDefine.RoomInfo();
        roomInfo.name = "测试直播间";
        // The same fixed room id is used on every start.
        roomInfo.roomId = "test_room_001";
        
        roomEngine.createRoom(roomInfo, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Room created successfully");
                runOnUiThread(() -> {
                    Toast.makeText(StartLiveActivity.this, "直播间创建成功", Toast.LENGTH_SHORT).show();
                    // On success the buttons swap so that only stop is enabled, and stopLive swaps
                    // them back after a successful destroy. Failures leave both buttons as they
                    // were.
                    startLiveButton.setEnabled(false);
                    stopLiveButton.setEnabled(true);
                });
            }
            
            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                Log.e(TAG, "Failed to create room: " + error + ", " + message);
                runOnUiThread(() -> Toast.makeText(StartLiveActivity.this, "创建直播间失败: " + message, Toast.LENGTH_LONG).show());
            }
        });
    }
    
    private void stopLive() {
        roomEngine.destroyRoom(new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Room destroyed successfully");
                runOnUiThread(() -> {
                    Toast.makeText(StartLiveActivity.this, "直播间已关闭", Toast.LENGTH_SHORT).show();
                    startLiveButton.setEnabled(true);
                    stopLiveButton.setEnabled(false);
                });
            }
            
            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                Log.e(TAG, "Failed to destroy room: " + error + ", " + message);
                runOnUiThread(() -> Toast.makeText(StartLiveActivity.this, "关闭直播间失败: " + message, Toast.LENGTH_LONG).show());
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (roomEngine != null) {
            // Passing null means no result is reported for this destroy. The call runs even if no
            // room was created on this screen.
            roomEngine.destroyRoom(null);
            roomEngine.removeObserver(roomObserver);
        }
    }
    
    /**
     * A convenience launcher: callers pass any Context and get a plain intent with no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, StartLiveActivity.class);
        context.startActivity(intent);
    }
}
