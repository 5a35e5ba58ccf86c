/*
 * Single callback that reports a chosen filter by its grid position index.
 */
package com.valnetec.camera.views;

/**
 * Told the position of the filter picked in CameraFilterChoiceGrideView.
 */
public interface FilterChangeListener {
    public abstract void onFilterChanged(int position);
}
