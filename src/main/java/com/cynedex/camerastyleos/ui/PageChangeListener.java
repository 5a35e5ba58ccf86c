/*
 * Keeps MainActivity in step with the pager. On each page selection it stores the index, shows a
 * one-based "position/count" counter and enables Edit only for photos. Scroll callbacks are
 * ignored.
 */
package com.cynedex.camerastyleos.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class PageChangeListener implements OnPageChangeListener {
	PageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int index) {
		activity.currentIndex = index;
        int position = activity.currentIndex + 1;
        activity.pageCounter.setText(position + "/" + activity.photoAdapter.getCount());
		// When the adapter reports no photos, Edit keeps its previous state.
		if(activity.photoAdapter.hasPhotos()){
			activity.editButton.setEnabled(true);
			if(!activity.photoAdapter.isPhoto(activity.currentIndex)){
				activity.editButton.setEnabled(false);
			}
		}
		
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) {

	}
	
	@Override
	public final void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

	}
	
	final MainActivity activity;
}
