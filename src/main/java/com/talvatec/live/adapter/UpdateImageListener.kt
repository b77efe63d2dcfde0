/*
 * Receives the outcome of each cover load that LiveAdapter's updateImage starts, with one listener
 * per request holding that row's LiveRoomItem.
 */
package com.talvatec.live.adapter

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.talvatec.live.model.LiveRoomItem

// 返回 false，交由 Glide 按默认方式处理加载结果
class UpdateImageListener(private val item: LiveRoomItem) : RequestListener<Drawable> {
    /**
     * On failure Glide shows the error drawable set in updateImage.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    /**
     * resource has already been resized and rounded by the request options.
     */
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
