/*
 * Ties one message to the MediaSaveListener that made it; when run, it reaches that listener's
 * activity and calls onSaveStart, which shows the message as a toast.
 */
package com.valnetec.camera;

/**
 * Runs the activity's onSaveStart with the message on the UI thread.
 */
final class SaveStartTask implements Runnable {
    final MediaSaveListener parent;
    final String message;

    SaveStartTask(MediaSaveListener parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        this.parent.activity.onSaveStart(this.message);
    }
}
