package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;

import k.p0_2;
import k.r0_2;

import q8.b_2;
import q8.c_2;

/**
 * 视频列表页面的 view binding（对应 activity_video_list.xml 布局）。
 * 说明：
 * - 包含顶部工具条（MaterialToolbar）、列表（RecyclerView）和空视图（TextView）。
 * - 通过 bind 方法将 inflated 视图中的 View 对象赋值到对应的 final 字段中。
 */
public final class ActivityVideoListBinding implements b_2 {
  @p0_2
  private final LinearLayout rootView;

  /** 空视图 */
  @p0_2
  public final TextView emptyView;

  /** 展示视频列表的 RecyclerView（带 id recycler_view） */
  @p0_2
  public final RecyclerView recyclerView;

  /** 页面顶部的 Toolbar */
  @p0_2
  public final MaterialToolbar toolbar;

  private ActivityVideoListBinding(@p0_2 LinearLayout rootView, @p0_2 TextView emptyView,
      @p0_2 RecyclerView recyclerView, @p0_2 MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @p0_2
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * 为 inflated 的布局创建 ActivityVideoListBinding 实例，缺少必需视图时抛出 NullPointerException。
   */
  @p0_2
  public static ActivityVideoListBinding bind(@p0_2 View rootView) {
    // Lookups run empty_view, recycler_view, toolbar in that order, and the first null one is the
    // id reported.
    int id;
    missingId: {
      id = R.ViewId.empty_view;
      TextView emptyView = (TextView) c_2.a(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.ViewId.recycler_view;
      RecyclerView recyclerView = (RecyclerView) c_2.a(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.ViewId.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) c_2.a(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Unlike the other pages, the root here is a LinearLayout. The cast throws
      // ClassCastException if the layout root changes type, and only after all three lookups pass.
      return new ActivityVideoListBinding((LinearLayout) rootView, emptyView, recyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @p0_2
  public static ActivityVideoListBinding inflate(@p0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @p0_2
  public static ActivityVideoListBinding inflate(@p0_2 LayoutInflater inflater,
      @r0_2 ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams; the inflater itself never attaches the root.
    View root = inflater.inflate(R.layout.activity_video_list, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
