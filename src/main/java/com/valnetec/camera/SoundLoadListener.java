/*
 * Marks the activity's sound as loaded when the SoundPool reports status 0, which means success.
 * Any other status leaves soundLoaded unchanged.
 */
package com.valnetec.camera;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final MainActivity activity;

    SoundLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        if (status == 0) {
            this.activity.soundLoaded = true;
        }
    }
}
