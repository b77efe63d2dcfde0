/*
 * Feeds banner pages to a RecyclerView or pager, loading each image with Glide, filling title and
 * description, and drawing a row of page dots under each page. submit replaces the whole list and
 * refreshes everything. Each page builds its own dot row on every bind, with the dot at that
 * page's own position drawn as selected. Taps on a page are passed to an optional click listener
 * with the banner shown.
 */
package com.talvatec.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvatec.live.R;
import com.talvatec.live.model.BannerItem;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerVH> {
    private final List<BannerItem> banners = new ArrayList<>();
    /**
     * Stored by setCurrentPosition; binding and the page dots use the bound position rather than
     * this value.
     */
    private int currentPosition = 0;

    public interface OnBannerClickListener {
        void onBannerClick(BannerItem banner);
    }

    private OnBannerClickListener clickListener;

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        // Only the given position is rebound; no other page is refreshed.
        notifyItemChanged(position);
    }

    public void submit(List<BannerItem> items) {
        banners.clear();
        if (items != null) banners.addAll(items);
        // The whole list may change, so every row is refreshed; a null argument leaves the adapter
        // empty.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BannerVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        return new BannerVH(v);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(@NonNull BannerVH holder, int position) {
        BannerItem item = banners.get(position);
        // Shows the launcher placeholder while loading, center-crops to fill the image view and
        // caches both the source and the transformed result on disk.
        Glide.with(holder.image.getContext())
                .load(item.getImageUrl())
                .placeholder(R.drawable.ic_launcher_foreground)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.image);
        
        // 设置标题和描述
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        
        // 设置页面指示器
        setupPageIndicator(holder, position);
        
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onBannerClick(item);
        });
    }
    
    /**
     * Builds one 8 dp square dot with 2 dp side margins per banner, so the dot count follows the
     * list size at bind time.
     */
    private void setupPageIndicator(BannerVH holder, int position) {
        // Views are recycled, so old dots are removed first; otherwise each rebind would add
        // another full row of dots.
        holder.pageIndicator.removeAllViews();
        
        for (int i = 0; i < banners.size(); i++) {
            View dot = new View(holder.itemView.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    dpToPx(8, holder.itemView.getContext()),
                    dpToPx(8, holder.itemView.getContext())
            );
            params.setMargins(dpToPx(2, holder.itemView.getContext()), 0, 
                    dpToPx(2, holder.itemView.getContext()), 0);
            dot.setLayoutParams(params);
            
            // With three banners and position 1, the dots come out unselected, selected,
            // unselected.
            if (i == position) {
                dot.setBackground(holder.itemView.getContext().getDrawable(R.drawable.indicator_dot_selected));
            } else {
                dot.setBackground(holder.itemView.getContext().getDrawable(R.drawable.indicator_dot_unselected));
            }
            
            holder.pageIndicator.addView(dot);
        }
    }
    
    private int dpToPx(int dp, Context context) {
        // The fraction is cut off, not rounded: 8 dp at density 2.75 gives 22 px, and 2 dp gives
        // 5.5, stored as 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    static class BannerVH extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView description;
        LinearLayout pageIndicator;
        
        BannerVH(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_banner);
            title = itemView.findViewById(R.id.tv_banner_title);
            description = itemView.findViewById(R.id.tv_banner_description);
            pageIndicator = itemView.findViewById(R.id.ll_page_indicator);
        }
    }
}
