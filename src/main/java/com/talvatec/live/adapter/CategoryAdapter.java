/*
 * Lists product categories with an icon and name and keeps one category highlighted. The selection
 * is held twice, as selectedPosition and as each category's selected flag, and bind styles a row
 * from the flag alone. submitList resets the selection to the first item; a tap moves the
 * selection through setSelectedPosition and then reports the category and position to the listener
 * given at construction.
 */
package com.talvatec.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.talvatec.live.model.ProductCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    
    private List<ProductCategory> categories = new ArrayList<>();
    /**
     * Index of the highlighted row; it must agree with the selected flags, because
     * setSelectedPosition clears the flag at this index before moving it.
     */
    private int selectedPosition = 0;
    private OnCategoryClickListener listener;
    
    public interface OnCategoryClickListener {
        void onCategoryClick(ProductCategory category, int position);
    }
    
    public CategoryAdapter(OnCategoryClickListener listener) {
        this.listener = listener;
    }
    
    public void submitList(List<ProductCategory> newCategories) {
        categories.clear();
        // The argument must not be null, since addAll on null throws.
        categories.addAll(newCategories);
        selectedPosition = 0;
        if (!categories.isEmpty()) {
            // Only the first item is marked; flags already set on other incoming items are left as
            // they are, and those rows would also be drawn as selected.
            categories.get(0).setSelected(true);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Clears the flag at the old index and sets it at the new one, rebinding both rows; for a move
     * from 0 to 3, row 0 is unmarked and row 3 marked, and an out-of-range index such as -1 just
     * leaves nothing selected.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition >= 0 && selectedPosition < categories.size()) {
            categories.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        if (selectedPosition >= 0 && selectedPosition < categories.size()) {
            categories.get(selectedPosition).setSelected(true);
            notifyItemChanged(selectedPosition);
        }
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductCategory category = categories.get(position);
        holder.bind(category, position);
    }
    
    @Override
    public int getItemCount() {
        return categories.size();
    }
    
    /**
     * Inner rather than static so the click handler can reach the list, the listener and
     * setSelectedPosition of the adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivIcon;
        private View rootView;
        
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_category_name);
            ivIcon = itemView.findViewById(R.id.iv_category_icon);
            rootView = itemView;
            
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION covers a row being removed or not yet laid out; with no listener the
                // tap is ignored and the selection does not move either.
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    setSelectedPosition(position);
                    listener.onCategoryClick(categories.get(position), position);
                }
            });
        }
        
        public void bind(ProductCategory category, int position) {
            tvName.setText(category.getName());
            ivIcon.setImageResource(category.getIconRes());
            
            // Both branches set background, text color and icon tint, so a recycled row never
            // keeps the styling of the item it showed before.
            if (category.isSelected()) {
                // 选中状态
                rootView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.md_primary_container));
                tvName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.md_primary));
                ivIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.md_primary));
            } else {
                // 未选中状态
                rootView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
                tvName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.md_on_surface));
                ivIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.md_on_surface_variant));
            }
        }
    }
}
