package com.cynedex.camerastyleos.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that, dragged past its first or last page, follows the finger part way and springs
 * back on release.
 */
public class BounceBackViewPager extends ViewPager {
    private float downX;

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                int last = getAdapter() == null ? 0 : getAdapter().getCount() - 1;
                if ((getCurrentItem() == 0 && dx > 0) || (getCurrentItem() == last && dx < 0)) {
                    setTranslationX(dx / 3);
                } else {
                    setTranslationX(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animate().translationX(0).setDuration(200).start();
                break;
        }
        return super.onTouchEvent(ev);
    }
}
