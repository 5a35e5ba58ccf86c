/*
 * Applies filter-page image changes on the handler's thread by message code. Code 0 shows
 * frontBitmap. Codes 2 and 3 load backBitmap and slide by the view width, negated for code 2. Code
 * 1 hides both images, recycles both bitmaps and clears them.
 */
package com.valnetec.camera.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FilterPageHandler extends Handler {
    final FilterPageView view;

    FilterPageHandler(FilterPageView filterpageview) {
        super();
        view = filterpageview;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 1:
                view.backImage.clearAnimation();
                view.backImage.setVisibility(View.INVISIBLE);
                // The images are detached before recycling so the views never draw a recycled
                // bitmap.
                view.backImage.setImageBitmap(null);
                view.frontImage.setVisibility(View.INVISIBLE);
                view.frontImage.setImageBitmap(null);
                // The null checks let code 1 run when either bitmap is already absent.
                if (view.frontBitmap != null) {
                    view.frontBitmap.recycle();
                    FilterPageView.clearFrontBitmap(view);
                }
                if (view.backBitmap != null) {
                    view.backBitmap.recycle();
                    FilterPageView.clearBackBitmap(view);
                }
                break;
            case 2:
                view.backImage.setImageBitmap(view.backBitmap);
                // The slide distance is the view width, so a 1080-pixel-wide page slides by -1080
                // here and by 1080 for code 3.
                FilterPageView.startSlide(view, -view.getWidth());
                break;
            case 3:
                view.backImage.setImageBitmap(view.backBitmap);
                FilterPageView.startSlide(view, view.getWidth());
                break;
            // Code 0 only shows the front image; the slide codes 2 and 3 then move it.
            case 0:
                view.frontImage.setImageBitmap(view.frontBitmap);
                view.frontImage.setVisibility(View.VISIBLE);
                break;
        }
    }
}
