/*
 * Mutable holder for a package name, an application id and a boolean flag. The constructor sets
 * all three together, and each can then be read or replaced alone with no checks, so nulls are
 * kept as given.
 */
package com.telvalio.bz;

public class AI {
    private String package_name;
    private String application_id;
    private boolean isLiving;

    /**
     * The isLiveOnly argument becomes the isLiving field.
     */
    public AI(String packageName, String applicationId, boolean isLiveOnly) {
        this.package_name = packageName;
        this.application_id = applicationId;
        this.isLiving = isLiveOnly;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }

    public boolean isLiving() {
        return isLiving;
    }

    public void setLiving(boolean living) {
        isLiving = living;
    }
}
