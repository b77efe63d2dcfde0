/*
 * Shows news entries as rows with title, source, time and a divider, and passes a tapped entry to
 * the listener given at construction. submitList replaces the adapter's own copy of the entries
 * and rebinds every row. During binding, each holder is told whether it is the final row, so only
 * that row hides its divider.
 */
package com.talvatec.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.talvatec.live.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    public interface OnItemClickListener { void onItemClick(NewsItem item); }

    private final List<NewsItem> items = new ArrayList<>();
    private final OnItemClickListener listener;

    public NewsAdapter(OnItemClickListener listener) { this.listener = listener; }

    /**
     * Copies the entries, so later changes to the caller's list are not seen, and treats null as
     * empty. The full refresh also rebinds the previous last row, which is how its divider comes
     * back once more rows follow it.
     */
    public void submitList(List<NewsItem> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new NewsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        // The last-row flag comes from the current size; with 5 entries, only position 4 gets
        // true.
        holder.bind(items.get(position), listener, position == items.size() - 1);
    }

    @Override
    public int getItemCount() { return items.size(); }

    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView source;
        TextView publishTime;
        View divider;

        /**
         * Any of the four views may be missing from the layout, so bind checks each one for null
         * before using it.
         */
        NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_news_title);
            source = itemView.findViewById(R.id.item_source);
            publishTime = itemView.findViewById(R.id.tv_news_time);
            divider = itemView.findViewById(R.id.divider);
        }

        void bind(NewsItem item, OnItemClickListener listener, boolean isLastItem) {
            if (title != null) title.setText(item.getTitle());
            if (source != null) source.setText(item.getSource());
            if (publishTime != null) publishTime.setText(item.getTime());

            // Set on every bind because holders are recycled; the lambda captures this row's item,
            // so a reused view reports the entry it now shows.
            itemView.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(item);
            });

            // Hide divider for last item
            if (divider != null) {
                divider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
            }
        }
    }
}
