/*
 * Binds the activity_red_packets layout to its back image, packets table and count text. inflate
 * creates the tree, and bind, which callers may also use on a tree they already inflated, checks
 * each ID in turn. The binding is constructed only when all three views are present.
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

public final class ActivityRedPacketsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TableLayout tableRedPackets;

  @NonNull
  public final TextView tvRedPacketsCount;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ActivityRedPacketsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull TableLayout tableRedPackets, @NonNull TextView tvRedPacketsCount) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tableRedPackets = tableRedPackets;
    this.tvRedPacketsCount = tvRedPacketsCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRedPacketsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRedPacketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_red_packets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRedPacketsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Lookup order decides which ID is reported when several are missing. A tree lacking both
      // iv_back and tv_red_packets_count reports iv_back.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.table_red_packets;
      TableLayout tableRedPackets = ViewBindings.findChildViewById(rootView, id);
      if (tableRedPackets == null) {
        break missingId;
      }

      id = R.id.tv_red_packets_count;
      TextView tvRedPacketsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRedPacketsCount == null) {
        break missingId;
      }

      // The LinearLayout cast requires rootView to be this layout's root, otherwise it throws
      // ClassCastException.
      return new ActivityRedPacketsBinding((LinearLayout) rootView, ivBack, tableRedPackets,
          tvRedPacketsCount);
    }
    // Reached only through a break. getResourceName turns the numeric ID back into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
