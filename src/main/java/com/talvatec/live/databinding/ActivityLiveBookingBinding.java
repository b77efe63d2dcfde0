/*
 * Binds a layout whose only required child is a RecyclerView inside a LinearLayout root. inflate
 * creates the view tree, attaches it by hand if asked, and passes it to bind. bind looks up the
 * list by id and throws an exception naming it if it is absent.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityLiveBookingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvLiveList;

  private ActivityLiveBookingBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvLiveList) {
    this.rootView = rootView;
    this.rvLiveList = rvLiveList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_live_booking, parent, false);
    // attachToParent set to true requires a non-null parent; the inflate call above never attaches
    // by itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveBookingBinding bind(@NonNull View rootView) {
    // The lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break from this block leaves id at R.id.rv_live_list, the only id that can ever be
    // reported.
    missingId: {
      id = R.id.rv_live_list;
      RecyclerView rvLiveList = ViewBindings.findChildViewById(rootView, id);
      if (rvLiveList == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout.
      return new ActivityLiveBookingBinding((LinearLayout) rootView, rvLiveList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
