/*
 * Saves one captured photo on a background thread and reports the result. saveImage may crop and
 * filter the frame, writes it to a file, tags its EXIF data, and returns the path, or null if
 * writing fails. onPostExecute notifies the listener and media scanner on success. It lowers the
 * service's pending count in both outcomes and stops the service once none are pending and no
 * client is bound.
 */
package com.valnetec.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.valnetec.camera.callback.MediaResultListener;
import com.valnetec.camera.model.CaptureParams;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraUtils;
import com.valnetec.camera.util.ImageUtils;
import com.cynedex.camerastyleos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class ImageSaveTask extends AsyncTask
{
	/**
	 * Set from the first task argument when saveImage runs; any further arguments are ignored.
	 */
	CaptureParams params;
	final MediaSaveService service;
	MediaResultListener callback;
	
	public ImageSaveTask(MediaSaveService service, MediaResultListener listener){
		this.service = service;
		this.callback = listener;
	}

	@Override
	protected final void onPreExecute() {
		// Counted on the main thread, where onPostExecute counts it down.
		service.pendingSaveCount ++;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return saveImage((CaptureParams[]) args);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String path = (String) result;
		super.onPostExecute(path);

		// Null or empty means failure: no callback or scan, only the count drop.
		if (TextUtils.isEmpty(path))
		{
			service.pendingSaveCount -= 1;
			if ((service.pendingSaveCount <= 0) && (!service.isBound)) {
				service.stopSelf();
			}
			return;
		}


		{
			if(callback != null)
			{
				callback.onSaved("image/*",path);
			}
			
			CameraUtils.scanMediaFile(service, new File(path));

			service.pendingSaveCount -= 1;
			if ((service.pendingSaveCount <= 0) && (!service.isBound)) {
				service.stopSelf();
			}
		}
	}
	/**
	 * 保存图片
	 */
	private String saveImage(CaptureParams... captureParams) {
		
		params = captureParams[0];
		
		Bitmap outputBitmap = null;

		int capW,capH;
		
        // Crop mode 1 cuts a side x side square, where side is the shorter edge of the decoded
        // frame.
        if(params.getCropMode()==1)
        {
        	Bitmap orgBitmap = BitmapFactory.decodeByteArray(this.params.getData(), 0, this.params.getData().length);
        	capW = orgBitmap.getWidth();
        	capH = orgBitmap.getHeight();
        	int side =  1;
        	if(capW>capH)
        	{
        		side =  capH;
        	}
        	else 
        	{
        		side =  capW;
			}
            // Frames that are not exactly 4:3 or 3:4 in float terms take an offset derived from
            // the screen layout instead of a centered crop.
            if((capW*1.0f/capH !=0.75f) && (capW*1.0f/capH !=1.3333334f))
            {
            	int cropX = 0;
            	int cropY = 0;
            	float factor = 0.0f;
            	int width = CameraHelper.screenWidth;
			    int height = CameraHelper.screenHeight;
		     	// The factor is a fraction of screen height built from the top bar height and one
		     	// sixth of the screen width, with another formula when layoutMode is not 0.
		     	// Example for layoutMode 0, a 1080x1920 screen and a 144 px top bar: (180 + 144) /
		     	// 1920 = 0.16875.
		     	if(CameraHelper.layoutMode == 0){
					factor = (width/6f+service.getApplicationContext().getResources().getDimension(R.dimen.topBarHeight))/height;
				}else{
					factor = (height - (service.getApplicationContext().getResources().getDimension(R.dimen.topBarHeight)+width/6f) - width)/height;
				}
			    
			    // The offset applies only along the longer edge: a 1920x1080 frame with factor
			    // 0.16875 gives cropX = 324, cropY = 0 and a 1080x1080 square.
			    cropX = capW > capH ? (int)(capW * factor) : 0;
			    cropY = capW > capH ? 0 : (int)(capH * factor);
			     
				
            	outputBitmap = Bitmap.createBitmap(orgBitmap,cropX, cropY, side,
						side, new Matrix(), false);
            }
            else
            {
            	// 4:3 and 3:4 frames are cropped centered on the longer edge, so 4000x3000 gives x
            	// = 500, y = 0 and a 3000x3000 square.
            	int x = 0;
            	int y = 0;
                if(capW>capH)
                {
                	x = (capW-capH)/2;
                    y=0;
                }
                else 
                {
                	x=0;
                    y=(capH-capW)/2;
    			}
            	
            	 outputBitmap = Bitmap.createBitmap(orgBitmap,x, y, side,
							side, new Matrix(), false);
            }
            orgBitmap.recycle();
        }
 

		// Any filter type other than 4 filters the cropped square if one exists, otherwise a
		// freshly decoded copy; the result becomes the output bitmap.
		if (this.params.getFilterType() != 4)
		{
			Bitmap bitmap = null;
			if (outputBitmap!=null)
			{
				bitmap=outputBitmap;
			}
			else
			{
				// The filter works in place, so the decoded frame must be mutable.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inMutable = true;
			    bitmap = BitmapFactory.decodeByteArray(
						this.params.getData(), 0,
						this.params.getData().length, options);
			}
			ImageUtils.GeakCameraImageFilters
			(
					this.service
					.getAssets(),
					bitmap,
					this.params.getFilterType(),
					this.params.getFilterParam()
					);
			outputBitmap = bitmap;
		}

		File mediaFile = null;
		if (this.params.getSaveUri() == null) {
			mediaFile = new File(CameraUtils.getSavePictureDir(), this.params
					.getFileName());
		} else {
			mediaFile = CameraUtils.fileFromUri(this.params.getSaveUri());
		}

		FileOutputStream outputStream = null;
		try {
			// With no crop and filter type 4 there is no bitmap, so the original bytes are written
			// unchanged; otherwise the bitmap is re-encoded as JPEG at quality 95.
			if (outputBitmap == null) {
				outputStream = new FileOutputStream(mediaFile);
				outputStream
						.write(this.params.getData());
				outputStream.close();

			} else {
				outputStream = new FileOutputStream(mediaFile);
				outputBitmap.compress(Bitmap.CompressFormat.JPEG, 95,
						outputStream);

				outputStream.flush();
				outputStream.close();
			}
			String imageExifPath = mediaFile.getAbsolutePath();
			CaptureParams params = this.params;
			
			// EXIF errors are only logged: the image is already written and its path is still
			// returned.
			try {
				File tempFile = new File(imageExifPath);
				if (tempFile.exists()) {
					ExifInterface mExifInterface = new ExifInterface(imageExifPath);

					String picorientation = "";
					int cameraId = params.getCameraId();
					int angle = params.getOrientation();
					// One device model is treated as camera 0 whatever camera id was recorded.
					if("Nexus 6".equals(Build.MODEL))
					{
						cameraId = 0;
					}
					// The orientation tag comes from camera id and device angle: camera 0 at angle
					// 0 gets ROTATE_90, camera 1 at angle 0 gets ROTATE_270, and both map 90 to
					// ROTATE_180 and 270 to NORMAL.
					if (cameraId == 0) {
						if (angle == 0) {
							picorientation = Integer.toString(ExifInterface.ORIENTATION_ROTATE_90);
						} else if (angle == 90) {
							picorientation = Integer.toString(ExifInterface.ORIENTATION_ROTATE_180);
						} else if (angle == 180) {
							picorientation = Integer.toString(ExifInterface.ORIENTATION_ROTATE_270);
						} else if (angle == 270) {
							picorientation = Integer.toString(ExifInterface.ORIENTATION_NORMAL);
						}
					} else if (cameraId == 1) {
						if (angle == 0) {
							picorientation = Integer.toString(ExifInterface.ORIENTATION_ROTATE_270);
						} else if (angle == 90) {
							picorientation = Integer.toString(ExifInterface.ORIENTATION_ROTATE_180);
						} else if (angle == 180) {
							picorientation = Integer.toString(ExifInterface.ORIENTATION_ROTATE_90);
						} else if (angle == 270) {
							picorientation = Integer.toString(ExifInterface.ORIENTATION_NORMAL);
						}
					}
					mExifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, picorientation);
					mExifInterface.setAttribute(ExifInterface.TAG_MAKE,"U CAMERA");
					if (!TextUtils.isEmpty(params.latitude)){
						mExifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, params.latitude);
					}
					if (!TextUtils.isEmpty(params.longitude)){
						mExifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, params.longitude);
					}
					
					mExifInterface.saveAttributes();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} 
		} catch (Exception e) {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
			// The storage message is sent only when the capture is larger than the usable space
			// reported for the target file and a listener exists; the null return then sends
			// onPostExecute down its failure branch.
			if(this.params.getData().length > mediaFile.getUsableSpace() && this.callback != null)
			{	
				callback.onSaveStart(service.getResources().getString(R.string.camera_storageNotEnght));
			}
			return null;
		}
		// Reached only after a successful write: the file name is released in CameraApplication,
		// then a same-named file in the external cache directory is deleted.
		CameraApplication.unregister(this.params.getFileName());
		CameraApplication.removeLocked(this.params.getFileName());
		//增加判断缓存图片是否存在,存在则删除
		String cachePath = CameraUtils.getExternalCachePath(null);
		File cachedFile = new File(cachePath+"/"+ this.params.getFileName());
		if(cachedFile.exists() && cachedFile.isFile()){
			cachedFile.delete();
		}
		
		return mediaFile.getAbsolutePath();
	}
}
