/*
 * Custom view that draws one stroked circle at the last touch point. Its colour is white while
 * focus is pending, then green or red once showResult reports the outcome. setPosition stops any
 * running pulse and any pending reset before starting a new pulse, so each tap restarts the cycle.
 * The showing flag and the result are volatile, because they are changed from threads other than
 * the UI thread, and redraws go through postInvalidate.
 */
package com.valnetec.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.valnetec.camera.util.CameraUtils;

/**
 * The touch-focus ring. setPosition shows it at a point and pulses it (PulseThread); showResult
 * colours it by the focus result; FocusResetThread hides it two seconds after the pulse.
 */
public class DrawingView extends View {
    private static final int RESULT_NONE = 0;
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILURE = 2;

    /**
     * onDraw multiplies the radius by scale; none of these three values is changed anywhere in
     * this class.
     */
    float scale = 1.0f;
    float startScale = 1.3f;
    float endScale = 1.0f;
    /**
     * Package-private, so code elsewhere in this package can reach them; setPosition replaces both
     * on each tap.
     */
    FocusResetThread resetThread;
    PulseThread pulseThread;

    private final Paint paint = new Paint();
    private final float radius;
    private float centerX;
    private float centerY;
    /**
     * Volatile because they are written from other threads and read in onDraw on the UI thread.
     */
    private volatile boolean showing = false;
    private volatile int result = RESULT_NONE;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width and radius are converted from dp once, here in the constructor.
        paint.setStrokeWidth(CameraUtils.dpToPx(2.0f, context));
        radius = CameraUtils.dpToPx(36.0f, context);
    }

    /**
     * Hides the ring; called from the reset thread, so the caller redraws.
     */
    static void resetFocus(DrawingView view) {
        view.showing = false;
        view.result = RESULT_NONE;
    }

    public final void setPosition(PointF point) {
        if (pulseThread != null) {
            // The old pulse is told to stop through its running flag rather than interrupted, so
            // it ends on its own next check.
            pulseThread.running = false;
        }
        if (resetThread != null) {
            // The pending hide is cancelled so it cannot clear the new ring partway through.
            resetThread.cancel();
        }
        centerX = point.x;
        centerY = point.y;
        // The result is cleared so the new ring starts white even if the previous focus reported
        // an outcome.
        result = RESULT_NONE;
        showing = true;
        pulseThread = new PulseThread(this);
        pulseThread.start();
        // postInvalidate rather than invalidate, so setPosition can be called from any thread.
        postInvalidate();
    }

    public final void showResult(boolean success) {
        // If the ring is hidden, the colour is stored but nothing is drawn until the next
        // setPosition, which clears it again.
        result = success ? RESULT_SUCCESS : RESULT_FAILURE;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showing) {
            return;
        }
        if (result == RESULT_SUCCESS) {
            paint.setColor(Color.GREEN);
        } else if (result == RESULT_FAILURE) {
            paint.setColor(Color.RED);
        } else {
            paint.setColor(Color.WHITE);
        }
        canvas.drawCircle(centerX, centerY, radius * scale, paint);
    }
}
