/*
 * Binds the activity_wechat_auth layout, whose only required child is the btn_bind_now Button
 * under a LinearLayout root. bind looks the button up once and builds the object, and both inflate
 * overloads reach bind after inflating.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Views of the activity_wechat_auth layout.
 */
public final class ActivityWechatAuthBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Typed as Button, so the view with btn_bind_now must be a Button or a subclass for bind's
     * assignment to succeed.
     */
    @NonNull
    public final Button btnBindNow;

    private ActivityWechatAuthBinding(@NonNull LinearLayout rootView, @NonNull Button btnBindNow) {
        this.rootView = rootView;
        this.btnBindNow = btnBindNow;
    }

    @NonNull
    public static ActivityWechatAuthBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.btn_bind_now;
        Button btnBindNow = ViewBindings.findChildViewById(rootView, i);
        if (btnBindNow != null) {
            // With a single lookup there is no nesting; if the button is missing, this return is
            // skipped and the exception below names btn_bind_now.
            return new ActivityWechatAuthBinding((LinearLayout) rootView, btnBindNow);
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityWechatAuthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWechatAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_wechat_auth, parent, false);
        // Attaching happens here after inflation, so parent must be non-null when attachToParent
        // is true.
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
