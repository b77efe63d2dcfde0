/*
 * Binds the dialog_scan_result layout, a LinearLayout root holding four TextViews and one
 * ImageView. bind searches the five ids in a fixed chain and builds the object only if each one is
 * found. inflate inflates the layout and runs bind on it. The one-argument inflate leaves the root
 * unattached, so the caller decides where to place it, using getRoot.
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

/**
 * Views of the dialog_scan_result layout.
 */
public final class DialogScanResultBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView btnConfirm;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvPoints;
    @NonNull
    public final TextView tvTitle;

    /**
     * Four parameters share the TextView type, so the argument order in bind must follow the field
     * order; a swap would compile and bind the wrong views.
     */
    private DialogScanResultBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConfirm, @NonNull ImageView ivIcon, @NonNull TextView tvContent, @NonNull TextView tvPoints, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.ivIcon = ivIcon;
        this.tvContent = tvContent;
        this.tvPoints = tvPoints;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static DialogScanResultBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.btn_confirm;
        // btn_confirm is bound as a TextView, so the view with that id must be a TextView or a
        // subclass.
        TextView btnConfirm = ViewBindings.findChildViewById(rootView, i);
        if (btnConfirm != null) {
            i = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, i);
            if (ivIcon != null) {
                i = R.id.tv_content;
                TextView tvContent = ViewBindings.findChildViewById(rootView, i);
                if (tvContent != null) {
                    // Example: with tv_points missing, three lookups succeed, i holds
                    // R.id.tv_points, tv_title is not searched, and the message names tv_points.
                    i = R.id.tv_points;
                    TextView tvPoints = ViewBindings.findChildViewById(rootView, i);
                    if (tvPoints != null) {
                        i = R.id.tv_title;
                        TextView tvTitle = ViewBindings.findChildViewById(rootView, i);
                        if (tvTitle != null) {
                            // Reached only when all five lookups return views; the cast also needs
                            // a LinearLayout root.
                            return new DialogScanResultBinding((LinearLayout) rootView, btnConfirm, ivIcon, tvContent, tvPoints, tvTitle);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogScanResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogScanResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_scan_result, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it.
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
