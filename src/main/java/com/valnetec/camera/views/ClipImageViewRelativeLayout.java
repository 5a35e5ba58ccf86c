/*
 * Forces its measured size to the offered width and a height of 4/3 that width, ignoring the
 * height spec; a width of 1080px gives a height of 1440px.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClipImageViewRelativeLayout extends RelativeLayout {

	public ClipImageViewRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (w * 4.0f / 3), MeasureSpec.EXACTLY));
	}
}
