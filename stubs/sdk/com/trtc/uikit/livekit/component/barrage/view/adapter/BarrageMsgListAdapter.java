// Stand-in for TUILiveKit (not served by any registry): only the members this app calls.
// A list of barrages; each item type is drawn by the item adapter registered for it.
package com.trtc.uikit.livekit.component.barrage.view.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.trtc.uikit.livekit.component.barrage.store.model.Barrage;

import java.util.List;

public class BarrageMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemTypeDelegate {
        int getItemType(int position, Barrage barrage);
    }

    private final List<? extends Barrage> barrages;
    private final SparseArray<BarrageItemDefaultAdapter> itemAdapters = new SparseArray<>();
    private ItemTypeDelegate itemTypeDelegate = (position, barrage) -> 0;

    public BarrageMsgListAdapter(List<? extends Barrage> barrages) {
        this.barrages = barrages;
    }

    public void setItemAdapter(int itemType, BarrageItemDefaultAdapter adapter) {
        itemAdapters.put(itemType, adapter);
    }

    public void setItemTypeDelegate(ItemTypeDelegate delegate) {
        itemTypeDelegate = delegate;
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypeDelegate.getItemType(position, barrages.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return itemAdapters.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        itemAdapters.get(holder.getItemViewType()).onBindViewHolder(holder, position, barrages.get(position));
    }

    @Override
    public int getItemCount() {
        return barrages.size();
    }
}
