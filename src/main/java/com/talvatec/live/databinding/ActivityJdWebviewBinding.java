/*
 * Binds the views of a screen built around a WebView under a ConstraintLayout root, together with
 * an exit button, a LoadingView and two text views. Both inflate overloads route through bind,
 * which resolves five views by id in a fixed order. It either returns the finished binding or
 * throws for the first view it cannot find.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvatec.live.R;
import com.talvatec.live.widgets.LoadingView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityJdWebviewBinding implements ViewBinding {
  /**
   * The root is private; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnExit;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView tvSub;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webviewVideo;

  /**
   * This constructor is reachable only from bind, so every argument has already passed its null
   * check.
   */
  private ActivityJdWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnExit, @NonNull LoadingView loadingView, @NonNull TextView tvSub,
      @NonNull TextView tvTitle, @NonNull WebView webviewVideo) {
    this.rootView = rootView;
    this.btnExit = btnExit;
    this.loadingView = loadingView;
    this.tvSub = tvSub;
    this.tvTitle = tvTitle;
    this.webviewVideo = webviewVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJdWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJdWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so that layout params can be built from it; attachToRoot stays false,
    // and attaching is done by hand.
    View root = inflater.inflate(R.layout.activity_jd_webview, parent, false);
    // A non-null parent is needed whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJdWebviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out here with id still set to the missing view. For example, with
    // btn_exit and loading_view found but tv_sub absent, the message names tv_sub, and
    // webview_video is never looked up.
    missingId: {
      id = R.id.btn_exit;
      ImageButton btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.tv_sub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.webview_video;
      WebView webviewVideo = ViewBindings.findChildViewById(rootView, id);
      if (webviewVideo == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout.
      return new ActivityJdWebviewBinding((ConstraintLayout) rootView, btnExit, loadingView, tvSub,
          tvTitle, webviewVideo);
    }
    // The numeric id is resolved to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
