/*
 * An image button that can be dragged within its parent. When released, it snaps to the nearer
 * left or right edge, with its vertical position clamped. A touch that moves less than 10 pixels
 * on both axes counts as a click. A click goes to the registered click listener, or opens
 * FeedbackActivity if none is set. The snapped position is reported to the position listener, and
 * setPosition can place the button there again later.
 */
package com.talvatec.live.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.talvatec.live.activity.mine.FeedbackActivity
import kotlin.math.abs

open class FloatingFeedbackButton : AppCompatImageButton {
    
    interface OnFloatingButtonClickListener {
        fun onButtonClick()
    }
    
    interface OnPositionChangedListener {
        fun onPositionChanged(x: Float, y: Float)
    }
    
    private var listener: OnFloatingButtonClickListener? = null
    private var positionChangedListener: OnPositionChangedListener? = null
    
    private var enableDragging: Boolean = true
    
    /**
     * This is the offset from the finger's raw screen point to the view's position at ACTION_DOWN.
     * It keeps the view from jumping under the finger while dragging.
     */
    private var dX = 0f
    private var dY = 0f
    /**
     * The raw coordinates at ACTION_DOWN, used on ACTION_UP to tell a tap from a drag.
     */
    private var startX = 0f
    private var startY = 0f
    
    constructor(context: Context) : super(context) {
        init()
    }
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : 
        super(context, attrs, defStyleAttr) {
        init()
    }
    
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }
    
    private fun init() {
        setOnClickListener {
            // The run block executes only when no listener is set, because onButtonClick returns a
            // non-null Unit.
            listener?.onButtonClick() ?: run {
                val intent = Intent(context, FeedbackActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
    
    /**
     * Handled actions return true without calling super, so the click is fired by hand with
     * performClick. Other actions, including ACTION_CANCEL, return false and cause no snap.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enableDragging) {
            return super.onTouchEvent(event)
        }
        
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dX = x - event.rawX
                dY = y - event.rawY
                startX = event.rawX
                startY = event.rawY
            }
            
            MotionEvent.ACTION_MOVE -> {
                // The zero-duration animation moves the view at once. For example, with the view
                // at (450,700) and the finger down at (500,800), dX=-50 and dY=-100. When the
                // finger reaches (600,900), the view moves to (550,800).
                animate()
                    .x(event.rawX + dX)
                    .y(event.rawY + dY)
                    .setDuration(0)
                    .start()
            }
            
            MotionEvent.ACTION_UP -> {
                val distanceX = event.rawX - startX
                val distanceY = event.rawY - startY
                
                // The threshold is in raw pixels, not dp.
                val clickThreshold = 10f
                if (abs(distanceX) < clickThreshold && abs(distanceY) < clickThreshold) {
                    performClick()
                } else {
                    // This snaps the view and reports the final edge position to the listener.
                    stickToSide()
                }
            }
            
            else -> return false
        }
        
        return true
    }
    
    private fun stickToSide() {
        // Nothing snaps if the parent is not a View.
        val parent = parent as? View ?: return
        
        val parentWidth = parent.width.toFloat()
        val myX = x
        val parentHeight = parent.height.toFloat()
        val myY = y
        
        // Y is kept between 130dp from the top and 200dp above the bottom. At density 2 with a
        // parent height of 2000, the range is 260 to 1600, so y=100 becomes 260.
        val minMargin = dpToPx(130).toFloat()
        val maxMargin = parentHeight - dpToPx(200).toFloat()
        // Lower bound first, then upper bound; the upper bound wins if they overlap
        var clampedY = myY
        if (clampedY < minMargin) {
            clampedY = minMargin
        }
        if (clampedY > maxMargin) {
            clampedY = maxMargin
        }
        
        // The view's left edge is compared with the parent's center. With a parent width of 1080
        // and a view width of 120, x=600 snaps to 960 and x=500 snaps to 0.
        val endX = if (myX > parentWidth / 2) {
            parentWidth - width
        } else {
            0f
        }
        
        animate()
            .x(endX)
            .y(clampedY)
            .setDuration(200)
            .start()
        
        // This is called with the target position right away, while the 200ms animation is still
        // running.
        positionChangedListener?.onPositionChanged(endX, clampedY)
    }
    
    /**
     * When dragging is off, touches go to the standard button handling, which fires clicks itself.
     */
    fun setEnableDragging(enableDragging: Boolean) {
        this.enableDragging = enableDragging
    }
    
    fun setOnFloatingButtonClickListener(listener: OnFloatingButtonClickListener?) {
        this.listener = listener
    }
    
    fun setOnPositionChangedListener(positionChangedListener: OnPositionChangedListener?) {
        this.positionChangedListener = positionChangedListener
    }
    
    /**
     * This places the view directly, with no clamping, snapping or listener call.
     */
    fun setPosition(x: Float, y: Float) {
        this.x = x
        this.y = y
    }
}
