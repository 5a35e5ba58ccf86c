/*
 * A single static helper that creates a texture from a bitmap with fixed filtering and wrap
 * settings, on the current GL context.
 */
package com.valnetec.camera.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * GL texture helpers. Must run on the GL thread.
 */
public final class TextureUtil {

    /**
     * Uploads the bitmap into a new GL_TEXTURE_2D with linear filtering and clamped edges and
     * returns its id.
     */
    public static int createTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // The texture must be bound before the parameter and upload calls, which act on the
        // texture bound to GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The texture's format and size come from the bitmap, and the texture is still bound when
        // this returns.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // The id is never deleted here, so it stays allocated until it is deleted elsewhere.
        return ids[0];
    }
}
