/*
 * Binds the activity_search layout, rooted in a ConstraintLayout, to fourteen public view fields.
 * Either inflate overload builds the tree and passes its root to bind. bind looks up all fourteen
 * IDs in alphabetical order of their resource names and constructs the binding only once every one
 * is found. Callers then reach the views through the fields and the root through getRoot.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Unlike the public fields, the root is private and reached only via getRoot, which returns it
   * typed as ConstraintLayout. bind's cast therefore requires the layout root to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final ImageView btnSearchBack;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView rvResult;

  @NonNull
  public final LinearLayout searchHeader;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Also a ConstraintLayout, but it is found by ID like any child and is a separate view from the
   * root.
   */
  @NonNull
  public final ConstraintLayout tabContainer;

  @NonNull
  public final LinearLayout tabLive;

  @NonNull
  public final LinearLayout tabNews;

  @NonNull
  public final LinearLayout tabVideo;

  @NonNull
  public final TextView tvTabLive;

  @NonNull
  public final TextView tvTabNews;

  @NonNull
  public final TextView tvTabUpcoming;

  /**
   * Takes the root plus fourteen views in the same order bind finds them. The constructor is
   * private, so only bind creates instances.
   */
  private ActivitySearchBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnSearch,
      @NonNull ImageView btnSearchBack, @NonNull LinearLayout emptyView, @NonNull EditText etSearch,
      @NonNull RecyclerView rvResult, @NonNull LinearLayout searchHeader,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ConstraintLayout tabContainer,
      @NonNull LinearLayout tabLive, @NonNull LinearLayout tabNews, @NonNull LinearLayout tabVideo,
      @NonNull TextView tvTabLive, @NonNull TextView tvTabNews, @NonNull TextView tvTabUpcoming) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.btnSearchBack = btnSearchBack;
    this.emptyView = emptyView;
    this.etSearch = etSearch;
    this.rvResult = rvResult;
    this.searchHeader = searchHeader;
    this.swipeRefresh = swipeRefresh;
    this.tabContainer = tabContainer;
    this.tabLive = tabLive;
    this.tabNews = tabNews;
    this.tabVideo = tabVideo;
    this.tvTabLive = tvTabLive;
    this.tvTabNews = tvTabNews;
    this.tvTabUpcoming = tvTabUpcoming;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. parent only provides layout params, and when
    // attachToParent is true the root is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each step overwrites id before its lookup, so after a break id holds the first ID not found.
    // A tree missing only tv_tab_upcoming still runs the first thirteen lookups before failing on
    // the fourteenth.
    missingId: {
      id = R.id.btn_search;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_search_back;
      ImageView btnSearchBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchBack == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rv_result;
      RecyclerView rvResult = ViewBindings.findChildViewById(rootView, id);
      if (rvResult == null) {
        break missingId;
      }

      id = R.id.search_header;
      LinearLayout searchHeader = ViewBindings.findChildViewById(rootView, id);
      if (searchHeader == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tab_container;
      ConstraintLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tab_live;
      LinearLayout tabLive = ViewBindings.findChildViewById(rootView, id);
      if (tabLive == null) {
        break missingId;
      }

      id = R.id.tab_news;
      LinearLayout tabNews = ViewBindings.findChildViewById(rootView, id);
      if (tabNews == null) {
        break missingId;
      }

      id = R.id.tab_video;
      LinearLayout tabVideo = ViewBindings.findChildViewById(rootView, id);
      if (tabVideo == null) {
        break missingId;
      }

      id = R.id.tv_tab_live;
      TextView tvTabLive = ViewBindings.findChildViewById(rootView, id);
      if (tvTabLive == null) {
        break missingId;
      }

      id = R.id.tv_tab_news;
      TextView tvTabNews = ViewBindings.findChildViewById(rootView, id);
      if (tvTabNews == null) {
        break missingId;
      }

      id = R.id.tv_tab_upcoming;
      TextView tvTabUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (tvTabUpcoming == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, for example when bind is
      // given a view from another layout.
      return new ActivitySearchBinding((ConstraintLayout) rootView, btnSearch, btnSearchBack,
          emptyView, etSearch, rvResult, searchHeader, swipeRefresh, tabContainer, tabLive, tabNews,
          tabVideo, tvTabLive, tvTabNews, tvTabUpcoming);
    }
    // Only a failed lookup reaches here. The resource name, in package:type/name form, makes the
    // message show which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
