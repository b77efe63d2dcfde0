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

import annotations.MaybeNull;
import annotations.NeverNull;

import binding.BindingHolder;
import binding.ChildViews;

import com.talvatec.live.R;
import com.talvatec.live.widgets.CustomButton;

/**
 * Holds typed references to every id'd view of the fragment_profile layout. Instances come only
 * from bind, which builds one only after all 31 child views are found, so no field is ever null
 * after construction.
 */
public final class FragmentProfileBinding implements BindingHolder {

  /**
   * This is the view passed to bind, not a looked-up child. It is reachable only through getRoot.
   */
  @NeverNull
  private final FrameLayout rootView;

  @NeverNull
  public final CustomButton btnPhoneAuth;

  @NeverNull
  public final ImageView ivAvatar;

  @NeverNull
  public final ImageView ivSettings;

  @NeverNull
  public final LinearLayout ll400Phone;

  @NeverNull
  public final LinearLayout llAboutUs;

  @NeverNull
  public final LinearLayout llAssets;

  @NeverNull
  public final LinearLayout llCheckinGift;

  @NeverNull
  public final LinearLayout llCheckinSection;

  @NeverNull
  public final LinearLayout llCustomerService;

  @NeverNull
  public final LinearLayout llDedicatedCounselor;

  @NeverNull
  public final LinearLayout llEmpty;

  @NeverNull
  public final LinearLayout llFeedback;

  @NeverNull
  public final LinearLayout llInstructor;

  @NeverNull
  public final LinearLayout llMemberFunctions;

  @NeverNull
  public final LinearLayout llMemberServices;

  @NeverNull
  public final LinearLayout llMyPoints;

  @NeverNull
  public final LinearLayout llMyRedPackets;

  @NeverNull
  public final LinearLayout llPersonCode;

  @NeverNull
  public final LinearLayout llPersonalInfo;

  @NeverNull
  public final LinearLayout llQualificationCertificate;

  @NeverNull
  public final LinearLayout llUserInfo;

  @NeverNull
  public final NestedScrollView nestedScrollProfile;

  @NeverNull
  public final SwipeRefreshLayout swipeRefreshProfile;

  @NeverNull
  public final TextView tvCheckinReward;

  @NeverNull
  public final TextView tvCheckinStatus;

  @NeverNull
  public final TextView tvCheckinStreak;

  @NeverNull
  public final TextView tvPhoneNumber;

  @NeverNull
  public final TextView tvPointsCount;

  @NeverNull
  public final TextView tvRedPacketsCount;

  @NeverNull
  public final TextView tvUsername;

  @NeverNull
  public final TextView tvVipLevel;

  /**
   * Private, so bind is the only caller, and it calls only after every argument has been checked
   * for null. That is what backs the NeverNull markers on the fields.
   */
  private FragmentProfileBinding(@NeverNull FrameLayout rootView, @NeverNull CustomButton btnPhoneAuth,
      @NeverNull ImageView ivAvatar, @NeverNull ImageView ivSettings, @NeverNull LinearLayout ll400Phone,
      @NeverNull LinearLayout llAboutUs, @NeverNull LinearLayout llAssets,
      @NeverNull LinearLayout llCheckinGift, @NeverNull LinearLayout llCheckinSection,
      @NeverNull LinearLayout llCustomerService, @NeverNull LinearLayout llDedicatedCounselor,
      @NeverNull LinearLayout llEmpty, @NeverNull LinearLayout llFeedback,
      @NeverNull LinearLayout llInstructor, @NeverNull LinearLayout llMemberFunctions,
      @NeverNull LinearLayout llMemberServices, @NeverNull LinearLayout llMyPoints,
      @NeverNull LinearLayout llMyRedPackets, @NeverNull LinearLayout llPersonCode,
      @NeverNull LinearLayout llPersonalInfo, @NeverNull LinearLayout llQualificationCertificate,
      @NeverNull LinearLayout llUserInfo, @NeverNull NestedScrollView nestedScrollProfile,
      @NeverNull SwipeRefreshLayout swipeRefreshProfile, @NeverNull TextView tvCheckinReward,
      @NeverNull TextView tvCheckinStatus, @NeverNull TextView tvCheckinStreak,
      @NeverNull TextView tvPhoneNumber, @NeverNull TextView tvPointsCount,
      @NeverNull TextView tvRedPacketsCount, @NeverNull TextView tvUsername,
      @NeverNull TextView tvVipLevel) {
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
  @NeverNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NeverNull
  public static FragmentProfileBinding inflate(@NeverNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have no parent to build LayoutParams from, so
    // they are not applied.
    return inflate(inflater, null, false);
  }

  @NeverNull
  public static FragmentProfileBinding inflate(@NeverNull LayoutInflater inflater,
      @MaybeNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent is still
    // used to build the root's LayoutParams, but attaching is done separately so that inflate
    // returns the inflated root and not the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView, so a
    // parent is required whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so when a required view is missing the root is already in the
    // parent at the time the exception is thrown.
    return bind(root);
  }

  /**
   * Fails on the first absent child. Children are cast to their declared types without a check, so
   * a view of another class under one of these ids throws ClassCastException rather than the
   * missing-view error.
   */
  @NeverNull
  public static FragmentProfileBinding bind(@NeverNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores the id before its lookup, so on break the id names exactly the view that
    // was not found. Steps run in this order, and reordering them changes which id is reported
    // when several views are missing.
    missingId: {
      id = R.ViewId.btn_phone_auth;
      CustomButton btnPhoneAuth = (CustomButton) ChildViews.find(rootView, id);
      if (btnPhoneAuth == null) {
        break missingId;
      }

      id = R.ViewId.iv_avatar;
      ImageView ivAvatar = (ImageView) ChildViews.find(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.ViewId.iv_settings;
      ImageView ivSettings = (ImageView) ChildViews.find(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.ViewId.ll_400_phone;
      LinearLayout ll400Phone = (LinearLayout) ChildViews.find(rootView, id);
      if (ll400Phone == null) {
        break missingId;
      }

      id = R.ViewId.ll_about_us;
      LinearLayout llAboutUs = (LinearLayout) ChildViews.find(rootView, id);
      if (llAboutUs == null) {
        break missingId;
      }

      id = R.ViewId.ll_assets;
      LinearLayout llAssets = (LinearLayout) ChildViews.find(rootView, id);
      if (llAssets == null) {
        break missingId;
      }

      id = R.ViewId.ll_checkin_gift;
      LinearLayout llCheckinGift = (LinearLayout) ChildViews.find(rootView, id);
      if (llCheckinGift == null) {
        break missingId;
      }

      id = R.ViewId.ll_checkin_section;
      LinearLayout llCheckinSection = (LinearLayout) ChildViews.find(rootView, id);
      if (llCheckinSection == null) {
        break missingId;
      }

      id = R.ViewId.ll_customer_service;
      LinearLayout llCustomerService = (LinearLayout) ChildViews.find(rootView, id);
      if (llCustomerService == null) {
        break missingId;
      }

      id = R.ViewId.ll_dedicated_counselor;
      LinearLayout llDedicatedCounselor = (LinearLayout) ChildViews.find(rootView, id);
      if (llDedicatedCounselor == null) {
        break missingId;
      }

      id = R.ViewId.ll_empty;
      LinearLayout llEmpty = (LinearLayout) ChildViews.find(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.ViewId.ll_feedback;
      LinearLayout llFeedback = (LinearLayout) ChildViews.find(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.ViewId.ll_instructor;
      LinearLayout llInstructor = (LinearLayout) ChildViews.find(rootView, id);
      if (llInstructor == null) {
        break missingId;
      }

      id = R.ViewId.ll_member_functions;
      LinearLayout llMemberFunctions = (LinearLayout) ChildViews.find(rootView, id);
      if (llMemberFunctions == null) {
        break missingId;
      }

      id = R.ViewId.ll_member_services;
      LinearLayout llMemberServices = (LinearLayout) ChildViews.find(rootView, id);
      if (llMemberServices == null) {
        break missingId;
      }

      id = R.ViewId.ll_my_points;
      LinearLayout llMyPoints = (LinearLayout) ChildViews.find(rootView, id);
      if (llMyPoints == null) {
        break missingId;
      }

      id = R.ViewId.ll_my_red_packets;
      LinearLayout llMyRedPackets = (LinearLayout) ChildViews.find(rootView, id);
      if (llMyRedPackets == null) {
        break missingId;
      }

      id = R.ViewId.ll_person_code;
      LinearLayout llPersonCode = (LinearLayout) ChildViews.find(rootView, id);
      if (llPersonCode == null) {
        break missingId;
      }

      id = R.ViewId.ll_personal_info;
      LinearLayout llPersonalInfo = (LinearLayout) ChildViews.find(rootView, id);
      if (llPersonalInfo == null) {
        break missingId;
      }

      id = R.ViewId.ll_qualification_certificate;
      LinearLayout llQualificationCertificate = (LinearLayout) ChildViews.find(rootView, id);
      if (llQualificationCertificate == null) {
        break missingId;
      }

      id = R.ViewId.ll_user_info;
      LinearLayout llUserInfo = (LinearLayout) ChildViews.find(rootView, id);
      if (llUserInfo == null) {
        break missingId;
      }

      id = R.ViewId.nested_scroll_profile;
      NestedScrollView nestedScrollProfile = (NestedScrollView) ChildViews.find(rootView, id);
      if (nestedScrollProfile == null) {
        break missingId;
      }

      id = R.ViewId.swipe_refresh_profile;
      SwipeRefreshLayout swipeRefreshProfile = (SwipeRefreshLayout) ChildViews.find(rootView, id);
      if (swipeRefreshProfile == null) {
        break missingId;
      }

      id = R.ViewId.tv_checkin_reward;
      TextView tvCheckinReward = (TextView) ChildViews.find(rootView, id);
      if (tvCheckinReward == null) {
        break missingId;
      }

      id = R.ViewId.tv_checkin_status;
      TextView tvCheckinStatus = (TextView) ChildViews.find(rootView, id);
      if (tvCheckinStatus == null) {
        break missingId;
      }

      id = R.ViewId.tv_checkin_streak;
      TextView tvCheckinStreak = (TextView) ChildViews.find(rootView, id);
      if (tvCheckinStreak == null) {
        break missingId;
      }

      id = R.ViewId.tv_phone_number;
      TextView tvPhoneNumber = (TextView) ChildViews.find(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.ViewId.tv_points_count;
      TextView tvPointsCount = (TextView) ChildViews.find(rootView, id);
      if (tvPointsCount == null) {
        break missingId;
      }

      id = R.ViewId.tv_red_packets_count;
      TextView tvRedPacketsCount = (TextView) ChildViews.find(rootView, id);
      if (tvRedPacketsCount == null) {
        break missingId;
      }

      id = R.ViewId.tv_username;
      TextView tvUsername = (TextView) ChildViews.find(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.ViewId.tv_vip_level;
      TextView tvVipLevel = (TextView) ChildViews.find(rootView, id);
      if (tvVipLevel == null) {
        break missingId;
      }

      // The root cast runs only after every child is found. A layout whose root is not a
      // FrameLayout throws ClassCastException here, not the missing-view exception.
      return new FragmentProfileBinding((FrameLayout) rootView, btnPhoneAuth, ivAvatar, ivSettings,
          ll400Phone, llAboutUs, llAssets, llCheckinGift, llCheckinSection, llCustomerService,
          llDedicatedCounselor, llEmpty, llFeedback, llInstructor, llMemberFunctions,
          llMemberServices, llMyPoints, llMyRedPackets, llPersonCode, llPersonalInfo,
          llQualificationCertificate, llUserInfo, nestedScrollProfile, swipeRefreshProfile,
          tvCheckinReward, tvCheckinStatus, tvCheckinStreak, tvPhoneNumber, tvPointsCount,
          tvRedPacketsCount, tvUsername, tvVipLevel);
    }
    // getResourceName turns the numeric id into its "package:type/entry" name for the message. It
    // throws Resources.NotFoundException if rootView's resources have no entry for the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is always reported as a NullPointerException carrying the resource name,
    // whichever of the 31 lookups failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
