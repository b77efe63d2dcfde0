/*
 * Gives typed access to the views of the live layout: an included header, a RecyclerView inside a
 * SwipeRefreshLayout, a view with id empty_view, and three tab containers, each with its own
 * TextView. Inflating builds the tree from R.layout.fragment_live, and bind then resolves eleven
 * ids. It stops at the first absent id and throws with that id's name. The private constructor
 * only stores the results.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

public final class FragmentLiveBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the given view to ConstraintLayout, so the root must be of that
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  /**
   * A binding for the included header, resolved through LayoutAppHeaderBinding.bind rather than
   * held as a plain view reference.
   */
  @NonNull
  public final LayoutAppHeaderBinding header;

  @NonNull
  public final RecyclerView rvLive;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ConstraintLayout tabContainer;

  @NonNull
  public final LinearLayout tabEnded;

  @NonNull
  public final LinearLayout tabLive;

  @NonNull
  public final LinearLayout tabUpcoming;

  @NonNull
  public final TextView tvTabEnded;

  @NonNull
  public final TextView tvTabLive;

  @NonNull
  public final TextView tvTabUpcoming;

  /**
   * Stores references that bind has already checked for null.
   */
  private FragmentLiveBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout emptyView,
      @NonNull LayoutAppHeaderBinding header, @NonNull RecyclerView rvLive,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ConstraintLayout tabContainer,
      @NonNull LinearLayout tabEnded, @NonNull LinearLayout tabLive,
      @NonNull LinearLayout tabUpcoming, @NonNull TextView tvTabEnded,
      @NonNull TextView tvTabLive, @NonNull TextView tvTabUpcoming) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.header = header;
    this.rvLive = rvLive;
    this.swipeRefresh = swipeRefresh;
    this.tabContainer = tabContainer;
    this.tabEnded = tabEnded;
    this.tabLive = tabLive;
    this.tabUpcoming = tabUpcoming;
    this.tvTabEnded = tvTabEnded;
    this.tvTabLive = tvTabLive;
    this.tvTabUpcoming = tvTabUpcoming;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Same contract as the home binding: parent supplies LayoutParams, attaching happens through
   * addView, and a true attachToParent with a null parent fails on addView.
   */
  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves eleven ids in alphabetical order of field name; the innermost branch is the only
   * return, so any null lookup falls through to the throw below with id naming that view. Example:
   * if tab_live is missing, every id up to tab_ended is found first, then id is R.id.tab_live and
   * the message names it.
   */
  @NonNull
  public static FragmentLiveBinding bind(@NonNull View rootView) {
    // Holds the id of the last looked-up view, reported if one is missing.
    int id;
    missingId: {
      id = R.id.empty_view;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView != null) {
        id = R.id.header;
        View header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
          // The header binding is built as soon as its view is found, before the remaining lookups
          // run.
          LayoutAppHeaderBinding binding_header = LayoutAppHeaderBinding.bind(header);
          id = R.id.rv_live;
          RecyclerView rvLive = ViewBindings.findChildViewById(rootView, id);
          if (rvLive != null) {
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh != null) {
              id = R.id.tab_container;
              ConstraintLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
              if (tabContainer != null) {
                id = R.id.tab_ended;
                LinearLayout tabEnded = ViewBindings.findChildViewById(rootView, id);
                if (tabEnded != null) {
                  id = R.id.tab_live;
                  LinearLayout tabLive = ViewBindings.findChildViewById(rootView, id);
                  if (tabLive != null) {
                    id = R.id.tab_upcoming;
                    LinearLayout tabUpcoming = ViewBindings.findChildViewById(rootView, id);
                    if (tabUpcoming != null) {
                      id = R.id.tv_tab_ended;
                      TextView tvTabEnded = ViewBindings.findChildViewById(rootView, id);
                      if (tvTabEnded != null) {
                        id = R.id.tv_tab_live;
                        TextView tvTabLive = ViewBindings.findChildViewById(rootView, id);
                        if (tvTabLive != null) {
                          id = R.id.tv_tab_upcoming;
                          TextView tvTabUpcoming = ViewBindings.findChildViewById(rootView, id);
                          if (tvTabUpcoming != null) {
                            // The root cast happens only here, after every lookup, so a wrong root
                            // type fails only once all children were found.
                            return new FragmentLiveBinding((ConstraintLayout) rootView, emptyView,
                                binding_header, rvLive, swipeRefresh, tabContainer, tabEnded, tabLive,
                                tabUpcoming, tvTabEnded, tvTabLive, tvTabUpcoming);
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
    // getResourceName converts the int id back to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
