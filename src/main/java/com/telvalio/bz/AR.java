/*
 * Mutable holder for a boxed status code and eight strings describing interstitial and banner
 * types and several placement ids; each field has one getter and one setter that store or return
 * it unchanged.
 */
package com.telvalio.bz;

public class AR {

    /**
     * Boxed Integer, so it is null until setStatus runs; unboxing it to an int before then throws
     * NullPointerException.
     */
    private Integer status;

    /**
     * All eight start as null. Accessor names mix camel case, as in getBannerId, with the fields'
     * snake case, as in getFacebook_banner_id, and setInterstitialType and setBannerType take a
     * parameter called type.
     */
    private String interstitial_type, banner_type, fullscreen_id, banner_id, video_id, facebook_banner_id, facebook_interstitial_id, startapp_id;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getInterstitialType() {
        return interstitial_type;
    }

    public void setInterstitialType(String type) {
        this.interstitial_type = type;
    }

    public String getBannerType() {
        return banner_type;
    }

    public void setBannerType(String type) {
        this.banner_type = type;
    }

    public String getFullscreenId() {
        return fullscreen_id;
    }

    public void setFullscreenId(String fullscreenId) {
        this.fullscreen_id = fullscreenId;
    }

    public String getBannerId() {
        return banner_id;
    }

    public void setBannerId(String bannerId) {
        this.banner_id = bannerId;
    }

    public String getVideoId() {
        return video_id;
    }

    public void setVideoId(String videoId) {
        this.video_id = videoId;
    }

    public String getFacebook_banner_id() {
        return facebook_banner_id;
    }

    public void setFacebook_banner_id(String facebook_banner_id) {
        this.facebook_banner_id = facebook_banner_id;
    }

    public String getFacebook_interstitial_id() {
        return facebook_interstitial_id;
    }

    public void setFacebook_interstitial_id(String facebook_interstitial_id) {
        this.facebook_interstitial_id = facebook_interstitial_id;
    }

    public String getStartapp_id() {
        return startapp_id;
    }

    public void setStartapp_id(String startapp_id) {
        this.startapp_id = startapp_id;
    }

}
