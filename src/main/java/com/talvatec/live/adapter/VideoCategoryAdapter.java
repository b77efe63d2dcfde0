/*
 * Backs a RecyclerView with its own list of key-value pairs: submitList swaps the whole content
 * and redraws, and onBindViewHolder shows each pair's value and wires a tap to the listener with
 * that pair.
 */
package com.talvatec.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.talvatec.live.model.StringStringKeyValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The video categories of one level, one row each showing the category's name (its value); a tap
 * hands the category to the listener.
 */
public class VideoCategoryAdapter extends RecyclerView.Adapter<VideoCategoryAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(StringStringKeyValuePair item);
    }

    /**
     * Filled only by submitList, which copies the given elements in, so later changes to the
     * caller's list do not reach the rows.
     */
    private final List<StringStringKeyValuePair> items = new ArrayList<>();
    private final OnItemClickListener listener;

    public VideoCategoryAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void submitList(List<StringStringKeyValuePair> list) {
        items.clear();
        // A null list leaves the adapter empty.
        if (list != null) items.addAll(list);
        // Every row is rebound; there is no diffing of old against new items.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StringStringKeyValuePair item = items.get(position);
        holder.name.setText(item.getValue());
        // The listener is set again on each bind, so a recycled row always reports the pair it
        // currently shows.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_category_name);
        }
    }
}
