/*
 * Binds the layout_common_material_toolbar view tree to typed fields. inflate builds the tree and
 * hands its root to bind, which finds the toolbar child and wraps both, or throws
 * NullPointerException naming the missing id. getRoot returns the app bar, so callers can use it
 * as a content view.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of the layout_common_material_toolbar layout, an app bar holding the toolbar.
 */
public final class LayoutCommonMaterialToolbarBinding implements ViewBinding {
    @NonNull
    private final AppBarLayout rootView;
    @NonNull
    public final MaterialToolbar toolbar;

    private LayoutCommonMaterialToolbarBinding(@NonNull AppBarLayout rootView, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    /**
     * rootView must be an AppBarLayout, or the cast below throws ClassCastException.
     */
    @NonNull
    public static LayoutCommonMaterialToolbarBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.toolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, i);
        if (toolbar != null) {
            return new LayoutCommonMaterialToolbarBinding((AppBarLayout) rootView, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutCommonMaterialToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. With a null parent, the root's layout_
     * attributes get no parent to apply to.
     */
    @NonNull
    public static LayoutCommonMaterialToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so that the result is the layout's own root, which bind
        // needs; with attach true the inflater would return parent instead.
        View root = inflater.inflate(R.layout.layout_common_material_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        return this.rootView;
    }
}
