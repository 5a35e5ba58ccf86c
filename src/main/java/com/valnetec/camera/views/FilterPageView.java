/*
 * Shows filter previews in two stacked ImageViews inflated from a layout, and animates a page
 * change as a 300 ms horizontal slide. The public calls only store a bitmap field and post a
 * message code: 0 for showing, and 2 and 3 for the two slide directions. The field is always
 * written before its message is sent. startSlide runs the front and back animations together, each
 * with its own listener.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cynedex.camerastyleos.R;

/**
 * Slides one picture of the filter grid out and the next one in. frontImage holds the page shown
 * now (showFilterBitmap), backImage the page that comes in (slideToLeft / slideToRight). The work
 * runs through FilterPageHandler on the UI thread.
 */
public class FilterPageView extends FrameLayout {
    ImageView frontImage;
    ImageView backImage;
    Bitmap frontBitmap;
    Bitmap backBitmap;
    /**
     * Only stored here, through setActionCallback; nothing in this class calls it.
     */
    PreviewCallback pageListener;
    Handler handler = new FilterPageHandler(this);

    public FilterPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.camera_filter_page_images, this, true);
        frontImage = (ImageView) findViewById(R.id.camera_filter_page_front);
        backImage = (ImageView) findViewById(R.id.camera_filter_page_back);
    }

    /**
     * These static helpers drop only the view's reference to a bitmap; the bitmap itself is not
     * recycled here.
     */
    static void clearFrontBitmap(FilterPageView view) {
        view.frontBitmap = null;
    }

    static void clearBackBitmap(FilterPageView view) {
        view.backBitmap = null;
    }

    /**
     * Moves the front page out by dx over 300 ms while the back page comes in from the other side.
     */
    static void startSlide(FilterPageView view, int dx) {
        // Front and back move by the same distance. With dx = -1080 the front goes from 0 to -1080
        // while the back comes from 1080 to 0, so the two stay edge to edge.
        TranslateAnimation frontAnimation = new TranslateAnimation(0.0f, dx, 0.0f, 0.0f);
        frontAnimation.setDuration(300L);
        frontAnimation.setAnimationListener(new FilterPageAnimationListener(view));
        TranslateAnimation backAnimation = new TranslateAnimation(-dx, 0.0f, 0.0f, 0.0f);
        backAnimation.setDuration(300L);
        backAnimation.setAnimationListener(new FilterRevealListener(view));
        view.frontImage.startAnimation(frontAnimation);
        view.backImage.startAnimation(backAnimation);
    }

    public final void setActionCallback(PreviewCallback callback) {
        this.pageListener = callback;
    }

    /**
     * False only when both images are hidden or gone.
     */
    public final boolean isShowing() {
        return frontImage.getVisibility() == View.VISIBLE || backImage.getVisibility() == View.VISIBLE;
    }

    public final void slideToLeft(Bitmap bitmap) {
        // The bitmap is stored before the message is posted.
        backBitmap = bitmap;
        handler.sendEmptyMessage(2);
    }

    public final void slideToRight(Bitmap bitmap) {
        backBitmap = bitmap;
        handler.sendEmptyMessage(3);
    }

    public final void showFilterBitmap(Bitmap bitmap) {
        frontBitmap = bitmap;
        handler.sendEmptyMessage(0);
    }
}
