/*
 * Sorts a Camera.Size list in place by descending area, using an anonymous comparator.
 */
package com.valnetec.camera.util;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders a camera's size list in place, largest pixel count first, so that sizes of the same
 * area bucket stand next to each other (CameraCapabilityThread drops such neighbours).
 */
public final class SizeListFilter {
    public static void filter(List<Camera.Size> sizes) {
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                // For example, 1920x1080 (2073600 pixels) comes before 1280x720 (921600).
                // Collections.sort is stable, so sizes with equal area keep their original
                // relative order.
                return b.width * b.height - a.width * a.height;
            }
        });
    }
}
