/*
 * Camera preview surface that is its own GL renderer and draws only on demand. onSurfaceCreated
 * makes an external OES texture, wraps it in a SurfaceTexture that reports camera frames back
 * here, and allocates six direct coordinate buffers. updateVertices and fillVertexBuffer fill
 * those buffers, so they must run after it. Each new frame sets frameAvailable and requests a
 * render; onDrawFrame then drains GL tasks, latches the frame, passes renderState and renderStage
 * to the drawRenderState hook (empty here) and drains draw tasks.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;

import com.valnetec.camera.util.CameraHelper;
import com.valnetec.camera.util.ImageUtils;
import com.valnetec.camera.util.MatrixUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView base view
 */
@SuppressWarnings("deprecation")
public class BaseGLSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer
{
  public Bitmap blurredBitmap = null;
  protected Bitmap cachedBitmap = null;
  protected FloatBuffer cropTexBuffer;
  protected int renderState;
  protected int[] textureIds;
  protected FloatBuffer flipTexBuffer;
  /**
   * Set by onFrameAvailable and cleared once onDrawFrame latches the frame; both happen under this
   * object's monitor.
   */
  protected boolean frameAvailable = false;
  protected int blurTextureId;
  protected long frameDuration = 0L;
  protected boolean firstFrame = true;
  protected long lastFrameTime = 0L;
  protected FloatBuffer mvpBuffer;
  /**
   * Pending Runnables for the GL thread. Each queue is locked on itself while adding or draining,
   * so any thread may queue work.
   */
  protected final Queue runOnDrawQueue;
  protected final Queue runOnGlQueue;
  /**
   * Passed with renderState to drawRenderState on every frame; unlike renderState, its setter is
   * not synchronized.
   */
  protected int renderStage;
  protected float scale = 1.0F;
  protected ShortBuffer drawOrder;
  protected SurfaceTexture surfaceTexture;
  public Bitmap thumbBitmap = null;
  protected FloatBuffer texCoordBuffer;
  protected FloatBuffer textureBuffer;
  protected long startTime = 0L;
  protected FloatBuffer vertexBuffer;
  public Bitmap snapshotBitmap = null;

  public BaseGLSurfaceView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setEGLContextClientVersion(2);
    // Requests RGB 565 color with no alpha, a 16-bit depth buffer and no stencil.
    setEGLConfigChooser(5, 6, 5, 0, 16, 0);
    setRenderer(this);
    // Frames are drawn only on requestRender, which onFrameAvailable issues for every camera
    // frame.
    setRenderMode(RENDERMODE_WHEN_DIRTY);
    runOnGlQueue = new LinkedList();
    runOnDrawQueue = new LinkedList();
  }

  /**
   * Returns a new bitmap whose sides are the source's divided by scale, e.g. 1080x1440 with scale
   * 12 gives 90x120. The canvas is scaled by 1/scale so the whole source lands in it with
   * filtering, then ImageUtils.GeakStackBlur blurs it in place with the given radius. A scale
   * larger than a side makes that side 0, and Bitmap.createBitmap throws on it.
   */
  protected static Bitmap blurBitmap(Bitmap bitmap, float scale, int radius)
  {
    Bitmap scaledBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(scaledBitmap);
    canvas.scale(1.0f / scale, 1.0f / scale);
    Paint paint = new Paint();
    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
    canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    ImageUtils.GeakStackBlur(scaledBitmap, radius);
    return scaledBitmap;
  }

  public synchronized int getRenderState()
  {
    return renderState;
  }

  public final void setRenderStage(int renderStage)
  {
    this.renderStage = renderStage;
  }

  /**
   * Each put writes at the buffer's current position and is followed by position(0), so every
   * refill starts at index 0. Every array written must fit the 8 floats allocated in
   * onSurfaceCreated.
   */
  protected void updateVertices(int facing, float widthHeightRatio, float upDownMargin)
  {
    // This model uses its own front-camera texture coordinates. Facings other than back or front leave
    // texCoordBuffer untouched.
    if ("Nexus 6".equals(Build.MODEL))
    {
      if (facing == Camera.CameraInfo.CAMERA_FACING_BACK)
      {
        texCoordBuffer.put(MatrixUtil.backTexCoords);
        ((Buffer) texCoordBuffer).position(0);
      } else if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
      {
        texCoordBuffer.put(MatrixUtil.nexus6FrontTexCoords);
        ((Buffer) texCoordBuffer).position(0);
      }
    } else if (facing == Camera.CameraInfo.CAMERA_FACING_BACK)
    {
      texCoordBuffer.put(MatrixUtil.backTexCoords);
      ((Buffer) texCoordBuffer).position(0);
    } else if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
    {
      texCoordBuffer.put(MatrixUtil.frontTexCoords);
      ((Buffer) texCoordBuffer).position(0);
    }
    flipTexBuffer.put(MatrixUtil.flipTexCoords);
    ((Buffer) flipTexBuffer).position(0);
    // widthHeightRatio * 4/3 is the crop width. Ratio 0.5625 gives width 0.75 with a margin of
    // 0.125 on each side; ratio 0.75 gives width 1.0 with margin 0.
    float leftRightMargin = (1.0f - widthHeightRatio * 4.0f / 3.0f) / 2.0f;
    mvpBuffer.put(MatrixUtil.cropTexCoords(leftRightMargin, widthHeightRatio * 4.0f / 3.0f));
    ((Buffer) mvpBuffer).position(0);
    textureBuffer.put(MatrixUtil.cropTexCoords(leftRightMargin, widthHeightRatio * 4.0f / 3.0f));
    ((Buffer) textureBuffer).position(0);
    // 0.75 is exact in float, so this comparison is reliable. Only then is cropTexBuffer cropped
    // to width 0.75 with margin 0.125; otherwise it uses the caller's upDownMargin.
    if (widthHeightRatio == 0.75f)
    {
      leftRightMargin = (1.0f - widthHeightRatio) / 2.0f;
      cropTexBuffer.put(MatrixUtil.cropTexCoords(leftRightMargin, widthHeightRatio));
      ((Buffer) cropTexBuffer).position(0);
    } else
    {
      cropTexBuffer.put(MatrixUtil.cropTexCoords(upDownMargin, widthHeightRatio));
      ((Buffer) cropTexBuffer).position(0);
    }
  }

  protected void drawRenderState(int state, int stage)
  {
  }

  protected final void queueOnGl(Runnable task)
  {
    synchronized (runOnGlQueue)
    {
      runOnGlQueue.add(task);
    }
  }

  public synchronized void setRenderState(int state)
  {
    renderState = state;
  }

  /**
   * Like queueOnGl, but these run after the frame is latched and after drawRenderState.
   */
  protected final void queueOnDraw(Runnable runnable)
  {
    synchronized (runOnDrawQueue)
    {
      runOnDrawQueue.add(runnable);
    }
  }

  protected void fillVertexBuffer(int facing)
  {
    vertexBuffer.put(MatrixUtil.vertexCoords);
    ((Buffer) vertexBuffer).position(0);
  }

  /**
   * Order per frame: clear, GL tasks, latch the newest camera frame, drawRenderState hook, then draw
   * tasks. updateTexImage must run here on the GL thread with the context current.
   */
  public void onDrawFrame(GL10 gl)
  {
    // The whole frame runs under this object's monitor, so setRenderState, getRenderState and
    // onFrameAvailable wait until drawing ends.
    synchronized (this)
    {
      GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
      synchronized (runOnGlQueue)
      {
        // The queue stays locked while its tasks run, so queueOnGl callers on other threads wait.
        // A task queued from inside a running task runs in this same frame.
        while (!runOnGlQueue.isEmpty())
        {
          ((Runnable) runOnGlQueue.poll()).run();
        }
      }
      synchronized (this)
      {
        if (frameAvailable)
        {
          // When no new frame has arrived, the texture keeps the previous image and that image is
          // drawn again.
          surfaceTexture.updateTexImage();
          frameAvailable = false;
        }
      }
      drawRenderState(renderState, renderStage);
      synchronized (runOnDrawQueue)
      {
        while (!runOnDrawQueue.isEmpty())
        {
          ((Runnable) runOnDrawQueue.poll()).run();
        }
      }
      if (firstFrame)
      {
        firstFrame = false;
        return;
      }
    }
  }

  public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture)
  {
    // Both steps happen under the monitor, and onDrawFrame reads the flag under the same monitor,
    // so a render triggered here always sees the flag set.
    requestRender();
    frameAvailable = true;
  }

  public void onPause()
  {
    super.onPause();
    frameAvailable = false;
    if (CameraHelper.getCamera() != null)
    {
      CameraHelper.getCamera().stopPreview();
    }
    // surfaceTexture stays null from here until onSurfaceCreated builds a new one. Clearing
    // frameAvailable keeps onDrawFrame from calling updateTexImage in the meantime.
    if (surfaceTexture != null)
    {
      surfaceTexture.release();
      surfaceTexture = null;
    }
    frameAvailable = false;
  }

  public void onResume()
  {
    super.onResume();
    frameAvailable = false;
  }

  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    // Integer division happens before the float store: width 1080 gives 12.0, width 1000 gives
    // 11.0 rather than 11.11, and widths under 90 give 0.
    scale = width / 90;
  }

  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    textureIds = new int[1];
    GLES20.glGenTextures(1, textureIds, 0);
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureIds[0]);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    surfaceTexture = new SurfaceTexture(textureIds[0]);
    surfaceTexture.setOnFrameAvailableListener(this);
    // Each buffer is 32 bytes, i.e. 8 floats, in native byte order so GL can read it directly.
    vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    texCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    flipTexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    cropTexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    mvpBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    textureBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
  }
}
