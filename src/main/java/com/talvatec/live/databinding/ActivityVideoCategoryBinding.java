/*
 * Binds the video category screen's view tree to typed final fields: app bar, toolbar, a
 * horizontally scrolling secondary navigation row, a nested scroll area, a list, a progress
 * indicator and an empty-state text. The inflate overloads inflate the layout and pass its root to
 * bind. bind looks up eight required children in a fixed order, reports the first missing id by
 * name, and otherwise builds an instance through the private constructor. Callers then work with
 * the public fields and getRoot.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 视频分类页的view binding（对应 activity_video_category.xml 布局）
 *
 * 说明：
 * - 布局中包含工具条、二级分类导航（HorizontalScrollView 等）、列表显示等。
 */
public final class ActivityVideoCategoryBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy; the cast in bind runs only after all eight lookups succeed, so a
   * missing view is always reported before a wrong root type is detected.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /** 应用栏容器 */
  @NonNull
  public final AppBarLayout appBarLayout;

  /** 空视图提示 */
  @NonNull
  public final TextView emptyView;

  /** 水平滚动的导航 */
  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  /** 二级导航的容器 */
  @NonNull
  public final LinearLayout llSecondaryNav;

  /** 嵌套滚动容器 */
  @NonNull
  public final NestedScrollView nestedScrollView;

  /** 加载指示器 */
  @NonNull
  public final ProgressBar progressBar;

  /** 视频列表 */
  @NonNull
  public final RecyclerView recyclerView;

  /** 页面顶部的 Toolbar */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only way to build an instance is through bind, which guarantees every argument
   * was found under the same root.
   */
  private ActivityVideoCategoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView emptyView,
      @NonNull HorizontalScrollView horizontalScrollView, @NonNull LinearLayout llSecondaryNav,
      @NonNull NestedScrollView nestedScrollView, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.emptyView = emptyView;
    this.horizontalScrollView = horizontalScrollView;
    this.llSecondaryNav = llSecondaryNav;
    this.nestedScrollView = nestedScrollView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  /**
   * Returns the CoordinatorLayout type itself, not plain View, so callers can use coordinator
   * features without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * 将根视图绑定为 ActivityVideoCategoryBinding，缺少必需视图时抛出 NullPointerException。
   */
  @NonNull
  public static ActivityVideoCategoryBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup, so the error path can name the exact view that broke out
    // of the block.
    int id;
    // Labeled block: any break skips the constructor call; lookups run in field order, so if both
    // empty_view and toolbar are missing, only empty_view is reported.
    missingId: {
      id = R.id.app_bar_layout;
      // This layout uses the id app_bar_layout, unlike the video screens, which use appBarLayout;
      // each binding must use the id its own layout declares.
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // 空提示
      id = R.id.empty_view;
      TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll_view;
      // The cast assumes the layout declares this id on a HorizontalScrollView; a view of another
      // type here throws ClassCastException instead of the missing-view error.
      HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      // 二级导航容器
      id = R.id.ll_secondary_nav;
      LinearLayout llSecondaryNav = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSecondaryNav == null) {
        break missingId;
      }

      // 嵌套滚动容器
      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // 进度条
      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // 视频列表
      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // 工具条
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root is cast to CoordinatorLayout
      // just once, at this point.
      return new ActivityVideoCategoryBinding((CoordinatorLayout) rootView, appBarLayout,
          emptyView, horizontalScrollView, llSecondaryNav, nestedScrollView, progressBar,
          recyclerView, toolbar);
    }
    // Converts the failing id to its full resource name, such as a name ending in
    // id/recycler_view, so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityVideoCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout root is returned; a non-null parent still provides the
    // root's layout params.
    View root = inflater.inflate(R.layout.activity_video_category, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
