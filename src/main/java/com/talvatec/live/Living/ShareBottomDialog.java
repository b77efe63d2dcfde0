/*
 * Shows a full-width dialog at the bottom of the screen with two share buttons for a live room.
 * Each button calls WeChatShareUtil.shareWebPage with the room id and its own integer target, 0
 * for the chat button and 1 for the timeline button, and then dismisses the dialog. setupWindow
 * places and sizes the window after the content view is set.
 */
package com.talvatec.live.Living;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.talvatec.live.R;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.utils.WeChatShareUtil;

public class ShareBottomDialog extends Dialog {
    private Context context;
    private String roomID;

    private AppCacheManager _cache;

    public ShareBottomDialog(Context context, String roomID) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this._cache = AppCacheManager.getInstance(context);
        this.context = context;
        this.roomID = roomID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livekit_dialog_share_bottom);

        // 设置对话框的位置和大小
        setupWindow();

        // 设置对话框可以被取消
        setCanceledOnTouchOutside(true);
        
        LinearLayout shareWechat = findViewById(R.id.btn_share_wechat);
        LinearLayout shareTimeline = findViewById(R.id.btn_share_timeline);

        if (shareWechat != null) {
            shareWechat.setOnClickListener( view -> {
                // The share is handed to WeChatShareUtil before the dialog closes, using the
                // dialog's own context.
                WeChatShareUtil.shareWebPage(getContext(), 0, roomID);
                dismiss();
            });
        }

        if (shareTimeline != null) {
            shareTimeline.setOnClickListener( view -> {
                // This button differs from the one above only in its target argument.
                WeChatShareUtil.shareWebPage(getContext(), 1, roomID);
                dismiss();
            });
        }
    }
    
    private void setupWindow() {
        Window window = getWindow();
        // Without a window there is nothing to place, so the default layout stays.
        if (window == null) return;
        
        // 设置为底部显示
        window.setGravity(android.view.Gravity.BOTTOM);
        
        // 设置宽高
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The edited attributes are written back with setAttributes so that the window applies
        // them.
        window.setAttributes(params);
    }
}
