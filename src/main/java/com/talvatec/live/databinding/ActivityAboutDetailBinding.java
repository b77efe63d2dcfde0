/*
 * Holds the two required children of an inflated activity_about_detail view together with its
 * root. bind looks each child up by ID and either returns a complete binding or throws, so a
 * returned instance has no null fields. The inflate overloads build the view tree first and then
 * hand it to bind.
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
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of the activity_about_detail layout: a toolbar over a WebView.
 */
public final class ActivityAboutDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final WebView webView;

    /**
     * Private: instances come only from bind, after every lookup has succeeded.
     */
    private ActivityAboutDetailBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar, @NonNull WebView webView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @NonNull
    public static ActivityAboutDetailBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, i);
        if (toolbar != null) {
            i = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, i);
            if (webView != null) {
                // The root must itself be a LinearLayout; any other view type fails this cast with
                // a ClassCastException rather than the missing-view error.
                return new ActivityAboutDetailBinding((LinearLayout) rootView, toolbar, webView);
            }
        }
        // getResourceName gives the full package:type/entry form, so a missing web view is
        // reported with a name ending in id/web_view.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityAboutDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_about_detail, parent, false);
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
