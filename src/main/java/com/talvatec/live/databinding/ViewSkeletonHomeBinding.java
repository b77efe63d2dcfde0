/*
 * Binds the view_skeleton_home layout. inflate builds the tree and passes its root to bind, which
 * finds shimmer_container and keeps it with the root, or throws NullPointerException naming the
 * missing id. The container is typed only as View, so callers cast it to reach anything more
 * specific.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Views of the view_skeleton_home layout (the placeholder shown while the home page loads).
 */
public final class ViewSkeletonHomeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View shimmerContainer;

    private ViewSkeletonHomeBinding(@NonNull LinearLayout rootView, @NonNull View shimmerContainer) {
        this.rootView = rootView;
        this.shimmerContainer = shimmerContainer;
    }

    /**
     * rootView must be the layout's LinearLayout root; any other type makes the cast throw
     * ClassCastException.
     */
    @NonNull
    public static ViewSkeletonHomeBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.shimmer_container;
        View shimmerContainer = ViewBindings.findChildViewById(rootView, i);
        if (shimmerContainer != null) {
            return new ViewSkeletonHomeBinding((LinearLayout) rootView, shimmerContainer);
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewSkeletonHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSkeletonHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false the result is the layout root rather than parent, while parent still
        // supplies layout params. It is added only on request, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.view_skeleton_home, parent, false);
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
