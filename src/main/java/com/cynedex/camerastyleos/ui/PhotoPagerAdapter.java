/*
 * Every input is set from outside before the pager asks for pages: the item list, the image-loader
 * options, the two hint views, the thumbnail cache and the activity. removePhoto deletes the file
 * and calls notifyDataSetChanged; since getItemPosition always answers POSITION_NONE, the pager
 * then drops and rebuilds all its pages. setPrimaryItem keeps the hints in step with the page in
 * view.
 */
package com.cynedex.camerastyleos.ui;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynedex.camerastyleos.R;
import com.cynedex.camerastyleos.model.PhotoInfo;
import com.cynedex.camerastyleos.util.ThumbnailCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One page per item: a photo through the image loader, a video as its thumbnail. The left and
 * right hints show while there is an item on that side of the current page.
 */
final class PhotoPagerAdapter extends PagerAdapter {
	ThumbnailCache thumbnailCache;
	MainActivity activity;
	int screenWidth;
	int screenHeight;

	/**
	 * Starts empty, so getCount is 0 before setPhotos. setPhotos keeps the caller's list itself,
	 * so later changes to that list change the pages.
	 */
	private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	private DisplayImageOptions displayOptions;
	private LinearLayout leftHint;
	private LinearLayout rightHint;

	void setPhotos(List<PhotoInfo> photos) {
		this.photos = photos;
	}

	void setDisplayOptions(DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}

	void setLeftHint(LinearLayout leftHint) {
		this.leftHint = leftHint;
	}

	void setRightHint(LinearLayout rightHint) {
		this.rightHint = rightHint;
	}

	boolean hasPhotos() {
		return !photos.isEmpty();
	}

	boolean isPhoto(int position) {
		// A position outside 0..getCount()-1 fails in List.get, as in the other position lookups.
		return photos.get(position).isPhoto;
	}

	String getPath(int position) {
		return photos.get(position).path;
	}

	/**
	 * The file name, as the busy registry holds it.
	 */
	String getRecentKey(int position) {
		// For "/a/b/IMG_1.jpg" this gives "IMG_1.jpg".
		return new File(photos.get(position).path).getName();
	}

	/**
	 * Page of the item at path, or the first page when there is none.
	 */
	int findPosition(String path) {
		// Whole paths are compared with equals and the first match wins, so the path must be
		// spelled as the scanner gives it, absolute.
		for (int i = 0; i < photos.size(); i++) {
			if (photos.get(i).path.equals(path)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Deletes the item's file and drops its page.
	 */
	void removePhoto(int position) {
		// The file goes first, then the list entry; notifyDataSetChanged then makes the pager ask
		// getItemPosition for every page.
		new File(photos.get(position).path).delete();
		photos.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page gets a new ImageView, built with the activity as its context.
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		PhotoInfo info = photos.get(position);
		if (info.isPhoto) {
			// The path is wrapped in the loader's file scheme as a file URI; loading and caching
			// are left to the loader.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(info.path), imageView, displayOptions);
		} else {
			// On a cache miss the thumbnail is made right here, before the page is returned.
			Bitmap thumbnail = thumbnailCache.getVideoThumbnail(info.path);
			if (thumbnail != null) {
				imageView.setImageBitmap(thumbnail);
			} else {
				// A video with no readable frame shows the placeholder.
				imageView.setImageResource(R.drawable.gallery_placeholder);
			}
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added.
		container.removeView((View) object);
	}

	/**
	 * Rebuilds every page after a removal.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Either hint may be unset; a null one is skipped.
		if (leftHint != null) {
			leftHint.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
		}
		if (rightHint != null) {
			// With 3 items, page 0 shows only the right hint, page 1 shows both, and page 2 shows
			// only the left.
			rightHint.setVisibility(position < photos.size() - 1 ? View.VISIBLE : View.GONE);
		}
	}
}
