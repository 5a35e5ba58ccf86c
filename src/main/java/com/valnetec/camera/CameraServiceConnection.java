/*
 * Binds the activity to its service. On connection it casts the binder to ServiceBinder and stores
 * its service in activity.cameraService. A disconnection leaves that field unchanged.
 */
package com.valnetec.camera;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CameraServiceConnection implements ServiceConnection {
    final MainActivity activity;

    CameraServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.activity.cameraService = ((ServiceBinder) binder).service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
