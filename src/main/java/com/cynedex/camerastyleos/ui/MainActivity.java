/*
 * Gallery screen that pages through photos and videos from a camera folder and offers delete,
 * share, edit and close. onCreate wires the views and listeners, configures the global ImageLoader
 * and starts a background scan through loadPhotos. LoadPhotosTask later fills photoAdapter, the
 * pager, the counter and noPhotos, while PageChangeListener keeps currentIndex, the counter and
 * Edit in step. Delete, share and edit act on the item at currentIndex and refuse photos whose
 * recent key is in the application's recent paths. After an edit, onActivityResult rescans and
 * jumps to the saved image.
 */
package com.cynedex.camerastyleos.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynedex.camerastyleos.BaseApplication;
import com.cynedex.camerastyleos.R;
import com.cynedex.camerastyleos.common.Toaster;
import com.cynedex.camerastyleos.util.ThumbnailCache;
import com.cynedex.camerastyleos.model.BounceBackViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener {
	Context appContext;
	/**
	 * Null until the first scan that finds items finishes. Each later non-empty scan replaces it
	 * with a new adapter.
	 */
	PhotoPagerAdapter photoAdapter;
	BounceBackViewPager photoPager;
	LinearLayout emptyLayout;
	
	LinearLayout leftHint;
	LinearLayout rightHint;
	/**
	 * Created in onCreate and handed to every adapter that LoadPhotosTask builds.
	 */
	ThumbnailCache thumbnailCache;
	/**
	 * Display size in pixels, read in onCreate and copied into each new adapter.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Set true by LoadPhotosTask when a scan finds no items. Delete, share and edit check it
	 * before anything else.
	 */
	boolean noPhotos = false;
	/**
	 * Index of the page being shown. PageChangeListener updates it, and each successful scan sets
	 * it again from the pager.
	 */
	int currentIndex = 0;
	
	/**
	 * Default folder to scan. onCreate replaces it with the intent's gallery path extra when that
	 * extra is non-null and non-empty.
	 */
	String galleryPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
	
	private RelativeLayout closeButton;
    TextView pageCounter;
	private RelativeLayout deleteButton;
	private RelativeLayout shareButton;
	RelativeLayout editButton;

	private FrameLayout photoFrame;

	private DialogInterface.OnClickListener deleteListener = new DeleteConfirmListener(this);
	
	OnPageChangeListener pageChangeListener = new PageChangeListener(this);
	
	/**
	 * Scans and fills the pager on a background task and returns at once. imagePath is only used
	 * when selectImage is true, to pick the page to show.
	 */
	final void loadPhotos(boolean selectImage, String imagePath){
    	new LoadPhotosTask(this, selectImage, imagePath).execute();
    	return;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only RESULT_OK is handled, whatever the request code. The edit screen returns the saved
	    // file's path as imgPath, and that path becomes the page to select after the rescan.
	    switch (resultCode) {
		    case RESULT_OK:{
		    	String imgPath = data.getStringExtra("imgPath");
		    	loadPhotos(true, imgPath);
		        break;
		    }
	    }
	}
	
	@Override
	public void onClick(View v) {
		// Delete, share and edit share one guard: a scan must have produced an adapter that has
		// items, and noPhotos must be false.
		if (v.equals(deleteButton)) {
			if (!noPhotos && photoAdapter != null && photoAdapter.hasPhotos()) {
				String message = getResources().getString(R.string.gallery_delete_photo_confirm);
				// Videos get their own message and skip the recent-path check. A photo whose
				// recent key is in the recent paths is refused with a busy toast, and no dialog is
				// shown.
				if(!photoAdapter.isPhoto(currentIndex)){
					message = getResources().getString(R.string.gallery_delete_video_confirm);
				}
				else
				{
					ArrayList<String> recentPaths = BaseApplication.getRecentPaths();
					if(recentPaths.contains(photoAdapter.getRecentKey(currentIndex)))
					{
						Toaster.show(this, getResources().getString(R.string.gallery_item_busy));
						return ;
					}
				}
            	// The positive button runs DeleteConfirmListener, which reads currentIndex when
            	// the button is pressed and then rescans.
            	AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(message);
				alert.setPositiveButton(getResources().getString(R.string.gallery_delete), deleteListener);
				alert.setNegativeButton(getResources().getString(R.string.gallery_cancel),  new CancelClickListener(this));
				alert.show();
			}
		} else if (v.equals(shareButton)) {
			if (!noPhotos && photoAdapter != null && photoAdapter.hasPhotos()) {
				// Photos are shared only when their recent key is not in the recent paths. Videos
				// skip that check.
				if(photoAdapter.isPhoto(currentIndex)){
					ArrayList<String> recentPaths = BaseApplication.getRecentPaths();
					if(recentPaths.contains(photoAdapter.getRecentKey(currentIndex)))
					{
						Toaster.show(this, getResources().getString(R.string.gallery_item_busy));
					}
					else
					{	String path = photoAdapter.getPath(currentIndex);
						File file = new File(path);
						// A path that is missing or is not a regular file is ignored without
						// feedback.
						if (file.exists() == true && file.isFile() == true)
						{
							// Sends the file as a file Uri in EXTRA_STREAM with an image MIME
							// wildcard, and lets the user pick the receiving app from a chooser.
							Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
							shareIntent.setType("image/*");
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
							startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.gallery_share_via)));
						}						
					}
				}
				else
				{
					String path = photoAdapter.getPath(currentIndex);
					File file = new File(path);
					if (file.exists() == true && file.isFile() == true)
					{
						Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
						shareIntent.setType("video/*");
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.gallery_share_via)));
					}
				}
			}
		} else if (v.equals(editButton)) {
			if (!noPhotos && photoAdapter != null && photoAdapter.hasPhotos()) {
				// Only photos open the editor, and a busy photo gets a toast instead. Videos get
				// an unsupported toast.
				if(photoAdapter.isPhoto(currentIndex)){
					ArrayList<String> recentPaths = BaseApplication.getRecentPaths();
					if(recentPaths.contains(photoAdapter.getRecentKey(currentIndex)))
					{
						Toaster.show(this, getResources().getString(R.string.gallery_item_busy));						
					}
					else
					{
						Intent intent = new Intent(this, EditImageActivity.class);
						intent.putExtra("path", photoAdapter.getPath(currentIndex));
						// onActivityResult ignores this request code and checks only the result
						// code.
						this.startActivityForResult(intent, 0);
						overridePendingTransition(R.anim.slide_in, R.anim.slide_out);					
					}					
				}
				else{
					Toaster.show(this, getResources().getString(R.string.gallery_video_edit_unsupported));
				}
			}
		} else if (v.equals(closeButton)) {
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tmpGalleryPath = this.getIntent().getStringExtra("com.vis.camera.GalleryPath");
		if(null != tmpGalleryPath && 0 != tmpGalleryPath.compareTo(""))
		{
			this.galleryPath = tmpGalleryPath;
		}
		
		appContext = this.getApplicationContext();
		// Any exception while reading hasPermanentMenuKey counts as having no menu key.
		boolean hasMenuKey = false;
		try	{
			hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
		}
		catch(Exception e){
			hasMenuKey =  false;
		}
		
		// On KitKat and later, devices with a hardware menu key get a translucent navigation bar
		// and full-screen mode.
		if (true == hasMenuKey && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The layout must be set before the findViewById calls below can return these views.
		this.setContentView(R.layout.gallery_main);
		
		emptyLayout = (LinearLayout)findViewById(R.id.gallery_empty_layout);		
		photoFrame = (FrameLayout) findViewById(R.id.gallery_photo_frame);
		photoPager = (BounceBackViewPager) findViewById(R.id.gallery_photo_pager);
		// The page listener is attached before the first scan, so later page changes update
		// currentIndex, the counter and Edit.
		photoPager.setOnPageChangeListener(pageChangeListener);
		photoPager.setOnClickListener(this);

        
		closeButton = (RelativeLayout) findViewById(R.id.gallery_close_button);
		closeButton.setOnClickListener(this);

        pageCounter = (TextView) findViewById(R.id.gallery_page_counter);
		deleteButton = (RelativeLayout) findViewById(R.id.gallery_delete_button);
		deleteButton.setOnClickListener(this);
		shareButton = (RelativeLayout) findViewById(R.id.gallery_share_button);
		shareButton.setOnClickListener(this);
		editButton = (RelativeLayout)findViewById(R.id.gallery_edit_button);
		editButton.setOnClickListener(this);

		leftHint = (LinearLayout)findViewById(R.id.gallery_left_hint);
		rightHint = (LinearLayout)findViewById(R.id.gallery_right_hint);
		
		thumbnailCache = new ThumbnailCache(this);
		
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
				
		// Init the ImageLoader
		int MEM_CACHE_SIZE = (int) Runtime.getRuntime().maxMemory() / 8;
	    // The memory cache gets an eighth of the heap limit, so a 256 MB maxMemory gives a 32 MB
	    // cache. These are defaults only; LoadPhotosTask gives the adapter its own display
	    // options.
	    ImageLoaderConfiguration defaultConfig = new ImageLoaderConfiguration.Builder(this)
		    .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
		    .cacheInMemory(true)
		    .cacheOnDisk(true)
		    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		    .build())
		    .memoryCacheSize(MEM_CACHE_SIZE)
		    .build();
	    // The loader is configured before the first scan starts.
	    ImageLoader.getInstance().init(defaultConfig);
		
		// The first scan selects no page, so the pager starts on item 0, where recently saved
		// items are moved.
		loadPhotos(false, "");
	}

}
