/*
 * Binds the activity_welcome_image layout, a FrameLayout root with an ImageView and a TextView.
 * bind finds the two views in a fixed order and builds the object only if both exist. inflate
 * inflates the layout and hands its root to bind. The fields are final and public, so callers use
 * them directly after construction.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Views of the activity_welcome_image layout: the image and its skip label.
 */
public final class ActivityWelcomeImageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView ivWelcomeImage;
    @NonNull
    public final TextView tvSkip;

    private ActivityWelcomeImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivWelcomeImage, @NonNull TextView tvSkip) {
        this.rootView = rootView;
        this.ivWelcomeImage = ivWelcomeImage;
        this.tvSkip = tvSkip;
    }

    @NonNull
    public static ActivityWelcomeImageBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.iv_welcome_image;
        ImageView ivWelcomeImage = ViewBindings.findChildViewById(rootView, i);
        // If iv_welcome_image is missing, tv_skip is never searched, and the message names
        // iv_welcome_image even when both views are absent.
        if (ivWelcomeImage != null) {
            i = R.id.tv_skip;
            TextView tvSkip = ViewBindings.findChildViewById(rootView, i);
            if (tvSkip != null) {
                // The FrameLayout cast comes after both lookups, so a root of another type raises
                // ClassCastException only when both views were found.
                return new ActivityWelcomeImageBinding((FrameLayout) rootView, ivWelcomeImage, tvSkip);
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityWelcomeImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWelcomeImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, parent supplies layout parameters without the view being
        // added, so the addView below is the only attachment.
        View root = inflater.inflate(R.layout.activity_welcome_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
