/*
 * Binds one live-room list item layout, whose root is a ConstraintLayout, to typed fields for its
 * cover, titles, status, viewer count and action view. inflate loads R.layout.item_live and hands
 * the root to bind; bind looks up each id in a fixed order and returns a binding only when every
 * one is found, otherwise it throws with the first missing id's resource name. All fields are
 * final and set once by the private constructor, so a binding stays tied to the tree it was built
 * from.
 */
package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvatec.live.R;

public final class ItemLiveBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ConstraintLayout ivCoverCard;

  @NonNull
  public final LinearLayout llBottomTitle;

  @NonNull
  public final TextView tvBottomTitle;

  @NonNull
  public final TextView tvRoomSub;

  @NonNull
  public final TextView tvRoomTitle;

  @NonNull
  public final TextView tvStatusThumbnail;

  @NonNull
  public final TextView tvViewerCount;

  @NonNull
  public final TextView tvViewerPrefix;

  private ItemLiveBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAction,
      @NonNull ImageView ivCover, @NonNull ConstraintLayout ivCoverCard,
      @NonNull LinearLayout llBottomTitle, @NonNull TextView tvBottomTitle,
      @NonNull TextView tvRoomSub, @NonNull TextView tvRoomTitle,
      @NonNull TextView tvStatusThumbnail, @NonNull TextView tvViewerCount,
      @NonNull TextView tvViewerPrefix) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.ivCover = ivCover;
    this.ivCoverCard = ivCoverCard;
    this.llBottomTitle = llBottomTitle;
    this.tvBottomTitle = tvBottomTitle;
    this.tvRoomSub = tvRoomSub;
    this.tvRoomTitle = tvRoomTitle;
    this.tvStatusThumbnail = tvStatusThumbnail;
    this.tvViewerCount = tvViewerCount;
    this.tvViewerPrefix = tvViewerPrefix;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds an item with no parent, so the root gets no layout params from a container until it
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for the item's root, while false
    // keeps it unattached until the check below.
    View root = inflater.inflate(R.layout.item_live, parent, false);
    // When true, parent must not be null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Any failed lookup breaks out to the throw below, skipping the constructor, so no binding is
    // ever built with a null field.
    missingId: {
      id = R.id.btn_action;
      // Searches only below the root; if btn_action is absent, id still holds R.id.btn_action at
      // the break and the message names that view.
      TextView btnAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_cover_card;
      ConstraintLayout ivCoverCard = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (ivCoverCard == null) {
        break missingId;
      }

      id = R.id.ll_bottom_title;
      LinearLayout llBottomTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llBottomTitle == null) {
        break missingId;
      }

      id = R.id.tv_bottom_title;
      TextView tvBottomTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTitle == null) {
        break missingId;
      }

      id = R.id.tv_room_sub;
      TextView tvRoomSub = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRoomSub == null) {
        break missingId;
      }

      id = R.id.tv_room_title;
      TextView tvRoomTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRoomTitle == null) {
        break missingId;
      }

      id = R.id.tv_status_thumbnail;
      TextView tvStatusThumbnail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStatusThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_viewer_count;
      TextView tvViewerCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvViewerCount == null) {
        break missingId;
      }

      id = R.id.tv_viewer_prefix;
      TextView tvViewerPrefix = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvViewerPrefix == null) {
        break missingId;
      }

      // The root cast happens only here, after every child was found, so a missing id is reported
      // in preference to a wrong root class.
      return new ItemLiveBinding((ConstraintLayout) rootView, btnAction, ivCover, ivCoverCard,
          llBottomTitle, tvBottomTitle, tvRoomSub, tvRoomTitle, tvStatusThumbnail, tvViewerCount,
          tvViewerPrefix);
    }
    // getResourceName gives the package:type/entry form; for example, a layout without
    // tv_viewer_prefix yields a name ending in id/tv_viewer_prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException for a missing view, so handlers must catch that type to react to
    // an incomplete item layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
