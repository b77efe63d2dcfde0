/*
 * Fits views around the system bars and the soft keyboard: it adds status bar height to a view's
 * top padding, makes a window edge to edge with hidden bars, and hides a view while the keyboard
 * is up. The two insets helpers set a listener and then request insets, so the listener runs
 * without waiting for a later inset change. The keyboard helper instead measures the visible frame
 * on each global layout.
 */
package com.talvatec.live.util

import android.graphics.Color
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object SystemBarUtils {

    fun applyStatusBarPadding(view: View, extraDp: Int = 0) {
        // Converts dp to pixels with truncation, so extraDp 8 at density 2.75 gives 22 px.
        val extra = (extraDp * view.resources.displayMetrics.density).toInt()
        // Captured once, outside the listener, so that repeated inset passes add the status bar
        // height to the original padding and do not stack it.
        val initialTop = view.paddingTop

        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(
                v.paddingLeft,
                initialTop + statusInsets.top + extra,
                v.paddingRight,
                v.paddingBottom,
            )
            // Returned unchanged, so the insets are not consumed and child views still receive
            // them.
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    fun configureFullscreenWindow(activity: AppCompatActivity) {
        val window: Window = activity.window
        // Content now draws behind the system bars, so views must handle insets themselves, for
        // example through applyStatusBarPadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        WindowInsetsControllerCompat(window, window.decorView).apply {
            hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    fun setupHideWhenImeVisible(anchor: View, target: View = anchor) {
        ViewCompat.setOnApplyWindowInsetsListener(anchor) { _, insets ->
            target.visibility = if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
                View.GONE
            } else {
                View.VISIBLE
            }
            insets
        }
        ViewCompat.requestApplyInsets(anchor)
    }

    fun setupHideWhenKeyboardVisible(rootView: View, target: View): android.view.ViewTreeObserver.OnGlobalLayoutListener {
        val listener = android.view.ViewTreeObserver.OnGlobalLayoutListener {
            val rect = android.graphics.Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = rootView.rootView.height
            val keypadHeight = screenHeight - rect.bottom
            // Example: on a 2400 px root with the visible frame ending at 1500, the gap is 900,
            // above 360 (15%), so the target is hidden; a smaller gap, such as a navigation bar,
            // leaves it visible.
            target.visibility = if (keypadHeight > screenHeight * 0.15) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // Returned so the caller can remove it from the view tree observer; until then it keeps
        // references to rootView and target.
        return listener
    }

    fun configureAppWindow(@Suppress("UNUSED_PARAMETER") activity: AppCompatActivity) = Unit
}
