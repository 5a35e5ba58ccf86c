/*
 * Runnable that carries one render state to GLCameraPreview.setRenderState. The state is fixed
 * when the task is built, so queued tasks apply their states in the order they run.
 */
package com.valnetec.camera.views;

/**
 * Queued by setGlState, setOverlayState and setPreviewState: moves the preview to render state state.
 */
final class GlStateTask
        implements Runnable {
    final GLCameraPreview preview;
    final int state;

    GlStateTask(GLCameraPreview glPreview, int state) {
        super();
        preview = glPreview;
        this.state = state;
    }

    @Override
    public final void run() {
        preview.setRenderState(state);
    }
}
