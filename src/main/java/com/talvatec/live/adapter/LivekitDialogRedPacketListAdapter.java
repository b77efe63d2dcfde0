/*
 * Shows red packets in a dialog list, one row per packet with its amount, type and a claim time or
 * an unclaimed marker with matching icons. The list passed to the constructor or updateData is
 * used directly and redrawn in full. A row tap reports its packet to the listener set through
 * setOnRedPacketClickListener.
 */
package com.talvatec.live.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.talvatec.live.model.RedPacket;

import java.util.ArrayList;
import java.util.List;

public class LivekitDialogRedPacketListAdapter extends RecyclerView.Adapter<LivekitDialogRedPacketListAdapter.LivekitRedPacketViewHolder> {

    // 红包数据源
    private List<RedPacket> list = new ArrayList<>();
    /**
     * May stay null. Taps are then ignored.
     */
    private OnRedPacketClickListener mListener;
    // 定义点击监听器接口
    public interface OnRedPacketClickListener {
        void onRedPacketClick(RedPacket redPacket);
    }
    
    // 设置点击监听器的方法
    public void setOnRedPacketClickListener(OnRedPacketClickListener listener) {
        this.mListener = listener;
    }

    // 作为适配器的构造函数只需要传入数据源对象
    public LivekitDialogRedPacketListAdapter(List<RedPacket> list) {
        // Keeps the caller's list itself, not a copy, and it must not be null because getItemCount
        // calls size on it.
        this.list = list;
    }

    @NonNull
    @Override
    public LivekitRedPacketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.livekit_dialog_red_packet_list_item, parent, false);
        return new LivekitRedPacketViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LivekitRedPacketViewHolder holder, int position) {
        final RedPacket redPacket = list.get(position);
        holder.bind(redPacket);
        
        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still receives the tap.
            if (mListener != null) {
                mListener.onRedPacketClick(redPacket);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateData(List<RedPacket> newList) {
        // Replaces the reference, so later changes to newList show up at the next redraw without
        // another call.
        this.list = newList;
        notifyDataSetChanged();
    }

    // 声明列表视图中单个子项的ui控件（金额、类型、领取时间）
    public static class LivekitRedPacketViewHolder extends RecyclerView.ViewHolder {
        public TextView amount, type, time;
        public ImageView receivedImage;
        public ImageView receivedGet;
        public LivekitRedPacketViewHolder(View itemView) {
            super(itemView);
            // 通过findViewById方法来找到每个ui控件并赋值
            amount = itemView.findViewById(R.id.list_item_amount);
            type = itemView.findViewById(R.id.list_item_type);
            time = itemView.findViewById(R.id.list_item_time);
            receivedImage = itemView.findViewById(R.id.list_item_received_image);
            receivedGet = itemView.findViewById(R.id.list_item_get_image);
        }

        @SuppressLint("SetTextI18n")
        void bind(RedPacket redPacket) {
            // The amount is shown as its plain String.valueOf text, with no currency formatting.
            amount.setText(String.valueOf(redPacket.getAmount()));
            type.setText(redPacket.getType());
            
            // 检查领取时间是否为"未领"
            if (redPacket.getReceivedTime() == null || redPacket.getReceivedTime().isEmpty() || "未领".equals(redPacket.getReceivedTime())) {
                // 设置为"未领"状态
                time.setText("未领");
                // 隐藏已领取图标，显示领取图标
                if (receivedImage != null) {
                    // Only receivedImage is null-checked, so receivedGet must exist whenever
                    // receivedImage does.
                    receivedImage.setVisibility(View.GONE);
                    receivedGet.setVisibility(View.VISIBLE);
                }
            } else {
                // 设置领取时间
                time.setText(redPacket.getReceivedTime());
                // 显示已领取图标，隐藏领取图标
                if (receivedImage != null) {
                    receivedImage.setVisibility(View.VISIBLE);
                    receivedGet.setVisibility(View.GONE);
                }
            }
        }
    }
}
