/*
 * Probes the camera's capabilities once and caches them in CameraPrefs as comma-joined strings and
 * flags for the settings screen. It reads the Camera.Parameters it is given, and camera id 0 for
 * video profiles and shutter-sound info. run does all its work only while the key
 * "savePictureSizes" is absent. It calls only static CameraPrefs methods, so
 * CameraPrefs.getInstance must already have been called with a real Context; the prefs field is
 * stored but not read here. Picture sizes pass through SizeListFilter, a pixel-count and
 * aspect-ratio cut, and then adjacent-duplicate removal using CameraUtils.areaBucket.
 */
package com.valnetec.camera.util;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 1.获取相机支持的拍照分辨率 <br>
 * 2.获取相机支持的预览分辨率
 */
public final class CameraCapabilityThread extends Thread {
    Camera.Parameters parameters;
    CameraPrefs prefs;

    public CameraCapabilityThread(Camera.Parameters parameters, CameraPrefs prefs) {
        this.parameters = parameters;
        this.prefs = prefs;
    }

    /**
     * Joins every supported preview size as "WxH" with commas, e.g. "1920x1080,1280x720", and
     * drops the trailing comma before storing it under "preViewPictureSizes".
     */
    private void collectPreviewSizes() {
        StringBuffer buffer = new StringBuffer();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            buffer.append(size.width).append("x").append(size.height).append(",");
        }
        buffer.deleteCharAt(buffer.length() - 1);
        CameraPrefs.putString("preViewPictureSizes", buffer.toString());
    }

    @Override
    public final void run() {
        if (!CameraPrefs.contains("savePictureSizes")) {
            List<String> supportedSceneModes = parameters.getSupportedSceneModes();
            if (supportedSceneModes != null) {
                Iterator<String> it = supportedSceneModes.iterator();
                // Writes hdrSupport true at the first "hdr" scene mode, or false once the list
                // runs out; when the camera reports no scene modes (null), hdrSupport is not
                // written at all.
                while (true) {
                    if (it.hasNext()) {
                        if ("hdr".equals(it.next())) {
                            CameraPrefs.putBoolean("hdrSupport", true);
                            break;
                        }
                    } else {
                        CameraPrefs.putBoolean("hdrSupport", false);
                        break;
                    }
                }
            }
            StringBuffer buffer = new StringBuffer();
            try {
                List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
                SizeListFilter.filter(supportedPictureSizes);
                ArrayList<Camera.Size> keptSizes = new ArrayList<Camera.Size>();
                for (Camera.Size size : supportedPictureSizes) {
                    // 1920x1080 (2,073,600 pixels) passes this cut, 1600x1200 (1,920,000 pixels)
                    // does not.
                    if (size.width * size.height >= 2000000) {// 仅存储大于200W像素的分辨率比例,in{16:9,4:3}
                        float whRatio = 1.0f * size.width / size.height;
                        // Exact float equality works for true ratios because both sides are the
                        // rounded float of the same fraction: 1920/1080 equals 16f/9, whereas
                        // 1920x1088 does not.
                        if (whRatio == 16f / 9 || whRatio == 4f / 3) {
                            keptSizes.add(size);
                        }
                    }
                }
                // Drops the earlier of two neighbours that share an area bucket and aspect ratio,
                // then steps j back so the survivor is compared with its new predecessor; e.g.
                // 4160x3120 and 4128x3096 both bucket to 1300 at 4:3, so only the later one stays.
                // Only adjacent entries are compared, so the outcome depends on the order
                // SizeListFilter leaves.
                for (int j = 1; j < keptSizes.size(); j++) {
                    if (CameraUtils.areaBucket(keptSizes.get(j)) ==
                            CameraUtils.areaBucket(keptSizes.get(j - 1))) {
                        if (1.0f * keptSizes.get(j).width / keptSizes.get(j).height ==
                                1.0f * keptSizes.get(j - 1).width / keptSizes.get(j - 1).height) {
                            keptSizes.remove(j - 1);
                            j--;
                        }
                    }
                }
                // Both branches append the same text, since keptSizes already holds only 16:9 and
                // 4:3 sizes.
                for (Camera.Size size : keptSizes) {
                    float whRatio = 1.0f * size.width / size.height;
                    if (whRatio == 16f / 9) {
                        buffer.append(size.width + "x" + size.height).append(",");
                    } else if (whRatio == 4f / 3) {
                        buffer.append(size.width + "x" + size.height).append(",");
                    }
                }
                // If no size survived, deleting from the empty buffer throws, the catch swallows
                // it and savePictureSizes stays absent, so the next run probes again.
                buffer.deleteCharAt(buffer.length() - 1);
                CameraPrefs.putString("savePictureSizes", buffer.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            /* 获取该手机支持的预览分辨率 */
            collectPreviewSizes();

            /**
             * 录像分辨率{4:SD/480p,5:HD/720p,6:fHD/1080p},根据手机的CamcorderProfile配置来动态获取可用分辨率
             */
            StringBuffer videoNames = new StringBuffer();
            StringBuffer videoValues = new StringBuffer();
            // Profiles are checked from highest to lowest quality and each hit overwrites
            // defaultVideoSize, so the lowest available one wins: with 1080p and 720p present, it
            // ends as the 720p constant.
            if (CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_1080P)) {
                videoNames.append("FHD 1080p,");
                videoValues.append(CamcorderProfile.QUALITY_1080P).append(",");
                CameraPrefs.putString("defaultVideoSize", CamcorderProfile.QUALITY_1080P + "");
            }
            if (CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_720P)) {
                videoNames.append("HD 720p,");
                videoValues.append(CamcorderProfile.QUALITY_720P).append(",");
                CameraPrefs.putString("defaultVideoSize", CamcorderProfile.QUALITY_720P + "");
            }
            if (CamcorderProfile.hasProfile(0, CamcorderProfile.QUALITY_480P)) {
                videoNames.append("SD 480p,");
                videoValues.append(CamcorderProfile.QUALITY_480P).append(",");
                CameraPrefs.putString("defaultVideoSize", CamcorderProfile.QUALITY_480P + "");
            }
            // videoNames and videoValues stay index-aligned, e.g. "HD 720p,SD 480p" beside the two
            // matching quality constants; with no matching profile neither key is written.
            if (!TextUtils.isEmpty(videoNames)) {
                videoNames.deleteCharAt(videoNames.length() - 1);
                videoValues.deleteCharAt(videoValues.length() - 1);
                CameraPrefs.putString("videoNames", videoNames.toString());
                CameraPrefs.putString("videoValues", videoValues.toString());
            }
            // Read by SettingActivity: the camera's own picture size, the screen width for the
            // preview-size choice, and whether the shutter sound can be turned off.
            Camera.Size pictureSize = parameters.getPictureSize();
            CameraPrefs.putString("defaultPictureSize", pictureSize.width + "x" + pictureSize.height);
            CameraPrefs.putInt("screenWidth", CameraHelper.screenWidth);
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera id 0 is queried here, independent of the parameters passed in.
            Camera.getCameraInfo(0, info);
            CameraPrefs.putBoolean("supportCloseShutter", info.canDisableShutterSound);
        }
    }
}
