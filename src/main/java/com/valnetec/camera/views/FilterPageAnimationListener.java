/*
 * Listens to the front-image slide on a filter page. At the end it stops the animation, hides the
 * front image and detaches its bitmap before reporting the capture end.
 */
package com.valnetec.camera.views;

import android.view.View;
import android.view.animation.Animation;

/**
 * Brackets the front-image slide with pageListener.onCaptureStart and onCaptureEnd. Both
 * are skipped when no listener is set.
 */
final class FilterPageAnimationListener
        implements Animation.AnimationListener {
    final FilterPageView view;

    FilterPageAnimationListener(FilterPageView filterpageview) {
        super();
        view = filterpageview;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.frontImage.clearAnimation();
        view.frontImage.setVisibility(View.INVISIBLE);
        // Only the view drops its reference here; recycling frontBitmap is left to
        // FilterPageHandler code 1.
        view.frontImage.setImageBitmap(null);
        if (view.pageListener != null) {
            view.pageListener.onCaptureEnd();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (view.pageListener != null) {
            view.pageListener.onCaptureStart();
        }
    }
}
