// Stand-in for TUILiveKit (not served by any registry): the barrage (chat) list of a live room.
// A FrameLayout holding the RecyclerView R.id.rv_msg, whose BarrageMsgListAdapter shows the room's
// BarrageState list and follows it while the view is attached.
package com.trtc.uikit.livekit.component.barrage;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trtc.uikit.livekit.R;
import com.trtc.uikit.livekit.component.barrage.store.BarrageState;
import com.trtc.uikit.livekit.component.barrage.store.BarrageStore;
import com.trtc.uikit.livekit.component.barrage.store.model.Barrage;
import com.trtc.uikit.livekit.component.barrage.view.adapter.BarrageItemDefaultAdapter;
import com.trtc.uikit.livekit.component.barrage.view.adapter.BarrageMsgListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BarrageStreamView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final List<Barrage> barrages = new ArrayList<>();
    private BarrageState state;
    private BarrageMsgListAdapter adapter;

    private final Observer<List<Barrage>> barrageObserver = this::showBarrages;

    public BarrageStreamView(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.rv_msg);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Binds the view to the barrage state of the room. */
    public void init(String roomId) {
        state = BarrageStore.sharedInstance().getBarrageState(roomId);
        adapter = new BarrageMsgListAdapter(barrages);
        adapter.setItemAdapter(0, new BarrageItemDefaultAdapter(getContext(), state.mOwnerId));
        recyclerView.setAdapter(adapter);
        if (isAttachedToWindow()) {
            state.mBarrageCacheList.observeForever(barrageObserver);
        }
    }

    private void showBarrages(List<Barrage> list) {
        barrages.clear();
        if (list != null) {
            barrages.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (!barrages.isEmpty()) {
            recyclerView.scrollToPosition(barrages.size() - 1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state != null) {
            state.mBarrageCacheList.observeForever(barrageObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (state != null) {
            state.mBarrageCacheList.removeObserver(barrageObserver);
        }
    }
}
