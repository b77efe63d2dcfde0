/*
 * Binds the video list screen, whose layout root is itself a SwipeRefreshLayout, to typed fields
 * for its empty view, title, list and a nested header binding. inflate loads
 * R.layout.fragment_video and passes the root to bind, which checks each required id in order and
 * either builds the binding or throws, naming the first missing id. The swipeRefresh field and
 * getRoot return the same object.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

public final class FragmentVideoBinding implements ViewBinding {

  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  /**
   * A nested binding object, not a view; bind builds it from the subtree found under R.id.header.
   */
  @NonNull
  public final LayoutAppHeaderBinding header;

  @NonNull
  public final RecyclerView rvVideo;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvVideoTitle;

  private FragmentVideoBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout emptyView, @NonNull LayoutAppHeaderBinding header,
      @NonNull RecyclerView rvVideo, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvVideoTitle) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.header = header;
    this.rvVideo = rvVideo;
    this.swipeRefresh = swipeRefresh;
    this.tvVideoTitle = tvVideoTitle;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.empty_view;
      LinearLayout emptyView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.header;
      // Fetched as a plain View because it is passed on to LayoutAppHeaderBinding.bind rather than
      // cast to a widget type.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so rv_video and tv_video_title are checked only if this
      // call returns normally.
      LayoutAppHeaderBinding headerBinding = LayoutAppHeaderBinding.bind(header);

      id = R.id.rv_video;
      RecyclerView rvVideo = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvVideo == null) {
        break missingId;
      }

      // Taken from the root itself because findChildViewById does not match the root; if the root
      // is not a SwipeRefreshLayout, this cast throws before tv_video_title is checked.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.tv_video_title;
      TextView tvVideoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTitle == null) {
        break missingId;
      }

      return new FragmentVideoBinding((SwipeRefreshLayout) rootView, emptyView, headerBinding,
          rvVideo, swipeRefresh, tvVideoTitle);
    }
    // The id still holds the last one assigned before the break, so the message names the first
    // view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
