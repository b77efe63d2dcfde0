/*
 * Exposes the submit button, the contact and content text fields and the toolbar of an
 * activity_appointment view. bind resolves the four IDs one by one. It either returns a binding
 * whose fields are all set or throws a NullPointerException built from the first missing ID's
 * resource name. Both inflate overloads end in bind.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of the activity_appointment layout.
 */
public final class ActivityAppointmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button btnSubmit;
    @NonNull
    public final EditText etAppointmentContact;
    @NonNull
    public final EditText etAppointmentContent;
    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Private constructor: its only caller is bind, once all four lookups have succeeded.
     */
    private ActivityAppointmentBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit, @NonNull EditText etAppointmentContact, @NonNull EditText etAppointmentContent, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.btnSubmit = btnSubmit;
        this.etAppointmentContact = etAppointmentContact;
        this.etAppointmentContent = etAppointmentContent;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityAppointmentBinding bind(@NonNull View rootView) {
        // Lookups run in this order. i keeps the last id tried, so the exception names the first
        // missing one.
        int i = R.id.btn_submit;
        Button btnSubmit = ViewBindings.findChildViewById(rootView, i);
        if (btnSubmit != null) {
            i = R.id.et_appointment_contact;
            // The contact field is checked before the content field; with both absent, the error
            // names et_appointment_contact.
            EditText etAppointmentContact = ViewBindings.findChildViewById(rootView, i);
            if (etAppointmentContact != null) {
                i = R.id.et_appointment_content;
                EditText etAppointmentContent = ViewBindings.findChildViewById(rootView, i);
                if (etAppointmentContent != null) {
                    i = R.id.toolbar;
                    MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, i);
                    if (toolbar != null) {
                        // All four views exist here; the root is cast to LinearLayout, which
                        // throws ClassCastException for any other root type.
                        return new ActivityAppointmentBinding((LinearLayout) rootView, btnSubmit, etAppointmentContact, etAppointmentContent, toolbar);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        // Reached when the chain falls through; with only the toolbar missing, for example, i
        // holds R.id.toolbar and the message ends in id/toolbar.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityAppointmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppointmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets its layout parameters apply to the root while attach stays false.
        View root = inflater.inflate(R.layout.activity_appointment, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // The root that was given to bind, typed as LinearLayout.
        return this.rootView;
    }
}
