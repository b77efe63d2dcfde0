/*
 * Turns a MaterialToolbar into the activity's support action bar with the primary colour, white
 * text and icon tint, an optional title and subtitle, back navigation and an optional menu.
 * setupPrimaryWithMenu calls setupPrimary, which calls setup, and setup styles the toolbar through
 * applyDefaultStyle after it becomes the action bar. As a result, every entry point ends with the
 * same look.
 */
package com.talvatec.live.utils

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.annotation.MenuRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.graphics.drawable.DrawableCompat
import com.talvatec.live.R
import com.google.android.material.appbar.MaterialToolbar

object CommonToolbarHelper {

    fun applyDefaultStyle(activity: AppCompatActivity, toolbar: MaterialToolbar) {
        val backgroundColor = ContextCompat.getColor(activity, R.color.md_primary)
        val contentColor = ContextCompat.getColor(activity, android.R.color.white)

        toolbar.setBackgroundColor(backgroundColor)
        toolbar.setTitleTextColor(contentColor)
        toolbar.setSubtitleTextColor(contentColor)

        // mutate stops the tint from changing other drawables loaded from the same resource; with
        // no navigation icon, no tint is applied.
        toolbar.navigationIcon?.let { navigationIcon ->
            val tinted = DrawableCompat.wrap(navigationIcon.mutate())
            DrawableCompat.setTint(tinted, contentColor)
            toolbar.navigationIcon = navigationIcon
        }
    }

    fun setup(
        activity: AppCompatActivity,
        toolbar: MaterialToolbar,
        title: CharSequence? = null,
        subtitle: CharSequence? = null,
        showUpButton: Boolean = true,
        onNavigationClick: (() -> Unit)? = null
    ) {
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(showUpButton)
            setDisplayShowTitleEnabled(false)
        }
        // Styled after the action bar has put in the up arrow, so that the arrow is tinted too.
        applyDefaultStyle(activity, toolbar)

        // A null title or subtitle leaves the current text in place instead of clearing it.
        title?.let {
            toolbar.title = it
            activity.supportActionBar?.title = it
        }

        subtitle?.let {
            toolbar.subtitle = it
            activity.supportActionBar?.subtitle = it
        }

        // Without a handler, the click goes through the back dispatcher, so registered
        // OnBackPressedCallbacks run before the activity's default back handling; the listener is
        // set even when showUpButton is false.
        val handler = onNavigationClick ?: {
            activity.onBackPressedDispatcher.onBackPressed()
        }
        toolbar.setNavigationOnClickListener { handler.invoke() }
    }

    /**
     * Unlike setup, this needs a non-null title and never sets a subtitle.
     */
    fun setupPrimary(
        activity: AppCompatActivity,
        toolbar: MaterialToolbar,
        title: CharSequence,
        showUpButton: Boolean = true,
        onNavigationClick: (() -> Unit)? = null
    ) {
        setup(
            activity = activity,
            toolbar = toolbar,
            title = title,
            showUpButton = showUpButton,
            onNavigationClick = onNavigationClick
        )
    }

    fun setupPrimaryWithMenu(
        activity: AppCompatActivity,
        toolbar: MaterialToolbar,
        title: CharSequence,
        @MenuRes menuRes: Int,
        onMenuItemClick: (MenuItem) -> Boolean
    ) {
        setupPrimary(activity, toolbar, title)
        // The toolbar is now the action bar, which fills its menu from the activity's options
        // menu on each rebuild, so the items go in there. Returning true from onMenuItemClick
        // marks the item as handled.
        activity.addMenuProvider(object : MenuProvider {
            // Each call adds another provider, so calling this twice on one activity inflates
            // menuRes twice.
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = menuInflater.inflate(menuRes, menu)
            override fun onMenuItemSelected(menuItem: MenuItem) = onMenuItemClick(menuItem)
        })
    }
}
