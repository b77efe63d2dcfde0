/*
 * Binds the activity_html_content layout, whose toolbar sits in an included layout. bind finds the
 * include's root view, hands it to LayoutCommonMaterialToolbarBinding.bind, and then looks up the
 * web view. Callers reach the toolbar's inner views through includedToolbar, not through this
 * class. Both inflate overloads inflate the layout and then go through the same bind.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Views of the activity_html_content layout; the toolbar comes from the included layout_common_material_toolbar.
 */
public final class ActivityHtmlContentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LayoutCommonMaterialToolbarBinding includedToolbar;
    @NonNull
    public final WebView webviewContent;

    private ActivityHtmlContentBinding(@NonNull LinearLayout rootView, @NonNull LayoutCommonMaterialToolbarBinding includedToolbar, @NonNull WebView webviewContent) {
        this.rootView = rootView;
        this.includedToolbar = includedToolbar;
        this.webviewContent = webviewContent;
    }

    @NonNull
    public static ActivityHtmlContentBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.included_toolbar;
        View includedToolbar = ViewBindings.findChildViewById(rootView, i);
        if (includedToolbar != null) {
            // The nested binding is built before webview_content is checked, so an exception from
            // it is raised ahead of any missing-webview message.
            LayoutCommonMaterialToolbarBinding binding_includedToolbar = LayoutCommonMaterialToolbarBinding.bind(includedToolbar);
            i = R.id.webview_content;
            WebView webviewContent = ViewBindings.findChildViewById(rootView, i);
            if (webviewContent != null) {
                // The root must be a LinearLayout; any other type fails here with
                // ClassCastException.
                return new ActivityHtmlContentBinding((LinearLayout) rootView, binding_includedToolbar, webviewContent);
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityHtmlContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHtmlContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_html_content, parent, false);
        // parent is used only for layout parameters during inflation. It must be non-null when
        // attachToParent is true, because addView is then called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
