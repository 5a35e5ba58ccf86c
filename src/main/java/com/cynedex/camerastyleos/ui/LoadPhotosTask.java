package com.cynedex.camerastyleos.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.cynedex.camerastyleos.BaseApplication;
import com.cynedex.camerastyleos.R;
import com.cynedex.camerastyleos.util.PhotoDateComparator;
import com.cynedex.camerastyleos.util.PhotoScanner;
import com.cynedex.camerastyleos.model.PhotoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Scans the gallery folder off the main thread and builds a new adapter. The views are updated in
 * onPostExecute.
 */
final class LoadPhotosTask extends AsyncTask {
	LoadPhotosTask(MainActivity activity, boolean selectImage, String imagePath) {
		this.activity = activity;
		this.selectImage = selectImage;
		this.imagePath = imagePath;
	}

	@Override
    protected final Object doInBackground(Object... params) {
    	List<PhotoInfo> photoPathList = PhotoScanner.scanPhotos(activity.galleryPath);
    	
    	// A null or empty scan returns false and leaves any earlier adapter in place.
    	if(photoPathList == null)
    	{
    		return false;
    	}
    	
    	if (photoPathList.size() == 0) {
        	return false;
		}
		    	
    	// The adapter is built here but only handed to the activity and the pager in onPostExecute,
    	// so Delete and Share keep the attached one until then.
    	adapter = new PhotoPagerAdapter();
		adapter.thumbnailCache = activity.thumbnailCache;
		adapter.activity = activity;
		adapter.screenWidth = activity.screenWidth;
		adapter.screenHeight = activity.screenHeight;
		
		Collections.sort(photoPathList, new PhotoDateComparator()); 
		
		ArrayList<String> mRecentPaths = BaseApplication.getRecentPaths();
		
		// Move recently saved items to the front, keeping their order
		for(int i = 0; i < mRecentPaths.size(); i++)
		{
			// Walks the recent paths from last to first and moves each one to index 0, so recent
			// [A, B] ends as [A, B, ...]. Names not in the scan are skipped, and break moves only
			// the first match.
			String name = mRecentPaths.get(mRecentPaths.size() - i - 1);
			for(int k = 0; k < photoPathList.size(); k++)
			{				
				if(new File(photoPathList.get(k).path).getName().equals(name))
				{
					PhotoInfo tmpInfo = photoPathList.get(k);
					photoPathList.remove(k);
					photoPathList.add(0, tmpInfo);
					break;
				}
			}
		}
		 
		adapter.setPhotos(photoPathList);
		return true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A false result shows the empty layout and hides the pager and the counter.
        if (!(Boolean)result) {
        	activity.noPhotos = true;
        	activity.emptyLayout.setVisibility(View.VISIBLE);
        	activity.photoPager.setVisibility(View.GONE);
        	activity.pageCounter.setVisibility(View.GONE);
        } else {
        	activity.photoAdapter = adapter;
    		// RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888.
    		DisplayImageOptions options = new DisplayImageOptions.Builder()
				   .showImageOnLoading(R.drawable.gallery_placeholder)
				   .bitmapConfig(Bitmap.Config.RGB_565)
				   .imageScaleType(ImageScaleType.EXACTLY)	
				   .showImageOnFail(R.drawable.gallery_placeholder)
				   .cacheInMemory(true)
				   .cacheOnDisk(true)
				   .considerExifParams(true)
				   .build();			    	
	    	activity.photoAdapter.setDisplayOptions(options);
        	activity.photoPager.setAdapter(activity.photoAdapter);
			if(selectImage){
				// Jumps to the page that holds the returned image.
				activity.photoPager.setCurrentItem(activity.photoAdapter.findPosition(imagePath));
			}
        	activity.currentIndex = activity.photoPager.getCurrentItem();
        	
        	activity.photoAdapter.setLeftHint(activity.leftHint);
        	activity.photoAdapter.setRightHint(activity.rightHint);
    		int position = activity.currentIndex + 1;
    		int count = activity.photoAdapter.getCount();
    		activity.pageCounter.setVisibility(View.VISIBLE);
    		activity.pageCounter.setText(position + "/" + count);
    		// setAdapter calls no onPageSelected, so Edit is set here, as there, for the page shown.
    		activity.editButton.setEnabled(activity.photoAdapter.isPhoto(activity.currentIndex));
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
    
    final MainActivity activity;
    final boolean selectImage;
    final String imagePath;
    PhotoPagerAdapter adapter;
}
