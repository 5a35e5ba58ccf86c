/*
 * Recording indicator pairing a blinking dot and a TimerView from the inflated control bar.
 * startBlink shows the dot and starts both its frame animation and the timer; stopBlink stops both
 * and hides the dot again.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynedex.camerastyleos.R;

public class BlinkTimerView extends LinearLayout
{
  private AnimationDrawable dotAnimation;
  ImageView dotView;
  TimerView timerView;

  public BlinkTimerView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    LayoutInflater.from(context).inflate(R.layout.camera_video_control_bar, this, true);
    dotView = ((ImageView) findViewById(R.id.img_camera_video_control_dot));
    timerView = ((TimerView) findViewById(R.id.camera_video_control_txt_timer));
    dotView.setVisibility(GONE);
    dotView.setImageResource(R.drawable.camera_video_anim_dot);
    // The dot's drawable must be an AnimationDrawable or this cast throws. The dot stays hidden
    // until startBlink.
    dotAnimation = ((AnimationDrawable) dotView.getDrawable());
  }

  public final void stopBlink()
  {
    // The timer is started or stopped even when there is no dot animation.
    if (dotAnimation != null)
    {
      dotAnimation.stop();
      dotView.setVisibility(GONE);
    }
    timerView.stopTimer();
  }

  public final void startBlink()
  {
    if (dotAnimation != null)
    {
      dotView.setVisibility(VISIBLE);
      dotAnimation.start();
    }
    timerView.startTimer();
  }
}
