/*
 * Shows shop goods as display-only rows with name, description, point price and an image loaded
 * through Glide. submitList copies the given items, treating null as empty, and redraws every row.
 */
package com.talvatec.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvatec.live.R;
import com.talvatec.live.model.ShopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店列表适配器
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder> {
    
    /**
     * The adapter's own copy of the items, changed only through submitList.
     */
    private final List<ShopItem> items = new ArrayList<>();
    
    public void submitList(List<ShopItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public ShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shop, parent, false);
        return new ShopViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ShopViewHolder holder, int position) {
        ShopItem shopItem = items.get(position);
        holder.bind(shopItem);
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    static class ShopViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView description;
        TextView price;
        ImageView image;
        
        ShopViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_shop_name);
            description = itemView.findViewById(R.id.tv_shop_description);
            price = itemView.findViewById(R.id.tv_shop_price);
            image = itemView.findViewById(R.id.iv_shop_image);
        }
        
        /**
         * Every view is used without a null check, so the item layout must contain all four ids.
         */
        void bind(ShopItem shopItem) {
            name.setText(shopItem.getName());
            description.setText(shopItem.getDescription());
            // The int cast drops any fraction; for example, a price of 12.7 shows as "积分: 12".
            price.setText("积分: " + (int)shopItem.getPrice());
            
            // 使用Glide加载图片
            Glide.with(image.getContext())
                    .load(shopItem.getImageUrl())
                    .placeholder(R.drawable.image_placeholder_background)
                    .error(R.drawable.image_placeholder_background)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(image);
        }
    }
}
