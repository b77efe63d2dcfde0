/*
 * Binds the activity_red_packets2 layout, exposing its withdraw text, back image, packets table
 * and amount text as public fields. Both inflate overloads end in bind, which finds each view by
 * ID in a fixed order. If any view is absent, bind throws before a binding is built.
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

public final class ActivityRedPackets2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnWithdraw;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TableLayout tableRedPackets;

  @NonNull
  public final TextView tvAmount;

  private ActivityRedPackets2Binding(@NonNull LinearLayout rootView,
      @NonNull TextView btnWithdraw, @NonNull ImageView ivBack,
      @NonNull TableLayout tableRedPackets, @NonNull TextView tvAmount) {
    this.rootView = rootView;
    this.btnWithdraw = btnWithdraw;
    this.ivBack = ivBack;
    this.tableRedPackets = tableRedPackets;
    this.tvAmount = tvAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRedPackets2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRedPackets2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, but parent still sizes the root through its layout
    // params. With attachToParent true, parent must be non-null because it is dereferenced below.
    View root = inflater.inflate(R.layout.activity_red_packets2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRedPackets2Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is declared outside the block so that after a break it still holds the ID that failed.
    // For example, if btn_withdraw and iv_back are found but table_red_packets is not, the message
    // names table_red_packets.
    missingId: {
      id = R.id.btn_withdraw;
      TextView btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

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

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, that is, if it is
      // not this layout's root.
      return new ActivityRedPackets2Binding((LinearLayout) rootView, btnWithdraw, ivBack,
          tableRedPackets, tvAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
