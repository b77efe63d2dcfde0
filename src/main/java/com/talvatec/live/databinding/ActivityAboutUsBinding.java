/*
 * Gathers the eight required children of an activity_about_us view behind one object whose fields
 * are never null. These run from the two list rows and the logo to the four text views. bind tries
 * the IDs one after another in alphabetical field order and stops at the first that is absent.
 * inflate builds the tree from the layout resource, optionally adds it to a parent, and then calls
 * bind.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of the activity_about_us layout.
 */
public final class ActivityAboutUsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout itemIntro;
    @NonNull
    public final LinearLayout itemPrivacy;
    @NonNull
    public final ImageView ivLogo;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final TextView tvAppName;
    @NonNull
    public final TextView tvFooterIcp;
    @NonNull
    public final TextView tvFooterSecurity;
    @NonNull
    public final TextView tvVersion;

    private ActivityAboutUsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemIntro, @NonNull LinearLayout itemPrivacy, @NonNull ImageView ivLogo, @NonNull MaterialToolbar toolbar, @NonNull TextView tvAppName, @NonNull TextView tvFooterIcp, @NonNull TextView tvFooterSecurity, @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.itemIntro = itemIntro;
        this.itemPrivacy = itemPrivacy;
        this.ivLogo = ivLogo;
        this.toolbar = toolbar;
        this.tvAppName = tvAppName;
        this.tvFooterIcp = tvFooterIcp;
        this.tvFooterSecurity = tvFooterSecurity;
        this.tvVersion = tvVersion;
    }

    @NonNull
    public static ActivityAboutUsBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.item_intro;
        LinearLayout itemIntro = ViewBindings.findChildViewById(rootView, i);
        if (itemIntro != null) {
            i = R.id.item_privacy;
            // Reached only if item_intro was found; with item_privacy absent, i stays
            // R.id.item_privacy and the six later IDs are never queried.
            LinearLayout itemPrivacy = ViewBindings.findChildViewById(rootView, i);
            if (itemPrivacy != null) {
                i = R.id.iv_logo;
                ImageView ivLogo = ViewBindings.findChildViewById(rootView, i);
                if (ivLogo != null) {
                    i = R.id.toolbar;
                    MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, i);
                    if (toolbar != null) {
                        i = R.id.tv_app_name;
                        TextView tvAppName = ViewBindings.findChildViewById(rootView, i);
                        if (tvAppName != null) {
                            i = R.id.tv_footer_icp;
                            TextView tvFooterIcp = ViewBindings.findChildViewById(rootView, i);
                            if (tvFooterIcp != null) {
                                i = R.id.tv_footer_security;
                                TextView tvFooterSecurity = ViewBindings.findChildViewById(rootView, i);
                                if (tvFooterSecurity != null) {
                                    i = R.id.tv_version;
                                    TextView tvVersion = ViewBindings.findChildViewById(rootView, i);
                                    if (tvVersion != null) {
                                        // The root is cast to LinearLayout; a layout whose top
                                        // view is another type fails here even when all eight
                                        // children exist.
                                        return new ActivityAboutUsBinding((LinearLayout) rootView, itemIntro, itemPrivacy, ivLogo, toolbar, tvAppName, tvFooterIcp, tvFooterSecurity, tvVersion);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs only when some lookup returned null, since the complete chain ends in a return.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached tree: with a null parent no layout parameters are generated for the
        // root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false in every case; the parent only supplies layout parameters,
        // and attaching is done by addView below.
        View root = inflater.inflate(R.layout.activity_about_us, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same root view that bind received.
        return this.rootView;
    }
}
