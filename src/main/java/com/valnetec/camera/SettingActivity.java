/*
 * Settings screen built from an XML preference resource. onCreate enables the shutter switch only
 * when closing the shutter is flagged as supported. It fills the back-camera picture size list
 * from the comma-separated "savePictureSizes" preference, labelling each entry with a size bucket
 * and aspect ratio. When a picture size is chosen, onPreferenceChange picks a preview size with
 * the same ratio from "preViewPictureSizes" and stores it as "backPreviewSize".
 */
package com.valnetec.camera;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraUtils;
import com.cynedex.camerastyleos.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingActivity extends AppCompatPreferenceActivity 
			implements Preference.OnPreferenceChangeListener{
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		ActionBar actionBar = this.supportActionBar();
		
		if (actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// The XML preferences are stored in the shared-preferences file named after the package.
		getPreferenceManager().setSharedPreferencesName(this.getPackageName());
		addPreferencesFromResource(R.xml.camera_setting);
		prefs = CameraPrefs.getInstance(this);


		//--images_start---
		String pictureSizes = CameraPrefs.getString("savePictureSizes");

		SwitchPreference shutterPref = (SwitchPreference)findPreference("isShutterEnable");
		// Without the support flag the switch is disabled and its checked state is not set here;
		// otherwise that state is read from "isShutterEnable", defaulting to false.
		if (!CameraPrefs.getBooleanDefaultFalse("supportCloseShutter")){
			shutterPref.setEnabled(false);
		}else{
			shutterPref.setChecked(CameraPrefs.getBoolean("isShutterEnable", false));
		}
		
		final ListPreference listPref = (ListPreference)findPreference("backCameraSize");
		String[] pixEntries;
		String[] pixEntryValues;
		String pixDefListValue  = CameraPrefs.getString("defaultPictureSize");
		boolean addDefList = false;
		List<String> pixList = new ArrayList<String>();
		if(!TextUtils.isEmpty(pictureSizes)){
			String[] sizes = pictureSizes.split(",");
			// This is a substring test on the whole list. When the default size is absent it is
			// prepended as entry 0 with its own label, and the labelling loop starts at 1.
			if(!pictureSizes.contains(pixDefListValue)){
				addDefList  = true;
				for (String size : sizes) {
					pixList.add(size);
				}
				pixList.add(0,pixDefListValue);
				pixEntryValues = pixList.toArray(new String[1]);
				pixEntries = new String [pixEntryValues.length];
			}else{
				pixEntryValues = sizes;
				pixEntries = new String [sizes.length];
			}
			
			if(addDefList){
				pixEntries[0] = this.getResources().getString(R.string.camera_setting_pix_list_defaultSize);
			}

			// Languages whose code ends in "zh" use CameraUtils.areaBucket for the size bucket;
			// others use areaBucketOf.
			boolean zh = this.getResources().getConfiguration().locale.getLanguage().endsWith("zh"); 
			String pixTitle = this.getResources().getString(R.string.camera_setting_pix_list);
            for(int i= (addDefList?1:0);i<pixEntryValues.length;i++) 
            { 
            	int[] size = CameraHelper.parseSize(pixEntryValues[i]);
            	// pixTitle is a format string taking the bucket and a ratio label; the default
            	// size also gets the default suffix appended.
            	String format = pixTitle;
            	if (pixEntryValues[i].equals(pixDefListValue)) {
					format += this.getResources().getString(R.string.camera_setting_pix_default);
				}
            	int bucket = zh?CameraUtils.areaBucket(size):CameraUtils.areaBucketOf(size);
            	float ratio = 1f * size[0] / size[1];
            	// Exact float comparison: 1920x1080 gives 1.7777778f, equal to 16f/9, and
            	// 1600x1200 equals 4f/3.
            	if(ratio ==16f/9){
            		pixEntries[i] = String.format(format, bucket, "16:9");
            	}else if(ratio ==4f/3){
            		pixEntries[i] = String.format(format, bucket, "4:3");
            	}else{
            		// Other ratios are shown as the raw float (1440x960 gives "1.5").
            		pixEntries[i] = String.format(format, bucket, String.valueOf(ratio));
            	}
            	
                
            } 
			listPref.setEntries(pixEntries);
			listPref.setEntryValues(pixEntryValues);
			listPref.setOnPreferenceChangeListener(this);
		}else{
			// With no reported picture sizes, the list cannot be opened.
			listPref.setEnabled(false);
		}
		
	}

	private CameraPrefs prefs ;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:{
			finish();
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		String key = preference.getKey();
		if ("backCameraSize".equals(key)){
			int[] newImageSize = CameraHelper.parseSize((String)newValue);
			// The chosen size's width/height ratio is matched exactly against each preview size;
			// 4000x3000 matches 1440x1080 and 640x480 but not 1920x1080.
			float ratio = newImageSize[0]*1.0f/newImageSize[1];
			
			//get the same ratio for preview
			String preViewPictureSizes = CameraPrefs.getString("preViewPictureSizes");
			List<String> ratioList = new ArrayList<String>();
			if (!TextUtils.isEmpty(preViewPictureSizes)){
				String[] previews = preViewPictureSizes.split(",");
				for (String previewSize : previews) {
					int[] previewSizeArray = CameraHelper.parseSize(previewSize);
					float previewRatio = previewSizeArray[0]*1.0f/previewSizeArray[1];
					if(previewRatio == ratio){
						ratioList.add(previewSize);
					}
				}
			}
			if (!ratioList.isEmpty()){
				// A single match is stored directly, with no screen-size test.
				if(ratioList.size() ==1){
					CameraPrefs.putString("backPreviewSize", ratioList.get(0));
				}else{
					// Sorted widest first, so the largest size that fits the screen wins.
					Collections.sort(ratioList, new ReverseStringComparator(this));
					int width = CameraPrefs.getInt("screenWidth");
					for (String ratioSize : ratioList) {
						int[] ratioArray = CameraHelper.parseSize(ratioSize);
						// The preview's second number must lie in (0.5, 1.5] times the stored
						// screen width: with a width of 1080, 1080 passes and 480 fails. If none
						// pass, backPreviewSize keeps its old value.
						if(ratioArray[1] <= width*1.5 && ratioArray[1] >width*0.5){
							CameraPrefs.putString("backPreviewSize", ratioSize);
							break;
						}
					}
				}
			}
			
		}
		else if ("defaultVideoSize".equals(key)){
			CameraPrefs.putString("defaultVideoSize", newValue.toString());
		}
		else if ("touchTakePicture".equals(key)){
		}
		else if ("isShutterEnable".equals(key)){		
		}
		else if ("pictureLocation".equals(key)){
		}
		else if ("locationRecord".equals(key)){
		}
		
		// Returning true accepts every change, so the framework persists the new value for each
		// key, including those with empty branches.
		return true;
	}
}
