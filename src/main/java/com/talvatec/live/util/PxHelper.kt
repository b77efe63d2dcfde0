package com.talvatec.live.util

import android.content.Context

object PxHelper {
    /** Converts dp to whole pixels for the context's screen density, rounding to nearest. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int =
        Math.round(dp * context.resources.displayMetrics.density)
}
