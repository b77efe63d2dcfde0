/*
 * Lists NewsItem rows with title, source and publish time, replacing all rows on each submitList
 * and hiding the divider under the last row. A tap on a row passes its NewsItem to the listener.
 */
package com.talvatec.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvatec.live.R
import com.talvatec.live.model.NewsItem

class NewsAdapter(private val listener: OnItemClickListener) : RecyclerView.Adapter<NewsAdapter.NewsViewHolder>() {
    private val items = ArrayList<NewsItem>()

    fun interface OnItemClickListener {
        fun onItemClick(item: NewsItem)
    }

    fun submitList(newItems: List<NewsItem>?) {
        items.clear()
        newItems?.let { items.addAll(it) }
        // Redraws every row, even when only one changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false)
        return NewsViewHolder(view)
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        // Passing isLast each bind keeps dividers right after rows are added or removed.
        holder.bind(items[position], listener, position == items.size - 1)
    }

    override fun getItemCount() = items.size

    class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable lookups let a layout without one of these views still bind.
         */
        private val title: TextView? = itemView.findViewById(R.id.tv_news_title)
        private val publishTime: TextView? = itemView.findViewById(R.id.tv_news_time)
        private val source: TextView? = itemView.findViewById(R.id.item_source)
        private val divider: View? = itemView.findViewById(R.id.divider)

        fun bind(item: NewsItem, listener: OnItemClickListener, isLast: Boolean) {
            title?.text = item.title
            source?.text = item.source
            publishTime?.text = item.time
            itemView.setOnClickListener { listener.onItemClick(item) }
            // 控制分割线显示隐藏
            divider?.visibility = if (isLast) View.GONE else View.VISIBLE
        }
    }
}
