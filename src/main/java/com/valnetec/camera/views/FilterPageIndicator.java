/*
 * Builds a horizontal row of small white square views, one per page, and marks the selected one by
 * alpha. setPageCount throws the old row away, builds a new one and then applies currentPage
 * again, so the selection survives a change of page count. setCurrentPage only changes alpha; it
 * never adds or removes views.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valnetec.camera.util.CameraUtils;

/**
 * A row of dots, one per filter page; the current page's dot is opaque.
 */
public class FilterPageIndicator extends LinearLayout {
    int currentPage = 0;

    public FilterPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void init() {
        setOrientation(HORIZONTAL);
        currentPage = 0;
    }

    public final void setPageCount(int count) {
        removeAllViews();
        // Size and margin are rounded from dp. At a density of 3 a dot is 18 px square with 9 px
        // on each side, so neighbouring dots sit 18 px apart.
        int size = Math.round(CameraUtils.dpToPx(6.0f, getContext()));
        int margin = Math.round(CameraUtils.dpToPx(3.0f, getContext()));
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundColor(Color.WHITE);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        // If currentPage is not below count, no dot matches and every dot drops to 0.4.
        setCurrentPage(currentPage);
    }

    public final void setCurrentPage(int page) {
        currentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == page ? 1.0f : 0.4f);
        }
    }
}
