/*
 * Wraps the profile screen layout in an object whose final fields point at its named child views,
 * so callers can reach those views without repeated id lookups. An instance comes from one of two
 * paths: inflate loads R.layout.fragment_profile and passes the root to bind, or a caller hands an
 * already inflated root straight to bind. bind looks up each required child by id in a fixed order
 * and calls the private constructor only after every lookup has returned a view; otherwise it
 * throws, naming the first id it could not find. Instances hold no other state, and every field
 * points into the same view tree that getRoot returns.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;
import com.talvatec.live.widgets.CustomButton;

public final class FragmentProfileBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CustomButton btnPhoneAuth;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final LinearLayout ll400Phone;

  @NonNull
  public final LinearLayout llAboutUs;

  @NonNull
  public final LinearLayout llAssets;

  @NonNull
  public final LinearLayout llCheckinGift;

  @NonNull
  public final LinearLayout llCheckinSection;

  @NonNull
  public final LinearLayout llCustomerService;

  @NonNull
  public final LinearLayout llDedicatedCounselor;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final LinearLayout llInstructor;

  @NonNull
  public final LinearLayout llMemberFunctions;

  @NonNull
  public final LinearLayout llMemberServices;

  @NonNull
  public final LinearLayout llMyPoints;

  @NonNull
  public final LinearLayout llMyRedPackets;

  @NonNull
  public final LinearLayout llPersonCode;

  @NonNull
  public final LinearLayout llPersonalInfo;

  @NonNull
  public final LinearLayout llQualificationCertificate;

  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final NestedScrollView nestedScrollProfile;

  /**
   * Unlike FragmentVideoBinding, this refresh layout sits below the root and is found by id like
   * the other fields, so it is a different object from rootView.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshProfile;

  @NonNull
  public final TextView tvCheckinReward;

  @NonNull
  public final TextView tvCheckinStatus;

  @NonNull
  public final TextView tvCheckinStreak;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvPointsCount;

  @NonNull
  public final TextView tvRedPacketsCount;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvVipLevel;

  /**
   * Private so that instances come only from bind, which has already checked that no argument is
   * null.
   */
  private FragmentProfileBinding(@NonNull FrameLayout rootView, @NonNull CustomButton btnPhoneAuth,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivSettings, @NonNull LinearLayout ll400Phone,
      @NonNull LinearLayout llAboutUs, @NonNull LinearLayout llAssets,
      @NonNull LinearLayout llCheckinGift, @NonNull LinearLayout llCheckinSection,
      @NonNull LinearLayout llCustomerService, @NonNull LinearLayout llDedicatedCounselor,
      @NonNull LinearLayout llEmpty, @NonNull LinearLayout llFeedback,
      @NonNull LinearLayout llInstructor, @NonNull LinearLayout llMemberFunctions,
      @NonNull LinearLayout llMemberServices, @NonNull LinearLayout llMyPoints,
      @NonNull LinearLayout llMyRedPackets, @NonNull LinearLayout llPersonCode,
      @NonNull LinearLayout llPersonalInfo, @NonNull LinearLayout llQualificationCertificate,
      @NonNull LinearLayout llUserInfo, @NonNull NestedScrollView nestedScrollProfile,
      @NonNull SwipeRefreshLayout swipeRefreshProfile, @NonNull TextView tvCheckinReward,
      @NonNull TextView tvCheckinStatus, @NonNull TextView tvCheckinStreak,
      @NonNull TextView tvPhoneNumber, @NonNull TextView tvPointsCount,
      @NonNull TextView tvRedPacketsCount, @NonNull TextView tvUsername,
      @NonNull TextView tvVipLevel) {
    this.rootView = rootView;
    this.btnPhoneAuth = btnPhoneAuth;
    this.ivAvatar = ivAvatar;
    this.ivSettings = ivSettings;
    this.ll400Phone = ll400Phone;
    this.llAboutUs = llAboutUs;
    this.llAssets = llAssets;
    this.llCheckinGift = llCheckinGift;
    this.llCheckinSection = llCheckinSection;
    this.llCustomerService = llCustomerService;
    this.llDedicatedCounselor = llDedicatedCounselor;
    this.llEmpty = llEmpty;
    this.llFeedback = llFeedback;
    this.llInstructor = llInstructor;
    this.llMemberFunctions = llMemberFunctions;
    this.llMemberServices = llMemberServices;
    this.llMyPoints = llMyPoints;
    this.llMyRedPackets = llMyRedPackets;
    this.llPersonCode = llPersonCode;
    this.llPersonalInfo = llPersonalInfo;
    this.llQualificationCertificate = llQualificationCertificate;
    this.llUserInfo = llUserInfo;
    this.nestedScrollProfile = nestedScrollProfile;
    this.swipeRefreshProfile = swipeRefreshProfile;
    this.tvCheckinReward = tvCheckinReward;
    this.tvCheckinStatus = tvCheckinStatus;
    this.tvCheckinStreak = tvCheckinStreak;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvPointsCount = tvPointsCount;
    this.tvRedPacketsCount = tvRedPacketsCount;
    this.tvUsername = tvUsername;
    this.tvVipLevel = tvVipLevel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachToParent is false here, so the inflater can build the
    // root's layout params from it; attaching, when asked, is done separately on the next lines.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Requires a non-null parent when attachToParent is true; with a null parent, addView is
    // called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so the layout is checked for missing views the same way
    // whether or not the root was attached.
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Labelled block: each null lookup jumps past the constructor call to the throw below, and
    // only a run with no break reaches the return.
    missingId: {
      id = R.id.btn_phone_auth;
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself, and
      // returns null if the id is absent; the cast assumes the found view has the declared class.
      CustomButton btnPhoneAuth = (CustomButton) ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneAuth == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSettings = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.ll_400_phone;
      LinearLayout ll400Phone = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ll400Phone == null) {
        break missingId;
      }

      id = R.id.ll_about_us;
      LinearLayout llAboutUs = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llAboutUs == null) {
        break missingId;
      }

      id = R.id.ll_assets;
      LinearLayout llAssets = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llAssets == null) {
        break missingId;
      }

      id = R.id.ll_checkin_gift;
      LinearLayout llCheckinGift = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llCheckinGift == null) {
        break missingId;
      }

      id = R.id.ll_checkin_section;
      LinearLayout llCheckinSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llCheckinSection == null) {
        break missingId;
      }

      id = R.id.ll_customer_service;
      LinearLayout llCustomerService = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llCustomerService == null) {
        break missingId;
      }

      id = R.id.ll_dedicated_counselor;
      LinearLayout llDedicatedCounselor = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llDedicatedCounselor == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.ll_feedback;
      LinearLayout llFeedback = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.ll_instructor;
      LinearLayout llInstructor = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llInstructor == null) {
        break missingId;
      }

      id = R.id.ll_member_functions;
      LinearLayout llMemberFunctions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llMemberFunctions == null) {
        break missingId;
      }

      id = R.id.ll_member_services;
      LinearLayout llMemberServices = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llMemberServices == null) {
        break missingId;
      }

      id = R.id.ll_my_points;
      LinearLayout llMyPoints = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llMyPoints == null) {
        break missingId;
      }

      id = R.id.ll_my_red_packets;
      LinearLayout llMyRedPackets = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llMyRedPackets == null) {
        break missingId;
      }

      id = R.id.ll_person_code;
      LinearLayout llPersonCode = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPersonCode == null) {
        break missingId;
      }

      id = R.id.ll_personal_info;
      LinearLayout llPersonalInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPersonalInfo == null) {
        break missingId;
      }

      id = R.id.ll_qualification_certificate;
      LinearLayout llQualificationCertificate = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llQualificationCertificate == null) {
        break missingId;
      }

      id = R.id.ll_user_info;
      LinearLayout llUserInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llUserInfo == null) {
        break missingId;
      }

      id = R.id.nested_scroll_profile;
      NestedScrollView nestedScrollProfile = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollProfile == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_profile;
      // Looked up as a child because here the root is a FrameLayout; FragmentVideoBinding instead
      // reuses its root for its refresh field.
      SwipeRefreshLayout swipeRefreshProfile = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshProfile == null) {
        break missingId;
      }

      id = R.id.tv_checkin_reward;
      TextView tvCheckinReward = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinReward == null) {
        break missingId;
      }

      id = R.id.tv_checkin_status;
      TextView tvCheckinStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinStatus == null) {
        break missingId;
      }

      id = R.id.tv_checkin_streak;
      TextView tvCheckinStreak = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinStreak == null) {
        break missingId;
      }

      id = R.id.tv_phone_number;
      TextView tvPhoneNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tv_points_count;
      TextView tvPointsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPointsCount == null) {
        break missingId;
      }

      id = R.id.tv_red_packets_count;
      TextView tvRedPacketsCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRedPacketsCount == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tv_vip_level;
      TextView tvVipLevel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVipLevel == null) {
        break missingId;
      }

      // Reached only after every lookup above found its view, so the constructor never receives a
      // null; the root cast comes last, so a missing id is reported before a wrong root class is.
      return new FragmentProfileBinding((FrameLayout) rootView, btnPhoneAuth, ivAvatar, ivSettings,
          ll400Phone, llAboutUs, llAssets, llCheckinGift, llCheckinSection, llCustomerService,
          llDedicatedCounselor, llEmpty, llFeedback, llInstructor, llMemberFunctions,
          llMemberServices, llMyPoints, llMyRedPackets, llPersonCode, llPersonalInfo,
          llQualificationCertificate, llUserInfo, nestedScrollProfile, swipeRefreshProfile,
          tvCheckinReward, tvCheckinStatus, tvCheckinStreak, tvPhoneNumber, tvPointsCount,
          tvRedPacketsCount, tvUsername, tvVipLevel);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form; for example,
    // if only tv_username were absent, the name would end in id/tv_username.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers catching a different exception type will not see
    // a missing layout view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
