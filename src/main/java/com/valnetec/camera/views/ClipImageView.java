/*
 * Draws its bitmap through a vertical clip that follows the running animation whenever the view is
 * narrower than 3:4. The visible band moves between the full height and a centered band 4/3 of the
 * width tall, in a direction set by setDirection. Wider views draw as a normal ImageView.
 * setImageBitmap keeps a weak reference that onDraw reads.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valnetec.camera.util.ZoomUtil;

import java.lang.ref.WeakReference;

public class ClipImageView extends ImageView {
	private Rect clipRect = new Rect();
	private RectF drawRect = new RectF();
	private int direction=0;//0:drop 1raise
	private WeakReference bitmapRef;

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w=getWidth(), h=getHeight();
		// Only views with width/height below 0.75 clip; this path needs both a current animation
		// and a live referenced bitmap.
		if (w/(float)h<0.75) {
			Animation anim=getAnimation();
			long totalTime=anim.getDuration();
			long start=anim.getStartTime();
			long delta = AnimationUtils.currentAnimationTimeMillis() - start;
			
			int off=0;
			if(direction==0){
				// Example: w 1080 and h 1920 give (960 - 720) = 240 times the interpolated
				// fraction. Direction 0 uses elapsed time, other values use remaining time, and at
				// fraction 1 the source band is 4w/3 tall.
				off=(int)(((h>>1)-w*0.666667f)*ZoomUtil.interpolate(delta/(float)totalTime));
			}else{
				off=(int)(((h>>1)-w*0.666667f)*ZoomUtil.interpolate((totalTime-delta)/(float)totalTime));
			}
			clipRect.set(0, off, w, h-off);
			drawRect.set(0, 0, w, h);
			canvas.drawBitmap((Bitmap) bitmapRef.get(), clipRect, drawRect, null);
			// Invalidating each frame keeps the clip moving until the animation ends.
			if (!anim.hasEnded()) {
				invalidate();
			}
		} else {
			super.onDraw(canvas);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		bitmapRef=new WeakReference(bitmap);
	}
}
