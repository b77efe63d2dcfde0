package com.talvatec.live.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Holds the splash (welcome) image between SplashActivity and WelcomeImageActivity: preload puts
 * it in Glide's cache while the splash shows, loadInto then shows it from there.
 */
object SplashImageHelper {

    private var cachedUrl = ""
    private var preloaded = false
    private var finished = false
    private val waiting = mutableListOf<() -> Unit>()

    /** Starts loading url into Glide's cache. A new url replaces the one held before. */
    @Synchronized
    fun preload(context: Context, url: String) {
        if (url == cachedUrl && (finished || waiting.isNotEmpty())) return
        cachedUrl = url
        preloaded = false
        finished = false
        Glide.with(context.applicationContext)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    finish(url, false)
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    finish(url, true)
                    return false
                }
            })
            .preload()
    }

    /** The url last given to preload, or "" when there is none. */
    @Synchronized
    fun getCachedUrl(): String = cachedUrl

    /** True once the last preload has put its image in the cache. */
    @Synchronized
    fun isPreloaded(): Boolean = preloaded

    /**
     * Runs callback when the current preload ends, whether or not the image loaded; at once if it
     * already has.
     */
    fun whenPreloaded(callback: () -> Unit) {
        synchronized(this) {
            if (!finished) {
                waiting.add(callback)
                return
            }
        }
        callback()
    }

    /** Shows url in imageView; onReady runs when it is drawn, onFailed when it can't be loaded. */
    fun loadInto(imageView: ImageView, url: String, onReady: () -> Unit, onFailed: () -> Unit) {
        Glide.with(imageView)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    onFailed()
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    onReady()
                    return false
                }
            })
            .into(imageView)
    }

    private fun finish(url: String, loaded: Boolean) {
        val callbacks: List<() -> Unit>
        synchronized(this) {
            if (url != cachedUrl) return
            preloaded = loaded
            finished = true
            callbacks = waiting.toList()
            waiting.clear()
        }
        callbacks.forEach { it() }
    }
}
