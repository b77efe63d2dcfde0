/*
 * Lists exchangeable products with name, point cost, stock, category and a category icon, and
 * forwards a tap to a listener after a short press animation. The holder is an inner class, so its
 * click handler reads the adapter's product list and listener directly. It finds the tapped row by
 * adapter position at tap time instead of capturing an item at bind time. bind switches the stock
 * label, its color and the exchange button's state on whether stock is positive.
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
import com.talvatec.live.model.PointsProduct;

import java.util.ArrayList;
import java.util.List;

public class PointsMallAdapter extends RecyclerView.Adapter<PointsMallAdapter.ViewHolder> {
    public interface OnProductClickListener {
        void onProductClick(PointsProduct product);
    }

    private List<PointsProduct> products = new ArrayList<>();
    private OnProductClickListener listener;

    public PointsMallAdapter(OnProductClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole product list and rebinds every row. The argument must not be null, since
     * addAll on null throws NullPointerException.
     */
    public void submitList(List<PointsProduct> productList) {
        products.clear();
        products.addAll(productList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_points_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PointsProduct product = products.get(position);
        holder.bind(product);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Not static, so it can read products and listener from the enclosing adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvPoints;
        private TextView tvStock;
        private TextView tvCategory;
        private ImageView ivProduct;
        private View btnExchange;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_product_name);
            tvPoints = itemView.findViewById(R.id.tv_product_points);
            tvStock = itemView.findViewById(R.id.tv_product_stock);
            tvCategory = itemView.findViewById(R.id.tv_product_category);
            ivProduct = itemView.findViewById(R.id.iv_product);
            btnExchange = itemView.findViewById(R.id.btn_exchange);

            // Installed once per holder, because binding only changes the views. The handler
            // therefore resolves the row with getAdapterPosition and ignores NO_POSITION, which is
            // returned while the row has no valid place in the adapter.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    // Read before the animation starts, so the product matches the row that was
                    // tapped.
                    PointsProduct product = products.get(position);
                    // 添加点击动画效果
                    v.animate()
                        .scaleX(0.95f)
                        .scaleY(0.95f)
                        .setDuration(100)
                        .withEndAction(() -> {
                            // Runs when the 100 ms shrink to 95% ends. The view scales back to
                            // full size over another 100 ms, and the listener is called as that
                            // starts, about 100 ms after the tap.
                            v.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(100)
                                .start();
                            // Uses the product taken at tap time, not one read again after the
                            // animation.
                            listener.onProductClick(product);
                        })
                        .start();
                }
            });
        }

        void bind(PointsProduct product) {
            tvName.setText(product.getName());
            // The point count is followed by a points suffix; for example, 200 becomes "200 积分".
            tvPoints.setText(product.getPoints() + " 积分");
            tvCategory.setText(product.getCategory());
            
            // 设置库存状态
            if (product.getStock() > 0) {
                tvStock.setText("库存 " + product.getStock());
                tvStock.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.md_on_surface));
                btnExchange.setEnabled(true);
                btnExchange.setAlpha(1.0f);
            } else {
                // Zero or negative stock shows the out-of-stock label in gray, and disables the
                // exchange button at 60% opacity. Both branches set every property, so a recycled
                // holder never keeps the previous product's state.
                tvStock.setText("暂无库存");
                tvStock.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.darker_gray));
                btnExchange.setEnabled(false);
                btnExchange.setAlpha(0.6f);
            }

            // 设置产品图标
            ivProduct.setImageResource(getProductIcon(product.getCategory()));
        }

        /**
         * Maps a category name to an icon; any unmatched name falls back to the gift icon. A null
         * category makes the string switch throw NullPointerException.
         */
        private int getProductIcon(String category) {
            return switch (category) {
                case "健康产品" -> R.drawable.ic_health_product;
                case "生活用品" -> R.drawable.ic_daily_goods;
                case "电子产品" -> R.drawable.ic_electronics;
                case "文化用品" -> R.drawable.ic_culture;
                case "美食特产" -> R.drawable.ic_food;
                default -> R.drawable.ic_gift;
            };
        }
    }
}
