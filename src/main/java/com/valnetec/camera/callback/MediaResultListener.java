/*
 * Two-step listener for one save: a user message when it starts, then the written file's mime type
 * and path.
 */
package com.valnetec.camera.callback;

/**
 * Progress of one save in MediaSaveService: onSaveStart carries a message for the user,
 * onSaved the mime type and path of the written file.
 */
public interface MediaResultListener {
    void onSaveStart(String msg);

    void onSaved(String mimeType, String path);
}
