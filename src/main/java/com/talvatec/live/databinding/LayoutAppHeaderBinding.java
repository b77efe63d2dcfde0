/*
 * Binds the layout_app_header layout, rooted at a ConstraintLayout, to typed fields for four image
 * views, a search EditText and a LinearLayout of action buttons. Callers get an instance either
 * from inflate, which inflates detached, optionally adds the root to the parent and then delegates
 * to bind, or from bind on an existing view. bind performs six id lookups in a fixed order and
 * stops at the first one that fails. As a result, every binding it returns has all six fields set.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvatec.live.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutAppHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnSccn;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivAppLogo;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final LinearLayout llActionButtons;

  /**
   * Private, so the only path to an instance is bind, which checks every argument for null
   * beforehand.
   */
  private LayoutAppHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnSccn,
      @NonNull ImageView btnSearch, @NonNull EditText etSearch, @NonNull ImageView ivAppLogo,
      @NonNull ImageView ivPhone, @NonNull LinearLayout llActionButtons) {
    this.rootView = rootView;
    this.btnSccn = btnSccn;
    this.btnSearch = btnSearch;
    this.etSearch = etSearch;
    this.ivAppLogo = ivAppLogo;
    this.ivPhone = ivPhone;
    this.llActionButtons = llActionButtons;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no container layout params, so its own layout width and
    // height attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.layout_app_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppHeaderBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing, only the earliest one in
      // this sequence appears in the exception.
      id = R.id.btn_sccn;
      ImageView btnSccn = ViewBindings.findChildViewById(rootView, id);
      if (btnSccn == null) {
        break missingId;
      }

      id = R.id.btn_search;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_app_logo;
      ImageView ivAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivAppLogo == null) {
        break missingId;
      }

      id = R.id.iv_phone;
      ImageView ivPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone == null) {
        break missingId;
      }

      id = R.id.ll_action_buttons;
      LinearLayout llActionButtons = ViewBindings.findChildViewById(rootView, id);
      if (llActionButtons == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new LayoutAppHeaderBinding((ConstraintLayout) rootView, btnSccn, btnSearch, etSearch,
          ivAppLogo, ivPhone, llActionButtons);
    }
    // getResourceName turns the numeric id into a package:type/entry name, which gives a readable
    // message instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
