/*
 * Each frame sets a uniform scale of 1 - interpolatedTime about the pivot. At the start the view
 * is full size, halfway (0.5) it is half size and drawn toward the pivot, and at the end it has no
 * size.
 */
package com.valnetec.camera.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shrinks a view from full size to nothing about a fixed point given in pixels.
 */
public class ShrinkAnimation extends Animation {
    private final int pivotX;
    private final int pivotY;

    public ShrinkAnimation(int pivotX, int pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float scale = 1.0f - interpolatedTime;
        // setScale replaces the matrix rather than adding to it, so this frame's transformation is
        // the scale alone.
        t.getMatrix().setScale(scale, scale, pivotX, pivotY);
    }
}
