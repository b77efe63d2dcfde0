/*
 * Stores one live room record as private fields behind final getters and setters, with no
 * validation. Counts and ids stay 0, flags false and strings null until set. The Gson annotation
 * shows the fields are filled from JSON, and every field without an annotation takes its key from
 * its own name, so renaming such a field changes which key fills it. Only getLiveCover alters a
 * value on the way out; every other getter returns the field as stored.
 */
package com.talvatec.live.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiveRoom {
  /**
   * The JSON key is "liveStatus", while getStatus and setStatus use the field name. Changing the
   * annotation changes what gets read, not what callers see.
   */
  @SerializedName("liveStatus")
  private int status;
  /**
   * Counts are plain ints with no lower bound enforced: a missing key leaves 0, and the setters
   * store negative values as given.
   */
  private int customerNumber;
  private int commentNumber;
  @Nullable
  private String description;
  private int liveDuration;

  private int liveScreen;
  /**
   * startTime is kept as the raw string; nothing here parses it, so its format is whatever the
   * source supplied.
   */
  @Nullable
  private String startTime;
  /**
   * The field name, spelling included, is the JSON key, so correcting the spelling would stop the
   * value from being read.
   */
  private int reservatedCount;
  private boolean isAppointed;
  @Nullable
  private String roomCode;
  /**
   * shopID and roomID keep the capital ID in their keys; a key spelled in lowercase would leave
   * them at 0.
   */
  private int shopID;
  private int roomID;
  private boolean playBackFlag;
  @Nullable
  private String shopTitle;
  /**
   * playBackSet is a string kept beside the boolean playBackFlag, and nothing here ties the two
   * together.
   */
  @Nullable
  private String playBackSet;
  @Nullable
  private String remarks;
  @Nullable
  private String liveCover;
  @Nullable
  private String title;
  @Nullable
  private String streamer;

  public final int getCommentNumber() {
    return this.commentNumber;
  }

  public final void setCommentNumber(int commentNumber) {
    this.commentNumber = commentNumber;
  }

  public final int getCustomerNumber() {
    return this.customerNumber;
  }

  public final void setCustomerNumber(int customerNumber) {
    this.customerNumber = customerNumber;
  }

  @Nullable
  public final String getDescription() {
    return this.description;
  }

  public final void setDescription(@Nullable String description) {
    this.description = description;
  }

  /**
   * The getter is named after the field, so the JSON key stays "isAppointed". The mapping comes
   * from the field, not from this method name.
   */
  public final boolean getIsAppointed() {
    return this.isAppointed;
  }

  public final void setIsAppointed(boolean isAppointed) {
    this.isAppointed = isAppointed;
  }

  /**
   * Of the text getters, only this one never returns null. A missing cover becomes "", so it can
   * go straight to an image loader or text view without a check.
   */
  @NotNull
  public final String getLiveCover() {
    String liveCover = this.liveCover;
    return liveCover == null ? "" : liveCover;
  }

  public final void setLiveCover(@Nullable String liveCover) {
    this.liveCover = liveCover;
  }

  public final int getLiveDuration() {
    return this.liveDuration;
  }

  public final void setLiveDuration(int liveDuration) {
    this.liveDuration = liveDuration;
  }

  public final int getLiveScreen() {
    return this.liveScreen;
  }

  public final void setLiveScreen(int liveScreen) {
    this.liveScreen = liveScreen;
  }

  public final boolean getPlayBackFlag() {
    return this.playBackFlag;
  }

  public final void setPlayBackFlag(boolean playBackFlag) {
    this.playBackFlag = playBackFlag;
  }

  @Nullable
  public final String getPlayBackSet() {
    return this.playBackSet;
  }

  public final void setPlayBackSet(@Nullable String playBackSet) {
    this.playBackSet = playBackSet;
  }

  @Nullable
  public final String getRemarks() {
    return this.remarks;
  }

  public final void setRemarks(@Nullable String remarks) {
    this.remarks = remarks;
  }

  public final int getReservatedCount() {
    return this.reservatedCount;
  }

  public final void setReservatedCount(int reservatedCount) {
    this.reservatedCount = reservatedCount;
  }

  @Nullable
  public final String getRoomCode() {
    return this.roomCode;
  }

  /**
   * roomCode is a string separate from the int roomID, and each is read from its own key.
   */
  public final void setRoomCode(@Nullable String roomCode) {
    this.roomCode = roomCode;
  }

  public final int getRoomID() {
    return this.roomID;
  }

  public final void setRoomID(int roomID) {
    this.roomID = roomID;
  }

  public final int getShopID() {
    return this.shopID;
  }

  public final void setShopID(int shopID) {
    this.shopID = shopID;
  }

  @Nullable
  public final String getShopTitle() {
    return this.shopTitle;
  }

  public final void setShopTitle(@Nullable String shopTitle) {
    this.shopTitle = shopTitle;
  }

  @Nullable
  public final String getStartTime() {
    return this.startTime;
  }

  public final void setStartTime(@Nullable String startTime) {
    this.startTime = startTime;
  }

  /**
   * Returns whatever int was read or set; no set of allowed status values is checked here.
   */
  public final int getStatus() {
    return this.status;
  }

  public final void setStatus(int status) {
    this.status = status;
  }

  @Nullable
  public final String getStreamer() {
    return this.streamer;
  }

  public final void setStreamer(@Nullable String streamer) {
    this.streamer = streamer;
  }

  @Nullable
  public final String getTitle() {
    // title and streamer come back null when absent, unlike getLiveCover, so callers must handle
    // null themselves.
    return this.title;
  }

  public final void setTitle(@Nullable String title) {
    this.title = title;
  }
}
