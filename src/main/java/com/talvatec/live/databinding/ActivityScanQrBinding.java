/*
 * Binds the scan screen's layout to typed fields. bind looks up each required child by id and
 * fails on the first one it doesn't find; both inflate overloads inflate the layout and hand it to
 * bind.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.talvatec.live.R;

/**
 * Views of the activity_scan_qr layout: the back button and the scanner view. The scanner keeps
 * the barcode library's own id, zxing_barcode_scanner, which the app's R does not list.
 */
public final class ActivityScanQrBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final DecoratedBarcodeView zxingBarcodeScanner;

    private ActivityScanQrBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBack, @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.zxingBarcodeScanner = zxingBarcodeScanner;
    }

    @NonNull
    public static ActivityScanQrBinding bind(@NonNull View rootView) {
        // i keeps the id being looked up, so the error below names whichever view was absent.
        int i = R.id.iv_back;
        ImageView ivBack = ViewBindings.findChildViewById(rootView, i);
        if (ivBack != null) {
            // The id comes from the scanner library's own R rather than the app's.
            i = com.google.zxing.client.android.R.id.zxing_barcode_scanner;
            DecoratedBarcodeView zxingBarcodeScanner = ViewBindings.findChildViewById(rootView, i);
            if (zxingBarcodeScanner != null) {
                // The cast assumes the root of activity_scan_qr is a FrameLayout.
                return new ActivityScanQrBinding((FrameLayout) rootView, ivBack, zxingBarcodeScanner);
            }
        }
        // Reached when either lookup fails; if iv_back is found but the scanner is not, i still
        // holds the scanner's id and its name is reported.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityScanQrBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root is neither attached nor given layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityScanQrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false, then added by hand below, so parent's layout params
        // still apply to the root.
        View root = inflater.inflate(R.layout.activity_scan_qr, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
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
