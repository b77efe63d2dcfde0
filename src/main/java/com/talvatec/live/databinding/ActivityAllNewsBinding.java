/*
 * Ties the news list, its pull-to-refresh container and the toolbar of an activity_all_news view
 * to one object. bind checks the three IDs in turn and returns only when all exist; otherwise it
 * throws a NullPointerException naming the missing ID. The inflate overloads create the tree from
 * the layout resource and pass it to bind.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of the activity_all_news layout.
 */
public final class ActivityAllNewsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView rvAllNews;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Reached only through bind, so every field refers to a view that was found.
     */
    private ActivityAllNewsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvAllNews, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.rvAllNews = rvAllNews;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityAllNewsBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.rv_all_news;
        // The list is looked up before its refresh container; if both were missing, the error
        // would name rv_all_news.
        RecyclerView rvAllNews = ViewBindings.findChildViewById(rootView, i);
        if (rvAllNews != null) {
            i = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, i);
            if (swipeRefresh != null) {
                i = R.id.toolbar;
                MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, i);
                if (toolbar != null) {
                    // The root is cast to LinearLayout; a differently typed root fails here with a
                    // ClassCastException.
                    return new ActivityAllNewsBinding((LinearLayout) rootView, rvAllNews, swipeRefresh, toolbar);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityAllNewsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the result is a detached tree.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAllNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so addView below is the only place the root joins the
        // parent.
        View root = inflater.inflate(R.layout.activity_all_news, parent, false);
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
