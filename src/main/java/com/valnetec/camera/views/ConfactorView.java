/*
 * Draws a rule-of-thirds grid of two horizontal and two vertical bars inside a rectangle placed by
 * comparing the preview's aspect ratio with the view's own. Calls made before the first size
 * change only store the ratio, and onSizeChanged replays it once the view width and ratio are
 * known.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cynedex.camerastyleos.R;

public class ConfactorView extends View {
	Paint	paint	= new Paint();

	/**
	 * Grid rectangle: origin lineX and lineY, size lineRight by lineBottom, and the cell length on
	 * each axis after two bars of strokeWidth.
	 */
	float	lineX,lineY,cellWidth,cellHeight,lineRight,lineBottom;
	float fullRatio = 0,strokeWidth=2,topOffset=0;
	boolean sized=false;
	float pendingRatio = 0;
	public ConfactorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setAntiAlias(true);
		paint.setColor(context.getResources().getColor(R.color.camera_confactor_line_color));
		strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.camera_1pix);
		topOffset = context.getResources().getDimension(R.dimen.topBarHeight);
	}

	/**
	 * @param viewRatio 
	 * 			预览的宽高比
	 * @param w 预览宽
	 * @param h 预览高
	 */
	public final void updateLayout(float viewRatio, float w, float h)
	{
		// Before sizing only the ratio is kept; the w and h of this call are dropped, and the
		// replay uses the view's size.
		if(!sized)
			pendingRatio = viewRatio;
		else
		{
			lineBottom = h;
			lineRight = w;
			
			// Exact float comparison: an equal ratio fills the view. A wider ratio of exactly 1
			// gives a square of side w centered in a 4:3 area below the top bar; w 1080 gives
			// lineY = 180 + topOffset. Other wider ratios start at the top bar, and a narrower
			// ratio is centered horizontally.
			if(viewRatio == fullRatio)
			{
				lineX = 0;
				lineY = 0;
			}
			
			else if(viewRatio > fullRatio)
			{
				lineX = 0;
				if(viewRatio == 1.0f)
				{
					lineY = (w*4/3f - w)/2f +topOffset;
					lineBottom = w;
				}
				else
				{
					lineY = topOffset;
				}
			}
			else if(viewRatio < fullRatio)
			{
				lineY = 0f;
				lineX = (viewWidth - w)/2f;
			}
			
			
			
			// Cells share the length left after two bars: a 1080 side with 2px bars gives cells of
			// 358.67px.
			cellWidth= (lineRight-strokeWidth*2f)/3f;
			cellHeight = (lineBottom-strokeWidth*2f)/3f;
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Bars sit at one and two cell lengths, and the second is pushed one stroke further so
		// both bars stay between the cells.
		canvas.drawRect(lineX,lineY+cellHeight, lineX+lineRight, lineY+strokeWidth+cellHeight, paint);
		canvas.drawRect(lineX,lineY+cellHeight*2+strokeWidth, lineX+lineRight,lineY+cellHeight*2+strokeWidth*2, paint);
		canvas.drawRect(lineX+cellWidth, lineY, lineX+cellWidth+strokeWidth, lineY+lineBottom, paint);
		canvas.drawRect(lineX+cellWidth*2+strokeWidth, lineY, lineX+cellWidth*2+strokeWidth*2, lineY+lineBottom, paint);
	
		
	}
	int viewWidth,viewHeight;

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		viewWidth=width;
		viewHeight=height;
		// Every size change resets the grid to cover the whole view; the first one also replays
		// the pending layout.
		fullRatio = 1f*width/height;
		lineRight = viewWidth;
		lineBottom = height;
		cellWidth=(viewWidth -strokeWidth*2f)/3f;
		cellHeight=(viewHeight-strokeWidth*2f)/3f;
		if(!sized)
		{
			sized=true;
			updateLayout(pendingRatio, lineRight, lineBottom);
		}
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}
}
