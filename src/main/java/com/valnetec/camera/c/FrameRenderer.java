/*
 * The constructor turns each colour matrix into a column-major GL matrix and an offset vector,
 * once. init must run on the GL thread after each context is created and before any draw. The
 * offscreen texture gets its storage on the first drawTexture, and again whenever the viewport
 * size changes. Each frame, the caller draws the camera texture with drawTexture and then one or
 * more looks with drawQuad, all reading that same frame.
 */
package com.valnetec.camera.c;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.valnetec.camera.util.ImageUtils;

import java.nio.FloatBuffer;

/**
 * Draws the GL preview (GLES 2.0, on the GL thread only).
 * <p>
 * drawTexture draws the external OES camera texture into an offscreen frame the size of the
 * current viewport. drawQuad then draws that frame into the current viewport, through one of the
 * nine filter looks of ImageUtils.FILTER_MATRICES (index 4 is no filter), so the preview looks
 * like the saved photo. drawBlurred draws a plain 2D texture, the blurred snapshot, unfiltered.
 */
public class FrameRenderer {
    private static final int NO_FILTER = 4;

    /**
     * Positions pass through unchanged, so vertex buffers must already be in clip space, -1..1.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    /**
     * The extension line must come first; samplerExternalOES reads the camera's OES texture, which
     * a sampler2D cannot.
     */
    private static final String CAMERA_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";

    // The colour matrix works on 0..1 values: the 4x4 part as is, the offset column / 255.
    private static final String FILTER_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform mat4 uColorMatrix;\n"
            + "uniform vec4 uColorOffset;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(uTexture, vTexCoord);\n"
            + "  gl_FragColor = clamp(uColorMatrix * color + uColorOffset, 0.0, 1.0);\n"
            + "}\n";

    private final Context context;
    private int cameraProgram;
    private int filterProgram;
    /**
     * One framebuffer and its colour texture, created in init and reused every frame.
     */
    private final int[] frameBuffer = new int[1];
    private final int[] frameTexture = new int[1];
    /**
     * -1 means no storage yet, so the first drawTexture always allocates, whatever the viewport.
     */
    private int frameWidth = -1;
    private int frameHeight = -1;
    /**
     * Precomputed per look, indexed 0..8 like FILTER_MATRICES.
     */
    private final float[][] colorMatrices = new float[9][];
    private final float[][] colorOffsets = new float[9][];
    /**
     * Scratch space for GL_VIEWPORT (x, y, width, height), reused every frame.
     */
    private final int[] viewport = new int[4];

    public FrameRenderer(Context context) {
        this.context = context;
        // Reads 20 floats from each of the first 9 looks: 4 rows of 4 weights, then an offset per
        // row.
        for (int i = 0; i < 9; i++) {
            float[] m = ImageUtils.FILTER_MATRICES[i];
            float[] matrix = new float[16];
            float[] offset = new float[4];
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    // GL matrices are column-major.
                    matrix[col * 4 + row] = m[row * 5 + col];
                }
                // For example, row 1, col 0 (m[5]) lands in matrix[1], and row 1's offset m[9]
                // becomes offset[1] = m[9] / 255.
                offset[row] = m[row * 5 + 4] / 255.0f;
            }
            colorMatrices[i] = matrix;
            colorOffsets[i] = offset;
        }
    }

    /**
     * Builds the programs and the offscreen frame; again for each new GL context.
     */
    public void init() {
        // Needs a current GL context; programs and names from an earlier context are not valid in
        // a new one.
        cameraProgram = createProgram(VERTEX_SHADER, CAMERA_FRAGMENT_SHADER);
        filterProgram = createProgram(VERTEX_SHADER, FILTER_FRAGMENT_SHADER);
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameTexture, 0);
        // Resetting to -1 makes the next drawTexture give the new texture storage and attach it.
        frameWidth = -1;
        frameHeight = -1;
    }

    /**
     * Draws the camera texture into the offscreen frame, sized to the current viewport.
     */
    public void drawTexture(int texId, FloatBuffer vertices, FloatBuffer texCoords) {
        // The caller's viewport sets the frame's size and is restored at the end.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        // Storage is remade only on a size change; a 1080x1440 viewport after 720x960 reallocates,
        // while the same size again does not.
        if (viewport[2] != frameWidth || viewport[3] != frameHeight) {
            frameWidth = viewport[2];
            frameHeight = viewport[3];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
            // null data allocates storage of this size without uploading pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frameWidth, frameHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // Linear filtering with edge clamping; GLES 2.0 needs clamp-to-edge and no mipmaps for
            // textures whose sizes are not powers of two.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            // Attaching happens only inside this branch; the attachment stays in place for later
            // frames.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        }
        // Bound on every frame, because the previous call ended by binding framebuffer 0.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        // The frame has the saved viewport's size, but drawing starts at origin 0,0.
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        GLES20.glUseProgram(cameraProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The camera texture is external OES and binds to that target, not GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(cameraProgram, "uTexture"), 0);
        drawStrip(cameraProgram, vertices, texCoords);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Restoring framebuffer 0 and the saved viewport sends the next drawQuad to the default
        // framebuffer, where the caller had it.
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }

    /**
     * Draws the region texCoords picks from the last camera frame with filter look filterIndex
     * (0..8, grid cell order; 4 is no filter).
     */
    public void drawQuad(FloatBuffer vertices, FloatBuffer texCoords, int filterIndex) {
        // Reads frameTexture, so drawTexture must run first each frame for the quad to show the
        // current frame.
        drawFiltered(frameTexture[0], vertices, texCoords, filterIndex);
    }

    /**
     * Draws the blurred snapshot texture as it is.
     */
    public void drawBlurred(int texId, FloatBuffer vertices, FloatBuffer texCoords) {
        drawFiltered(texId, vertices, texCoords, NO_FILTER);
    }

    private void drawFiltered(int texId, FloatBuffer vertices, FloatBuffer texCoords, int filterIndex) {
        // drawQuad and drawBlurred differ only in the texture and the look index they pass.
        GLES20.glUseProgram(filterProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        // The sampler uniform gets the unit number 0, not the texture id.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(filterProgram, "uTexture"), 0);
        // transpose is false because the constructor already stored the arrays column-major. An
        // index outside 0..8 throws ArrayIndexOutOfBoundsException here.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(filterProgram, "uColorMatrix"), 1, false,
                colorMatrices[filterIndex], 0);
        GLES20.glUniform4fv(GLES20.glGetUniformLocation(filterProgram, "uColorOffset"), 1,
                colorOffsets[filterIndex], 0);
        drawStrip(filterProgram, vertices, texCoords);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private static void drawStrip(int program, FloatBuffer vertices, FloatBuffer texCoords) {
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Both buffers are rewound so the pointers start at the first vertex, whatever was read
        // from them before.
        vertices.position(0);
        texCoords.position(0);
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex with a stride of 8 bytes: x,y for positions and s,t for texture
        // coordinates.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        // Four vertices as a triangle strip make one quad, so each buffer must hold at least 4
        // pairs in strip order.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Shaders only marked for deletion after linking stay alive while the program uses them,
        // so the program keeps working.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
