/*
 * RelativeLayout that keeps the offered width and forces an exact height of twice a top band,
 * where the band is topBarHeight plus one sixth of the width.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cynedex.camerastyleos.R;

public class BlackStripUpsideRelativeLayout extends RelativeLayout
{
  private Context context;

  public BlackStripUpsideRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    // getDimension yields pixels as a float, and the sum is truncated once. Width 1080 with
    // topBarHeight 48 gives 228, so the height is 456.
    int topHeight = (int)(context.getResources().getDimension(R.dimen.topBarHeight) + width / 6.0F);
    int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(topHeight * 2, View.MeasureSpec.EXACTLY);
    super.onMeasure(widthSpec, heightSpec);
  }
}
