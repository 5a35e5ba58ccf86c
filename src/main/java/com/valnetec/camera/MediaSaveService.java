/*
 * onBind marks the service bound and returns a new ServiceBinder around it, and onUnbind clears
 * the mark. Each saveImage call creates and executes its own task, handing it this service and the
 * caller's listener.
 */
package com.valnetec.camera;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valnetec.camera.callback.MediaResultListener;
import com.valnetec.camera.model.CaptureParams;

/**
 * Saves captures in the background (ImageSaveTask). It is started as well as bound, so pending
 * saves finish after the camera screen unbinds; ImageSaveTask stops it when none is left.
 */
public class MediaSaveService extends Service {
    int pendingSaveCount;
    boolean isBound;

    @Override
    public IBinder onBind(Intent intent) {
        isBound = true;
        // A new binder for each bind, each wrapping this same service.
        return new ServiceBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isBound = false;
        // The default answer is false, so a later bind does not get onRebind.
        return super.onUnbind(intent);
    }

    /**
     * Saves one capture; the listener hears onSaveStart (storage warning) and onSaved.
     */
    public void saveImage(CaptureParams params, MediaResultListener listener) {
        // An explicit array: execute(params) would hand doInBackground an Object[].
        new ImageSaveTask(this, listener).execute(new CaptureParams[]{params});
    }
}
