/*
 * A TextView that takes its typeface from FontManager when it is built. Calling updateFont again
 * applies whatever typeface FontManager returns at that moment.
 */
package com.talvatec.live.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.talvatec.live.utils.FontManager

class CustomTextView : AppCompatTextView {
    constructor(context: Context) : super(context) { init(context) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init(context) }

    private fun init(context: Context) {
        updateFont(context)
    }

    fun updateFont(context: Context) {
        val typeface = FontManager.getInstance().getCurrentTypeface(context)
        setTypeface(typeface)
    }
}
