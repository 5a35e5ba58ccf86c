/*
 * Per-pixel bitmap work done in Java: a colour matrix is applied row by row, a blur is built from
 * repeated sliding-window box passes, and a centred square crop makes the thumbnail. The filter
 * and the blur both read pixels out, change them in int arrays and write them back into the same
 * bitmap, so the bitmap must be mutable. Each channel is worked on separately in ARGB int form.
 */
package com.valnetec.camera.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

/**
 * Pixel work on bitmaps: the nine filter looks (the same matrices the GL preview draws with), a
 * stack blur and the gallery-button thumbnail. Filters and blur work in place, on mutable bitmaps.
 */
public final class ImageUtils {

    /**
     * The nine looks as android.graphics.ColorMatrix arrays (rows R, G, B, A; the 5th column an
     * offset on the 0..255 scale). Index = filter grid cell 0..8; 4 is no filter.
     */
    public static final float[][] FILTER_MATRICES = {
            // 0 Mono
            {0.299f, 0.587f, 0.114f, 0, 0,
                    0.299f, 0.587f, 0.114f, 0, 0,
                    0.299f, 0.587f, 0.114f, 0, 0,
                    0, 0, 0, 1, 0},
            // 1 Sepia
            {0.393f, 0.769f, 0.189f, 0, 0,
                    0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0,
                    0, 0, 0, 1, 0},
            // 2 Warm
            {1.2f, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 0.8f, 0, 0,
                    0, 0, 0, 1, 0},
            // 3 Cool
            {0.8f, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1.2f, 0, 0,
                    0, 0, 0, 1, 0},
            // 4 Normal
            {1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 1, 0},
            // 5 Vivid: saturation 1.6 with the Mono weights (s + w * (1 - s) on the diagonal)
            {1.4206f, -0.3522f, -0.0684f, 0, 0,
                    -0.1794f, 1.2478f, -0.0684f, 0, 0,
                    -0.1794f, -0.3522f, 1.5316f, 0, 0,
                    0, 0, 0, 1, 0},
            // 6 Fade
            {0.7f, 0, 0, 0, 38,
                    0, 0.7f, 0, 0, 38,
                    0, 0, 0.7f, 0, 38,
                    0, 0, 0, 1, 0},
            // 7 Invert
            {-1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0},
            // 8 Bright
            {1, 0, 0, 0, 40,
                    0, 1, 0, 0, 40,
                    0, 0, 1, 0, 40,
                    0, 0, 0, 1, 0},
    };

    /**
     * Applies look filterType (FILTER_MATRICES) to every pixel of the mutable bitmap, row by row.
     * The assets and the extra parameter are not needed by these looks. Returns the same bitmap.
     */
    public static Bitmap GeakCameraImageFilters(AssetManager assets, Bitmap bitmap, int filterType, int filterParam) {
        // filterType must be 0..8; any other value throws ArrayIndexOutOfBoundsException.
        float[] m = FILTER_MATRICES[filterType];
        int width = bitmap.getWidth();
        // One row buffer is reused for every line, so memory stays at one row rather than the
        // whole frame.
        int[] row = new int[width];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                // The unsigned shift keeps alpha at 0..255 even when its top bit is set.
                int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Indices 15..19 form the alpha row and 0..4, 5..9 and 10..14 the red, green and
                // blue rows. For Mono, r=200, g=100, b=50 gives 59.8 + 58.7 + 5.7 = 124.2, which
                // becomes 124 in each colour channel.
                row[x] = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24
                        | clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16
                        | clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8
                        | clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            }
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
        return bitmap;
    }

    private static int clamp(float v) {
        // Rounds half up and pins the value to the byte range. For Fade, a channel of 255 gives
        // 0.7 * 255 + 38 = 216.5, which becomes 217; for Invert, a channel of 255 gives 0.
        return v <= 0 ? 0 : v >= 255 ? 255 : (int) (v + 0.5f);
    }

    /**
     * Blurs the mutable bitmap in place: three box-blur passes (horizontal, then vertical) of the
     * given radius, which together come close to a Gaussian. A radius below 1 does nothing.
     */
    public static void GeakStackBlur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Two full-frame int arrays, so about 8 bytes per pixel are held during the blur.
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Horizontal pass, pixels into temp: each line is a row of w pixels, stepping 1, with
            // rows w apart.
            boxBlur(pixels, temp, w, h, radius, 1, w);
            // Vertical pass, temp back into pixels: each line is a column of h pixels, stepping w,
            // with columns 1 apart. After each round the result is back in pixels, ready for the
            // next pass and for setPixels.
            boxBlur(temp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * One box-blur pass along lines of `length` pixels (`step` apart; lines `lineStep` apart),
     * edge pixels repeated beyond the ends.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int radius, int step, int lineStep) {
        // For example, radius 3 averages a window of 7 pixels.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // The first window is centred on pixel 0; indices are clamped, so the edge pixel is
            // counted radius + 1 times. Lines shorter than the window are clamped to their last
            // pixel as well.
            for (int i = -radius; i <= radius; i++) {
                int c = src[base + Math.min(Math.max(i, 0), length - 1) * step];
                sa += c >>> 24;
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel sum is divided with integer truncation, so every pass can darken a
                // channel by less than one level.
                dst[base + i * step] = (sa / window) << 24 | (sr / window) << 16 | (sg / window) << 8 | (sb / window);
                // The window slides by one: the pixel leaving on the left is taken off and the
                // next one on the right is added, each index clamped to the line, so each output
                // costs a constant amount of work whatever the radius.
                int out = src[base + Math.max(i - radius, 0) * step];
                int in = src[base + Math.min(i + radius + 1, length - 1) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sb += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /** The centred square of the shorter side (the gallery button masks it to its shape). */
    public static Bitmap toThumbnail(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        // For example, 4000x3000 gives a side of 3000, an x offset of 500 and a y offset of 0.
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }
}
