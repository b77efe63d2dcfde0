/*
 * Shows live rooms in a RecyclerView: each row gets a title, start time, streamer name, status
 * label, cover image, a viewer or reservation count and an action button whose label and
 * background follow the room's status. submitList diffs the new rows against a snapshot on a
 * worker thread, then posts to the main thread, where a generation counter drops stale results
 * before items is replaced and the updates are dispatched. LiveRoomItemDiffCallback matches rows
 * by roomId and can describe a change as a Bundle naming the changed fields. LiveViewHolder.bind
 * redraws only those named fields, or does a full bind when there is no Bundle, which is always
 * the case from this adapter's onBindViewHolder. Taps on a row and on its action button go to the
 * two optional listeners.
 */
package com.talvatec.live.adapter

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvatec.live.R
import com.talvatec.live.model.LiveRoomItem

import java.text.DecimalFormat

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.engine.DiskCacheStrategy

class LiveAdapter @JvmOverloads constructor(
    private val listener: OnItemClickListener? = null,
    private val actionListener: OnActionClickListener? = null
) : RecyclerView.Adapter<LiveAdapter.LiveViewHolder>() {

    /**
     * Rows currently shown; getItemCount and onBindViewHolder read it, and only the main-thread
     * post in submitList replaces it.
     */
    private val items = ArrayList<LiveRoomItem>()
    /**
     * Counts submissions so the post of an outdated diff can tell it is stale.
     */
    private var generation = 0

    fun submitList(newItems: List<LiveRoomItem>?) {
        // The diff runs on a background thread against a copy of the rows taken here, on the main
        // thread. Only the post of the latest submission applies it: an earlier one still pending
        // would leave items other than the rows this diff starts from.
        val oldItems = ArrayList(items)
        // Example: submit A gets 1 and submit B gets 2; when A's post runs, generation is already
        // 2, so A is dropped and only B is applied.
        val submission = ++generation
        Thread {
            // A null newItems becomes an empty list, so every row is removed.
            val newList = ArrayList<LiveRoomItem>()
            // Copying means later changes to the caller's list (not to its items) cannot alter the
            // rows being diffed or stored.
            newItems?.let { newList.addAll(it) }

            val diffCallback = LiveRoomItemDiffCallback(oldItems, newList)
            val diffResult = DiffUtil.calculateDiff(diffCallback)

            // The result is applied on the main looper, because RecyclerView must be updated from
            // the main thread.
            Handler(Looper.getMainLooper()).post {
                if (submission != generation) return@post
                // items is replaced before dispatchUpdatesTo, so the binds the dispatch triggers
                // read the new rows at the new positions.
                items.clear()
                items.addAll(newList)
                diffResult.dispatchUpdatesTo(this)
            }
        }.start()
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_live, parent, false)
        return LiveViewHolder(view)
    }

    override fun onBindViewHolder(holder: LiveViewHolder, position: Int) {
        // With no payload this always takes the full bind path.
        holder.bind(items[position], listener, actionListener)
    }

    override fun getItemCount() = items.size

    fun interface OnItemClickListener {
        fun onItemClick(item: LiveRoomItem)
    }

    fun interface OnActionClickListener {
        fun onActionClick(item: LiveRoomItem)
    }

    /**
     * Every view reference is nullable, so a layout that lacks one of these ids still binds; the
     * update steps skip that view.
     */
    class LiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField var status: TextView? = null
        @JvmField var title: TextView? = null
        @JvmField var viewerPrefix: TextView? = null
        @JvmField var viewerCount: TextView? = null
        @JvmField var actionButton: TextView? = null
        @JvmField var statusThumbnail: TextView? = null // 合并的状态和图片显示
        @JvmField var bottomTitle: TextView? = null // 底部标题
        @JvmField var dateTime: TextView? = null // 日期时间
        @JvmField var cover: ImageView? = null // 封面图片

        init {
            // 直接绑定当前视图中的元素
            title = itemView.findViewById(R.id.tv_room_title)
            viewerPrefix = itemView.findViewById(R.id.tv_viewer_prefix)
            viewerCount = itemView.findViewById(R.id.tv_viewer_count)
            actionButton = itemView.findViewById(R.id.btn_action)
            statusThumbnail = itemView.findViewById(R.id.tv_status_thumbnail)
            bottomTitle = itemView.findViewById(R.id.tv_bottom_title)
            dateTime = itemView.findViewById(R.id.tv_room_sub)
            cover = itemView.findViewById(R.id.iv_cover)
        }

        /**
         * Adds grouping separators per the default locale, e.g. 12345 becomes "12,345" where the
         * comma is the separator.
         */
        private fun formatViewerCount(count: Int): String {
            val decimalFormat = DecimalFormat("#,##0")
            return decimalFormat.format(count)
        }

        /**
         * startTime and streamerName are written only when present. Otherwise the view is
         * cleared.
         */
        private fun fullBind(item: LiveRoomItem, listener: OnItemClickListener?, actionListener: OnActionClickListener?) {
            title?.text = item.roomTitle
            // 设置日期时间
            if (dateTime != null && item.startTime != null) {
                dateTime?.text = item.startTime
            } else {
                dateTime?.text = ""
            }
            // 设置底部标题（主播名字）
            if (bottomTitle != null && item.streamerName.isNotEmpty()) {
                bottomTitle?.text = item.streamerName
            } else {
                bottomTitle?.text = ""
            }
            // This value is replaced when updateActionButton runs below, which sets viewerCount
            // in each status branch.
            viewerCount?.text = item.reservatedCount.toString()
            val reservatedCountText = item.reservatedCount.toString()

            // 根据直播状态设置样式和显示内容
            updateStatus(item)
            updateImage(item)
            // 根据状态设置按钮显示和文本
            updateActionButton(item)

            // Both listeners are set again on every full bind so a recycled holder reports the
            // item it now shows, not the row it showed before.
            actionButton?.setOnClickListener {
                actionListener?.onActionClick(item)
            }
            itemView.setOnClickListener {
                listener?.onItemClick(item)
            }
        }


        private fun updateActionButton(item: LiveRoomItem){
            // With no action button the whole method returns early, so viewerPrefix is left
            // unchanged and viewerCount keeps the reservation count set in fullBind.
            val actionButton = this.actionButton ?: return

            when (item.status) {
                LiveRoomItem.LiveStatus.UPCOMING -> {
                    // 显示预约按钮
                    viewerPrefix?.text = "预约:"
                    val onlineCountText = item.reservatedCount.toString()
                    viewerCount?.text = onlineCountText
                    // A null isAppointed counts as not booked.
                    if (item.isAppointed == true) {
                        actionButton.text = "已预约"
                        actionButton.setBackgroundResource(R.drawable.button_dark_gray_background)
                    } else {
                        actionButton.text = "预约"
                        actionButton.setBackgroundResource(R.drawable.action_button_background)
                    }
                    // Keeps the current typeface and forces bold.
                    actionButton.setTypeface(actionButton.typeface, android.graphics.Typeface.BOLD)
                    actionButton.visibility = View.VISIBLE
                }
                LiveRoomItem.LiveStatus.LIVE -> {
                    viewerPrefix?.text = "观看:"
                    // Live and ended rooms show the grouped onlineCount, while upcoming rooms show
                    // the raw reservatedCount, e.g. 1500 becomes "1,500" here but "1500" above.
                    viewerCount?.text = formatViewerCount(item.onlineCount)
                    // 显示进入直播按钮
                    actionButton.text = "进入"
                    actionButton.setBackgroundResource(R.drawable.action_button_background)
                    actionButton.setTypeface(actionButton.typeface, android.graphics.Typeface.BOLD)
                    actionButton.visibility = View.VISIBLE
                }
                LiveRoomItem.LiveStatus.ENDED -> {
                    // 显示回放按钮
                    viewerPrefix?.text = "观看:"
                    viewerCount?.text = formatViewerCount(item.onlineCount)
                    actionButton.text = "回放"
                    actionButton.setBackgroundResource(R.drawable.button_dark_gray_background)
                    actionButton.setTypeface(actionButton.typeface, android.graphics.Typeface.BOLD)
                    actionButton.visibility = View.VISIBLE
                }
            }
        }

        private fun updateImage(item:LiveRoomItem){
            val cover = this.cover
            if (cover != null) {
                val radiusDp = 8
                // Converts 8 dp to pixels, e.g. a density of 2.75 gives 22 px and 3.0 gives 24 px.
                val radiusPx = (radiusDp * cover.context.resources.displayMetrics.density).toInt()
                // The image is decoded at 384 x 216, shown with the placeholder while loading and
                // the error drawable if the load fails, with the resized resource cached on disk
                // and no fade-in.
                val options = RequestOptions()
                    .transform(RoundedCorners(radiusPx))
                    .placeholder(R.drawable.ic_launcher_foreground)
                    .error(R.drawable.image_placeholder_background)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .override(384, 216)
                    .centerCrop()
                    .skipMemoryCache(false)
                    .encodeQuality(100)
                // Glide ties the request to the view's context, and into(cover) replaces any
                // earlier request on the same view, so a recycled holder does not show an older
                // cover.
                Glide.with(cover.context)
                    .load(item.imageUrl)
                    .apply(options)
                    .listener(UpdateImageListener(item))
                    .into(cover)
            }
        }

        private fun updateStatus(item:LiveRoomItem){
            var statusText = item.status.statusText
            // A status text of "即将直播" is shown as "即将开播"; other texts appear unchanged.
            if (statusText == "即将直播") {
                statusText = "即将开播" // 改为"即将开播"
            }
            // 设置状态文本
            val statusThumbnail = this.statusThumbnail
            if (statusThumbnail != null) {
                statusThumbnail.text = statusText
                // 设置文字颜色为白色
                statusThumbnail.setTextColor(statusThumbnail.context.resources.getColor(android.R.color.white))
            }
        }
        // 绑定数据到视图
        fun bind(item: LiveRoomItem, listener: OnItemClickListener?, actionListener: OnActionClickListener?) {
            bind(item, listener, actionListener, null)
        }
        /**
         * Payload keys only pick which views to redraw; their values are ignored, and fresh values
         * are read from item; unknown keys are skipped.
         */
        fun bind(item: LiveRoomItem, listener: OnItemClickListener?, actionListener: OnActionClickListener?, payloads: Bundle?) {
            if (payloads != null) {


                // Only the five keys produced by getChangePayload are handled; the action button
                // is redrawn only on a full bind.
                for (key in payloads.keySet()) {
                    when (key) {
                        "status" -> {
                            // 更新状态文本和颜色
                            updateStatus(item)
                        }
                        "startTime" -> {
                            dateTime?.text = item.startTime
                        }
                        "title" -> {
                            title?.text = item.roomTitle
                        }
                        "onlineCount" -> {
                            var onlineCountText = item.onlineCount.toString()
                            viewerCount?.text = formatViewerCount(item.onlineCount)
                        }
                        "imageUrl" -> {
                            updateImage(item)
                        }

                    }
                }
            } else {
                // 全量更新，使用原来的bind逻辑
                fullBind(item,listener,actionListener)
            }
        }

    }

    /**
     * Compares two fixed snapshots; submitList runs it on a worker thread, so the lists must not
     * change while it runs.
     */
    class LiveRoomItemDiffCallback(private val oldList: List<LiveRoomItem>, private val newList: List<LiveRoomItem>) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size
        
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows are the same room when roomId matches, so a room that moves keeps its holder
            // and is reported as a move.
            return oldList[oldItemPosition].roomId == newList[newItemPosition].roomId
        }
        
        /**
         * Called only for pairs with the same roomId; a false result makes DiffUtil ask
         * getChangePayload for the change.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            
            // 比较所有需要显示的字段
            return oldItem.status == newItem.status &&
                    oldItem.roomTitle == newItem.roomTitle &&
                    oldItem.onlineCount == newItem.onlineCount &&
                    oldItem.isAppointed == newItem.isAppointed &&
                    oldItem.imageUrl == newItem.imageUrl &&
                    oldItem.startTime == newItem.startTime
        }
        
        /**
         * 获取局部更新的payload
         * 只返回有变化的字段
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // Adds one key per changed field, using the same keys that bind reads.
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            
            val bundle = Bundle()
            
            // 只更新有变化的字段
            if (oldItem.status != newItem.status) {
                bundle.putString("status", newItem.status.name)
            }
            if (oldItem.roomTitle != newItem.roomTitle) {
                bundle.putString("title", newItem.roomTitle)
            }
            if (oldItem.onlineCount != newItem.onlineCount) {
                bundle.putInt("onlineCount", newItem.onlineCount)
            }
            if (oldItem.imageUrl != newItem.imageUrl) {
                bundle.putString("imageUrl", newItem.imageUrl)
            }
            if (oldItem.startTime != newItem.startTime) {
                bundle.putString("startTime", newItem.startTime)
            }

            // isAppointed is compared in areContentsTheSame but has no key here, so when it is the
            // only difference the bundle is empty and null is returned, and RecyclerView rebinds
            // the row without a payload.
            return if (bundle.isEmpty) null else bundle
        }
    }
}
