/*
 * RelativeLayout that replaces the parent's measure specs with exact ones. Its width equals the
 * offered width. Its height is twice the space left after a square of that width and a top band of
 * topBarHeight plus width/6 are taken from the offered height.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cynedex.camerastyleos.R;

public class BlackStripBottomRelativeLayout extends RelativeLayout
{
  private Context context;

  public BlackStripBottomRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    int bodyHeight = width;
    int topHeight = (int)(context.getResources().getDimension(R.dimen.topBarHeight) + bodyHeight / 6.0F);
    // Example: width 1080, height 1920 and topBarHeight 48 px give topHeight 228, so strip =
    // (1920-1080-228)*2 = 1224.
    int stripHeight = (height - bodyHeight - topHeight) * 2;
    int widthSpec = View.MeasureSpec.makeMeasureSpec(bodyHeight, View.MeasureSpec.EXACTLY);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(stripHeight, View.MeasureSpec.EXACTLY);

    super.onMeasure(widthSpec, heightSpec);
  }
}
