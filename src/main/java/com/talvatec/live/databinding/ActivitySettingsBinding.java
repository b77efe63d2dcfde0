/*
 * Binds the activity_settings layout to five LinearLayout rows and a MaterialToolbar. inflate
 * creates the tree, optionally attaches it to a parent, and passes the root to bind. bind checks
 * the rows and then the toolbar by ID, and builds the binding only when all six are found. The
 * root is kept private and returned by getRoot.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the passed view to LinearLayout, so binding a tree whose root
   * is another type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemDeleteAccount;

  @NonNull
  public final LinearLayout itemLogout;

  @NonNull
  public final LinearLayout itemPointsUserRightsRules;

  @NonNull
  public final LinearLayout itemPrivacyInfoList;

  @NonNull
  public final LinearLayout itemSdkSharingList;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private constructor that receives views bind has already checked for null. The parameter order
   * matches bind's lookup order.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemDeleteAccount, @NonNull LinearLayout itemLogout,
      @NonNull LinearLayout itemPointsUserRightsRules,
      @NonNull LinearLayout itemPrivacyInfoList, @NonNull LinearLayout itemSdkSharingList,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.itemDeleteAccount = itemDeleteAccount;
    this.itemLogout = itemLogout;
    this.itemPointsUserRightsRules = itemPointsUserRightsRules;
    this.itemPrivacyInfoList = itemPrivacyInfoList;
    this.itemSdkSharingList = itemSdkSharingList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, which yields a standalone tree for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching afterwards means the inflater never attaches.
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups stop at the first null. If the five item_* rows exist but toolbar does not, all five
    // rows are found first and the exception names toolbar, because toolbar is looked up last.
    missingId: {
      id = R.id.item_delete_account;
      LinearLayout itemDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (itemDeleteAccount == null) {
        break missingId;
      }

      id = R.id.item_logout;
      LinearLayout itemLogout = ViewBindings.findChildViewById(rootView, id);
      if (itemLogout == null) {
        break missingId;
      }

      id = R.id.item_points_user_rights_rules;
      LinearLayout itemPointsUserRightsRules = ViewBindings.findChildViewById(rootView, id);
      if (itemPointsUserRightsRules == null) {
        break missingId;
      }

      id = R.id.item_privacy_info_list;
      LinearLayout itemPrivacyInfoList = ViewBindings.findChildViewById(rootView, id);
      if (itemPrivacyInfoList == null) {
        break missingId;
      }

      id = R.id.item_sdk_sharing_list;
      LinearLayout itemSdkSharingList = ViewBindings.findChildViewById(rootView, id);
      if (itemSdkSharingList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All six views are non-null here. The cast assumes rootView is the layout's LinearLayout
      // root.
      return new ActivitySettingsBinding((LinearLayout) rootView, itemDeleteAccount, itemLogout,
          itemPointsUserRightsRules, itemPrivacyInfoList, itemSdkSharingList, toolbar);
    }
    // Reached only after a break. id is the failing ID, and getResourceName yields its
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
