/*
 * Background thread that takes a picture with the shared camera, using the activity as both the
 * shutter and the JPEG callback. Any exception is printed and dropped.
 */
package com.valnetec.camera;

import com.valnetec.camera.util.CameraHelper;

final class TakePictureThread extends Thread {
    final MainActivity activity;

    TakePictureThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            CameraHelper.getCamera().takePicture(this.activity, null, this.activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
