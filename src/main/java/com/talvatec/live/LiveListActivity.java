/*
 * Shows the live-room list in a one- or two-column style and opens the audience screen for a
 * tapped room. Choosing a style from the menu stores it in currentStyle and recreates the
 * activity; onSaveInstanceState writes the style's enum name and onCreate reads it back, so the
 * choice survives the recreation.
 */
package com.talvatec.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.talvatec.live.activity.live.AudienceActivity;

import com.trtc.uikit.livekit.features.livelist.LiveListView;
import com.trtc.uikit.livekit.features.livelist.LiveListViewDefine;

public class LiveListActivity extends AppCompatActivity {
    private static final String KEY_STYLE = "live_list_style";
    private LiveListViewDefine.Style currentStyle = LiveListViewDefine.Style.DOUBLE_COLUMN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 恢复 recreate() 前选择的样式
        if (savedInstanceState != null) {
            // The saved name is turned back into a style with valueOf, falling back to the current
            // default of two columns when the key is absent.
            currentStyle = LiveListViewDefine.Style.valueOf(savedInstanceState.getString(KEY_STYLE, currentStyle.name()));
        }
        setContentView(createLiveListView(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_STYLE, currentStyle.name());
    }

    private LiveListView createLiveListView(Context context) {
        LiveListView liveListView = new LiveListView(context);
        // The style is passed in only at init, so the view must be built after the style has been
        // restored.
        liveListView.init(this,currentStyle,null,null);
        liveListView.setOnItemClickListener((view, liveInfo) ->
                AudienceActivity.startActivity(context, liveInfo.roomInfo.roomId, 0));
        return liveListView;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载菜单
        getMenuInflater().inflate(R.menu.menu_live_list, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 处理菜单项点击事件
        int id = item.getItemId();
        if (id == R.id.action_single_column) {
            // 切换到单列模式
            currentStyle = LiveListViewDefine.Style.SINGLE_COLUMN;
            // recreate triggers onSaveInstanceState, which is how the style just set reaches the
            // new instance.
            recreate(); // 重新创建Activity以应用新样式
            return true;
        } else if (id == R.id.action_double_column) {
            // 切换到双列模式
            currentStyle = LiveListViewDefine.Style.DOUBLE_COLUMN;
            recreate(); // 重新创建Activity以应用新样式
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LiveListActivity.class);
        context.startActivity(intent);
    }

}
