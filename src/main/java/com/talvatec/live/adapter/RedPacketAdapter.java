/*
 * Shows red packets as display-only rows with name, amount, time obtained and a used or unused
 * status; no click handling is set up here. submitList copies the given packets into the adapter's
 * own list, treating null as empty, and redraws all rows.
 */
package com.talvatec.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.talvatec.live.model.RedPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包列表适配器
 */
public class RedPacketAdapter extends RecyclerView.Adapter<RedPacketAdapter.RedPacketViewHolder> {
    
    private final List<RedPacket> items = new ArrayList<>();
    
    /**
     * Because the packets are copied, the caller can reuse or change its list afterwards without
     * affecting the rows.
     */
    public void submitList(List<RedPacket> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public RedPacketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_red_packet, parent, false);
        return new RedPacketViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull RedPacketViewHolder holder, int position) {
        RedPacket redPacket = items.get(position);
        holder.bind(redPacket);
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    static class RedPacketViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView amount;
        TextView expireTime;
        TextView status;
        
        RedPacketViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_red_packet_name);
            amount = itemView.findViewById(R.id.tv_red_packet_amount);
            expireTime = itemView.findViewById(R.id.tv_red_packet_expire);
            status = itemView.findViewById(R.id.tv_red_packet_status);
        }
        
        /**
         * Every view is used without a null check, so the item layout must contain all four ids.
         */
        void bind(RedPacket redPacket) {
            name.setText(redPacket.getName());
            // The amount is prefixed with the yuan sign, with no rounding or formatting applied
            // here.
            amount.setText("¥" + redPacket.getAmount());
            // A null entry time is shown as an "unknown" placeholder after the label, instead of
            // the text null.
            expireTime.setText("获得时间: " + (redPacket.getEntryTime() != null ? 
                    redPacket.getEntryTime() : "未知"));
            
            // Both branches set text and color, so a recycled holder never keeps the previous
            // packet's status style. Received packets get the secondary text color; all others get
            // the primary color.
            if (redPacket.isReceivedType()) {
                status.setText("已使用");
                status.setTextColor(status.getContext().getResources().getColor(R.color.text_secondary));
            } else {
                status.setText("未使用");
                status.setTextColor(status.getContext().getResources().getColor(R.color.md_primary));
            }
        }
    }
}
