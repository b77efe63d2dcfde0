/*
 * Binds the WebView playback screen's view tree to typed final fields. The inflate overloads
 * inflate the layout and call bind on its root. bind finds twelve required children by id in a
 * fixed order, stops at the first absent one and reports its resource name. Otherwise it passes
 * every view, plus the root cast to CoordinatorLayout, to the private constructor. This binding
 * has the same lookups as the other video playback binding, minus the feedback button and question
 * area.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talvatec.live.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * WebView 播放页的 view binding（对应 activity_video_webview.xml 布局）
 */
public final class ActivityVideoWebviewBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy; bind casts the given view to CoordinatorLayout, so another root
   * type throws ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /** 顶部应用栏 */
  @NonNull
  public final AppBarLayout appBarLayout;

  /** 底部控制区 */
  @NonNull
  public final LinearLayout bottomControls;

  /** 全屏退出按钮 */
  @NonNull
  public final ImageButton btnExitFullscreen;

  /** 播放/暂停按钮 */
  @NonNull
  public final ImageButton btnPlayPause;

  /** 与 rootView 相同的 CoordinatorLayout */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /** 全屏控制容器 */
  @NonNull
  public final RelativeLayout fullscreenControls;

  /** 全屏视频容器 */
  @NonNull
  public final FrameLayout fullscreenVideoContainer;

  /** 标题文本 */
  @NonNull
  public final TextView title;

  /** 顶部 toolbar */
  @NonNull
  public final MaterialToolbar toolbar;

  /** 时间显示 */
  @NonNull
  public final TextView tvTime;

  /** 视频进度条 */
  @NonNull
  public final SeekBar videoProgress;

  /** 播放视频的 WebView */
  @NonNull
  public final WebView webviewVideo;

  /**
   * Private, so instances come only from bind; the coordinatorLayout argument is always the same
   * object as rootView.
   */
  private ActivityVideoWebviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout bottomControls,
      @NonNull ImageButton btnExitFullscreen, @NonNull ImageButton btnPlayPause,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RelativeLayout fullscreenControls,
      @NonNull FrameLayout fullscreenVideoContainer, @NonNull TextView title,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvTime, @NonNull SeekBar videoProgress,
      @NonNull WebView webviewVideo) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomControls = bottomControls;
    this.btnExitFullscreen = btnExitFullscreen;
    this.btnPlayPause = btnPlayPause;
    // Same reference as rootView, exposed as a public field so callers can reach the root without
    // getRoot.
    this.coordinatorLayout = coordinatorLayout;
    this.fullscreenControls = fullscreenControls;
    this.fullscreenVideoContainer = fullscreenVideoContainer;
    this.title = title;
    this.toolbar = toolbar;
    this.tvTime = tvTime;
    this.videoProgress = videoProgress;
    this.webviewVideo = webviewVideo;
  }

  /**
   * Returns CoordinatorLayout rather than View, matching the root type that bind casts to.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * 将根视图绑定为 ActivityVideoWebviewBinding，缺少必需视图时抛出 NullPointerException。
   */
  @NonNull
  public static ActivityVideoWebviewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it still names the missing view for
    // the error message.
    int id;
    // Labeled block: the first null lookup breaks out, skipping the remaining lookups and the
    // constructor; for example, a missing btn_play_pause stops the search before
    // fullscreen_controls is tried.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      LinearLayout bottomControls = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_exit_fullscreen;
      ImageButton btnExitFullscreen = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnExitFullscreen == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      ImageButton btnPlayPause = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      // The root is cast, not looked up; this runs after the first four lookups succeed, so an
      // earlier missing view is reported before a wrong root type surfaces as ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.fullscreen_controls;
      RelativeLayout fullscreenControls = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (fullscreenControls == null) {
        break missingId;
      }

      id = R.id.fullscreen_video_container;
      FrameLayout fullscreenVideoContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fullscreenVideoContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.video_progress;
      SeekBar videoProgress = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (videoProgress == null) {
        break missingId;
      }

      // WebView 容器
      id = R.id.webview_video;
      // The cast assumes the layout declares webview_video on a WebView; a different view type
      // throws ClassCastException rather than the missing-view error.
      WebView webviewVideo = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webviewVideo == null) {
        break missingId;
      }

      // Reached only after all twelve id lookups succeed; rootView is cast again, so both root
      // fields hold one object.
      return new ActivityVideoWebviewBinding((CoordinatorLayout) rootView, appBarLayout,
          bottomControls, btnExitFullscreen, btnPlayPause, coordinatorLayout, fullscreenControls,
          fullscreenVideoContainer, title, toolbar, tvTime, videoProgress, webviewVideo);
    }
    // getResourceName gives the package:type/entry form of the failing id, for example a name
    // ending in id/webview_video.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityVideoWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attachment leave placement of the returned root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself, while a non-null parent still supplies
    // its layout params.
    View root = inflater.inflate(R.layout.activity_video_webview, parent, false);
    // Manual attach: parent must be non-null when attachToParent is true, and the root is added
    // before bind checks its children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
