package com.valnetec.camera.views;

import android.view.View;
import android.view.animation.Animation;

/**
 * Makes the back image visible when the slide starts so it shows behind the moving page.
 * Nothing happens at the end.
 */
final class FilterRevealListener
        implements Animation.AnimationListener {
    final FilterPageView view;

    FilterRevealListener(FilterPageView filterpageview) {
        super();
        view = filterpageview;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        view.backImage.setVisibility(View.VISIBLE);
    }
}
