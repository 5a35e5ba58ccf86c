/*
 * Mutable holder for update and launcher details: a title, message, package name and direct URL,
 * plus several boxed integer codes, each stored and returned unchanged by its own getter and
 * setter.
 */
package com.telvalio.bz;

public class UR {
    /**
     * Null until set. setAdLaucher takes a primitive int and autoboxes it, so once set this field
     * cannot be put back to null through the setter.
     */
    private Integer ads_lancher;
    private String title;

    /**
     * Like force_update and launcher_type, these boxed codes stay null until set, and their
     * setters accept null.
     */
    private Integer update_type, status;

    private String message;
    private String package_name;
    private String direct_url;
    private Integer force_update;

    private Integer launcher_type;

    public Integer getAdsLaucher() {
        return ads_lancher;
    }

    public void setAdLaucher(int ads_lancher) {
        this.ads_lancher = ads_lancher;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getUpdateType() {
        return update_type;
    }

    public void setUpdateType(Integer update_type) {
        this.update_type = update_type;
    }

    public String getPackageName() {
        return package_name;
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

    public String getDirectUrl() {
        return direct_url;
    }

    public void setDirectUrl(String direct_url) {
        this.direct_url = direct_url;
    }

    public Integer getForce_update() {
        return force_update;
    }

    public void setForce_update(Integer force_update) {
        this.force_update = force_update;
    }

    public Integer getLauncher_type() {
        return launcher_type;
    }

    public void setLauncher_type(Integer launcher_type) {
        this.launcher_type = launcher_type;
    }
}
