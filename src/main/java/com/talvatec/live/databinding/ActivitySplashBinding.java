/*
 * Wraps the activity_splash layout, which has no child views to look up. bind only checks and
 * casts the root, and both inflate overloads feed it the inflated FrameLayout.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvatec.live.R;

/**
 * The activity_splash layout, which has no views the code looks up.
 */
public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivitySplashBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        // With no lookups to fail, this check is what rejects a null root. A cast of null succeeds
        // in Java, so without it getRoot would return null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A non-null root that is not a FrameLayout fails here with ClassCastException.
        return new ActivitySplashBinding((FrameLayout) rootView);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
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
