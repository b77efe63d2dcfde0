/*
 * Holds app configuration values, with getters that substitute defaults when a field is null. The
 * setters take primitives, so a null can only arrive through some path other than these setters.
 * The three Boolean getters that check for null also store the default back into the field.
 */
package com.talvatec.live.model;

public class ApiConfig {
    private String baseUrl;
    private String portal;
    private String privacyPolicy;
    private String userAgreement;
    /**
     * Public, so it can be set without setLiterature; getLiterature still maps null to an empty
     * string.
     */
    public String literature;
    private String icp;
    private Boolean needOpenID = false;
    private Boolean needLocation = false;
    private Boolean referral = false;
    private Boolean allowScreenRecording = false;

    public Boolean getNeedOpenID() {
        // A null here yields true, although the field initializer is false.
        if(needOpenID == null){
            needOpenID = true; // 默认需要获取OpenID
        }
        return needOpenID;
    }

    public void setNeedOpenID(boolean needOpenID) {
        this.needOpenID = needOpenID;
    }

    public Boolean getNeedLocation() {
        if(needLocation == null){
            needLocation = false; // 默认不需要获取位置
        }
        return needLocation;
    }

    public void setNeedLocation(boolean needLocation) {
        this.needLocation = needLocation;
    }

    public Boolean getReferral() {
        if(referral == null){
            referral = false; // 默认不需要推荐码
        }
        return referral;
    }

    public void setReferral(boolean referral) {
        this.referral = referral;
    }

    /**
     * Has no null fallback, so unlike the other Boolean getters it can return null.
     */
    public Boolean getAllowScreenRecording() {
        return allowScreenRecording;
    }

    public void setAllowScreenRecording(boolean allowScreenRecording) {
        this.allowScreenRecording = allowScreenRecording;
    }

    public String getBaseUrl() {
        // Each URL getter falls back to a fixed default address only on null; an empty string is
        // returned as is.
        return baseUrl==null?"https://live.app.example/":baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPortal() {
        return portal==null?"http://applink.link.example/applink.html":portal;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy==null?"http://emr.app.example/privacy-policy.html":privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getUserAgreement() {
        return userAgreement==null?"http://emr.app.example/user-agreement.html":userAgreement;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public String getLiterature() {
        return literature==null?"":literature;
    }

    public void setLiterature(String literature) {
        this.literature = literature;
    }

    public String getIcp() {
        return icp==null?"":icp;
    }

    public void setIcp(String icp) {
        this.icp = icp;
    }
}
