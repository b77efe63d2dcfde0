// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
// The app passes no adapter and no data source to LiveListView.init (null): the stand-in draws its
// own items and lists the rooms of the in-process room engine, so those two types have no members.
package com.trtc.uikit.livekit.features.livelist;

import android.view.View;

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;

public class LiveListViewDefine {
    public enum Style {
        SINGLE_COLUMN, DOUBLE_COLUMN
    }

    public interface OnItemClickListener {
        void onItemClick(View view, TUILiveListManager.LiveInfo liveInfo);
    }

    public interface LiveListViewAdapter {
    }

    public interface LiveListDataSource {
    }
}
