package com.valnetec.camera.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The filter looks a saved photo gets (C7) and the preview blur. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    private static int filtered(int filterType, int color) {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ImageUtils.GeakCameraImageFilters(null, bitmap, filterType, 0);
        return bitmap.getPixel(2, 1);
    }

    @Test
    public void eachLookChangesPixelsAsItsNameSays() {
        assertEquals(Color.CYAN, filtered(7, Color.RED));               // Invert
        assertEquals(Color.RED, filtered(4, Color.RED));                // Normal
        assertEquals(Color.rgb(76, 76, 76), filtered(0, Color.RED));    // Mono: luma of red
        assertEquals(Color.WHITE, filtered(8, Color.WHITE));            // Bright clamps at 255
    }

    @Test
    public void stackBlurSpreadsABrightPixelIntoItsNeighbours() {
        Bitmap bitmap = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        bitmap.setPixel(4, 4, Color.WHITE);
        ImageUtils.GeakStackBlur(bitmap, 2);
        int centre = Color.red(bitmap.getPixel(4, 4));
        int near = Color.red(bitmap.getPixel(5, 5));
        assertTrue(centre < 255 && near > 0 && near <= centre);
        assertEquals(0, Color.red(bitmap.getPixel(0, 0)));
        assertEquals(255, Color.alpha(bitmap.getPixel(0, 0)));
    }
}
