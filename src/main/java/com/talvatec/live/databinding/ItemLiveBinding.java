package com.talvatec.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import annotations.MaybeNull;
import annotations.NeverNull;

import binding.BindingHolder;
import binding.ChildViews;

import com.talvatec.live.R;

/**
 * Binding for the item_live layout. All ten child views are required, and an instance exists only
 * when bind has found every one of them.
 */
public final class ItemLiveBinding implements BindingHolder {

  @NeverNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView, so the layout may use a TextView or any subclass under btn_action; any
   * other class throws ClassCastException in bind.
   */
  @NeverNull
  public final TextView btnAction;

  @NeverNull
  public final ImageView ivCover;

  /**
   * Typed as ConstraintLayout despite its prefix; the cover image itself is ivCover.
   */
  @NeverNull
  public final ConstraintLayout ivCoverCard;

  @NeverNull
  public final LinearLayout llBottomTitle;

  @NeverNull
  public final TextView tvBottomTitle;

  @NeverNull
  public final TextView tvRoomSub;

  @NeverNull
  public final TextView tvRoomTitle;

  @NeverNull
  public final TextView tvStatusThumbnail;

  @NeverNull
  public final TextView tvViewerCount;

  @NeverNull
  public final TextView tvViewerPrefix;

  private ItemLiveBinding(@NeverNull ConstraintLayout rootView, @NeverNull TextView btnAction,
      @NeverNull ImageView ivCover, @NeverNull ConstraintLayout ivCoverCard,
      @NeverNull LinearLayout llBottomTitle, @NeverNull TextView tvBottomTitle,
      @NeverNull TextView tvRoomSub, @NeverNull TextView tvRoomTitle,
      @NeverNull TextView tvStatusThumbnail, @NeverNull TextView tvViewerCount,
      @NeverNull TextView tvViewerPrefix) {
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
  @NeverNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NeverNull
  public static ItemLiveBinding inflate(@NeverNull LayoutInflater inflater) {
    // Without a parent, the root's layout_* attributes from the XML are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NeverNull
  public static ItemLiveBinding inflate(@NeverNull LayoutInflater inflater,
      @MaybeNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies LayoutParams and bind receives the row
    // root, not the parent. A true attachToParent needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.item_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NeverNull
  public static ItemLiveBinding bind(@NeverNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores the id before its lookup, so on break the id names the first view not found
    // in this order.
    missingId: {
      id = R.ViewId.btn_action;
      TextView btnAction = (TextView) ChildViews.find(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.ViewId.iv_cover;
      ImageView ivCover = (ImageView) ChildViews.find(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.ViewId.iv_cover_card;
      ConstraintLayout ivCoverCard = (ConstraintLayout) ChildViews.find(rootView, id);
      if (ivCoverCard == null) {
        break missingId;
      }

      id = R.ViewId.ll_bottom_title;
      LinearLayout llBottomTitle = (LinearLayout) ChildViews.find(rootView, id);
      if (llBottomTitle == null) {
        break missingId;
      }

      id = R.ViewId.tv_bottom_title;
      TextView tvBottomTitle = (TextView) ChildViews.find(rootView, id);
      if (tvBottomTitle == null) {
        break missingId;
      }

      id = R.ViewId.tv_room_sub;
      TextView tvRoomSub = (TextView) ChildViews.find(rootView, id);
      if (tvRoomSub == null) {
        break missingId;
      }

      id = R.ViewId.tv_room_title;
      TextView tvRoomTitle = (TextView) ChildViews.find(rootView, id);
      if (tvRoomTitle == null) {
        break missingId;
      }

      id = R.ViewId.tv_status_thumbnail;
      TextView tvStatusThumbnail = (TextView) ChildViews.find(rootView, id);
      if (tvStatusThumbnail == null) {
        break missingId;
      }

      id = R.ViewId.tv_viewer_count;
      TextView tvViewerCount = (TextView) ChildViews.find(rootView, id);
      if (tvViewerCount == null) {
        break missingId;
      }

      id = R.ViewId.tv_viewer_prefix;
      TextView tvViewerPrefix = (TextView) ChildViews.find(rootView, id);
      if (tvViewerPrefix == null) {
        break missingId;
      }

      // The root cast runs after every child is found. A layout whose root is not a
      // ConstraintLayout throws ClassCastException here.
      return new ItemLiveBinding((ConstraintLayout) rootView, btnAction, ivCover, ivCoverCard,
          llBottomTitle, tvBottomTitle, tvRoomSub, tvRoomTitle, tvStatusThumbnail, tvViewerCount,
          tvViewerPrefix);
    }
    // Builds the message from the resource name of the missing id. getResourceName throws
    // Resources.NotFoundException if the id has no entry in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
