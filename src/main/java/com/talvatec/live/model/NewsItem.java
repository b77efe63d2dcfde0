/*
 * A plain holder of fields and accessors with no logic: each getter returns the field as stored
 * and each setter overwrites it without checks. Unlike the live room model, no getter here falls
 * back to an empty string.
 */
package com.talvatec.live.model;

import org.jetbrains.annotations.Nullable;

/**
 * Holds one news entry. The strings may be null, and nothing here substitutes a default, so
 * callers check before display. id and hits start at 0.
 */
public final class NewsItem {
  private int id;
  @Nullable
  private String title;
  @Nullable
  private String picture;
  @Nullable
  private String time;
  private int hits;
  @Nullable
  private String contents;
  @Nullable
  private String source;

  public final int getId() {
    return this.id;
  }

  public final void setId(int id) {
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
  public final String getPicture() {
    return this.picture;
  }

  public final void setPicture(@Nullable String picture) {
    this.picture = picture;
  }

  /**
   * time is a raw string that is neither parsed nor compared here, so any ordering by it depends
   * on its format.
   */
  @Nullable
  public final String getTime() {
    return this.time;
  }

  public final void setTime(@Nullable String time) {
    this.time = time;
  }

  public final int getHits() {
    return this.hits;
  }

  /**
   * Any int is stored, including negatives, and nothing here increments hits.
   */
  public final void setHits(int hits) {
    this.hits = hits;
  }

  @Nullable
  public final String getContents() {
    return this.contents;
  }

  public final void setContents(@Nullable String contents) {
    this.contents = contents;
  }

  @Nullable
  public final String getSource() {
    return this.source;
  }

  public final void setSource(@Nullable String source) {
    this.source = source;
  }
}
