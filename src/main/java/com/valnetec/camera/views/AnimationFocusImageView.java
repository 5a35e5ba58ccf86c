/*
 * A dark, full-size overlay that stays invisible (alpha 0) until playFocusAnimation flashes it.
 * The constructor builds one AnimatorSet on the view's alpha, reuses it for every flash and
 * registers the view as its listener, whose callbacks do nothing.
 */
package com.valnetec.camera.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimationFocusImageView extends ImageView implements Animator.AnimatorListener
{
  AnimatorSet animatorSet;

  public AnimationFocusImageView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    setVisibility(VISIBLE);
    setAlpha(0.0f);
    setBackgroundColor(getResources().getColor(android.R.color.background_dark));

    animatorSet = new AnimatorSet();
    ObjectAnimator fadeInStart = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.0f, 0.4f});
    fadeInStart.setDuration(100);
    ObjectAnimator fadeInEnd = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.4f, 0.8f});
    fadeInEnd.setDuration(100);
    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.8f, 0.0f});
    fadeOut.setDuration(150);

    // Each after() orders fadeOut behind the animator it is given. So fadeOut starts only once
    // both fade-in animators have finished, about 100 ms in, and the flash ends near 250 ms.
    animatorSet.play(fadeOut).after(fadeInEnd).after(fadeInStart);
    animatorSet.addListener(this);
  }

  public final void playFocusAnimation()
  {
    // Calls made while a flash is running are dropped rather than restarting it.
    if (!animatorSet.isRunning())
    {
      animatorSet.start();
    }
  }

  public void onAnimationCancel(Animator animator)
  {
  }

  public void onAnimationEnd(Animator animator)
  {
  }

  public void onAnimationRepeat(Animator animator)
  {
  }

  public void onAnimationStart(Animator animator)
  {
  }
}
