// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
// The anchor's live screen as a plain FrameLayout, built in code. init takes over the camera
// preview (the core view; nothing is published) and, for CREATE_ROOM, creates the live's room in
// the in-process room engine, which the live list then shows; a failure is shown on the screen.
// The end button ends the room (destroyRoom) and closes the activity; leaving the screen while live
// ends the room too.
package com.trtc.uikit.livekit.features.anchorboardcast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

public class AnchorView extends FrameLayout {
    private final TextView status;
    private boolean live;

    public AnchorView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setPadding(dp(12), dp(12), dp(12), dp(12));
        addView(status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        Button end = new Button(context);
        end.setText("结束直播");
        end.setOnClickListener(v -> endLive());
        addView(end, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void init(TUILiveListManager.LiveInfo liveInfo, View coreView, AnchorViewDefine.RoomBehavior behavior) {
        if (coreView.getParent() instanceof ViewGroup) ((ViewGroup) coreView.getParent()).removeView(coreView);
        addView(coreView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        String name = liveInfo.roomInfo.name;
        status.setText(name == null || name.isEmpty() ? liveInfo.roomInfo.roomId : name);
        TUIRoomEngine.sharedInstance().createLive(liveInfo, new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                live = true;
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                status.setText("开播失败: " + message);
            }
        });
    }

    private void endLive() {
        if (!live) {
            finishActivity();
            return;
        }
        live = false;
        TUIRoomEngine.sharedInstance().destroyRoom(new TUIRoomDefine.ActionCallback() {
            @Override
            public void onSuccess() {
                finishActivity();
            }

            @Override
            public void onError(TUICommonDefine.Error error, String message) {
                status.setText("结束直播失败: " + message);
            }
        });
    }

    private void finishActivity() {
        if (getContext() instanceof Activity) ((Activity) getContext()).finish();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (live) {
            live = false;
            TUIRoomEngine.sharedInstance().destroyRoom(null);
        }
        super.onDetachedFromWindow();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
