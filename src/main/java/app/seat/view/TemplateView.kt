/*
 * Places child views as the seats of a template layout, scaled to fit this view. onMeasure first
 * stores the view's measured size, then sizes each visible child from its SeatInfo tag multiplied
 * by computeScale. onLayout then places the children at their scaled coordinates. Template 601
 * gets a cover-style scale, plus extra offsets or a right-pinned spot for small seats. Both passes
 * fall back to plain FrameLayout behaviour when template has no seats, and every child is expected
 * to carry a SeatInfo as its tag.
 */
package app.seat.view

import android.content.Context
import android.graphics.Point
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import app.velbelor.SeatLayout
import app.log.LiveLogger
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.SeatInfo

class TemplateView(context: Context, roomId: String) : FrameLayout(context) {
        val oid: Int = hashCode()
        var backgroundTransparent = false

        val mLog = LiveLogger("TemplateView")

        var parentWidth: Int
        var parentHeight: Int

        init {
                mLog.log(0, "TemplateView new OID:$oid, roomId:$roomId")
                // These are defaults of 720x1280 dp turned into pixels and rounded, so a density
                // of 2 gives 1440x2560. onMeasure replaces them with the real size once a template
                // with seats is set.
                parentWidth = (context.resources.displayMetrics.density * 720 + 0.5f).toInt()
                parentHeight = (context.resources.displayMetrics.density * 1280 + 0.5f).toInt()
        }

        var template: SeatLayout? = null
                set(value) {
                        mLog.log(0, "setTemplate new OID:$oid seatLayout:${value?.toString()}")
                        field = value
                }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
                if (template == null || template?.seats == null || template?.seats?.isEmpty() == true) {
                        super.onLayout(changed, left, top, right, bottom)
                        mLog.log(1, "onLayout OID:$oid mSeatLayout is null")
                        return
                }
                val childViewCount: Int = getChildCount()
                mLog.log(0, "onLayout OID:$oid childViewCount:$childViewCount")
                if (childViewCount <= 0) {
                        super.onLayout(changed, left, top, right, bottom)
                        mLog.log(0, "onLayout OID:$oid childViewCount is 0")
                        return
                }

                // This becomes true when the local user from TUIRoomEngine sits in any seat of the
                // template. It only ever goes from false to true, and the return just moves on to
                // the next seat.
                var bUserInFromCrossRoom = false
                val childCount = getChildCount()
                template?.seats?.forEach { seat ->
                        seat ?: return@forEach
                        if (TUIRoomEngine.getSelfInfo().userId == seat.userInfo.userId) {
                                bUserInFromCrossRoom = true
                                return@forEach
                        }
                }
                val scale: Float = computeScale(template!!)
                for (i in 0 until childCount) {
                        val childView = getChildAt(i)
                        var offsetView: Point = Point(0, 0)
                        // The cast assumes every child was given a SeatInfo as its tag.
                        val region = childView.tag as SeatInfo
                        // Template 601: small seats are shifted by half the cropped part of the preview
                        if (601 == template!!.layoutInfo.templateId && !bUserInFromCrossRoom && region.region.h < template!!.layoutInfo.h && region.region.w < template!!.layoutInfo.w) {
                                val layoutRatio = template!!.layoutInfo.w.toFloat() / template!!.layoutInfo.h
                                val parentRatio = parentWidth.toFloat() / parentHeight

                                val previewWidth = (template!!.layoutInfo.w * parentHeight).toFloat() / template!!.layoutInfo.h
                                val previewHeight = (template!!.layoutInfo.h * parentWidth).toFloat() / template!!.layoutInfo.w

                                // Worked example: layout 1080x1080 in a 1080x1920 view gives
                                // layoutRatio 1 and parentRatio 0.5625. previewWidth is 1920, so
                                // the offset is 1920/2*(1-0.5625) = 420. That is half of the 840
                                // px cropped from the width.
                                if (layoutRatio >= parentRatio) {
                                        offsetView = Point((previewWidth / 2 * (1 - parentRatio / layoutRatio)).toInt(), 0)
                                } else {
                                        offsetView = Point(0, (previewHeight / 2 * (1 - layoutRatio / parentRatio)).toInt())
                                }
                        }
                        val left: Int
                        if (601 == template!!.layoutInfo.templateId && bUserInFromCrossRoom && region.region.h < template!!.layoutInfo.h && region.region.w < template!!.layoutInfo.w) {
                                // When the local user is seated, small seats under template 601
                                // are pinned to the right edge with a 12 dp margin. The top is
                                // still computed from the scale below.
                                left = parentWidth - childView.getMeasuredWidth() - (context.resources.displayMetrics.density * 12 + 0.5f).toInt()

                        } else {
                                left = (region.region.x * scale - offsetView.x).toInt()
                        }
                        val top: Int = (region.region.y * scale  - offsetView.y).toInt()
                        childView.layout(left, top, left + childView.getMeasuredWidth(), top + childView.getMeasuredHeight())
                }
        }

        fun computeScale(layout: SeatLayout): Float {
                val layoutRatio = layout.layoutInfo.w.toFloat() / layout.layoutInfo.h
                val parentRatio = parentWidth.toFloat() / parentHeight

                val widthScale = parentWidth.toFloat() / layout.layoutInfo.w
                val heightScale = parentHeight.toFloat() / layout.layoutInfo.h

                return if (layoutRatio >= parentRatio) {
                        // For template 601 this works out to parentHeight / layout.h, so the
                        // layout fills the view's height and overflows its width. In the example
                        // above the scale is 1.778 instead of the fitting widthScale of 1.
                        if (601 == layout.layoutInfo.templateId) (layout.layoutInfo.w * parentHeight).toFloat() / layout.layoutInfo.h / layout.layoutInfo.w else widthScale
                } else {
                        // This mirrors the case above: 601 fills the width with parentWidth /
                        // layout.h-scaled height, while other templates use heightScale so the
                        // whole layout fits.
                        if (601 == layout.layoutInfo.templateId) (layout.layoutInfo.h * parentWidth).toFloat() / layout.layoutInfo.w / layout.layoutInfo.h else heightScale
                }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                if (template == null || template?.seats == null || template?.seats?.isEmpty() == true) {
                        mLog.log(1, "onMeasure OID:$oid mSeatLayout is null")
                        return
                }
                // The real size is recorded only when the template has seats; otherwise the
                // density-based defaults stay in place.
                parentWidth = measuredWidth
                parentHeight = measuredHeight
                mLog.log(0, "onMeasure OID:$oid mParentWidth:$parentWidth mParentHeight:$parentHeight")
                if (backgroundTransparent) {
                        setBackgroundResource(android.R.color.transparent)
                }
                val childViewCount: Int = getChildCount()
                if (childViewCount <= 0) {
                        mLog.log(0, "onMeasure OID:$oid childViewCount is 0")
                        return
                }

                // With a null region, this is true only when the template has at most one seat. In
                // that case only child 0 is measured, to the full view size.
                if (isFullRegion(template!!, null)) {
                        val backgroundView = getChildAt(0)
                        backgroundView.measure(
                                View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY)
                        )
                        return
                }

                val scale: Float = computeScale(template!!)

                val childCount = getChildCount()
                for (i in 0 until childCount) {
                        val childView = getChildAt(i)
                        val region = childView.tag as SeatInfo
                        // GONE children are not re-measured here, but onLayout still places them
                        // using their last measured size.
                        if (childView.visibility == View.GONE) {
                                continue
                        }
                        var width = (region.region.w * scale).toInt()
                        var height = (region.region.h * scale).toInt()
                        // A seat whose region equals the full layout size takes exactly the view's
                        // size instead of a scaled size.
                        if (isFullRegion(template!!, region)) {
                                width = parentWidth
                                height = parentHeight
                        }
                        childView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
                }
        }

        companion object {
                val visibilityNames = SparseArray<String?>().apply {
                        put(View.VISIBLE, "VISIBLE")
                        put(View.INVISIBLE, "INVISIBLE")
                        put(View.GONE, "GONE")
                }

                // True when the layout has at most one seat or the seat covers the whole layout
                @JvmStatic
                fun isFullRegion(seatLayout: SeatLayout, region: SeatInfo?): Boolean {
                        val seats = seatLayout.seats
                        // With a null region the second clause is false, so the result depends
                        // only on the seat count.
                        return (seats != null && seats.size > 1)
                                .not() || (region?.region?.w == seatLayout.layoutInfo.w && region?.region?.h == seatLayout.layoutInfo.h)
                }

        }

        override fun setVisibility(visibility: Int) {
                super.setVisibility(visibility)
                // Values other than the three registered constants have no entry here, so the log
                // shows null for them.
                mLog.log(0, "setVisibility OID:$oid visibility:${visibilityNames.get(visibility)}")
        }

}
