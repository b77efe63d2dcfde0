/*
 * Binds the video list screen, a LinearLayout root holding a toolbar, a list and an empty-state
 * text, to typed final fields. The inflate overloads inflate the layout and pass its root to bind.
 * bind checks three ids in order and either builds the instance or reports the first missing id.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 视频列表页面的 view binding（对应 activity_video_list.xml 布局）。
 * 说明：
 * - 包含顶部工具条（MaterialToolbar）、列表（RecyclerView）和空视图（TextView）。
 * - 通过 bind 方法将 inflated 视图中的 View 对象赋值到对应的 final 字段中。
 */
public final class ActivityVideoListBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy; bind casts the given view to LinearLayout, so a layout with
   * another root type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /** 空视图 */
  @NonNull
  public final TextView emptyView;

  /** 展示视频列表的 RecyclerView（带 id recycler_view） */
  @NonNull
  public final RecyclerView recyclerView;

  /** 页面顶部的 Toolbar */
  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityVideoListBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyView,
      @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * 为 inflated 的布局创建 ActivityVideoListBinding 实例，缺少必需视图时抛出 NullPointerException。
   */
  @NonNull
  public static ActivityVideoListBinding bind(@NonNull View rootView) {
    // Remembers the id being looked up, so the error path can name whichever view was absent.
    int id;
    // Labeled block: a break here jumps past the return to the error path; with three lookups, at
    // most three ids are tried before the instance is built.
    missingId: {
      id = R.id.empty_view;
      TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all three views were found; the root cast happens here, after the
      // lookups.
      return new ActivityVideoListBinding((LinearLayout) rootView, emptyView, recyclerView, toolbar);
    }
    // Resolves the numeric id to its resource name, so the message names the layout entry, for
    // example one ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ActivityVideoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root comes back; attaching, if requested, is done
    // next by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
