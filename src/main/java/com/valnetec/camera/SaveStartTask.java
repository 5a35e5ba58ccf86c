package com.valnetec.camera;

/**
 * Runs the activity's onSaveStart with the path on the UI thread.
 */
final class PathUpdateTask implements Runnable {
    final MediaSaveListener parent;
    final String path;

    PathUpdateTask(MediaSaveListener parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    @Override
    public void run() {
        this.parent.activity.onSaveStart(this.path);
    }
}
