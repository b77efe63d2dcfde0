/*
 * Shows a list of TodayVideo rows in a RecyclerView and passes row taps to an OnItemClickListener.
 * submitList replaces the whole list at once. onBindViewHolder hands each row to
 * VideoViewHolder.bind. There, a row with statusCode 2 gets either a grey text label or a red
 * padded button that calls onReissueClick, chosen by the adapter's reissueAsText flag. Every view
 * lookup is nullable, so a layout without one of the ids just skips that part of the binding.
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

class TodayVideoAdapter @JvmOverloads constructor(
    private val listener: OnItemClickListener,
    private val reissueAsText: Boolean = false
) : RecyclerView.Adapter<TodayVideoAdapter.VideoViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: TodayVideo)
        /**
         * The empty default body means listeners that only handle row taps need not implement
         * this.
         */
        fun onReissueClick(item: TodayVideo) {}
    }

    /**
     * The adapter keeps its own list, so later changes to the caller's list show only after
     * another submitList call.
     */
    private val items = mutableListOf<TodayVideo>()

    fun submitList(list: List<TodayVideo>?) {
        items.clear()
        // A null list leaves the adapter empty; notifyDataSetChanged then rebinds every visible
        // row, since there is no diffing.
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video_news_style, parent, false)
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, listener, reissueAsText)
    }

    override fun getItemCount(): Int = items.size

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * findViewById returns null for ids missing from the inflated layout; every use below goes
         * through ?. or let, so those views are skipped.
         */
        private val title: TextView? = itemView.findViewById(R.id.tv_title)
        private val sub: TextView? = itemView.findViewById(R.id.tv_sub)
        private val cover: ImageView? = itemView.findViewById(R.id.iv_cover)
        private val count: TextView? = itemView.findViewById(R.id.tv_views)
        private val status: TextView? = itemView.findViewById(R.id.tv_status)

        fun bind(item: TodayVideo, listener: OnItemClickListener, reissueAsText: Boolean) {
            title?.text = item.title
            sub?.visibility = android.view.View.GONE

            // A null hits becomes an empty string, so a recycled holder never keeps the previous
            // row's count.
            count?.text = item.hits ?: ""

            // Each branch resets text, padding, background, text colour and click listener,
            // because holders are recycled; dropping a reset would carry one row's button styling
            // into a plain row.
            status?.let { s ->
                if (item.statusCode == 2) {
                    if (reissueAsText) {
                        s.text = "已答题未领取"
                        s.setPadding(0, 0, 0, 0)
                        s.background = null
                        s.setTextColor(0xFF999999.toInt())
                        s.setOnClickListener(null)
                    } else {
                        s.text = "补领"
                        // Converts dp to pixels: with density 3.0, ph = 36 and pv = 12.
                        val ph = (12 * s.resources.displayMetrics.density).toInt()
                        val pv = (4 * s.resources.displayMetrics.density).toInt()
                        s.setPadding(ph, pv, ph, pv)
                        s.setBackgroundResource(R.drawable.button_red_background)
                        s.setTextColor(0xFFFFFFFF.toInt())
                        s.setOnClickListener { listener.onReissueClick(item) }
                    }
                } else {
                    s.text = item.status
                    s.setPadding(0, 0, 0, 0)
                    s.background = null
                    s.setTextColor(0xFF999999.toInt())
                    s.setOnClickListener(null)
                }
            }

            cover?.let { img ->
                Glide.with(img.context)
                    .load(item.imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.image_placeholder_background)
                    .error(R.drawable.image_placeholder_background)
                    .into(img)
            }

            itemView.setOnClickListener { listener.onItemClick(item) }
        }
    }
}
