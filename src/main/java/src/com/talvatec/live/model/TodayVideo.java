/*
 * Video record whose fields Gson fills from JSON. SerializedName maps the JSON keys onto fields
 * with different names, and title maps by its own name. Getters return stored values as they are,
 * except getStatus, which returns an empty string in place of null. The Deprecated accessors for
 * description, time, author and views keep no state: their getters return a fixed empty string or
 * 0, and their setters discard the argument.
 */
package com.talvatec.live.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Deprecated;

public final class TodayVideo {
  @SerializedName("videoID")
  @Nullable
  private String id;
  @Nullable
  private String title;
  @SerializedName("pic")
  @Nullable
  private String imageUrl;
  @SerializedName("url")
  @Nullable
  private String videoUrl;
  @SerializedName("url2")
  @Nullable
  private String videoUrl2;
  @SerializedName("hits")
  @Nullable
  private String hits;
  @SerializedName("status")
  @Nullable
  private String status;
  /**
   * Primitive, so a JSON object without statusCode leaves it at 0 rather than null.
   */
  @SerializedName("statusCode")
  private int statusCode;

  @Nullable
  public final String getId() {
    return this.id;
  }

  public final void setId(@Nullable String id) {
    this.id = id;
  }

  @Nullable
  public final String getTitle() {
    return this.title;
  }

  public final void setTitle(@Nullable String title) {
    this.title = title;
  }

  @Nullable
  public final String getImageUrl() {
    return this.imageUrl;
  }

  public final void setImageUrl(@Nullable String imageUrl) {
    this.imageUrl = imageUrl;
  }

  @Nullable
  public final String getVideoUrl() {
    return this.videoUrl;
  }

  public final void setVideoUrl(@Nullable String videoUrl) {
    this.videoUrl = videoUrl;
  }

  @Nullable
  public final String getVideoUrl2() {
    return this.videoUrl2;
  }

  public final void setVideoUrl2(@Nullable String videoUrl2) {
    this.videoUrl2 = videoUrl2;
  }

  @Nullable
  public final String getHits() {
    return this.hits;
  }

  public final void setHits(@Nullable String hits) {
    // Only this setter turns null into an empty string; Gson writes fields directly and the
    // five-argument constructor stores hits as given, so getHits can still return null.
    if (hits == null) hits = "";
    this.hits = hits;
  }

  @NotNull
  public final String getStatus() {
    // Reading the field once into a local means the null check and the return see the same value.
    String status = this.status;
    if (status == null) {
      status = "";
    }

    return status;
  }

  public final void setStatus(@Nullable String status) {
    this.status = status;
  }

  public final int getStatusCode() {
    return this.statusCode;
  }

  public final void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  /**
   * Leaves videoUrl2, status and statusCode unset, so afterwards getStatus returns an empty string
   * and getStatusCode returns 0.
   */
  public TodayVideo(@Nullable String id, @Nullable String title, @Nullable String imageUrl, @Nullable String videoUrl,@Nullable String hits) {
    super();
    this.id = id;
    this.title = title;
    this.imageUrl = imageUrl;
    this.videoUrl = videoUrl;
    this.hits = hits;
  }

  @Deprecated(
      message = "Legacy compatibility"
  )
  @NotNull
  public final String getDescription() {
    // Always returns an empty string, whatever was passed to setDescription.
    return "";
  }

  @Deprecated(
      message = "Legacy compatibility"
  )
  public final void setDescription(@Nullable String description) {
  }

  @Deprecated(
      message = "Legacy compatibility"
  )
  @NotNull
  public final String getTime() {
    // Always returns an empty string, since setTime stores nothing.
    return "";
  }

  @Deprecated(
      message = "Legacy compatibility"
  )
  public final void setTime(@Nullable String time) {
  }

  @Deprecated(
      message = "Legacy compatibility"
  )
  @NotNull
  public final String getAuthor() {
    // Always returns an empty string, since setAuthor stores nothing.
    return "";
  }

  @Deprecated(
      message = "Legacy compatibility"
  )
  public final void setAuthor(@Nullable String author) {
  }

  @Deprecated(
      message = "Legacy compatibility"
  )
  public final int getViews() {
    // Always returns 0, since setViews stores nothing.
    return 0;
  }

  @Deprecated(
      message = "Legacy compatibility"
  )
  public final void setViews(int views) {
  }

  /**
   * Gives Gson a no-argument constructor to build an instance before it fills fields from JSON;
   * fields not present in the JSON stay null or 0.
   */
  public TodayVideo() {
    super();
  }
}
