/*
 * Adds nothing to ViewPager; its single constructor is the one used when a layout inflates the
 * view with XML attributes.
 */
package com.cynedex.camerastyleos.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The gallery's pager.
 */
public class BounceBackViewPager extends ViewPager {

	public BounceBackViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
