/*
 * Runs a two-stage broadcast screen: a prepare view for a fixed room ID comes first, and its start
 * button swaps the content for an AnchorView that creates the room from the prepare view's current
 * state. Its back button finishes the activity. The prepare view must already exist when
 * initAnchorView runs, because that method reads its state and reuses its core view.
 */
package com.talvatec.live;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.trtc.uikit.livekit.features.anchorboardcast.AnchorView;
import com.trtc.uikit.livekit.features.anchorboardcast.AnchorViewDefine;
import com.trtc.uikit.livekit.features.anchorprepare.AnchorPrepareView;
import com.trtc.uikit.livekit.features.anchorprepare.AnchorPrepareViewDefine;

/**
 * 主播开播页面
 * 使用TUILiveKit进行直播推流
 */
public class LiveAnchorActivity extends AppCompatActivity {
    private static final String TAG = "LiveAnchorActivity";

    /**
     * Set in onCreate and read again in initAnchorView for the room name, privacy mode, cover and
     * core view.
     */
    private AnchorPrepareView anchorPrepareView;
    /**
     * Stays null until the start button is clicked.
     */
    private AnchorView anchorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化主播准备页面
        initAnchorPrepareView();
    }

    private void initAnchorPrepareView() {
        anchorPrepareView = new AnchorPrepareView(this);

        // 使用固定的房间ID
        String roomId = "live_1236666";

        // 初始化准备页面
        anchorPrepareView.init(roomId, null);

        // 设置准备页面监听
        anchorPrepareView.addAnchorPrepareViewListener(new AnchorPrepareViewDefine.AnchorPrepareViewListener() {
            @Override
            public void onClickStartButton() {
                // 用户点击开始直播，初始化主播视图
                initAnchorView();
            }

            @Override
            public void onClickBackButton() {
                // 用户点击返回按钮，关闭Activity
                finish();
            }
        });

        // The content is set only after the listener is attached, so the buttons are live as soon
        // as the view shows.
        setContentView(anchorPrepareView);
    }

    private void initAnchorView() {
        try {
            // 创建主播视图
            anchorView = new AnchorView(this);

            // 构造LiveInfo
            TUILiveListManager.LiveInfo liveInfo = new TUILiveListManager.LiveInfo();
            liveInfo.roomInfo = new TUIRoomDefine.RoomInfo();
            // Must equal the ID passed to the prepare view's init; both use the same literal.
            liveInfo.roomInfo.roomId = "live_1236666"; // 房间ID
            // Read when start is clicked, so edits made on the prepare screen are carried into the
            // room.
            liveInfo.roomInfo.name = anchorPrepareView.getState().roomName.getValue(); // 从准备页面获取直播间名称
            // True only when the chosen mode is PUBLIC; any other mode makes the room not publicly
            // visible.
            liveInfo.isPublicVisible = anchorPrepareView.getState().liveMode.getValue()
                    == AnchorPrepareViewDefine.LiveStreamPrivacyStatus.PUBLIC;
            liveInfo.coverUrl = anchorPrepareView.getState().coverURL.getValue(); // 从准备页面获取封面URL

            // 初始化主播视图，使用准备页面的core_view
            anchorView.init(liveInfo, anchorPrepareView.getCoreView(),
                    AnchorViewDefine.RoomBehavior.CREATE_ROOM);

            // 显示主播视图（替换整个页面内容）
            setContentView(anchorView);

        } catch (Exception e) {
            // If anything throws, setContentView is never reached and the prepare view stays on
            // screen.
            Log.e(TAG, "initAnchorView failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
