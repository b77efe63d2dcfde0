package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import annotations.MaybeNull;
import annotations.NeverNull;

import binding.BindingHolder;
import binding.ChildViews;

import com.talvatec.live.R;

/**
 * Binding for fragment_video. Its root is the SwipeRefreshLayout, which is also exposed as
 * swipeRefresh.
 */
public final class FragmentVideoBinding implements BindingHolder {

  @NeverNull
  private final SwipeRefreshLayout rootView;

  @NeverNull
  public final LinearLayout emptyView;

  @NeverNull
  public final LayoutAppHeaderBinding header;

  @NeverNull
  public final RecyclerView rvVideo;

  @NeverNull
  public final SwipeRefreshLayout swipeRefresh;

  @NeverNull
  public final TextView tvVideoTitle;

  private FragmentVideoBinding(@NeverNull SwipeRefreshLayout rootView,
      @NeverNull LinearLayout emptyView, @NeverNull LayoutAppHeaderBinding header,
      @NeverNull RecyclerView rvVideo, @NeverNull SwipeRefreshLayout swipeRefresh,
      @NeverNull TextView tvVideoTitle) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.header = header;
    this.rvVideo = rvVideo;
    this.swipeRefresh = swipeRefresh;
    this.tvVideoTitle = tvVideoTitle;
  }

  @Override
  @NeverNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NeverNull
  public static FragmentVideoBinding inflate(@NeverNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NeverNull
  public static FragmentVideoBinding inflate(@NeverNull LayoutInflater inflater,
      @MaybeNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies LayoutParams and inflate returns the
    // root itself; attaching happens next, and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NeverNull
  public static FragmentVideoBinding bind(@NeverNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.ViewId.empty_view;
      LinearLayout emptyView = (LinearLayout) ChildViews.find(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.ViewId.header;
      View header = ChildViews.find(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The included header gets its own nested binding. It is bound before rv_video is checked,
      // and any exception it throws leaves this method uncaught, ahead of later missing views
      // here.
      LayoutAppHeaderBinding headerBinding = LayoutAppHeaderBinding.bind(header);

      id = R.ViewId.rv_video;
      RecyclerView rvVideo = (RecyclerView) ChildViews.find(rootView, id);
      if (rvVideo == null) {
        break missingId;
      }

      // Not looked up: swipeRefresh is the root view itself, so it is the same object getRoot
      // returns and cannot be reported missing. A root of any other class throws
      // ClassCastException here.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.ViewId.tv_video_title;
      TextView tvVideoTitle = (TextView) ChildViews.find(rootView, id);
      if (tvVideoTitle == null) {
        break missingId;
      }

      return new FragmentVideoBinding((SwipeRefreshLayout) rootView, emptyView, headerBinding,
          rvVideo, swipeRefresh, tvVideoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
