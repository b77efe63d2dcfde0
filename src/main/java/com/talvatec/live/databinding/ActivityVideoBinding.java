/*
 * Binds the video playback screen's view tree to typed final fields, so callers reach each view
 * without repeated lookups. Callers get an instance from one of the inflate overloads, which
 * inflate the layout and pass its root to bind, or they call bind directly on a root that is
 * already inflated. bind looks up each required child by id in a fixed order and stops at the
 * first one that is absent, reporting that id by name. When every view is found, bind hands all of
 * them to the private constructor. Each field is set once, so an instance keeps references into
 * exactly one view hierarchy.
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
import com.talvatec.live.widget.DraggableFloatingButton;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 视频播放页的view binding（对应 activity_video.xml 布局）
 *
 * 说明：
 * - 布局中包含视频容器、全屏控制条、标题栏、问题区等。
 */
public final class ActivityVideoBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, returned by getRoot; bind casts the given view to
   * CoordinatorLayout, so a layout whose root is another type fails with ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /** 应用栏容器 */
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

  /** 可拖拽的反馈悬浮按钮 */
  @NonNull
  public final DraggableFloatingButton fabFeedback;

  /** 全屏控制容器 */
  @NonNull
  public final RelativeLayout fullscreenControls;

  /** 全屏下视频容器 */
  @NonNull
  public final FrameLayout fullscreenVideoContainer;

  /** 问题区域容器 */
  @NonNull
  public final LinearLayout questionContainer;

  /** 标题文本 */
  @NonNull
  public final TextView title;

  /** 工具条 */
  @NonNull
  public final MaterialToolbar toolbar;

  /** 时间文本 */
  @NonNull
  public final TextView tvTime;

  /** 视频进度条 */
  @NonNull
  public final SeekBar videoProgress;

  /** 播放视频的 WebView */
  @NonNull
  public final WebView webviewVideo;

  /**
   * Private, so instances come only from bind, which passes views already checked to be non-null
   * and found under one root; coordinatorLayout receives the same object as rootView.
   */
  private ActivityVideoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull LinearLayout bottomControls,
      @NonNull ImageButton btnExitFullscreen, @NonNull ImageButton btnPlayPause,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull DraggableFloatingButton fabFeedback,
      @NonNull RelativeLayout fullscreenControls, @NonNull FrameLayout fullscreenVideoContainer,
      @NonNull LinearLayout questionContainer, @NonNull TextView title,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvTime, @NonNull SeekBar videoProgress,
      @NonNull WebView webviewVideo) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bottomControls = bottomControls;
    this.btnExitFullscreen = btnExitFullscreen;
    this.btnPlayPause = btnPlayPause;
    // Holds the same reference as rootView, giving callers a public field for the root without
    // calling getRoot.
    this.coordinatorLayout = coordinatorLayout;
    this.fabFeedback = fabFeedback;
    this.fullscreenControls = fullscreenControls;
    this.fullscreenVideoContainer = fullscreenVideoContainer;
    this.questionContainer = questionContainer;
    this.title = title;
    this.toolbar = toolbar;
    this.tvTime = tvTime;
    this.videoProgress = videoProgress;
    this.webviewVideo = webviewVideo;
  }

  /**
   * Satisfies ViewBinding while returning the narrower CoordinatorLayout type, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * 将根视图绑定为 ActivityVideoBinding，缺少必需视图时抛出 NullPointerException。
   */
  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; when a check breaks out of the labeled block, it
    // still names the view that was not found, and the code after the block reports it.
    int id;
    // Labeled block: each break skips the constructor call and jumps to the error path, so the
    // first missing view ends the search and later ids are never checked. For example, if both
    // title and toolbar are absent, only title is reported, because it is looked up first.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches the children of rootView by id, so a match on the root itself
      // does not count; the cast assumes the layout declares this id on an AppBarLayout.
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      LinearLayout bottomControls = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      // 全屏退出按钮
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

      // The root is cast rather than looked up; this runs only after the first four lookups
      // succeed, so a missing earlier view is reported before a wrong root type could raise
      // ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.fab_feedback;
      DraggableFloatingButton fabFeedback = (DraggableFloatingButton) ViewBindings.findChildViewById(rootView, id);
      if (fabFeedback == null) {
        break missingId;
      }

      // 全屏控制容器
      id = R.id.fullscreen_controls;
      RelativeLayout fullscreenControls = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (fullscreenControls == null) {
        break missingId;
      }

      // 全屏视频容器
      id = R.id.fullscreen_video_container;
      FrameLayout fullscreenVideoContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fullscreenVideoContainer == null) {
        break missingId;
      }

      id = R.id.question_container;
      LinearLayout questionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (questionContainer == null) {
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

      // WebView 播放容器
      id = R.id.webview_video;
      WebView webviewVideo = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webviewVideo == null) {
        break missingId;
      }

      // Reached only when all thirteen id lookups succeed; rootView is cast again here, so the
      // rootView and coordinatorLayout fields end up holding the same object.
      return new ActivityVideoBinding((CoordinatorLayout) rootView, appBarLayout, bottomControls,
          btnExitFullscreen, btnPlayPause, coordinatorLayout, fabFeedback, fullscreenControls,
          fullscreenVideoContainer, questionContainer, title, toolbar, tvTime, videoProgress,
          webviewVideo);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing play
    // button gives a message ending in id/btn_play_pause.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, makes a layout that lacks a view fail at the bind
    // call rather than later, at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is built without layout params from any
    // container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with false, so the inflater returns the layout root itself; a non-null
    // parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    // Attaching is done by hand after inflation; when attachToParent is true, parent must be
    // non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional addView, so if a required view is missing, the exception
    // is thrown while the root is already inside parent.
    return bind(root);
  }
}
