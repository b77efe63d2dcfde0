/*
 * Wraps the views of the home layout so callers get typed references instead of repeated id
 * lookups. Either inflate variant builds the view tree from R.layout.fragment_home and passes its
 * root to bind. bind looks up every required descendant by id, builds the two nested bindings for
 * the includes, and hands everything to the private constructor. The resulting object holds final
 * references that never change, and getRoot exposes the top-level FrameLayout. A missing id aborts
 * the whole bind with an exception naming that id, so no partly filled binding is ever returned.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private;
 * every public field is final and set once there.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Top-level view of the layout, kept private and reached through getRoot; bind casts the passed
   * root to FrameLayout, so a root of another type fails with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A binding for the include with id header_bottom, not a plain View: its own fields reach the
   * views inside that include.
   */
  @NonNull
  public final ViewSkeletonHomeBinding headerBottom;

  /**
   * A binding for the include with id header_top, built the same way as headerBottom.
   */
  @NonNull
  public final LayoutAppHeaderBinding headerTop;

  @NonNull
  public final LinearLayout homeLayout;

  @NonNull
  public final WebView homeWebview;

  @NonNull
  public final ImageView ivCheckinIcon;

  @NonNull
  public final LinearLayout llAppointment;

  @NonNull
  public final LinearLayout llCheckin;

  @NonNull
  public final LinearLayout llCustomerService;

  @NonNull
  public final LinearLayout llHotSearchContainer;

  @NonNull
  public final LinearLayout llLiveBooking;

  @NonNull
  public final LinearLayout llLiveBookingMore;

  @NonNull
  public final LinearLayout llNewsMore;

  @NonNull
  public final LinearLayout llPointsMall;

  @NonNull
  public final LinearLayout llVideoMore;

  @NonNull
  public final RecyclerView rvLiveBookingHome;

  @NonNull
  public final RecyclerView rvNews;

  @NonNull
  public final RecyclerView rvVideos;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvCheckinText;

  @NonNull
  public final TextView tvHotSearchTitle;

  @NonNull
  public final TextView tvLiveBookingTitle;

  @NonNull
  public final TextView tvNewsTitle;

  @NonNull
  public final TextView tvTodayVideoTitle;

  @NonNull
  public final ViewPager2 vpBanner;

  /**
   * Only stores what it is given; bind has already null-checked every argument before this call.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView,
      @NonNull ViewSkeletonHomeBinding headerBottom, @NonNull LayoutAppHeaderBinding headerTop,
      @NonNull LinearLayout homeLayout, @NonNull WebView homeWebview,
      @NonNull ImageView ivCheckinIcon, @NonNull LinearLayout llAppointment,
      @NonNull LinearLayout llCheckin, @NonNull LinearLayout llCustomerService,
      @NonNull LinearLayout llHotSearchContainer, @NonNull LinearLayout llLiveBooking,
      @NonNull LinearLayout llLiveBookingMore, @NonNull LinearLayout llNewsMore,
      @NonNull LinearLayout llPointsMall, @NonNull LinearLayout llVideoMore,
      @NonNull RecyclerView rvLiveBookingHome, @NonNull RecyclerView rvNews,
      @NonNull RecyclerView rvVideos, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvCheckinText, @NonNull TextView tvHotSearchTitle,
      @NonNull TextView tvLiveBookingTitle, @NonNull TextView tvNewsTitle,
      @NonNull TextView tvTodayVideoTitle, @NonNull ViewPager2 vpBanner) {
    this.rootView = rootView;
    this.headerBottom = headerBottom;
    this.headerTop = headerTop;
    this.homeLayout = homeLayout;
    this.homeWebview = homeWebview;
    this.ivCheckinIcon = ivCheckinIcon;
    this.llAppointment = llAppointment;
    this.llCheckin = llCheckin;
    this.llCustomerService = llCustomerService;
    this.llHotSearchContainer = llHotSearchContainer;
    this.llLiveBooking = llLiveBooking;
    this.llLiveBookingMore = llLiveBookingMore;
    this.llNewsMore = llNewsMore;
    this.llPointsMall = llPointsMall;
    this.llVideoMore = llVideoMore;
    this.rvLiveBookingHome = rvLiveBookingHome;
    this.rvNews = rvNews;
    this.rvVideos = rvVideos;
    this.swipeRefresh = swipeRefresh;
    this.tvCheckinText = tvCheckinText;
    this.tvHotSearchTitle = tvHotSearchTitle;
    this.tvLiveBookingTitle = tvLiveBookingTitle;
    this.tvNewsTitle = tvNewsTitle;
    this.tvTodayVideoTitle = tvTodayVideoTitle;
    this.vpBanner = vpBanner;
  }

  /**
   * Returns the same FrameLayout on each call, the root that was passed to bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes cannot be turned into LayoutParams;
   * use the three-argument form when a container is known.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false but still passes parent, so LayoutInflater can build
    // LayoutParams for the root from the parent's type; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly; a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the root may already have been added, so if a required id is missing the
    // exception is thrown while the view stays attached to parent.
    return bind(root);
  }

  /**
   * Looks up 24 ids in a fixed order, alphabetical by field name, and succeeds only if every one
   * is found; the single return sits in the innermost branch.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Holds the id of the last looked-up view, reported if one is missing.
    int id;
    // Each lookup nests inside the previous success, so the first null skips every remaining
    // branch and control leaves this block with id still holding the missing view's id. Example:
    // if ll_news_more and rv_news are both absent, id is R.id.ll_news_more when the block ends,
    // and only that name is reported.
    missingId: {
      id = R.id.header_bottom;
      // findChildViewById searches the descendants of rootView, so a view may sit at any depth
      // below the root.
      View headerBottom = ViewBindings.findChildViewById(rootView, id);
      if (headerBottom != null) {
        // The include's root goes to its own binding class, which resolves the views inside it;
        // this runs before the later lookups, even if one of them then fails.
        ViewSkeletonHomeBinding binding_headerBottom = ViewSkeletonHomeBinding.bind(headerBottom);
        id = R.id.header_top;
        View headerTop = ViewBindings.findChildViewById(rootView, id);
        if (headerTop != null) {
          LayoutAppHeaderBinding binding_headerTop = LayoutAppHeaderBinding.bind(headerTop);
          id = R.id.home_layout;
          // findChildViewById is generic, so a view of a different class under this id fails here
          // with a ClassCastException rather than with the missing-view message.
          LinearLayout homeLayout = ViewBindings.findChildViewById(rootView, id);
          if (homeLayout != null) {
            id = R.id.home_webview;
            WebView homeWebview = ViewBindings.findChildViewById(rootView, id);
            if (homeWebview != null) {
              id = R.id.iv_checkin_icon;
              ImageView ivCheckinIcon = ViewBindings.findChildViewById(rootView, id);
              if (ivCheckinIcon != null) {
                id = R.id.ll_appointment;
                LinearLayout llAppointment = ViewBindings.findChildViewById(rootView, id);
                if (llAppointment != null) {
                  id = R.id.ll_checkin;
                  LinearLayout llCheckin = ViewBindings.findChildViewById(rootView, id);
                  if (llCheckin != null) {
                    id = R.id.ll_customer_service;
                    LinearLayout llCustomerService = ViewBindings.findChildViewById(rootView, id);
                    if (llCustomerService != null) {
                      id = R.id.ll_hot_search_container;
                      LinearLayout llHotSearchContainer = ViewBindings.findChildViewById(rootView, id);
                      if (llHotSearchContainer != null) {
                        id = R.id.ll_live_booking;
                        LinearLayout llLiveBooking = ViewBindings.findChildViewById(rootView, id);
                        if (llLiveBooking != null) {
                          id = R.id.ll_live_booking_more;
                          LinearLayout llLiveBookingMore = ViewBindings.findChildViewById(rootView, id);
                          if (llLiveBookingMore != null) {
                            id = R.id.ll_news_more;
                            LinearLayout llNewsMore = ViewBindings.findChildViewById(rootView, id);
                            if (llNewsMore != null) {
                              id = R.id.ll_points_mall;
                              LinearLayout llPointsMall = ViewBindings.findChildViewById(rootView, id);
                              if (llPointsMall != null) {
                                id = R.id.ll_video_more;
                                LinearLayout llVideoMore = ViewBindings.findChildViewById(rootView, id);
                                if (llVideoMore != null) {
                                  id = R.id.rv_live_booking_home;
                                  RecyclerView rvLiveBookingHome = ViewBindings.findChildViewById(rootView, id);
                                  if (rvLiveBookingHome != null) {
                                    id = R.id.rv_news;
                                    RecyclerView rvNews = ViewBindings.findChildViewById(rootView, id);
                                    if (rvNews != null) {
                                      id = R.id.rv_videos;
                                      RecyclerView rvVideos = ViewBindings.findChildViewById(rootView, id);
                                      if (rvVideos != null) {
                                        id = R.id.swipe_refresh;
                                        SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
                                        if (swipeRefresh != null) {
                                          id = R.id.tv_checkin_text;
                                          TextView tvCheckinText = ViewBindings.findChildViewById(rootView, id);
                                          if (tvCheckinText != null) {
                                            id = R.id.tv_hot_search_title;
                                            TextView tvHotSearchTitle = ViewBindings.findChildViewById(rootView, id);
                                            if (tvHotSearchTitle != null) {
                                              id = R.id.tv_live_booking_title;
                                              TextView tvLiveBookingTitle = ViewBindings.findChildViewById(rootView, id);
                                              if (tvLiveBookingTitle != null) {
                                                id = R.id.tv_news_title;
                                                TextView tvNewsTitle = ViewBindings.findChildViewById(rootView, id);
                                                if (tvNewsTitle != null) {
                                                  id = R.id.tv_today_video_title;
                                                  TextView tvTodayVideoTitle = ViewBindings.findChildViewById(rootView, id);
                                                  if (tvTodayVideoTitle != null) {
                                                    id = R.id.vp_banner;
                                                    ViewPager2 vpBanner = ViewBindings.findChildViewById(rootView, id);
                                                    if (vpBanner != null) {
                                                      // All 24 references are passed in field order; this
                                                      // cast is the only type check applied to the root
                                                      // itself.
                                                      return new FragmentHomeBinding((FrameLayout) rootView,
                                                          binding_headerBottom, binding_headerTop, homeLayout,
                                                          homeWebview, ivCheckinIcon, llAppointment, llCheckin,
                                                          llCustomerService, llHotSearchContainer, llLiveBooking,
                                                          llLiveBookingMore, llNewsMore, llPointsMall, llVideoMore,
                                                          rvLiveBookingHome, rvNews, rvVideos, swipeRefresh,
                                                          tvCheckinText, tvHotSearchTitle, tvLiveBookingTitle,
                                                          tvNewsTitle, tvTodayVideoTitle, vpBanner);
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached only when some lookup returned null; getResourceName turns the numeric id into its
    // full name, of the form package:id/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, so callers that catch only other
    // exception types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
