/*
 * Binds the item_live_booking layout, whose root is a LinearLayout, to typed fields for its book
 * button, divider and two text views. Both inflate overloads inflate the layout detached and then
 * pass the new root to bind. Callers that already hold an inflated view can call bind directly.
 * bind resolves all four children before the private constructor runs, so any instance it returns
 * holds only non-null views.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatec.live.R;
import com.talvatec.live.widgets.CustomButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemLiveBookingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomButton btnBook;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvStreamer;

  @NonNull
  public final TextView tvTitle;

  private ItemLiveBookingBinding(@NonNull LinearLayout rootView, @NonNull CustomButton btnBook,
      @NonNull View divider, @NonNull TextView tvStreamer, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBook = btnBook;
    this.divider = divider;
    this.tvStreamer = tvStreamer;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveBookingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params for the
    // root; attaching is then done only by the explicit addView below, so the root is added once
    // at most.
    View root = inflater.inflate(R.layout.item_live_booking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveBookingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_book;
      CustomButton btnBook = ViewBindings.findChildViewById(rootView, id);
      if (btnBook == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tv_streamer;
      TextView tvStreamer = ViewBindings.findChildViewById(rootView, id);
      if (tvStreamer == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemLiveBookingBinding((LinearLayout) rootView, btnBook, divider, tvStreamer,
          tvTitle);
    }
    // Reached only through a break, so id holds the first id whose lookup returned null; if
    // btn_book is found but divider is not, the message names the divider resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
