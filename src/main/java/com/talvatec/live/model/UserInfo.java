/*
 * Holds one user's profile, points, check-in, shop and service-contact data as a mutable bean that
 * a JSON converter fills, and ApiService.getUserInfo returns it. Every field has a plain getter
 * and setter, and no method reads another field, so there is no call order to keep. Most String
 * getters turn a stored null into an empty string, so callers can use the result directly. The
 * exceptions are exchangeID, qrCode and registerTime, which are handed back as stored and may be
 * null. Numeric fields are primitives, so a key absent from the JSON leaves them at 0.
 */
package com.talvatec.live.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declared final with only the implicit no-argument constructor, so a new instance starts with
 * every String null and every number zero until setters or deserialization fill it.
 */
public final class UserInfo {
  /**
   * Kept as a double, unlike the int points counters, so a value such as 12.5 survives
   * deserialization intact.
   */
  private double amountRemaining;
  @Nullable
  private String avatar;
  private int checkinDays;
  @Nullable
  private String checkinRemarks;
  @Nullable
  private String customerServiceNickName;
  /**
   * Nullable on read as well as write: getExchangeID passes null through rather than substituting
   * an empty string.
   */
  @Nullable
  private String exchangeID;
  private int expectedPoints;
  @Nullable
  private String gender;
  /**
   * The annotation binds this field to the JSON key userID, so a payload of {"userID": 42} sets id
   * to 42 while a key named id is not matched; no other field here carries an explicit name.
   */
  @SerializedName("userID")
  private int id;
  @Nullable
  private String instructorMobile;
  @Nullable
  private String jdBaseUrl;
  @Nullable
  private String membershipLevel;
  @Nullable
  private String mobile;
  private int mutualDays;
  @Nullable
  private String name;
  @Nullable
  private String nickname;
  @Nullable
  private String openID;
  @Nullable
  private String openID2;
  private int pointsConsumption;
  private int pointsEarned;
  private int pointsRemaining;
  /**
   * Like exchangeID and registerTime, its getter returns it without a fallback.
   */
  @Nullable
  private String qrCode;
  private int redPackets;
  /**
   * Held as text, not a date type, so any parsing of the time happens outside this class.
   */
  @Nullable
  private String registerTime;
  private int serviceFlag;
  @Nullable
  private String servicePhone;
  @Nullable
  private String serviceUrl;
  private int shopID;
  @Nullable
  private String shopTitle;
  private int todayPoints;
  @Nullable
  private String userSign;
  private int userType;
  @Nullable
  private String username;

  public final double getAmountRemaining() {
    return this.amountRemaining;
  }

  @NotNull
  public final String getAvatar() {
    String avatar = this.avatar;
    if(avatar == null) {
      avatar = "";
    }

    return avatar;
  }

  public final int getCheckinDays() {
    return this.checkinDays;
  }

  @NotNull
  public final String getCheckinRemarks() {
    String checkinRemarks = this.checkinRemarks;
    if(checkinRemarks == null) {
      checkinRemarks = "";
    }

    return checkinRemarks;
  }

  @NotNull
  public final String getCustomerServiceNickName() {
    String customerServiceNickName = this.customerServiceNickName;
    if(customerServiceNickName == null) {
      customerServiceNickName = "";
    }

    return customerServiceNickName;
  }

  /**
   * Unlike the neighbouring String getters, this one has no empty-string fallback, so callers must
   * handle null themselves.
   */
  @Nullable
  public final String getExchangeID() {
    return this.exchangeID;
  }

  public final int getExpectedPoints() {
    return this.expectedPoints;
  }

  @NotNull
  public final String getGender() {
    String gender = this.gender;
    if(gender == null) {
      gender = "";
    }

    return gender;
  }

  /**
   * Backed by the userID JSON key, not id; it is 0 when the key was missing.
   */
  public final int getId() {
    return this.id;
  }

  @NotNull
  public final String getInstructorMobile() {
    String instructorMobile = this.instructorMobile;
    if(instructorMobile == null) {
      instructorMobile = "";
    }

    return instructorMobile;
  }

  @NotNull
  public final String getJdBaseUrl() {
    String jdBaseUrl = this.jdBaseUrl;
    if(jdBaseUrl == null) {
      jdBaseUrl = "";
    }

    return jdBaseUrl;
  }

  @NotNull
  public final String getMembershipLevel() {
    String membershipLevel = this.membershipLevel;
    if(membershipLevel == null) {
      membershipLevel = "";
    }

    return membershipLevel;
  }

  @NotNull
  public final String getMobile() {
    String mobile = this.mobile;
    if(mobile == null) {
      mobile = "";
    }

    return mobile;
  }

  public final int getMutualDays() {
    return this.mutualDays;
  }

  @NotNull
  public final String getName() {
    String name = this.name;
    if(name == null) {
      name = "";
    }

    return name;
  }

  @NotNull
  public final String getNickname() {
    String nickname = this.nickname;
    if(nickname == null) {
      nickname = "";
    }

    return nickname;
  }

  @NotNull
  public final String getOpenID() {
    String openID = this.openID;
    if(openID == null) {
      openID = "";
    }

    return openID;
  }

  @NotNull
  public final String getOpenID2() {
    String openID2 = this.openID2;
    if(openID2 == null) {
      openID2 = "";
    }

    return openID2;
  }

  public final int getPointsConsumption() {
    return this.pointsConsumption;
  }

  public final int getPointsEarned() {
    return this.pointsEarned;
  }

  public final int getPointsRemaining() {
    return this.pointsRemaining;
  }

  /**
   * Callers that display the code need their own null check, since nothing here substitutes a
   * default.
   */
  @Nullable
  public final String getQrCode() {
    return this.qrCode;
  }

  public final int getRedPackets() {
    return this.redPackets;
  }

  /**
   * Returns the raw string or null; no parsing or formatting is applied.
   */
  @Nullable
  public final String getRegisterTime() {
    return this.registerTime;
  }

  public final int getServiceFlag() {
    return this.serviceFlag;
  }

  @NotNull
  public final String getServicePhone() {
    String servicePhone = this.servicePhone;
    if(servicePhone == null) {
      servicePhone = "";
    }

    return servicePhone;
  }

  @NotNull
  public final String getServiceUrl() {
    String serviceUrl = this.serviceUrl;
    if(serviceUrl == null) {
      serviceUrl = "";
    }

    return serviceUrl;
  }

  public final int getShopID() {
    return this.shopID;
  }

  @NotNull
  public final String getShopTitle() {
    String shopTitle = this.shopTitle;
    if(shopTitle == null) {
      shopTitle = "";
    }

    return shopTitle;
  }

  public final int getTodayPoints() {
    return this.todayPoints;
  }

  @NotNull
  public final String getUserSign() {
    String userSign = this.userSign;
    if(userSign == null) {
      userSign = "";
    }

    return userSign;
  }

  public final int getUserType() {
    return this.userType;
  }

  @NotNull
  public final String getUsername() {
    String username = this.username;
    if(username == null) {
      username = "";
    }

    return username;
  }

  /**
   * Stores any double, including negatives or NaN, with no validation.
   */
  public final void setAmountRemaining(double amountRemaining) {
    this.amountRemaining = amountRemaining;
  }

  /**
   * Accepts null; getAvatar then reports "", so a cleared avatar and an empty one look the same to
   * readers.
   */
  public final void setAvatar(@Nullable String avatar) {
    this.avatar = avatar;
  }

  public final void setCheckinDays(int checkinDays) {
    this.checkinDays = checkinDays;
  }

  public final void setCheckinRemarks(@Nullable String checkinRemarks) {
    this.checkinRemarks = checkinRemarks;
  }

  public final void setCustomerServiceNickName(@Nullable String customerServiceNickName) {
    this.customerServiceNickName = customerServiceNickName;
  }

  /**
   * A null stored here is visible to callers of getExchangeID, unlike null passed to most other
   * String setters.
   */
  public final void setExchangeID(@Nullable String exchangeID) {
    this.exchangeID = exchangeID;
  }

  public final void setExpectedPoints(int expectedPoints) {
    this.expectedPoints = expectedPoints;
  }

  public final void setGender(@Nullable String gender) {
    this.gender = gender;
  }

  /**
   * Sets the value that Gson emits under the userID key when this object is serialized.
   */
  public final void setId(int id) {
    this.id = id;
  }

  public final void setInstructorMobile(@Nullable String instructorMobile) {
    this.instructorMobile = instructorMobile;
  }

  public final void setJdBaseUrl(@Nullable String jdBaseUrl) {
    this.jdBaseUrl = jdBaseUrl;
  }

  public final void setMembershipLevel(@Nullable String membershipLevel) {
    this.membershipLevel = membershipLevel;
  }

  public final void setMobile(@Nullable String mobile) {
    this.mobile = mobile;
  }

  public final void setMutualDays(int mutualDays) {
    this.mutualDays = mutualDays;
  }

  public final void setName(@Nullable String name) {
    this.name = name;
  }

  public final void setNickname(@Nullable String nickname) {
    this.nickname = nickname;
  }

  public final void setOpenID(@Nullable String openID) {
    this.openID = openID;
  }

  public final void setOpenID2(@Nullable String openID2) {
    this.openID2 = openID2;
  }

  public final void setPointsConsumption(int pointsConsumption) {
    this.pointsConsumption = pointsConsumption;
  }

  public final void setPointsEarned(int pointsEarned) {
    this.pointsEarned = pointsEarned;
  }

  /**
   * Stored as given with no range check; a negative value, or one inconsistent with pointsEarned
   * and pointsConsumption, is accepted.
   */
  public final void setPointsRemaining(int pointsRemaining) {
    this.pointsRemaining = pointsRemaining;
  }

  public final void setQrCode(@Nullable String qrCode) {
    this.qrCode = qrCode;
  }

  public final void setRedPackets(int redPackets) {
    this.redPackets = redPackets;
  }

  public final void setRegisterTime(@Nullable String registerTime) {
    this.registerTime = registerTime;
  }

  public final void setServiceFlag(int serviceFlag) {
    this.serviceFlag = serviceFlag;
  }

  public final void setServicePhone(@Nullable String servicePhone) {
    this.servicePhone = servicePhone;
  }

  public final void setServiceUrl(@Nullable String serviceUrl) {
    this.serviceUrl = serviceUrl;
  }

  public final void setShopID(int shopID) {
    this.shopID = shopID;
  }

  public final void setShopTitle(@Nullable String shopTitle) {
    this.shopTitle = shopTitle;
  }

  public final void setTodayPoints(int todayPoints) {
    this.todayPoints = todayPoints;
  }

  public final void setUserSign(@Nullable String userSign) {
    this.userSign = userSign;
  }

  public final void setUserType(int userType) {
    this.userType = userType;
  }

  /**
   * Like the other String setters, it stores null as is and leaves the empty-string substitution
   * to getUsername.
   */
  public final void setUsername(@Nullable String username) {
    this.username = username;
  }
}
