/*
 * Lays out its children side by side in one row, vertically centered and shifted so the child at
 * centerIndex sits at the horizontal center. A Scroller drives scrolling, and computeScroll
 * applies its position on each frame. setSelectedItem casts children to TextView and switches
 * their text color between white and the selected color.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.cynedex.camerastyleos.R;

/**
 * 支持平滑滚动的ViewGroup，子项从左到右摆放
 */
public class CameraScroller extends ViewGroup {

	public int												scrollDuration	= 300;
	int														currentIndex	= 0;
	int														spacing;
	Scroller												scroller;
	final int												selectedColorIndex			= 1;
	final int												defaultColorIndex			= 0;

	int														centerIndex;
	int														previousIndex;
	int														scrollState;
	float													scrollOffset	= 0;

	public CameraScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	/**
	 * 设置选中子项的文字颜色
	 * 
	 * @param previousIndex 移动之前的索引
	 * @param index 将要移动到的索引
	 */
	public final void setSelectedItem(int previousIndex, int index)
	{
		// getChildAt returns null for an out-of-range index, and that child is skipped; a child
		// that is not a TextView throws ClassCastException here.
		TextView textView = (TextView) getChildAt(previousIndex);
		if (textView != null)
		{
			textView.setTextColor(Color.WHITE);
		}
		textView = (TextView) getChildAt(index);
		if (textView != null)
		{
			textView.setTextColor(getResources().getColor(R.color.choicedTextColor));
		}
	}

	@Override
	public void computeScroll()
	{
		// While the scroller is still running, this moves the content to its current position and
		// invalidates, so the next frame calls computeScroll again.
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
		super.computeScroll();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		int childTop = 0;
		int childCount = getChildCount();
		View firstChild = getChildAt(0);
		// Needs at least one child: the first child's height sets the shared top for every child.
		int firstChildHeight = firstChild.getMeasuredHeight();
		childTop = (getHeight() - firstChildHeight) / 2;

		int childLeft = 0;
		// Children are placed only when the layout bounds changed; other passes keep their old
		// positions.
		if (changed)
		{
			// Sums the widths before centerIndex, adds half the center child's width, and
			// subtracts the total from half the view width. Example: three 100px children,
			// centerIndex 1 and a 600px view give childLeft 150, so the middle child spans 250 to
			// 350.
			int centerLeft = 0;int i=0;
			while(i<centerIndex){
				centerLeft+=getChildAt(i++).getMeasuredWidth();
			}
			childLeft=centerLeft+getChildAt(centerIndex).getMeasuredWidth()/2;
			childLeft=getWidth()/2-childLeft;

			for (i = 0; i < childCount; i++)
			{
				View child = getChildAt(i);

				int childWidth = child.getMeasuredWidth();

				child.layout(childLeft, childTop, childLeft + childWidth, childTop + child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// Measures the children, then takes the full size offered by the specs whatever the
		// children need.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}
}
