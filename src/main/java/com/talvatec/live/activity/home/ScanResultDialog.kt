/*
 * Shows a scan result as a full-width dialog over a dimmed, transparent background that the user
 * cannot cancel. The caller passes a ScanResultData, a flag that picks the local success or error
 * icon, and a callback. onCreate inflates the layout and turns result.color into a theme color. It
 * then binds the title, content, points badge, icon and button, and sets up the window. Blank or
 * missing text fields fall back to built-in defaults or are hidden. Pressing the confirm button
 * dismisses the dialog and then runs onConfirm.
 */
package com.talvatec.live.activity.home

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import com.bumptech.glide.Glide
import com.talvatec.live.R
import com.talvatec.live.databinding.DialogScanResultBinding
import com.talvatec.live.model.ScanResultData

class ScanResultDialog(
    context: Context,
    private val result: ScanResultData,
    private val fallbackSuccess: Boolean,
    private val onConfirm: () -> Unit
) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {

    private lateinit var binding: DialogScanResultBinding

    companion object {
        /**
         * Fallback theme color, used when result.color is missing or is not in #RRGGBB form.
         */
        private const val DEFAULT_THEME_COLOR = 0xFF64748B.toInt()
        /**
         * Given to ColorUtils.setAlphaComponent for the points badge background; 0x14 is 20 on the 0–255
         * alpha scale, about 8 percent.
         */
        private const val BADGE_BACKGROUND_ALPHA = 0x14
        private const val WINDOW_DIM_AMOUNT = 0.72f
        private const val BADGE_CORNER_RADIUS_DP = 18f
        /**
         * Only # followed by exactly six hex digits passes, e.g. #1A2B3C; #ABC or an eight-digit
         * color with alpha falls back to the default.
         */
        private val COLOR_PATTERN = "^#[0-9a-fA-F]{6}$".toRegex()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogScanResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Back presses and outside taps are both ignored, so the confirm button is the dialog's
        // own way to close.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val themeColor = parseThemeColor(result.color)
        bindContent(themeColor)
        configureWindow()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, after the content view exists, so the dialog spans the screen width and
        // wraps its content height.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun bindContent(themeColor: Int) {
        // A null or blank title gets a default; the content view is hidden when the content is
        // null or blank.
        binding.tvTitle.text = result.title?.takeIf { it.isNotBlank() } ?: "提示"
        binding.tvContent.text = result.content.orEmpty()
        binding.tvContent.visibility = if (result.content.isNullOrBlank()) View.GONE else View.VISIBLE

        // Whitespace-only points count as empty and hide the badge.
        val points = result.points.orEmpty().trim()
        binding.tvPoints.visibility = if (points.isEmpty()) View.GONE else View.VISIBLE
        binding.tvPoints.text = points
        binding.tvPoints.setTextColor(themeColor)
        binding.tvPoints.background = roundedBackground(
            color = ColorUtils.setAlphaComponent(themeColor, BADGE_BACKGROUND_ALPHA),
            cornerRadiusDp = BADGE_CORNER_RADIUS_DP
        )

        // Only http(s) icons are loaded remotely; otherwise the local result icon is shown
        val iconSource = result.icon.orEmpty().trim()
        val fallback = localIcon()
        // takeIf passes null for a blank, relative or non-http source, so no remote request is
        // made for it.
        Glide.with(binding.ivIcon)
            .load(iconSource.takeIf(::isRemoteIcon))
            .placeholder(fallback)
            .error(fallback)
            .fallback(fallback)
            .dontAnimate()
            .into(binding.ivIcon)

        binding.btnConfirm.text = result.button?.takeIf { it.isNotBlank() } ?: "确认"
        // dismiss runs before onConfirm, so the callback runs with the dialog already closed and
        // may open another screen or dialog.
        binding.btnConfirm.setOnClickListener {
            dismiss()
            onConfirm()
        }
    }

    private fun configureWindow() {
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // The attributes are assigned back because the window applies the dim amount only
            // through that setter; changing the returned object alone has no effect.
            attributes = attributes.also { it.dimAmount = WINDOW_DIM_AMOUNT }
        }
    }

    private fun isRemoteIcon(source: String): Boolean {
        return source.startsWith("https://", ignoreCase = true) ||
                source.startsWith("http://", ignoreCase = true)
    }

    private fun localIcon(): Int {
        // Picked by the caller's flag alone, never by any field of result.
        return if (fallbackSuccess) R.drawable.ic_scan_result_success else R.drawable.ic_scan_result_error
    }

    private fun parseThemeColor(rawColor: String?): Int {
        val color = rawColor.orEmpty().trim()
        // The regex runs first to reject color names such as red, which parseColor would otherwise
        // accept; runCatching covers any parse exception that remains.
        if (!COLOR_PATTERN.matches(color)) return DEFAULT_THEME_COLOR

        return runCatching {
            Color.parseColor(color)
        }.getOrDefault(DEFAULT_THEME_COLOR)
    }

    private fun roundedBackground(color: Int, cornerRadiusDp: Float): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            // Converts dp to pixels, e.g. 18 dp at density 2.0 gives 36 px.
            cornerRadius = cornerRadiusDp * context.resources.displayMetrics.density
        }
    }
}
