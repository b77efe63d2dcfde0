/*
 * Holds typed, final references to the views of a feedback form laid out under a LinearLayout
 * root: a toolbar, a title, a group of feedback-type chips, two text inputs and a submit button.
 * Both inflate overloads end in bind, which looks up each required view by id in a fixed order. It
 * builds the instance only when every lookup succeeds, and otherwise throws naming the first view
 * it could not find. An instance therefore always points into the one view tree it was bound to.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * The root of the inflated layout stays private and is exposed through getRoot, which narrows
   * the return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final Chip chipBug;

  @NonNull
  public final Chip chipComplaint;

  @NonNull
  public final ChipGroup chipGroupFeedbackType;

  @NonNull
  public final Chip chipOther;

  @NonNull
  public final Chip chipSuggestion;

  @NonNull
  public final TextInputEditText editContactInfo;

  @NonNull
  public final TextInputEditText editFeedbackContent;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The constructor is private so that instances come only from bind, after every view has been
   * found; it just stores what it is given.
   */
  private ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnSubmit,
      @NonNull Chip chipBug, @NonNull Chip chipComplaint, @NonNull ChipGroup chipGroupFeedbackType,
      @NonNull Chip chipOther, @NonNull Chip chipSuggestion,
      @NonNull TextInputEditText editContactInfo, @NonNull TextInputEditText editFeedbackContent,
      @NonNull TextView title, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.chipBug = chipBug;
    this.chipComplaint = chipComplaint;
    this.chipGroupFeedbackType = chipGroupFeedbackType;
    this.chipOther = chipOther;
    this.chipSuggestion = chipSuggestion;
    this.editContactInfo = editContactInfo;
    this.editFeedbackContent = editFeedbackContent;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut has no parent, so the view is inflated detached and no parent is available to
    // derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, yet parent is still passed so LayoutInflater can build
    // layout params from it; attaching, if asked for, is done by hand below.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw with id still holding the view that was not found. For example, if btn_submit
    // is found but chip_bug is absent, the break happens with id equal to R.id.chip_bug and the
    // later lookups never run.
    missingId: {
      id = R.id.btn_submit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.chip_bug;
      Chip chipBug = ViewBindings.findChildViewById(rootView, id);
      if (chipBug == null) {
        break missingId;
      }

      id = R.id.chip_complaint;
      Chip chipComplaint = ViewBindings.findChildViewById(rootView, id);
      if (chipComplaint == null) {
        break missingId;
      }

      id = R.id.chip_group_feedback_type;
      ChipGroup chipGroupFeedbackType = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupFeedbackType == null) {
        break missingId;
      }

      id = R.id.chip_other;
      Chip chipOther = ViewBindings.findChildViewById(rootView, id);
      if (chipOther == null) {
        break missingId;
      }

      id = R.id.chip_suggestion;
      Chip chipSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (chipSuggestion == null) {
        break missingId;
      }

      id = R.id.edit_contact_info;
      TextInputEditText editContactInfo = ViewBindings.findChildViewById(rootView, id);
      if (editContactInfo == null) {
        break missingId;
      }

      id = R.id.edit_feedback_content;
      TextInputEditText editFeedbackContent = ViewBindings.findChildViewById(rootView, id);
      if (editFeedbackContent == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is reached only when all ten lookups returned non-null; the cast requires the root
      // view to be a LinearLayout, otherwise a ClassCastException is thrown here.
      return new ActivityFeedbackBinding((LinearLayout) rootView, btnSubmit, chipBug,
          chipComplaint, chipGroupFeedbackType, chipOther, chipSuggestion, editContactInfo,
          editFeedbackContent, title, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null means callers never hold a binding with
    // a missing field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
