/*
 * Thumbnail slot that slides a new bitmap in from above. setPreviewBitmap puts the bitmap on
 * flowImage and animates it down one own height into place. onAnimationEnd then copies
 * pendingBitmap into galleryImage underneath and hides flowImage. The animating flag, which
 * BottomView.canTakePhoto also reads, keeps a second slide from starting mid-animation.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.cynedex.camerastyleos.R;

public class AnimationInOutImageView extends FrameLayout implements Animation.AnimationListener
{
  boolean animating = false;
  RotateImageView flowImage;
  RotateImageView galleryImage;
  /**
   * Latest bitmap passed to setPreviewBitmap. A call made during a slide only replaces this value,
   * so galleryImage gets the newest bitmap at the end while flowImage keeps showing the one it
   * started with.
   */
  Bitmap pendingBitmap;
  TranslateAnimation slideAnimation;

  public AnimationInOutImageView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    LayoutInflater.from(context).inflate(R.layout.camera_in_out_imageview, this, true);
    flowImage = (RotateImageView) findViewById(R.id.camera_frame_gallery_flow);
    galleryImage = (RotateImageView) findViewById(R.id.camera_frame_gallery_image);
  }

  public final void setPreviewResource(int resId)
  {
    flowImage.setVisibility(View.GONE);
    flowImage.setImageResource(resId);
    galleryImage.setImageResource(resId);
  }

  public final void setPreviewBitmap(Bitmap newBitmap)
  {
    if (slideAnimation == null)
    {
      flowImage.setVisibility(View.VISIBLE);
      // Built once on first use and then reused. Y runs from -1.0 of the view's own height to 0,
      // and fillAfter holds the final position.
      slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
        Animation.RELATIVE_TO_SELF, 0.0F,
        Animation.RELATIVE_TO_SELF, -1.0F,
        Animation.RELATIVE_TO_SELF, 0.0F);
      slideAnimation.setDuration(300L);
      slideAnimation.setFillAfter(true);
      slideAnimation.setAnimationListener(this);
    }
    pendingBitmap = newBitmap;
    if (!animating)
    {
      animating = true;
      flowImage.setImageBitmap(newBitmap);
      flowImage.startAnimation(slideAnimation);
    }
  }

  public void onAnimationEnd(Animation animation)
  {
    animating = false;
    galleryImage.setImageBitmap(pendingBitmap);
    flowImage.setVisibility(View.GONE);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
    animating = true;
  }
}
