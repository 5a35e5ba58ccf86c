/*
 * Shows a 3- or 5-second countdown image that fades out over 800ms each time it is shown, and
 * drives ticks through a CountDownHandler built with this view using message 303. startCountdown
 * cancels pending ticks, resets the current count to the target, shows the view and sends the
 * first tick. stopCountdown cancels ticks and hides the view.
 */
package com.valnetec.camera.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.cynedex.camerastyleos.R;

public class CountDownView extends ImageView {
	/**
	 * Countdown length and current value, both -1 until setCountdown runs; isCountChanged compares
	 * the two.
	 */
	int								targetCount			= -1;
	int								currentCount		= -1;
	ObjectAnimator	fadeAnimator;
	CountdownFinishListener				countListener;
	private final int						tickMessage			= 303;

	@SuppressLint("HandlerLeak")
	Handler							countHandler		= new CountDownHandler(this);

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void showCountImage(int resId)
	{
		setVisibility(VISIBLE);
		setImageResource(resId);
		// The animator is built once and restarted for each image, so each image appears at full
		// alpha and then fades.
		if (fadeAnimator == null)
		{
			fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]
					{ 1.0f, 0.0f });
			fadeAnimator.setDuration(800);
			fadeAnimator.setInterpolator(new AccelerateInterpolator());
		}
		fadeAnimator.start();
	}

	static void playCountImage(CountDownView view, int resId)
	{
		view.showCountImage(resId);
	}

	private void updateImage()
	{
		// Only 3 and 5 have images; any other count leaves the current image in place.
		if (targetCount == 3)
		{
			setImageResource(R.drawable.carema_index_icon_time_3);
		} else if (targetCount == 5)
		{
			setImageResource(R.drawable.carema_index_icon_time_5);
		}
	}

	/**
	 * 设置倒计时秒数
	 * 
	 * @param num 秒数
	 * @param updateView 是否立即更新图片
	 */
	public final void setCountdown(int num, boolean updateView)
	{
		// Both counts are set together, so isCountChanged is false right after this call.
		targetCount = num;
		currentCount = targetCount;
		if (currentCount == 3)
		{
			if (updateView)
			{
				showCountImage(R.drawable.carema_index_icon_time_3);
			}
		} else if (currentCount == 5)
		{
			if (updateView)
			{
				showCountImage(R.drawable.carema_index_icon_time_5);
			}
		}
	}

	/**
	 * 倒计时结束监听器
	 * 
	 * @param listener 监听器
	 */
	public final void setCountListener(CountdownFinishListener listener)
	{
		// A null listener is ignored, and any earlier listener stays.
		if (listener != null)
			this.countListener = listener;
	}

	/**
	 * 数字是否发生变化
	 * 
	 * @return 发生变化，返回true，否则返回false
	 */
	public final boolean isCountChanged()
	{
		return currentCount != targetCount;
	}

	/**
	 * 启动倒计时动画
	 */
	public final void startCountdown()
	{
		// Removing queued ticks first stops a restart from running two tick chains at once.
		countHandler.removeMessages(tickMessage);
		currentCount = targetCount;
		updateImage();
		setVisibility(VISIBLE);
		countHandler.sendEmptyMessage(tickMessage);
	}

	/**
	 * 停止倒计时动画
	 */
	public final void stopCountdown()
	{
		countHandler.removeMessages(tickMessage);
		// updateImage reads only targetCount, so running it before the reset still shows the
		// starting count's image.
		updateImage();
		currentCount = targetCount;
		setVisibility(View.GONE);
	}
}
