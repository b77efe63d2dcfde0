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

import k.p0_2;
import k.r0_2;

import q8.b_2;
import q8.c_2;

/**
 * WebView 播放页的 view binding（对应 activity_video_webview.xml 布局）
 */
public final class ActivityVideoWebviewBinding implements b_2 {
  /**
   * Also stored as coordinatorLayout, so both fields point to one view.
   */
  @p0_2
  private final CoordinatorLayout rootView;

  /** 顶部应用栏 */
  @p0_2
  public final AppBarLayout appBarLayout;

  /** 底部控制区 */
  @p0_2
  public final LinearLayout bottomControls;

  /** 全屏退出按钮 */
  @p0_2
  public final ImageButton btnExitFullscreen;

  /** 播放/暂停按钮 */
  @p0_2
  public final ImageButton btnPlayPause;

  /** 与 rootView 相同的 CoordinatorLayout */
  @p0_2
  public final CoordinatorLayout coordinatorLayout;

  /** 全屏控制容器 */
  @p0_2
  public final RelativeLayout fullscreenControls;

  /** 全屏视频容器 */
  @p0_2
  public final FrameLayout fullscreenVideoContainer;

  /** 标题文本 */
  @p0_2
  public final TextView title;

  /** 顶部 toolbar */
  @p0_2
  public final MaterialToolbar toolbar;

  /** 时间显示 */
  @p0_2
  public final TextView tvTime;

  /** 视频进度条 */
  @p0_2
  public final SeekBar videoProgress;

  /** 播放视频的 WebView */
  @p0_2
  public final WebView webviewVideo;

  /**
   * The same views as ActivityVideoBinding but without fabFeedback and questionContainer, so code
   * shared with that page cannot use those fields here.
   */
  private ActivityVideoWebviewBinding(@p0_2 CoordinatorLayout rootView,
      @p0_2 AppBarLayout appBarLayout, @p0_2 LinearLayout bottomControls,
      @p0_2 ImageButton btnExitFullscreen, @p0_2 ImageButton btnPlayPause,
      @p0_2 CoordinatorLayout coordinatorLayout, @p0_2 RelativeLayout fullscreenControls,
      @p0_2 FrameLayout fullscreenVideoContainer, @p0_2 TextView title,
      @p0_2 MaterialToolbar toolbar, @p0_2 TextView tvTime, @p0_2 SeekBar videoProgress,
      @p0_2 WebView webviewVideo) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomControls = bottomControls;
    this.btnExitFullscreen = btnExitFullscreen;
    this.btnPlayPause = btnPlayPause;
    this.coordinatorLayout = coordinatorLayout;
    this.fullscreenControls = fullscreenControls;
    this.fullscreenVideoContainer = fullscreenVideoContainer;
    this.title = title;
    this.toolbar = toolbar;
    this.tvTime = tvTime;
    this.videoProgress = videoProgress;
    this.webviewVideo = webviewVideo;
  }

  @Override
  @p0_2
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * 将根视图绑定为 ActivityVideoWebviewBinding，缺少必需视图时抛出 NullPointerException。
   */
  @p0_2
  public static ActivityVideoWebviewBinding bind(@p0_2 View rootView) {
    // id names the view being looked up. On a null result, break jumps past the return, and the
    // exception reports that id.
    int id;
    missingId: {
      id = R.ViewId.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) c_2.a(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.ViewId.bottom_controls;
      LinearLayout bottomControls = (LinearLayout) c_2.a(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.ViewId.btn_exit_fullscreen;
      ImageButton btnExitFullscreen = (ImageButton) c_2.a(rootView, id);
      if (btnExitFullscreen == null) {
        break missingId;
      }

      id = R.ViewId.btn_play_pause;
      ImageButton btnPlayPause = (ImageButton) c_2.a(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      // The root is reused, not looked up. A root that is not a CoordinatorLayout throws
      // ClassCastException here, after the four lookups above passed.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.ViewId.fullscreen_controls;
      RelativeLayout fullscreenControls = (RelativeLayout) c_2.a(rootView, id);
      if (fullscreenControls == null) {
        break missingId;
      }

      id = R.ViewId.fullscreen_video_container;
      FrameLayout fullscreenVideoContainer = (FrameLayout) c_2.a(rootView, id);
      if (fullscreenVideoContainer == null) {
        break missingId;
      }

      id = R.ViewId.title;
      TextView title = (TextView) c_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.ViewId.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) c_2.a(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.ViewId.tv_time;
      TextView tvTime = (TextView) c_2.a(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.ViewId.video_progress;
      SeekBar videoProgress = (SeekBar) c_2.a(rootView, id);
      if (videoProgress == null) {
        break missingId;
      }

      // WebView 容器
      id = R.ViewId.webview_video;
      WebView webviewVideo = (WebView) c_2.a(rootView, id);
      if (webviewVideo == null) {
        break missingId;
      }

      // The root is cast a second time, so rootView and coordinatorLayout hold the same object.
      return new ActivityVideoWebviewBinding((CoordinatorLayout) rootView, appBarLayout,
          bottomControls, btnExitFullscreen, btnPlayPause, coordinatorLayout, fullscreenControls,
          fullscreenVideoContainer, title, toolbar, tvTime, videoProgress, webviewVideo);
    }
    // The name is resolved only on failure, so a successful bind never calls getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @p0_2
  public static ActivityVideoWebviewBinding inflate(@p0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @p0_2
  public static ActivityVideoWebviewBinding inflate(@p0_2 LayoutInflater inflater,
      @r0_2 ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind expects; attaching
    // happens below.
    View root = inflater.inflate(R.layout.activity_video_webview, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
