package com.valnetec.camera.util;

import android.net.Uri;

import com.valnetec.camera.ApplicationScreen;

public final class CameraSettings {
	/**
	 * A process-wide singleton. load() fills the fields from CameraPrefs, and the setters here
	 * change only the in-memory values.
	 */
	private static CameraSettings instance;
	private int filterType;
	private CameraPrefs prefs;
	private Uri outputUri;
	private String mimeType = "image/*";
	private boolean cropMode = false;
	private int lastPosition;
	private int captureIntentPosition;// 第三方调用栈
	private int filterPageNum;

	private CameraSettings() {

	}

	public static synchronized CameraSettings getInstance() {
		if (instance != null)
			return instance;
		instance = new CameraSettings();
		return instance;
	}

	/**
	 * Must run before the getters return stored values. Defaults: lastPosition 1, filterType 4,
	 * filterPageNum 0, captureIntentPosition 1.
	 */
	public final void load() {
		prefs = CameraPrefs.getInstance(ApplicationScreen.context);
		lastPosition = CameraPrefs.getInt("lastPosition", 1);// 读取的规则是
																			// 带条件的读取
		filterType = CameraPrefs.getInt("filterType", 4);
		filterPageNum = CameraPrefs.getInt("filterPageNum",0);
		captureIntentPosition = CameraPrefs.getInt("lastPosition2", 1);
	}

	public final void setLastPosition(int lastPosition) {
		// Launches with ACTION_IMAGE_CAPTURE use lastPosition2, so a third-party capture does not
		// move the normal position. ApplicationScreen.context must be an Activity.
		if(CameraUtils.isImageCaptureIntent(ApplicationScreen.context)){
			this.captureIntentPosition = lastPosition;
		} else {
			this.lastPosition = lastPosition;
		}
	}

	/**
	 * @return the filterType
	 */
	public final int getFilterType() {
		return filterType;
	}

	/**
	 * @param filterType
	 *            the filterType to set
	 */
	public final void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	/**
	 * @param outputUri
	 *            the outputUri to set
	 */
	public final void setOutputUri(Uri outputUri) {
		this.outputUri = outputUri;
	}

	/**
	 * @param mimeType
	 *            the mimeType to set
	 */
	public final void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * @param cropMode
	 *            the cropMode to set
	 */
	public final void setCropMode(boolean cropMode) {
		this.cropMode = cropMode;
	}

	/**
	 * @return the cropMode
	 */
	public final boolean isCropMode() {
		return cropMode;
	}

	/**
	 * @return the lastPosition
	 */
	public final int getLastPosition() {
		// Chooses the same slot as setLastPosition.
		if (CameraUtils.isImageCaptureIntent(ApplicationScreen.context)) {
			return captureIntentPosition;
		} else {
			return lastPosition;
		}
	}

	/**@return filterPageNum */
	public final int getFilterPageNum(){
		return  filterPageNum;
	}

	public final void setFilterPageNum(int filterPageNum) {
		this.filterPageNum = filterPageNum;
	}
}
