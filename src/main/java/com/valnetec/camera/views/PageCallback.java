/*
 * Reports when a page is shown or hidden.
 */
package com.valnetec.camera.views;

public interface PageCallback {
    public abstract void onPageShow();

    public abstract void onPageHide();
}
