/*
 * Binds the activity_main layout, whose root is a ConstraintLayout holding a bottom navigation
 * view and a fragment container. bind looks up those two children and exposes the root twice: as
 * rootView for getRoot and as the public main field. Both hold the root because main is the root
 * itself and is passed in directly rather than found by a lookup. Both inflate overloads end in
 * bind.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Views of the activity_main layout; main is the root, which the floating button is added to.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final BottomNavigationView bottomNavigation;
    @NonNull
    public final FrameLayout fragmentContainer;
    /**
     * The same object as rootView; bind fills it from the root, not from a lookup.
     */
    @NonNull
    public final ConstraintLayout main;

    private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull BottomNavigationView bottomNavigation, @NonNull FrameLayout fragmentContainer, @NonNull ConstraintLayout main) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.fragmentContainer = fragmentContainer;
        this.main = main;
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.bottom_navigation;
        BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, i);
        if (bottomNavigation != null) {
            i = R.id.fragment_container;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, i);
            if (fragmentContainer != null) {
                // rootView is cast twice, once per field, so both fields refer to one view. A root
                // that is not a ConstraintLayout fails with ClassCastException.
                return new ActivityMainBinding((ConstraintLayout) rootView, bottomNavigation, fragmentContainer, (ConstraintLayout) rootView);
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, leaving the caller to place the returned root, for example
        // with setContentView(getRoot()).
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // Inflation never attaches; attaching is a separate addView call, so a true attachToParent
        // with a null parent throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
