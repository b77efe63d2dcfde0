package com.talvatec.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talvatec.live.activity.live.AudienceActivity;

import com.trtc.uikit.livekit.features.livelist.LiveListView;
import com.trtc.uikit.livekit.features.livelist.LiveListViewDefine;

/**
 * Sample code for a single-column LiveList List
 * 单列直播列表示例代码
 */
public class SingleColumnLiveListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(createLiveListView(this));
    }

    /**
     * Creates a single-column live list; clicking an item opens the audience page for that room.
     * 创建单列直播列表，点击列表项进入对应房间的观众页面。
     * @param context The context of the application or activity.
     *                应用程序或活动的上下文。
     * @return The LiveListView instance showing the single-column live list.
     *         显示单列直播列表的 LiveListView 实例。
     */
    private LiveListView createLiveListView(Context context) {
        // 创建 LiveListView 实例
        LiveListView liveListView = new LiveListView(context);
        // 初始化 LiveListView
        liveListView.init(this, LiveListViewDefine.Style.SINGLE_COLUMN, null,null);

        // 设置列表项点击事件
        liveListView.setOnItemClickListener((v, info) ->
                AudienceActivity.startActivity(context, info.roomInfo.roomId, 0));

        return liveListView;
    }


    /**
     * Starts the SingleColumnLiveListActivity
     * 启动单列直播列表活动
     * @param context The context from which to start the activity.
     *               启动活动的上下文。
     */
    public static void startActivity(Context context) {
        // 创建一个 Intent，用于启动 SingleColumnLiveListActivity
        Intent intent = new Intent(context, SingleColumnLiveListActivity.class);

        // 启动 SingleColumnLiveListActivity
        context.startActivity(intent);

    }
}
