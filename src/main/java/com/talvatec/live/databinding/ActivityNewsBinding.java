/*
 * Binds the news-list layout to typed fields: an empty-state TextView, a RecyclerView and a
 * MaterialToolbar. inflate builds R.layout.activity_news and passes its root to bind, which finds
 * all three ids before calling the private constructor. If any id is missing, bind throws instead
 * of returning a binding with a null field.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityNewsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final MaterialToolbar toolbar;

    private ActivityNewsBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyView, @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityNewsBinding bind(@NonNull View rootView) {
        // Lookups run in the order empty_view, recycler_view, toolbar. i keeps the id that failed,
        // so if both recycler_view and toolbar are missing, the message names recycler_view.
        int i = R.id.empty_view;
        TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, i);
        if (emptyView != null) {
            i = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, i);
            if (recyclerView != null) {
                i = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, i);
                if (toolbar != null) {
                    // The root must itself be a LinearLayout, otherwise this cast throws
                    // ClassCastException.
                    return new ActivityNewsBinding((LinearLayout) rootView, emptyView, recyclerView, toolbar);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout root itself. A non-null parent still
        // supplies LayoutParams for it, and attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_news, parent, false);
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
