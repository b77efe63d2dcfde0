/*
 * Binds the activity_user_points layout to its back image, points table and points text. The
 * inflate overloads create the tree and call bind. bind resolves the three IDs in order and
 * constructs the binding only if each is found, otherwise it throws with the missing ID's resource
 * name.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

public final class ActivityUserPointsBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind's cast requires the layout root to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TableLayout tablePoints;

  @NonNull
  public final TextView tvUserPoints;

  private ActivityUserPointsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull TableLayout tablePoints, @NonNull TextView tvUserPoints) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tablePoints = tablePoints;
    this.tvUserPoints = tvUserPoints;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserPointsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, while parent can still supply layout params.
    // attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.activity_user_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserPointsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id keeps the last ID tried, so a break reports that one. For example, if iv_back and
    // table_points exist but tv_user_points is missing, the message names tv_user_points.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.table_points;
      TableLayout tablePoints = ViewBindings.findChildViewById(rootView, id);
      if (tablePoints == null) {
        break missingId;
      }

      id = R.id.tv_user_points;
      TextView tvUserPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPoints == null) {
        break missingId;
      }

      return new ActivityUserPointsBinding((LinearLayout) rootView, ivBack, tablePoints,
          tvUserPoints);
    }
    // Reached only via break. getResourceName converts the failing ID to its package:type/name
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
