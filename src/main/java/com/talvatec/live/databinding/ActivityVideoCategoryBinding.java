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

import k.p0_2;
import k.r0_2;

import q8.b_2;
import q8.c_2;

/**
 * 视频分类页的view binding（对应 activity_video_category.xml 布局）
 *
 * 说明：
 * - 布局中包含工具条、二级分类导航（HorizontalScrollView 等）、列表显示等。
 */
public final class ActivityVideoCategoryBinding implements b_2 {
  @p0_2
  private final CoordinatorLayout rootView;

  /** 应用栏容器 */
  @p0_2
  public final AppBarLayout appBarLayout;

  /** 空视图提示 */
  @p0_2
  public final TextView emptyView;

  /** 水平滚动的导航 */
  @p0_2
  public final HorizontalScrollView horizontalScrollView;

  /** 二级导航的容器 */
  @p0_2
  public final LinearLayout llSecondaryNav;

  /** 嵌套滚动容器 */
  @p0_2
  public final NestedScrollView nestedScrollView;

  /** 加载指示器 */
  @p0_2
  public final ProgressBar progressBar;

  /** 视频列表 */
  @p0_2
  public final RecyclerView recyclerView;

  /** 页面顶部的 Toolbar */
  @p0_2
  public final Toolbar toolbar;

  private ActivityVideoCategoryBinding(@p0_2 CoordinatorLayout rootView,
      @p0_2 AppBarLayout appBarLayout, @p0_2 TextView emptyView,
      @p0_2 HorizontalScrollView horizontalScrollView, @p0_2 LinearLayout llSecondaryNav,
      @p0_2 NestedScrollView nestedScrollView, @p0_2 ProgressBar progressBar,
      @p0_2 RecyclerView recyclerView, @p0_2 Toolbar toolbar) {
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

  @Override
  @p0_2
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * 将根视图绑定为 ActivityVideoCategoryBinding，缺少必需视图时抛出 NullPointerException。
   */
  @p0_2
  public static ActivityVideoCategoryBinding bind(@p0_2 View rootView) {
    // id tracks the lookup in progress. The first null stops binding, and that id goes into the
    // exception message.
    int id;
    missingId: {
      // Uses app_bar_layout, unlike the video pages' appBarLayout.
      id = R.ViewId.app_bar_layout;
      AppBarLayout appBarLayout = (AppBarLayout) c_2.a(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // 空提示
      id = R.ViewId.empty_view;
      TextView emptyView = (TextView) c_2.a(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.ViewId.horizontal_scroll_view;
      HorizontalScrollView horizontalScrollView = (HorizontalScrollView) c_2.a(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      // 二级导航容器
      id = R.ViewId.ll_secondary_nav;
      LinearLayout llSecondaryNav = (LinearLayout) c_2.a(rootView, id);
      if (llSecondaryNav == null) {
        break missingId;
      }

      // 嵌套滚动容器
      id = R.ViewId.nested_scroll_view;
      NestedScrollView nestedScrollView = (NestedScrollView) c_2.a(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      // 进度条
      id = R.ViewId.progress_bar;
      ProgressBar progressBar = (ProgressBar) c_2.a(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // 视频列表
      id = R.ViewId.recycler_view;
      RecyclerView recyclerView = (RecyclerView) c_2.a(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // 工具条
      id = R.ViewId.toolbar;
      Toolbar toolbar = (Toolbar) c_2.a(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here, after all eight lookups succeed. A root that is not a
      // CoordinatorLayout throws ClassCastException rather than the missing-view error.
      return new ActivityVideoCategoryBinding((CoordinatorLayout) rootView, appBarLayout,
          emptyView, horizontalScrollView, llSecondaryNav, nestedScrollView, progressBar,
          recyclerView, toolbar);
    }
    // Reached only through break missingId, so id is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @p0_2
  public static ActivityVideoCategoryBinding inflate(@p0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @p0_2
  public static ActivityVideoCategoryBinding inflate(@p0_2 LayoutInflater inflater,
      @r0_2 ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout's own root is returned. Attaching is done by
    // addView below.
    View root = inflater.inflate(R.layout.activity_video_category, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
