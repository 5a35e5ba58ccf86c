/*
 * ImageView whose rotateTo sets the view rotation to the negated orientation. A device turned 90
 * degrees rotates the icon by -90, and 0 restores it.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon that turns against the device orientation, so it stays upright.
 */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param orientation device orientation in degrees: 0, 90, 180 or 270
     */
    public final void rotateTo(int orientation) {
        setRotation(-orientation);
    }
}
