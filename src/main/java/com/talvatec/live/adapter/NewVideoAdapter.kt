/*
 * Lists TodayVideo rows, each with its title shown twice (plain and as an overlay), a status
 * label, a play count and a cover loaded by Glide. submitList replaces all rows and redraws them
 * at once, and the last row hides its divider. A tap on a row calls onItemClick; this adapter
 * never calls onReissueClick.
 */
package com.talvatec.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.talvatec.live.R
import com.talvatec.live.model.TodayVideo

class NewVideoAdapter(private val listener: OnItemClickListener) : RecyclerView.Adapter<NewVideoAdapter.VideoViewHolder>() {
    private val items = ArrayList<TodayVideo>()

    /**
     * onReissueClick has an empty default body, so an implementation only needs onItemClick.
     */
    interface OnItemClickListener {
        fun onItemClick(item: TodayVideo)
        fun onReissueClick(item: TodayVideo) {}
    }

    fun submitList(newItems: List<TodayVideo>?) {
        items.clear()
        newItems?.let { items.addAll(it) }
        // Redraws every row with no item animations, whatever changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_video_new_style, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // isLast is recomputed on each bind, so after the list grows the old last row shows its
        // divider again.
        holder.bind(items[position], listener, position == items.size - 1)
    }

    override fun getItemCount() = items.size

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.tv_video_title)
        private val status: TextView = itemView.findViewById(R.id.tv_status)
        private val playCount: TextView = itemView.findViewById(R.id.tv_play_count)
        private val titleOverlay: TextView = itemView.findViewById(R.id.tv_video_title_overlay)
        private val cover: ImageView = itemView.findViewById(R.id.iv_video_thumbnail)
        private val divider: View? = itemView.findViewById(R.id.divider)

        fun bind(item: TodayVideo, listener: OnItemClickListener, isLast: Boolean) {
            title.text = item.title
            titleOverlay.text = item.title
            // 状态显示为纯文本
            if (item.statusCode == 2) {
                status.text = "已答题未领取"
                val px = (10 * status.resources.displayMetrics.density).toInt()
                val pyh = (4 * status.resources.displayMetrics.density).toInt()
                // Both branches set padding and text color so a recycled holder does not keep
                // another row's styling.
                status.setPadding(0, 0, 0, 0)
                status.setTextColor(0xFF999999.toInt())
            } else {
                status.text = item.status
                status.setPadding(0, 0, 0, 0)
                status.background = null
                status.setTextColor(0xFF999999.toInt())
                status.setOnClickListener(null)
            }
            // A null hits value leaves the play count empty.
            playCount.text = item.hits ?: ""
            // DiskCacheStrategy.ALL caches both the downloaded data and the decoded image, and the
            // error drawable matches the placeholder.
            Glide.with(cover.context)
                .load(item.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.image_placeholder_background)
                .error(R.drawable.image_placeholder_background)
                .into(cover)
            itemView.setOnClickListener { listener.onItemClick(item) }
            // 控制分割线显示隐藏
            divider?.visibility = if (isLast) View.GONE else View.VISIBLE

        }
    }
}
