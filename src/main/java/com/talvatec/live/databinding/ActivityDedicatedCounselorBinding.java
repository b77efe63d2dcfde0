/*
 * Collects the online-contact button, the toolbar and the counselor info text of an
 * activity_dedicated_counselor view. bind fetches the three IDs in turn and returns only when each
 * is found. Otherwise it raises a NullPointerException with the missing ID's full resource name.
 * The inflate overloads build the tree and then call bind.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of the activity_dedicated_counselor layout.
 */
public final class ActivityDedicatedCounselorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button btnContactOnline;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final TextView tvCounselorInfo;

    /**
     * Private; bind passes only views it has found, so no field is null.
     */
    private ActivityDedicatedCounselorBinding(@NonNull LinearLayout rootView, @NonNull Button btnContactOnline, @NonNull MaterialToolbar toolbar, @NonNull TextView tvCounselorInfo) {
        this.rootView = rootView;
        this.btnContactOnline = btnContactOnline;
        this.toolbar = toolbar;
        this.tvCounselorInfo = tvCounselorInfo;
    }

    @NonNull
    public static ActivityDedicatedCounselorBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.btn_contact_online;
        // The button is looked up first; if it is absent, i still holds R.id.btn_contact_online
        // and neither later ID is queried.
        Button btnContactOnline = ViewBindings.findChildViewById(rootView, i);
        if (btnContactOnline != null) {
            i = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, i);
            if (toolbar != null) {
                i = R.id.tv_counselor_info;
                TextView tvCounselorInfo = ViewBindings.findChildViewById(rootView, i);
                if (tvCounselorInfo != null) {
                    // The root is cast to LinearLayout; another root type throws
                    // ClassCastException here.
                    return new ActivityDedicatedCounselorBinding((LinearLayout) rootView, btnContactOnline, toolbar, tvCounselorInfo);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityDedicatedCounselorBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument overload with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDedicatedCounselorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the root is added only once, by addView below when asked.
        View root = inflater.inflate(R.layout.activity_dedicated_counselor, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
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
