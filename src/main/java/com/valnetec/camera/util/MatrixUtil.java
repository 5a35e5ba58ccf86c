/*
 * Coordinate tables for drawing the camera texture as one quad: vertexCoords gives the corner
 * positions, and one texture array, given point by point in the same corner order, picks how the
 * frame is turned, mirrored or cropped onto them. The static arrays are shared, mutable instances,
 * while cropTexCoords builds a new array on each call.
 */
package com.valnetec.camera.util;

/**
 * Vertex and texture coordinates for the GL preview. Every array is a triangle strip of four
 * points (bottom left, bottom right, top left, top right), two floats each, so it fits the
 * 8-float buffers of BaseGLSurfaceView.
 */
public final class MatrixUtil {

    /** The whole viewport. */
    public static final float[] vertexCoords = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    /** Back camera: the landscape sensor frame turned 90 degrees clockwise to stand upright. */
    public static final float[] backTexCoords = {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f};

    /** Front camera: the sensor frame mirrored, then turned upright. */
    public static final float[] frontTexCoords = {0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f};

    /** Front camera of a Nexus 6, whose sensor is mounted the other way round. */
    public static final float[] nexus6FrontTexCoords = {1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};

    /** The whole drawn frame; the same as cropTexCoords(0, 1). */
    public static final float[] flipTexCoords = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    /**
     * A band of the frame along its height: it starts `margin` below the top edge and is `size`
     * high, both as fractions of the frame height. For example (0.125, 0.75) keeps the middle
     * three quarters.
     */
    public static float[] cropTexCoords(float margin, float size) {
        // For (0.125, 0.75): bottom = 1 - 0.125 - 0.75 = 0.125 and top = 0.875. There is no range
        // check, so a margin + size above 1 puts bottom below 0.
        float bottom = 1.0f - margin - size;
        float top = 1.0f - margin;
        return new float[]{0.0f, bottom, 1.0f, bottom, 0.0f, top, 1.0f, top};
    }
}
