/*
 * Binds the activity_del_user layout: bind looks up the toolbar and the web view under a root that
 * must be a LinearLayout, and both inflate overloads inflate the layout and then go through bind.
 * The resulting object holds those views in final fields set once, so callers read them directly
 * and get the root back through getRoot.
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
 * Views of the activity_del_user layout.
 */
public final class ActivityDelUserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final WebView webviewDeluser;

    /**
     * Private, so instances come only from bind, which passes only views it has already checked
     * for null.
     */
    private ActivityDelUserBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar, @NonNull WebView webviewDeluser) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.webviewDeluser = webviewDeluser;
    }

    @NonNull
    public static ActivityDelUserBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, i);
        if (toolbar != null) {
            i = R.id.webview_deluser;
            WebView webviewDeluser = ViewBindings.findChildViewById(rootView, i);
            if (webviewDeluser != null) {
                // The cast throws ClassCastException if the given root is not a LinearLayout, even
                // when both children were found.
                return new ActivityDelUserBinding((LinearLayout) rootView, toolbar, webviewDeluser);
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityDelUserBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout_ attributes on the layout's root element are not applied,
        // and the caller places the returned root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDelUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_del_user, parent, false);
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
