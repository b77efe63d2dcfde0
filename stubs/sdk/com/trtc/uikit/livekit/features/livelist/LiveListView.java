// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
// The live list as a plain RecyclerView in a FrameLayout, built in code: the lives of the
// in-process room engine (TUIRoomEngine.getLiveList), in one or two columns, each item its room's
// name (its id when it has none); a tap hands the item's live to the click listener. The list is
// read at init and again when a room is dismissed while the view is attached. No cover is loaded.
package com.trtc.uikit.livekit.features.livelist;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;

import java.util.ArrayList;
import java.util.List;

public class LiveListView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final List<TUILiveListManager.LiveInfo> lives = new ArrayList<>();
    private LiveListViewDefine.OnItemClickListener onItemClickListener;

    private final TUIRoomObserver roomObserver = new TUIRoomObserver() {
        @Override
        public void onRoomDismissed(String roomId, TUIRoomDefine.RoomDismissedReason reason) {
            refresh();
        }
    };

    public LiveListView(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(FragmentActivity activity, LiveListViewDefine.Style style,
                     LiveListViewDefine.LiveListViewAdapter adapter, LiveListViewDefine.LiveListDataSource dataSource) {
        recyclerView.setLayoutManager(style == LiveListViewDefine.Style.SINGLE_COLUMN
                ? new LinearLayoutManager(activity) : new GridLayoutManager(activity, 2));
        recyclerView.setAdapter(new ItemAdapter());
        refresh();
    }

    public void setOnItemClickListener(LiveListViewDefine.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void refresh() {
        lives.clear();
        lives.addAll(TUIRoomEngine.sharedInstance().getLiveList());
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TUIRoomEngine.sharedInstance().addObserver(roomObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        TUIRoomEngine.sharedInstance().removeObserver(roomObserver);
        super.onDetachedFromWindow();
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView item = new TextView(parent.getContext());
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            item.setPadding(padding, padding, padding, padding);
            item.setTextColor(Color.BLACK);
            item.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TUILiveListManager.LiveInfo live = lives.get(position);
            String name = live.roomInfo.name;
            ((TextView) holder.itemView).setText(name == null || name.isEmpty() ? live.roomInfo.roomId : name);
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, live);
            });
        }

        @Override
        public int getItemCount() {
            return lives.size();
        }
    }
}
