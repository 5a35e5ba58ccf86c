/*
 * Shows the live camera image through OpenGL ES 2.0 and draws it as one full-size view, a square
 * crop, or a 3×3 grid of cells, depending on a stage and render-state pair. onSurfaceChanged and
 * restartCamera read the camera's preview size, fit it to the surface, and store the resulting
 * preview size and offsets that every draw path uses. Public methods mostly queue tasks on the
 * base class's draw or GL queues, and most do so only when that queue is empty. drawRenderState
 * draws the current state each frame. It also consumes the flag set by requestSnapshot: it copies
 * the screen into a bitmap and starts a 500 ms blur that moves to another mode's resting state.
 */
package com.valnetec.camera.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.valnetec.camera.c.FrameRenderer;
import com.valnetec.camera.c.PreviewConfig;
import com.valnetec.camera.callback.AnimationCallback;
import com.valnetec.camera.callback.CaptureCallback;
import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.CameraPrefs;
import com.valnetec.camera.util.CameraUtils;
import com.valnetec.camera.util.MatrixUtil;
import com.valnetec.camera.util.TextureUtil;
import com.valnetec.camera.util.ZoomUtil;
import com.cynedex.camerastyleos.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drawing relies on buffers, textures and bitmaps held by BaseGLSurfaceView (textureIds,
 * vertexBuffer, texCoordBuffer, flipTexBuffer, cropTexBuffer, mvpBuffer, textureBuffer,
 * blurredBitmap, snapshotBitmap, thumbBitmap), which the methods here read and replace.
 */
public class GLCameraPreview extends BaseGLSurfaceView {

    Context context;
    /**
     * Told to show, hide or resize the composition-grid overlay. It is called only when the
     * hasCompositionLine preference is true, and in that case it must already be set, since no
     * call checks it for null.
     */
    CameraZoomListener zoomListener;
    /**
     * Receives snapshot and capture notices. Some calls check it for null, but captureScreen and
     * the end of state 3 call it directly, so it must be set before either runs.
     */
    PreviewControlListener listener;
    /**
     * Must be set before restartCamera runs, which calls it on both the failure path and the
     * success path.
     */
    OverlayCallback overlayCallback;

    /**
     * GL surface size from the last onSurfaceChanged. The full-surface readbacks and scissor
     * clears use it, while previewWidth and previewHeight may be larger or smaller.
     */
    int surfaceWidth;
    int surfaceHeight;

    /**
     * Position of the selected grid cell, as a fraction of the free space left beside and above
     * it. animateTransition sets it, and the zoom states scale the cells around this anchor.
     */
    private float fractionX;
    private float fractionY;
    /**
     * Grid cell width divided by previewWidth. It is the start or end value of the zoom animator.
     */
    float thumbRatio;
    /**
     * Current cell size as a fraction of previewWidth, and of the 3:4 or square area height, read
     * by states 9, 10 and 106. At thumbRatio the cells have grid size; at 1 they span the preview
     * width.
     */
    float thumbWidthRatio;
    float thumbHeightRatio;

    /**
     * Drawn size of the camera image in pixels after fitting its aspect to the surface. The image
     * can be taller than the surface, so the grid and readback code measure from these values.
     */
    public int previewWidth;
    public int previewHeight;

    /**
     * Lower-left corner of the full preview in GL window coordinates, where y grows upward.
     * offsetY is negative when the image is taller than the space below the top bar.
     */
    int offsetY = 0;
    int offsetX = 0;
    /**
     * In the narrow and equal layouts, this places a 3:4 area of previewWidth just below the top
     * bar. In the wide layout it equals offsetY. The grid and square views measure their y from
     * it.
     */
    int altOffsetY = 0;
    /**
     * 0, 1 or 2. onSurfaceCreated maps each value to a starting stage and state, and the camera
     * setup fetches a preview size only for these three.
     */
    int mode = 0;
    /**
     * Grid cell 0 to 8, row-major from the top, so row = index / 3 and column = index % 3. The
     * value 4 is the centre cell.
     */
    int selectedIndex = 4;
    /**
     * While true, states 4, 5, 103 and 104 skip both their drawing and their snapshot copy.
     */
    public boolean captureLocked = false;
    /**
     * Set by requestSnapshot. The next frame that is not the base class's first frame clears it,
     * after copying a snapshot and choosing a transition state.
     */
    private boolean snapshotPending = false;

    /**
     * renderState as stored by saveRenderState, for example by disableRendering just before it
     * sets -1.
     */
    int savedRenderState = 1;
    /**
     * Preview sides and short-over-long ratio of the front camera (portrait*) and the back camera
     * (landscape*). onSurfaceChanged zeroes the set belonging to the inactive camera.
     */
    int portraitMin = 0;
    int portraitMax = 0;
    float portraitRatio = 0.f;
    int landscapeMin = 0;
    int landscapeMax = 0;
    float landscapeRatio = 0.f;
    /**
     * Short side over long side of the active camera's preview, for example 1080 / 1440 = 0.75.
     */
    public float previewRatio = 0.f;

    /**
     * previewWidth / previewHeight. It is passed to the zoom listener when the view returns to
     * mode 1 through state 1004.
     */
    float viewRatio = 0.f;
    /**
     * Read only by state 9 on non-3:4 previews. At 0 the cells keep a 3:4 height and sit at
     * altOffsetY. At 1 they gain the extra height previewHeight − 4/3·previewWidth and sit at y 0.
     */
    float blendFactor = 0.f;

    /**
     * Gates onFrameAvailable; this class only reads it.
     */
    boolean frameEnabled = true;
    int reservedState = 0;
    // Set by PreviewAnimatorListener around the zoom between a grid cell and the full preview.
    boolean transitionDone = true;
    boolean transitionPlayed = false;

    /**
     * Draws the camera texture, the grid cells and the blurred snapshots.
     */
    FrameRenderer renderer;
    CameraPrefs prefs;

    /**
     * The renderer is only constructed here. Its init call waits for onSurfaceCreated.
     */
    public GLCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        renderer = new FrameRenderer(context);

        prefs = CameraPrefs.getInstance(context);
    }

    /**
     * Converts dp to pixels by display density, for example 10 dp at density 3.0 gives 30 px. The
     * grid code rounds each result.
     */
    float toPx(float dp) {
        return context.getResources().getDisplayMetrics().density * dp;
    }

    /**
     * True unless previewWidth:previewHeight is exactly 3:4. For 1080×1440 both sides give 4320,
     * so it returns false; for 1080×1920 the sides are 4320 and 5760, so it returns true.
     */
    final boolean isNonStandardRatio() {
        return previewWidth * 4 != previewHeight * 3;
    }

    /**
     * Stops the current preview, switches to the other camera through CameraHelper, and lays out
     * the preview again for the new camera's size. If the switch throws, only onCameraSwitchEnd is
     * reported. On success, onCameraSwitchEnd and then onCameraSwitched are reported before the
     * new camera is set up.
     */
    void restartCamera() {
        Camera camera = CameraHelper.getCamera();
        if (camera != null) {
            camera.stopPreview();
        }
        Camera newCamera;
        try {
            newCamera = CameraHelper.switchCamera();
        } catch (Exception e) {
            overlayCallback.onCameraSwitchEnd();
            return;
        }
        overlayCallback.onCameraSwitchEnd();
        overlayCallback.onCameraSwitched();
        try {
            newCamera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Camera.Parameters param = newCamera.getParameters();
        // mode must be 0, 1 or 2, since only then is a preview size fetched before previewSize is
        // read below.
        int[] previewSize = null;
        if (mode == 0 || mode == 1 || mode == 2) {
            previewSize = CameraHelper.getPreviewSize();
        }
        int shortSide = Math.min(previewSize[0], previewSize[1]);
        int longSide = Math.max(previewSize[0], previewSize[1]);
        // Camera.Parameters takes width and then height in the sensor's landscape order, so the
        // long side goes first.
        param.setPreviewSize(longSide, shortSide);
        // Only the active facing's fields are refreshed. The other camera's values stay from its
        // last setup.
        if (CameraHelper.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            portraitMin = shortSide;
            portraitMax = longSide;
            portraitRatio = (float) portraitMin / portraitMax;
            previewRatio = portraitRatio;
        } else if (CameraHelper.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            landscapeMin = shortSide;
            landscapeMax = longSide;
            landscapeRatio = (float) landscapeMin / landscapeMax;
            previewRatio = landscapeRatio;
        }
        // The layout is recomputed only when the two cameras' ratios differ. Otherwise the sizes
        // and offsets from the last layout are kept.
        if (landscapeRatio != portraitRatio) {
            float surfaceRatio = (float) surfaceWidth / surfaceHeight;
            // The image is wider in aspect than the surface, so it fills the width and its height
            // follows. For a 1080×2400 surface (0.45) and a 0.75 preview, previewHeight =
            // 1080·1440/1080 = 1440. offsetY then puts the image's top edge at the bottom of the
            // top bar.
            if (previewRatio > surfaceRatio) {
                if (CameraHelper.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    previewWidth = surfaceWidth;
                    previewHeight = surfaceWidth * portraitMax / portraitMin;
                    offsetX = 0;
                } else if (CameraHelper.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    previewWidth = surfaceWidth;
                    previewHeight = surfaceWidth * landscapeMax / landscapeMin;
                    offsetX = 0;
                }
                offsetY = surfaceHeight - previewHeight
                        - (int) context.getResources().getDimension(R.dimen.topBarHeight);
            } else if (previewRatio < surfaceRatio) {
                if (CameraHelper.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    previewHeight = surfaceHeight;
                    previewWidth = surfaceHeight * portraitMin / portraitMax;
                    offsetX = (surfaceWidth - previewWidth) / 2;
                    offsetY = 0;
                } else if (CameraHelper.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    previewHeight = surfaceHeight;
                    previewWidth = surfaceHeight * landscapeMin / landscapeMax;
                    offsetX = (surfaceWidth - previewWidth) / 2;
                    offsetY = 0;
                }
            } else {
                previewWidth = surfaceWidth;
                previewHeight = surfaceHeight;
                offsetY = 0;
                offsetX = 0;
            }
        }
        viewRatio = (float) previewWidth / previewHeight;
        // Distance from the preview's top to the top of the square crop, as a fraction of
        // previewHeight: the top bar plus previewWidth/6. For a 150 px bar and a 1080×1440 preview
        // that is (150 + 180) / 1440 ≈ 0.229.
        float heightOffset = (context.getResources().getDimension(R.dimen.topBarHeight)
                + previewWidth / 6.f) / previewHeight;
        // The vertex data is rebuilt for the new facing before the parameters are applied and the
        // preview restarts.
        super.fillVertexBuffer(CameraHelper.facing);
        super.updateVertices(CameraHelper.facing, previewRatio, heightOffset);
        newCamera.setParameters(param);
        if (newCamera != null) {
            newCamera.startPreview();
        }
    }

    /**
     * Copies the whole surface into blurredBitmap, freeing the previous bitmap first, then
     * notifies the listener. It must run on the GL thread while the frame is still in the
     * framebuffer. RGB_565 packs one pixel into one short, so the buffer holds exactly width ×
     * height shorts. glReadPixels returns the rows bottom first.
     */
    void captureScreen() {
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        drawOrder = ShortBuffer.allocate(surfaceWidth * surfaceHeight);
        drawOrder.position(0);
        GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, drawOrder);
        blurredBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.RGB_565);
        blurredBitmap.copyPixelsFromBuffer(drawOrder);
        listener.onScreenCaptured();
    }

    /**
     * Draws the grid for mode 1 (3:4 cells) or mode 2 (square cells), copies the whole surface
     * into thumbBitmap, then clears to black so the grid does not stay in the framebuffer. In any
     * other mode nothing is drawn, and the copy takes whatever the framebuffer already holds.
     */
    void captureGrid() {
        if (mode == 1) {
            GLES20.glViewport(0, 0, previewWidth, previewHeight);
            renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);
            // Worked layout at density 3.0 with previewWidth 1080: padding 30, cell 300×400,
            // paddingWidth = (1080 − 900 − 60)/2 = 60, paddingHeight = (1440 − 1200 − 60)/2 = 90.
            // Cell 4 lands at x = 60 + 330 = 390 and y = 430·(2 − 1) + 90 = 520. Row 0 gets the
            // largest y because GL y grows upward.
            for (int i = 0; i < 9; i++) {
                int padding = Math.round(toPx(10.f));
                int width = Math.round(toPx(100.f));
                int height = Math.round(toPx(133.33333f));
                int paddingWidth = Math.round((previewWidth - 3 * width - 2 * padding) / 2.f);
                int paddingHeight = Math.round((4 * previewWidth / 3.f - 3 * height - 2 * padding) / 2.f);
                int viewportX = paddingWidth + i % 3 * (width + padding);
                int viewportY = (padding + height) * (2 - (int) Math.floor(i / 3.d)) + paddingHeight;
                GLES20.glViewport(viewportX + offsetX, viewportY + altOffsetY, width, height);
                renderer.drawQuad(vertexBuffer, mvpBuffer, i);
            }
        } else if (mode == 2) {
            GLES20.glViewport(0, 0, previewWidth, previewHeight);
            renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);
            for (int i = 0; i < 9; i++) {
                int padding = Math.round(toPx(10.f));
                int width = Math.round(toPx(100.f));
                int height = Math.round(toPx(100.f));
                int paddingWidth = Math.round((previewWidth - 3 * width - 2 * padding) / 2.f);
                // Even for square cells, paddingHeight is measured inside a 3:4 area of
                // previewWidth.
                int paddingHeight = Math.round((4 * previewWidth / 3.f - 3 * height - 2 * padding) / 2.f);
                int viewportX = paddingWidth + i % 3 * (width + padding);
                int viewportY = (padding + height) * (2 - (int) Math.floor(i / 3.d)) + paddingHeight;
                GLES20.glViewport(viewportX + offsetX, viewportY + altOffsetY, width, height);
                renderer.drawQuad(vertexBuffer, cropTexBuffer, i);
            }
        }
        if (thumbBitmap != null) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
        drawOrder = ShortBuffer.allocate(surfaceWidth * surfaceHeight);
        drawOrder.position(0);
        GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, drawOrder);
        thumbBitmap = Bitmap.createBitmap(surfaceWidth, surfaceHeight, Bitmap.Config.RGB_565);
        thumbBitmap.copyPixelsFromBuffer(drawOrder);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * renderState is read while drawing and set from other threads. Both accessors lock this
     * view, as onDrawFrame does, so a change waits for the current frame.
     */
    @Override
    public final synchronized int getRenderState() {
        return renderState;
    }

    @Override
    protected final void updateVertices(int facing, float ratio, float heightOffset) {
        super.updateVertices(facing, ratio, heightOffset);
    }

    /**
     * Draws one frame for the current state. The cases under each stage match the
     * setRenderStage/setRenderState pairs used in this class: stage 1 with states 1 to 10, stage 2
     * with 101 to 106, and stage 0 with 1001 and 1004. A state with no case, such as -1, draws
     * nothing in the switch.
     */
    @Override
    protected final void drawRenderState(int state, int stage) {
        // A state draws only under the stage whose switch holds it, so setting a state without its
        // matching stage draws nothing here.
        if (stage == 1) {
            switch (state) {
                // Full view at rest: the camera texture covers the preview size, and the selected
                // cell's quad is drawn on top at the preview offsets.
                case 1: {
                    GLES20.glViewport(0, 0, previewWidth, previewHeight);
                    renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                    GLES20.glViewport(offsetX, offsetY, previewWidth, previewHeight);
                    renderer.drawQuad(vertexBuffer, flipTexBuffer, selectedIndex);
                    break;
                }
                case 3: {
                    // blur the last snapshot in and out over 500 ms
                    lastFrameTime = System.currentTimeMillis();
                    frameDuration = lastFrameTime - startTime;
                    // The blur has three phases, set by frameDuration. Below 150 ms the radius is
                    // computeBlurRadius(alpha) with a rising alpha, for example 5 at 100 ms. From
                    // 150 to 349 ms it holds at 8. From 350 to 499 ms it uses 22 − alpha, which
                    // falls from 7 at 350 ms to 2 at 499 ms.
                    if (frameDuration < 500) {
                        if (blurredBitmap != null) {
                            int alpha = (int) frameDuration / 25 + 1;
                            if (frameDuration < 150) {
                                int radius = ZoomUtil.computeBlurRadius(alpha);
                                snapshotBitmap = blurBitmap(blurredBitmap, scale, radius);
                            } else if (frameDuration < 350) {
                                snapshotBitmap = blurBitmap(blurredBitmap, scale, 8);
                            } else if (frameDuration < 500) {
                                int radius = ZoomUtil.computeBlurRadius(22 - alpha);
                                snapshotBitmap = blurBitmap(blurredBitmap, scale, radius);
                            }
                            // A new texture is created from the blurred bitmap on every frame of
                            // the blur, in place of the last one. The id stays in blurTextureId,
                            // which the finishing frame of states 8, 105 and 1004 draws again.
                            GLES20.glDeleteTextures(1, new int[]{blurTextureId}, 0);
                            blurTextureId =  TextureUtil.createTexture(snapshotBitmap);
                            GLES20.glViewport(offsetX, offsetY, previewWidth, previewHeight);
                            renderer.drawBlurred(blurTextureId, vertexBuffer, flipTexBuffer);
                        }
                        break;
                    }
                    // Past 500 ms, state 3 ends on the square crop and switches to stage 2 state
                    // 101. Only after that is onCaptureComplete reported, and only then are both
                    // bitmaps recycled.
                    GLES20.glViewport(0, 0, previewWidth, previewHeight);
                    renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                    // The square has side previewWidth and is placed so its top sits
                    // previewWidth/6 below the top bar, which gives a bottom of surfaceHeight −
                    // 7/6·previewWidth − bar. For a 2400 surface, width 1080 and a 150 px bar,
                    // that is 2400 − 1260 − 150 = 990.
                    int paddingHeight = (int) (surfaceHeight - 7.f * previewWidth / 6.f - context.getResources().getDimension(R.dimen.topBarHeight));
                    GLES20.glViewport(offsetX, paddingHeight, previewWidth, previewWidth);
                    renderer.drawQuad(vertexBuffer, cropTexBuffer, selectedIndex);

                    // The new stage and state take effect on the next frame. This frame still
                    // finishes the notice and cleanup below.
                    setRenderStage(2);
                    setRenderState(101);

                    listener.onCaptureComplete();
                    if (blurredBitmap != null) {
                        blurredBitmap.recycle();
                        blurredBitmap = null;
                    }
                    if (snapshotBitmap != null) {
                        snapshotBitmap.recycle();
                        snapshotBitmap = null;
                    }
                    break;
                }
                // Blur out to mode 0, with the same timing as state 3. It ends on stage 0 state
                // 1001 and frees both bitmaps without sending a capture notice.
                case 8: {
                    lastFrameTime = System.currentTimeMillis();
                    frameDuration = lastFrameTime - startTime;
                    if (frameDuration < 500) {
                        if (blurredBitmap != null) {
                            int alpha = (int) frameDuration / 25 + 1;
                            if (frameDuration < 150) {
                                int radius = ZoomUtil.computeBlurRadius(alpha);
                                snapshotBitmap = blurBitmap(blurredBitmap, scale, radius);
                            } else if (frameDuration < 350) {
                                snapshotBitmap = blurBitmap(blurredBitmap, scale, 8);
                            } else if (frameDuration < 500) {
                                int radius = ZoomUtil.computeBlurRadius(22 - alpha);
                                snapshotBitmap = blurBitmap(blurredBitmap, scale, radius);
                            }
                            GLES20.glDeleteTextures(1, new int[]{blurTextureId}, 0);
                            blurTextureId =  TextureUtil.createTexture(snapshotBitmap);
                            GLES20.glViewport(offsetX, offsetY, previewWidth, previewHeight);
                            renderer.drawBlurred(blurTextureId, vertexBuffer, flipTexBuffer);
                        }
                        break;
                    }
                    GLES20.glViewport(offsetX, offsetY, previewWidth, previewHeight);
                    renderer.drawBlurred(blurTextureId, vertexBuffer, flipTexBuffer);
                    setRenderStage(0);
                    setRenderState(1001);

                    if (blurredBitmap != null) {
                        blurredBitmap.recycle();
                        blurredBitmap = null;
                    }
                    if (snapshotBitmap != null) {
                        snapshotBitmap.recycle();
                        snapshotBitmap = null;
                    }
                    break;
                }
                // Full 3:4 grid: all nine cells at the positions worked through in captureGrid,
                // drawn with mvpBuffer.
                case 2: {
                    GLES20.glViewport(0, 0, previewWidth, previewHeight);
                    renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                    for (int i = 0; i < 9; i++){
                        int padding = Math.round(toPx(10.f));
                        int width = Math.round(toPx(100.f));
                        int height = Math.round(toPx(133.33333f));
                        int paddingWidth = Math.round((previewWidth - 3 * width - 2 * padding) / 2.f);
                        int paddingHeight = Math.round((4 * previewWidth / 3.f - 3 * height - 2 * padding) / 2.f);

                        int viewportX = paddingWidth +  i % 3 * (width + padding);
                        int viewportY = (padding + height) * (2 - (int) Math.floor(i / 3.d)) + paddingHeight;
                        GLES20.glViewport(viewportX + offsetX, viewportY + altOffsetY, width, height);
                        renderer.drawQuad(vertexBuffer, mvpBuffer, i);
                    }
                    break;
                }
                case 5: {
                    // The first frame with no snapshot draws the selected cell full size at the
                    // window origin, not at offsetX/offsetY. It copies that into blurredBitmap and
                    // notifies the listener, then clears and draws only the selected cell in its
                    // grid slot. The block below runs on every frame, including that first one.
                    if (blurredBitmap == null && !captureLocked) {
                        GLES20.glViewport(0, 0, previewWidth, previewHeight);
                        renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                        GLES20.glViewport(0, 0, previewWidth, previewHeight);
                        renderer.drawQuad(vertexBuffer, flipTexBuffer, selectedIndex);

                        drawOrder = ShortBuffer.allocate(previewWidth * previewHeight);
                        drawOrder.position(0);
                        GLES20.glReadPixels(0, 0, previewWidth, previewHeight, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, drawOrder);
                        blurredBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.RGB_565);
                        blurredBitmap.copyPixelsFromBuffer(drawOrder);
                        if (listener != null) {
                            listener.onSnapshotReady();
                        }
                        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                        GLES20.glViewport(0, 0, previewWidth, previewHeight);
                        renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                        int padding = Math.round(toPx(10.f));
                        int width = Math.round(toPx(100.f));
                        int height = Math.round(toPx(133.33333f));
                        int paddingWidth = Math.round((previewWidth - 3 * width - 2 * padding) / 2.f);
                        int paddingHeight = Math.round((4 * previewWidth / 3.f - 3 * height - 2 * padding) / 2.f);

                        int viewportX = paddingWidth +  selectedIndex % 3 * (width + padding);
                        int viewportY = (padding + height) * (2 - (int) Math.floor(selectedIndex / 3.d)) + paddingHeight;

                        GLES20.glViewport(viewportX + offsetX, viewportY + altOffsetY, width, height);
                        renderer.drawQuad(vertexBuffer, mvpBuffer, selectedIndex);
                    }
                    if (!captureLocked) {
                        GLES20.glViewport(0, 0, previewWidth, previewHeight);
                        renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                        int padding = Math.round(toPx(10.f));
                        int width = Math.round(toPx(100.f));
                        int height = Math.round(toPx(133.33333f));
                        int paddingWidth = Math.round((previewWidth - 3 * width - 2 * padding) / 2.f);
                        int paddingHeight = Math.round((4 * previewWidth / 3.f - 3 * height - 2 * padding) / 2.f);

                        int viewportX = paddingWidth +  selectedIndex % 3 * (width + padding);
                        int viewportY = (padding + height) * (2 - (int) Math.floor(selectedIndex / 3.d)) + paddingHeight;

                        GLES20.glViewport(viewportX + offsetX, viewportY + altOffsetY, width, height);
                        renderer.drawQuad(vertexBuffer, mvpBuffer, selectedIndex);
                    }
                    break;
                }
                case 4: {
                    // Full view held still: the selected cell is drawn full size, and the preview
                    // rectangle at its offsets is copied into blurredBitmap once.
                    if (!captureLocked) {
                        GLES20.glViewport(0, 0, previewWidth, previewHeight);
                        renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                        GLES20.glViewport(offsetX, offsetY, previewWidth, previewHeight);
                        renderer.drawQuad(vertexBuffer, flipTexBuffer, selectedIndex);
                    }
                    if (blurredBitmap == null && !captureLocked) {
                        drawOrder = ShortBuffer.allocate(previewWidth * previewHeight);
                        drawOrder.position(0);
                        GLES20.glReadPixels(offsetX, offsetY, previewWidth, previewHeight, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, drawOrder);
                        blurredBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.RGB_565);
                        blurredBitmap.copyPixelsFromBuffer(drawOrder);
                        if (listener != null) {
                            listener.onSnapshotReady();
                        }
                    }
                    break;
                }
                // Zoom between the 3:4 grid and the full view, driven by thumbWidthRatio and
                // thumbHeightRatio. The selected cell scales about its anchor (fractionX,
                // fractionY), and the other eight cells follow at the scaled size plus padding. At
                // thumbRatio the selected cell sits on its grid slot. At 1 its left edge comes to
                // about 0, since fractionX·(previewWidth − cell width) is about the cell's grid x.
                case 9: {
                    if(renderer != null) {
                        GLES20.glViewport(0, 0, previewWidth, previewHeight);
                        renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                        int padding = Math.round(toPx(10.f));
                        int width = Math.round(toPx(100.f));
                        int height = Math.round(toPx(133.33333f));
                        int paddingWidth = Math.round((previewWidth - 3 * width - 2 * padding) / 2.f);
                        int paddingHeight = Math.round((4 * previewWidth / 3.f - 3 * height - 2 * padding) / 2.f);

                        float viewportX = (width + padding) * (selectedIndex % 3) + (paddingWidth + width * fractionX);
                        float viewportY = paddingHeight + height * (1 - fractionY) + (height + padding) * (2 - (int) Math.floor(selectedIndex / 3.d));

                        float thumbWidth = previewWidth * thumbWidthRatio;
                        float thumbHeight = previewWidth * 4.f / 3.f * thumbHeightRatio;
                        int paddingX = (int) (viewportX - fractionX * thumbWidth);
                        int paddingY = (int) (viewportY - (1 - fractionY) * thumbHeight);

                        int adjustedOffset;
                        // On a preview taller than 3:4, cells grow toward the full previewHeight
                        // as blendFactor rises. textureBuffer is then rewritten and rewound each
                        // frame with MatrixUtil.cropTexCoords, using cropRatio = surface aspect ×
                        // thumbHeight / thumbWidth.
                        if (isNonStandardRatio()) {
                            thumbHeight += (previewHeight - previewWidth * 4.f / 3.f) * blendFactor;
                            float targetRatio = (float) surfaceWidth / surfaceHeight;
                            float cropRatio = targetRatio * thumbHeight / thumbWidth;
                            textureBuffer.put(MatrixUtil.cropTexCoords((1.f - cropRatio) / 2.f, cropRatio));
                            textureBuffer.position(0);
                            adjustedOffset = (int) (altOffsetY * (1.f - blendFactor));
                        } else {
                            adjustedOffset = altOffsetY;
                        }

                        // Each cell is offset from the selected cell by its column and row
                        // distance times the scaled size plus padding, and rows above the selected
                        // one get a larger y. Each cell passes index row·3 + col, the same
                        // numbering as selectedIndex.
                        for (int col = 0; col < 3; col++) {
                            for (int row = 0; row < 3; row++) {
                                int drawOffsetX = (col - selectedIndex % 3) * ((int) thumbWidth + padding) + paddingX;
                                int drawOffsetY = paddingY - (row - selectedIndex / 3) * ((int) thumbHeight + padding);
                                // A cell is skipped when its left edge is past the preview's right
                                // side, when it lies wholly below 0, or when it starts above
                                // previewHeight or the surface top.
                                if (drawOffsetX < previewWidth && drawOffsetY + (int) thumbHeight > 0 && drawOffsetY < previewHeight && drawOffsetY + adjustedOffset < surfaceHeight) {
                                    GLES20.glViewport(drawOffsetX + offsetX, drawOffsetY + adjustedOffset, (int) thumbWidth, (int) thumbHeight);
                                    renderer.drawQuad(vertexBuffer, textureBuffer, row * 3 + col);
                                }
                            }
                        }
                        // clear everything above and below the preview area
                        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                        // These clears cover cells that spilled past the preview's vertical
                        // bounds. The scissor test is switched off afterwards so later draws are
                        // not clipped.
                        GLES20.glScissor(0, 0, surfaceWidth, offsetY);
                        GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                        GLES20.glScissor(0, offsetY + previewHeight, surfaceWidth, surfaceHeight - offsetY - previewHeight);
                        GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                    }
                    break;
                }
                // Like state 9 but without the non-3:4 adjustment. Cells use mvpBuffer and
                // offsetY, the bounds test is inclusive, and nothing outside the preview is
                // cleared.
                case 10: {
                    if(renderer != null) {
                        GLES20.glViewport(0, 0, previewWidth, previewHeight);
                        renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                        int padding = Math.round(toPx(10.f));
                        int width = Math.round(toPx(100.f));
                        int height = Math.round(toPx(133.33333f));
                        int paddingWidth = Math.round((previewWidth - 3 * width - 2 * padding) / 2.f);
                        int paddingHeight = Math.round((4 * previewWidth / 3.f - 3 * height - 2 * padding) / 2.f);

                        float viewportX = (width + padding) * (selectedIndex % 3) + (paddingWidth + width * fractionX);
                        float viewportY = (height + padding) * (2 - (int) Math.floor(selectedIndex / 3.d)) + (paddingHeight + height * (1 - fractionY));

                        float thumbWidth = previewWidth * thumbWidthRatio;
                        float thumbHeight = previewWidth * 4.f / 3.f * thumbHeightRatio;

                        int paddingX = (int) (viewportX - fractionX * thumbWidth);
                        int paddingY = (int) (viewportY - (1 - fractionY) * thumbHeight);

                        for (int col = 0; col < 3; col++) {
                            for (int row = 0; row < 3; row++) {
                                int drawOffsetX = (col - selectedIndex % 3) * ((int) thumbWidth + padding) + paddingX;
                                int drawOffsetY = paddingY - (row - selectedIndex / 3) * ((int) thumbHeight + padding);
                                if (drawOffsetX <= previewWidth && drawOffsetY + (int) thumbHeight >= 0 && drawOffsetY <= previewHeight) {
                                    GLES20.glViewport(drawOffsetX + offsetX, drawOffsetY + offsetY, (int) thumbWidth, (int) thumbHeight);
                                    renderer.drawQuad(vertexBuffer, mvpBuffer, row * 3 + col);
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (stage == 2) {
            switch (state) {
                // Square mode at rest: the selected cell's square crop, drawn at the same place as
                // at the end of state 3.
                case 101: {
                    GLES20.glViewport(0, 0, previewWidth, previewHeight);
                    renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                    GLES20.glViewport(offsetX, (int) (surfaceHeight - 7.f * previewWidth / 6.f - context.getResources().getDimension(R.dimen.topBarHeight)), previewWidth, previewWidth);
                    renderer.drawQuad(vertexBuffer, cropTexBuffer, selectedIndex);
                    break;
                }
                // Square grid with 100 dp cells. At density 3.0 and width 1080, paddingHeight =
                // (1440 − 900 − 60)/2 = 240.
                case 102: {
                    GLES20.glViewport(0, 0, previewWidth, previewHeight);
                    renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                    for (int i = 0; i < 9; i++) {
                        int padding = Math.round(toPx(10.f));
                        int width = Math.round(toPx(100.f));
                        int height = Math.round(toPx(100.f));
                        int paddingWidth = Math.round((previewWidth - 3 * width - 2 * padding) / 2.f);
                        int paddingHeight = Math.round((4 * previewWidth / 3.f - 3 * height - 2 * padding) / 2.f);
                        int viewportX = paddingWidth +  i % 3 * (width + padding);
                        int viewportY = (padding + height) * (2 - (int) Math.floor(i / 3.d)) + paddingHeight;
                        GLES20.glViewport(viewportX + offsetX, viewportY + altOffsetY, width, height);
                        renderer.drawQuad(vertexBuffer, cropTexBuffer, i);
                    }
                    break;
                }
                // Square counterpart of state 5: the snapshot is a square of side previewWidth,
                // copied from the window origin.
                case 103: {
                    if (blurredBitmap == null && !captureLocked) {
                        GLES20.glViewport(0, 0, previewWidth, previewHeight);
                        renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                        GLES20.glViewport(0, 0, previewWidth, previewWidth);
                        renderer.drawQuad(vertexBuffer, cropTexBuffer, selectedIndex);

                        drawOrder = ShortBuffer.allocate(previewWidth * previewWidth);
                        drawOrder.position(0);
                        GLES20.glReadPixels(0, 0, previewWidth, previewWidth, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, drawOrder);
                        blurredBitmap = Bitmap.createBitmap(previewWidth, previewWidth, Bitmap.Config.RGB_565);
                        blurredBitmap.copyPixelsFromBuffer(drawOrder);
                        if (listener != null) {
                            listener.onSnapshotReady();
                        }
                        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                        GLES20.glViewport(0, 0, previewWidth, previewHeight);
                        renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                        int padding = Math.round(toPx(10.f));
                        int width = Math.round(toPx(100.f));
                        int height = Math.round(toPx(100.f));
                        int paddingWidth = Math.round((previewWidth - 3 * width - 2 * padding) / 2.f);
                        int paddingHeight = Math.round((4 * previewWidth / 3.f - 3 * height - 2 * padding) / 2.f);

                        int viewportX = paddingWidth +  selectedIndex % 3 * (width + padding);
                        int viewportY = (padding + height) * (2 - (int) Math.floor(selectedIndex / 3.d)) + paddingHeight;

                        GLES20.glViewport(viewportX + offsetX, viewportY + altOffsetY, width, height);

                        renderer.drawQuad(vertexBuffer, cropTexBuffer, selectedIndex);
                    }
                    if (!captureLocked) {
                        GLES20.glViewport(0, 0, previewWidth, previewHeight);
                        renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                        int padding = Math.round(toPx(10.f));
                        int width = Math.round(toPx(100.f));
                        int height = Math.round(toPx(100.f));
                        int paddingWidth = Math.round((previewWidth - 3 * width - 2 * padding) / 2.f);
                        int paddingHeight = Math.round((4 * previewWidth / 3.f - 3 * height - 2 * padding) / 2.f);

                        int viewportX = paddingWidth +  selectedIndex % 3 * (width + padding);
                        int viewportY = (padding + height) * (2 - (int) Math.floor(selectedIndex / 3.d)) + paddingHeight;

                        GLES20.glViewport(viewportX + offsetX, viewportY + altOffsetY, width, height);
                        renderer.drawQuad(vertexBuffer, cropTexBuffer, selectedIndex);
                    }
                    break;
                }
                case 104: {
                    // Square counterpart of state 4: the square is drawn below the top bar, and
                    // the same rectangle is copied into blurredBitmap once.
                    if (!captureLocked) {
                        GLES20.glViewport(0, 0, previewWidth, previewHeight);
                        renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                        int paddingHeight = (int) (surfaceHeight - 7.f * previewWidth / 6.f - context.getResources().getDimension(R.dimen.topBarHeight));
                        GLES20.glViewport(offsetX, paddingHeight, previewWidth, previewWidth);
                        renderer.drawQuad(vertexBuffer, cropTexBuffer, selectedIndex);
                    }
                    if (blurredBitmap == null && !captureLocked) {
                        drawOrder = ShortBuffer.allocate(previewWidth * previewWidth);
                        drawOrder.position(0);
                        int paddingHeight = (int) (surfaceHeight - 7.f * previewWidth / 6.f - context.getResources().getDimension(R.dimen.topBarHeight));
                        GLES20.glReadPixels(offsetX, paddingHeight, previewWidth, previewWidth, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, drawOrder);
                        blurredBitmap = Bitmap.createBitmap(previewWidth, previewWidth, Bitmap.Config.RGB_565);
                        blurredBitmap.copyPixelsFromBuffer(drawOrder);
                        if (listener != null) {
                            listener.onSnapshotReady();
                        }
                    }
                    break;
                }
                // Blur back to mode 1, with the same timing as state 3. It ends on stage 1 state 1
                // and frees both bitmaps.
                case 105: {
                    lastFrameTime = System.currentTimeMillis();
                    frameDuration = lastFrameTime - startTime;
                    if (frameDuration < 500) {
                        if (blurredBitmap != null) {
                            int alpha = (int) frameDuration / 25 + 1;
                            if (frameDuration < 150) {
                                int radius = ZoomUtil.computeBlurRadius(alpha);
                                snapshotBitmap = blurBitmap(blurredBitmap, scale, radius);
                            } else if (frameDuration < 350) {
                                snapshotBitmap = blurBitmap(blurredBitmap, scale, 8);
                            } else if (frameDuration < 500) {
                                int radius = ZoomUtil.computeBlurRadius(22 - alpha);
                                snapshotBitmap = blurBitmap(blurredBitmap, scale, radius);
                            }
                            GLES20.glDeleteTextures(1, new int[]{blurTextureId}, 0);
                            blurTextureId =  TextureUtil.createTexture(snapshotBitmap);
                            GLES20.glViewport(offsetX, offsetY, previewWidth, previewHeight);
                            renderer.drawBlurred(blurTextureId, vertexBuffer, flipTexBuffer);
                        }
                        break;
                    }
                    GLES20.glViewport(offsetX, offsetY, previewWidth, previewHeight);
                    renderer.drawBlurred(blurTextureId, vertexBuffer, flipTexBuffer);
                    setRenderStage(1);

                    setRenderState(1);

                    if (blurredBitmap != null) {
                        blurredBitmap.recycle();
                        blurredBitmap = null;
                    }
                    if (snapshotBitmap != null) {
                        snapshotBitmap.recycle();
                        snapshotBitmap = null;
                    }
                    break;
                }
                // Zoom for the square grid: the same anchored scaling as state 9, but with square
                // cells (thumbHeight comes from previewWidth alone) and cropTexBuffer, placed on
                // altOffsetY.
                case 106: {
                    if(renderer != null) {
                        GLES20.glViewport(0, 0, previewWidth, previewHeight);
                        renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                        int padding = Math.round(toPx(10.f));
                        int width = Math.round(toPx(100.f));
                        int height = Math.round(toPx(100.f));
                        int paddingWidth = Math.round((previewWidth - 3 * width - 2 * padding) / 2.f);
                        int paddingHeight = Math.round((4 * previewWidth / 3.f - 3 * height - 2 * padding) / 2.f);

                        float viewportX = (width + padding) * (selectedIndex % 3) + (paddingWidth + width * fractionX);
                        float viewportY = (height + padding) * (2 - (int) Math.floor(selectedIndex / 3.d)) + (paddingHeight + height * (1 - fractionY));

                        float thumbWidth = previewWidth * thumbWidthRatio;
                        float thumbHeight = previewWidth * thumbHeightRatio;

                        int paddingX = (int) (viewportX - fractionX * thumbWidth);
                        int paddingY = (int) (viewportY - (1 - fractionY) * thumbHeight);

                        for (int col = 0; col < 3; col++) {
                            for (int row = 0; row < 3; row++) {
                                int drawOffsetX = (col - selectedIndex % 3) * ((int) thumbWidth + padding) + paddingX;
                                int drawOffsetY = paddingY - (row - selectedIndex / 3) * ((int) thumbHeight + padding);
                                if (drawOffsetX < previewWidth && drawOffsetY + (int) thumbHeight > 0 && drawOffsetY < previewHeight && drawOffsetY + altOffsetY < surfaceHeight) {
                                    GLES20.glViewport(drawOffsetX + offsetX, drawOffsetY + altOffsetY, (int) thumbWidth, (int) thumbHeight);
                                    renderer.drawQuad(vertexBuffer, cropTexBuffer, row * 3 + col);
                                }
                            }
                        }
                        // clear everything above and below the square preview area
                        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);

                        // In the narrow and equal layouts, altOffsetY + previewWidth/6 equals the
                        // square's bottom in state 101, and altOffsetY + 7/6·previewWidth equals
                        // its top. These two clears therefore leave only the square band.
                        GLES20.glScissor(0, 0, surfaceWidth, altOffsetY + (int) (previewWidth / 6.f));
                        GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                        GLES20.glScissor(0, altOffsetY + (int) (7 * previewWidth / 6.f), surfaceWidth, surfaceHeight - altOffsetY - (int) (7 * previewWidth / 6.f));
                        GLES20.glClearColor(0.f, 0.f, 0.f, 1.f);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (stage == 0) {
            switch (state) {
                // Mode 0 at rest always draws cell 4, whatever selectedIndex holds.
                case 1001: {
                    GLES20.glViewport(0, 0, previewWidth, previewHeight);
                    renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);

                    GLES20.glViewport(offsetX, offsetY, previewWidth, previewHeight);
                    renderer.drawQuad(vertexBuffer, flipTexBuffer, 4);
                    break;
                }
                // Blur from mode 0 back to mode 1, with the same timing as state 3. It ends on
                // stage 1 state 1.
                case 1004: {
                    lastFrameTime = System.currentTimeMillis();
                    frameDuration = lastFrameTime - startTime;
                    if (frameDuration < 500) {
                        if (blurredBitmap != null) {
                            int alpha = (int) frameDuration / 25 + 1;
                            if (frameDuration < 150) {
                                int radius = ZoomUtil.computeBlurRadius(alpha);
                                snapshotBitmap = blurBitmap(blurredBitmap, scale, radius);
                            } else if (frameDuration < 350) {
                                snapshotBitmap = blurBitmap(blurredBitmap, scale, 8);
                            } else if (frameDuration < 500) {
                                int radius = ZoomUtil.computeBlurRadius(22 - alpha);
                                snapshotBitmap = blurBitmap(blurredBitmap, scale, radius);
                            }
                            GLES20.glDeleteTextures(1, new int[]{blurTextureId}, 0);
                            blurTextureId =  TextureUtil.createTexture(snapshotBitmap);
                            GLES20.glViewport(offsetX, offsetY, previewWidth, previewHeight);
                            renderer.drawBlurred(blurTextureId, vertexBuffer, flipTexBuffer);
                        }
                        break;
                    }
                    GLES20.glViewport(offsetX, offsetY, previewWidth, previewHeight);
                    renderer.drawBlurred(blurTextureId, vertexBuffer, flipTexBuffer);
                    setRenderStage(1);
                    setRenderState(1);

                    if (blurredBitmap != null) {
                        blurredBitmap.recycle();
                        blurredBitmap = null;
                    }
                    if (snapshotBitmap != null) {
                        snapshotBitmap.recycle();
                        snapshotBitmap = null;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // A pending snapshot is handled after the state's own drawing, and never on the base
        // class's first frame.
        if (snapshotPending && !firstFrame) {
            // In square mode the frame shows the square crop, so the full-size selected cell is
            // drawn over it first and the copy matches the full view.
            if (renderState == 101) {
                GLES20.glViewport(0, 0, previewWidth, previewHeight);
                renderer.drawTexture(textureIds[0], vertexBuffer, texCoordBuffer);
                GLES20.glViewport(offsetX, offsetY, previewWidth, previewHeight);
                renderer.drawQuad(vertexBuffer, flipTexBuffer, selectedIndex);
            }
            // A snapshot already held is reused rather than copied again.
            if (blurredBitmap == null) {
                drawOrder = ShortBuffer.allocate(previewWidth * previewHeight);
                drawOrder.position(0);
                GLES20.glReadPixels(offsetX, offsetY, previewWidth, previewHeight, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, drawOrder);
                blurredBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.RGB_565);
                blurredBitmap.copyPixelsFromBuffer(drawOrder);
            }
            boolean hasGrid = CameraPrefs.getBooleanDefaultFalse("hasCompositionLine");
            // Mode switches start here. Each chosen state first plays the blur and then lands on
            // its target. 8 lands on stage 0 state 1001 (mode 0). 3 lands on stage 2 state 101
            // (mode 2). 105 and 1004 land on stage 1 state 1 (mode 1). Any other state and mode
            // pair keeps its state, but the snapshot is still taken and the flag is still cleared.
            if (renderState == 1 && mode == 0) {
                setRenderState(8);
                if (hasGrid){
                    zoomListener.onHide();
                }
            } else if (renderState == 1 && mode == 2){
                setRenderState(3);
            } else if (renderState == 101 && mode == 1){
                setRenderState(105);
            } else if (renderState == 1001 && mode == 1){
                setRenderState(1004);

                if (hasGrid){
                    zoomListener.onZoomChanged(viewRatio);
                    zoomListener.onShow();
                }
            }
            // Resetting startTime starts the new state's blur at a frameDuration near 0. No stage
            // change is needed, because 8 and 3 sit in stage 1, 105 in stage 2 and 1004 in stage
            // 0, the stages already paired with states 1, 101 and 1001.
            startTime = System.currentTimeMillis();
            snapshotPending = false;
        }
    }

    /**
     * Writes bmp as a quality-100 JPEG named fileName into the external cache directory, creating
     * the directory if needed. The finally block recycles and clears cachedBitmap, not bmp,
     * whether or not the write worked, so cachedBitmap must be non-null. The EXIF step runs even
     * after a failed write and marks the file as flipped vertically, matching the bottom-first
     * rows of a glReadPixels copy.
     */
    protected final void saveToCache(Bitmap bmp, String fileName) {
        File cachePath = context.getExternalCacheDir();
        if (!cachePath.exists()) {
            cachePath.mkdirs();
        }
        File bitmapCache = new File(cachePath, fileName);
        try (FileOutputStream out = new FileOutputStream(bitmapCache)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            cachedBitmap.recycle();
            cachedBitmap = null;
            System.gc();
        }

        try {
            ExifInterface ei = new ExifInterface(bitmapCache.getAbsolutePath());
            ei.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_FLIP_VERTICAL));
            ei.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a ScreenshotTask on the draw queue. If anything is already queued there, the request
     * is dropped and the callback is never used.
     */
    public final void capture(CaptureCallback callback, String key) {
        if (runOnDrawQueue.isEmpty()) {
            queueOnDraw(new ScreenshotTask(this, key, callback));
        }
    }

    public final void setZoomListener(CameraZoomListener listener) {
        zoomListener = listener;
    }

    public final void setListener(PreviewControlListener listener) {
        this.listener = listener;
    }

    public final void setOverlayCallback(OverlayCallback callback) {
        this.overlayCallback = callback;
    }

    /**
     * Sets fractionX and fractionY for the selected cell and runs a 250 ms animator from
     * thumbRatio to 1 when show is true, or from 1 to thumbRatio otherwise. Worked case for mode
     * 1, cell 4, padding 30, cell 300×400 and width 1080: originX 60, originY 90, thumbRatio ≈
     * 0.278, fractionX = 390/780 = 0.5, fractionY = (90 + 430)/(1440 − 400) = 0.5.
     */
    public final void animateTransition(boolean show, final AnimationCallback animationCallback) {
        int viewHeight = 0;
        float padding = CameraUtils.dpToPx(10, context);
        float size = CameraUtils.dpToPx(100, context);
        float height = 0;
        int viewWidth = previewWidth;
        if (mode == 1) {
            height = CameraUtils.dpToPx(133.33333f, context);
            viewHeight = (int) (viewWidth * 4.f / 3.f);
        } else if (mode == 2) {
            height = CameraUtils.dpToPx(100.f, context);
            viewHeight = previewWidth;
        }

        float originX = (viewWidth - 3 * size - 2 * padding) / 2.f;
        float originY = (viewHeight - 3 * height - 2 * padding) / 2.f;

        thumbRatio = size / viewWidth;

        int selIdx = selectedIndex;
        float thumbCenterX = originX + selIdx % 3 * (size + padding);
        fractionX = thumbCenterX / (viewWidth - size);
        // fractionY counts rows from the top. The draw states turn it into a height from the
        // bottom with 1 − fractionY.
        fractionY = (float) (originY + (height + padding) * Math.floor(selIdx / 3.f)) / (viewHeight - height);

        ValueAnimator anim = show ? ValueAnimator.ofFloat(thumbRatio, 1) : ValueAnimator.ofFloat(1, thumbRatio);
        anim.addListener(new PreviewAnimatorListener(this, show, animationCallback));
        anim.addUpdateListener(new ZoomUpdateListener(this));
        anim.setDuration(250);
        anim.start();
    }

    public final int getOffsetY() {
        return offsetY;
    }

    @Override
    public final synchronized void setRenderState(int state) {
        this.renderState = state;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    @Override
    protected final void fillVertexBuffer(int facing) {
        super.fillVertexBuffer(facing);
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final synchronized int getSavedRenderState() {
        return savedRenderState;
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public final synchronized void saveRenderState() {
        savedRenderState = renderState;
    }

    /**
     * A GlStateTask on the draw queue, queued only when that queue is empty.
     */
    public final void setOverlayState(int state) {
        if (runOnDrawQueue.isEmpty()) {
            queueOnDraw(new GlStateTask(this, state));
        }
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setPreviewState(int state) {
        if (runOnDrawQueue.isEmpty()) {
            queueOnDraw(new GlStateTask(this, state));
        }
    }

    /**
     * Only raises the flag. drawRenderState acts on it at its next frame that is not the first.
     */
    public final void requestSnapshot() {
        snapshotPending = true;
    }

    /**
     * Uses the GL queue instead of the draw queue, and again queues only when that queue is empty.
     */
    public final void setGlState(int state) {
        if (runOnGlQueue.isEmpty()) {
            queueOnGl(new GlStateTask(this, state));
        }
    }

    public final boolean isSnapshotPending() {
        return snapshotPending;
    }

    /**
     * Centre of the preview in view coordinates, with y measured down from the top. Mode 2 uses
     * the square's centre: bar + previewWidth/6 + previewWidth/2. Other modes flip the GL offset,
     * so a view height of 2400, offsetY 810 and previewHeight 1440 give 2400 − (810 + 720) = 870.
     */
    public final PointF getCenterPoint() {
        float centerX = offsetX + previewWidth / 2.f,
                centerY = mode == 2 ? context.getResources().getDimension(R.dimen.topBarHeight) + previewWidth / 6.f + previewWidth / 2.f : getHeight() - (offsetY + previewHeight / 2.f);
        return new PointF(centerX, centerY);
    }

    /**
     * Camera zoom step, 0 to Camera.Parameters.getMaxZoom().
     */
    final void setZoom(int zoom) {
        // Needs an open camera. The whole parameter set is read, changed and written back.
        Camera.Parameters param = CameraHelper.getCamera().getParameters();
        param.setZoom(zoom);
        CameraHelper.getCamera().setParameters(param);
    }

    /**
     * Nothing calls CameraPreview.setFlashMode: the flash button sets the camera's flash mode
     * itself (MainCameraView).
     */
    final void setFlashMode(int flashMode) {
    }

    /**
     * Queues only when the GL queue is empty, so repeated calls collapse into one pending task.
     */
    public final void requestDraw() {
        if (runOnGlQueue.isEmpty()) {
            queueOnGl(new RequestDrawTask(this));
        }
    }

    public final void disableRendering() {
        // The saved state is only taken when not already disabled, so a second call cannot
        // overwrite it with -1.
        if (getRenderState() != -1) {
            saveRenderState();
            setRenderState(-1);

            // If the GL queue is busy, rendering is still disabled but no ResetOverlayTask is
            // queued.
            if (runOnGlQueue.isEmpty()) {
                queueOnGl(new ResetOverlayTask(this));
            }
        }
    }

    public final void drawGrid() {
        // Unlike the other queueing methods, this one does not check the queue, so each call adds
        // a GridDrawTask.
        queueOnDraw(new GridDrawTask(this));
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Also locks the view, so a new camera frame waits for a frame being drawn. Frames are not
        // passed on while frameEnabled is false.
        if (frameEnabled) {
            super.onFrameAvailable(surfaceTexture);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * First camera setup for a surface size. It resets the layout to the surface and, if a camera
     * is open, attaches it to the surface texture, fits the preview, informs the grid overlay,
     * rebuilds the vertices and starts the preview. With no camera it sets state -1, which
     * drawRenderState draws nothing for. If attaching fails, it returns before any preview setup.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);

        GLES20.glViewport(0, 0, width, height);
        previewWidth = width;
        previewHeight = height;
        offsetX = 0;
        offsetY = 0;

        surfaceWidth = width;
        surfaceHeight = height;

        Camera camera = CameraHelper.getCamera();

        if (camera == null) {
            setRenderState(-1);
        } else {
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            Camera.Parameters param = camera.getParameters();
            int[] previewSize = null;

            if (mode == 0 || mode == 1 || mode == 2) {
                previewSize = CameraHelper.getPreviewSize();
            }
            int shortSide = Math.min(previewSize[0], previewSize[1]);
            int longSide = Math.max(previewSize[0], previewSize[1]);

            float ratio = shortSide / (float) longSide;
            // The inactive camera's fields are zeroed, so only the active camera's values remain
            // from this setup.
            if (CameraHelper.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                portraitMin = shortSide;
                portraitMax = longSide;
                portraitRatio = ratio;
                landscapeMin = 0;
                landscapeMax = 0;
                landscapeRatio = 0.f;
            } else if (CameraHelper.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                landscapeMin = shortSide;
                landscapeMax = longSide;
                landscapeRatio = ratio;
                portraitMin = 0;
                portraitMax = 0;
                portraitRatio = 0.f;
            }

            float renderRatio = width / (float) height;
            // The same three cases as restartCamera, but altOffsetY is also set. For a full-width
            // 1080 preview on a 2400 surface with a 150 px bar, the narrow and equal cases give
            // 2400 − 1440 − 150 = 810.
            if (ratio > renderRatio) {
                this.previewHeight = width * longSide / shortSide;
                offsetY = height - this.previewHeight - (int) context.getResources().getDimension(R.dimen.topBarHeight);
                altOffsetY = offsetY;
                offsetX = 0;
                this.previewWidth = surfaceWidth;
            } else if (ratio < renderRatio) {
                this.previewWidth = height * shortSide / longSide;
                this.offsetX = (width - this.previewWidth) / 2;
                this.previewHeight = surfaceHeight;
                offsetY = 0;
                altOffsetY = (int) (height - this.previewWidth * 4.f / 3.f - (int) context.getResources().getDimension(R.dimen.topBarHeight));
            } else if (ratio == renderRatio) {
                this.previewWidth = surfaceWidth;
                this.previewHeight = surfaceHeight;
                this.offsetX = 0;
                offsetY = 0;
                altOffsetY = (int) (height - this.previewWidth * 4.f / 3.f - (int) context.getResources().getDimension(R.dimen.topBarHeight));
            }
            viewRatio = this.previewWidth / (float) this.previewHeight;

            PreviewConfig.setPreviewSize(this.previewWidth, this.previewHeight);
            PreviewConfig.setCropSize(this.previewWidth, this.previewHeight);

            // Grid overlay: mode 1 passes the camera ratio, mode 2 passes 1 for the square, and
            // mode 0 hides it. Nothing happens when the preference is off.
            boolean hasGrid = CameraPrefs.getBooleanDefaultFalse("hasCompositionLine");
            if (hasGrid) {
                if (mode == 1) {
                    zoomListener.onZoomChanged(ratio);
                    zoomListener.onShow();
                }
                else if (mode == 2) {
                    zoomListener.onZoomChanged(1.f);
                    zoomListener.onShow();
                }
                else if (mode == 0) {
                    zoomListener.onHide();
                }
            }

            float heightOffset = (context.getResources().getDimension(R.dimen.topBarHeight) + this.previewWidth / 6.f) / this.previewHeight;
            int facing = CameraHelper.facing;
            super.fillVertexBuffer(facing);
            super.updateVertices(facing, ratio, heightOffset);

            param.setRecordingHint(false);
            // Long side first, as in restartCamera, and the parameters are applied before
            // startPreview.
            param.setPreviewSize(longSide, shortSide);
            camera.setParameters(param);
            camera.startPreview();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // renderer.init runs after the base class's surface setup, on the GL thread.
        renderer.init();
        // Sets the starting state for each mode. Mode 1 pairs stage 1 with state 1, mode 2 pairs
        // stage 2 with 101, and mode 0 pairs stage 0 with 1001.
        if (mode == 1) {
            setRenderStage(1);
            setRenderState(1);
        }
        else if (mode == 2) {
            setRenderStage(2);
            setRenderState(101);
        }
        else if (mode == 0) {
            setRenderStage(0);
            setRenderState(1001);
        }
    }
}
