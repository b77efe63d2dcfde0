/*
 * Mutable holder for a questionnaire: an int id, title, remarks, a list of questions, the flags
 * enabled, finished and submitted, and two time strings. Setters store values exactly as given,
 * with no validation. Every field keeps its default of null, 0 or false until it is set. The
 * nested Question class holds a title, an int type and a choices string; nothing here gives a
 * meaning to particular type values or to the layout of choices.
 */
package com.talvatec.live.model;

import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class Questionnaire {
  private int id;
  @Nullable
  private String title;
  @Nullable
  private String remarks;
  /**
   * May be null as well as empty, so callers must check before iterating.
   */
  @Nullable
  private List<Question> questions;
  private boolean enabled;
  @Nullable
  private String time1;
  @Nullable
  private String time2;
  private boolean finished;
  private boolean submitted;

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
  public final String getRemarks() {
    return this.remarks;
  }

  public final void setRemarks(@Nullable String remarks) {
    this.remarks = remarks;
  }

  @Nullable
  public final List<Question> getQuestions() {
    return this.questions;
  }

  public final void setQuestions(@Nullable List<Question> questions) {
    this.questions = questions;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Nullable
  public final String getTime1() {
    return this.time1;
  }

  public final void setTime1(@Nullable String time1) {
    this.time1 = time1;
  }

  @Nullable
  public final String getTime2() {
    return this.time2;
  }

  public final void setTime2(@Nullable String time2) {
    this.time2 = time2;
  }

  public final boolean isFinished() {
    return this.finished;
  }

  public final void setFinished(boolean finished) {
    this.finished = finished;
  }

  /**
   * Uses a get prefix, unlike isEnabled and isFinished, so the submitted flag is read through
   * getSubmitted.
   */
  public final boolean getSubmitted() {
    return this.submitted;
  }

  public final void setSubmitted(boolean submitted) {
    this.submitted = submitted;
  }

  /**
   * Static nested class, so a Question holds no reference to an enclosing Questionnaire and can be
   * created on its own.
   */
  public static final class Question {
    @Nullable
    private String title;
    /**
     * Defaults to 0 when never set.
     */
    private int type;
    @Nullable
    private String choices;

    @Nullable
    public final String getTitle() {
      return this.title;
    }

    public final void setTitle(@Nullable String title) {
      this.title = title;
    }

    public final int getType() {
      return this.type;
    }

    public final void setType(int type) {
      this.type = type;
    }

    @Nullable
    public final String getChoices() {
      return this.choices;
    }

    public final void setChoices(@Nullable String choices) {
      this.choices = choices;
    }
  }
}
