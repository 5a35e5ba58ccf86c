/*
 * Turns the edit preview a quarter turn counterclockwise: it adds -90 degrees to the activity's
 * matrix, works out a scale for the turned crop view, and plays a 300 ms rotate-and-scale
 * animation held at its end.
 */
package com.cynedex.camerastyleos.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

final class RotateLeftListener implements OnClickListener {
	RotateLeftListener(EditImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.matrix.postRotate(-90);
		// Java's % keeps the sign, so left turns from 0 give -90, -180, -270, then 0. Mixed with
		// right turns the value stays within -270..270, which is why both 180 and -180 are tested.
		int rotation = (activity.rotation - 90) % 360;
		// height holds the view's width and width holds its height, matching the axes after a
		// quarter turn.
		int height = activity.cropView.getWidth();
		int width = activity.cropView.getHeight();
		// The scale is recomputed only once the activity has a measured view size; otherwise the
		// previous scale is used.
		if (0 != activity.viewWidth && 0 != activity.viewHeight){
			if (activity.imageWidth > activity.imageHeight) {
				if (rotation == -180 || rotation == 0 || rotation == 180)
					activity.scale = 1f;
				else
					activity.scale = (float) width / height;
			} else {
				// For a portrait 3000x4000 image in a 1080x1440 view, 4000/3000 is not greater
				// than 1440/1080, so the scale becomes 3000/4000 = 0.75.
				if (rotation == -180 || rotation == 0 || rotation == 180)
					activity.scale = 1f;
				else
					if ((float) activity.imageHeight / activity.imageWidth > (float) width / height)
						activity.scale = (float) height / width;
					else
						activity.scale = (float) activity.imageWidth / activity.imageHeight;
			}
		}
		activity.animationSet = new AnimationSet(true);
		// The animation starts from the old angle, so activity.rotation is updated only after it
		// is built.
		activity.rotateAnimation = new RotateAnimation(activity.rotation, activity.rotation - 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		activity.rotateAnimation.setFillAfter(true);
		activity.scaleAnimation = new ScaleAnimation(1.0f, activity.scale, 1.0f, activity.scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		activity.animationSet.addAnimation(activity.rotateAnimation);
		activity.animationSet.addAnimation(activity.scaleAnimation);
		activity.animationSet.setFillAfter(true);
		activity.animationSet.setDuration(300);
		activity.cropView.startAnimation(activity.animationSet);
		activity.rotation = rotation;
	}

	final EditImageActivity activity;
}
