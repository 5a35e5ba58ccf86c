/*
 * Static helpers for the camera screens: dp conversion, snapping a device rotation to a right
 * angle, coarse area buckets that CameraCapabilityThread uses to spot near-duplicate picture
 * sizes, bitmap masking and centre-cropped square thumbnails, and photo file naming and
 * directories. The save directory comes from the "savePicturePath" entry in CameraPrefs, so those
 * helpers need CameraPrefs to be initialised first. The only shared state is the cached external
 * cache path.
 */
package com.valnetec.camera.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A collection of utility methods
 */
public final class CameraUtils {
    /**
     * Keeps the last non-null external cache path, which getExternalCachePath returns when later
     * calls cannot supply one.
     */
    private static String externalCachePath = null;

    /**
     * Multiplies by the display density; at density 3.0, 16dp gives 48px.
     */
    public static float dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * metrics.density;
    }

    /**
     * Snaps only when the previous orientation is unknown or the new reading has moved at least 50
     * degrees around the circle; otherwise it keeps the previous value, which damps jitter. E.g.
     * 300 after 0 gives diff min(300, 60) = 60, so it snaps to (345 / 90) * 90 = 270; 20 after 0
     * returns 0.
     */
    public static int snapRotation(int rotation, int mOrientationRotation) {
        boolean snapRotation = true;
        if (mOrientationRotation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            // Takes the shorter way round the circle, so 350 against 10 counts as 20 degrees.
            int diff = Math.abs(rotation - mOrientationRotation);
            diff = Math.min(diff, 360 - diff);
            snapRotation = diff >= 50;  // rotation超过50度变化的拍摄也需要转变
        }
        if (snapRotation == true) {
            // Rounds to the nearest multiple of 90 by integer division; the modulo turns 360 (from
            // 315 to 359) back into 0.
            rotation = (rotation + 45) / 90 * 90;
            rotation = rotation % 360;
        } else {
            rotation = mOrientationRotation;
        }
        return rotation;
    }


    /**
     *
     * @param src
     * @return 计算一个尺寸的面积(单位容许误差)
     */
    public static int areaBucket(int[] src) {
        // The area is counted in units of 10,000 pixels; from 1 up to just under 100 megapixels it
        // is rounded to the nearest 100 units. E.g. 4160x3120 = 12,979,200 gives 1297, then 1300;
        // sizes under 1 megapixel keep the raw value.
        int bucket = src[0] * src[1] / (100 * 100);
        if (bucket >= 100 && bucket < 10000) {
            // 容许一定的误差
            bucket = (int) (100 * Math.rint(bucket / 100.0f));
        }
        return bucket;
    }

    /**
     *
     * @param size
     * @return 计算一个尺寸的面积(单位容许误差)
     */
    public static int areaBucketOf(int[] size) {
        // Same units as areaBucket, but the result is in hundreds rather than rounded back up:
        // 4160x3120 gives 1297, then 13.
        int bucket = size[0] * size[1] / (100 * 100);
        // Below 1 megapixel the value also rounds to hundreds, so 920,000 pixels (92) gives 1 and
        // 300,000 pixels (30) gives 0.
        if (bucket < 100) {
            bucket = Math.round(bucket / 100.0f);
        } else if (bucket < 10000) {
            // 容许一定的误差
            bucket = (int) (Math.rint(bucket / 100.0f));
        }
        return bucket;
    }

    public static int areaBucket(Camera.Size s) {
        int bucket = s.width * s.height / (100 * 100);
        if (bucket >= 100 && bucket < 10000) {
            // 容许一定的误差
            bucket = (int) (100 * Math.rint(bucket / 100.0f));
        }
        return bucket;
    }

    /**
     * Keeps only the parts of the bitmap covered by the mask; the bitmap is
     * scaled to the mask size first when they differ.
     *
     * @param bitmap
     * @param mask
     * @return
     */
    public static Bitmap applyMask(Bitmap bitmap, Bitmap mask) {
        // Draws the mask first, then the bitmap with SRC_IN, so the bitmap shows only where the
        // mask has alpha, taking the mask's alpha; the result always has the mask's size.
        Paint paint = new Paint();
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN);
        Bitmap scaledBitmap;
        if (bitmap.getWidth() != mask.getWidth()
                || bitmap.getHeight() != mask.getHeight()) {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, mask.getWidth(),
                    mask.getHeight(), true);
        } else {
            scaledBitmap = bitmap;
        }

        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(porterDuffXfermode);

        paint.setAntiAlias(true);

        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG);

        canvas.drawBitmap(scaledBitmap, 0, 0, paint);
        paint.setXfermode(null);
        return result;
    }

    public static Bitmap loadSquareThumbnail(String imagePath, Bitmap bitmap) {
        Bitmap result = null;
        // Videos get a centre square cut from a MINI_KIND frame; null comes back if no frame can
        // be extracted.
        if (imagePath.endsWith(".mp4")) {
            Bitmap sourceBmp = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (sourceBmp != null) {
                int sourceWidth = sourceBmp.getWidth();
                int sourceHeight = sourceBmp.getHeight();
                // The side of the square is the shorter edge and the crop is centred on the longer
                // one: 1920x1080 gives a 1080 square at x 420, y 0.
                int minDiameter = (sourceWidth > sourceHeight) ? sourceHeight : sourceWidth;
                int x = (sourceWidth > sourceHeight) ? (sourceWidth - sourceHeight) / 2 : 0;
                int y = (sourceWidth > sourceHeight) ? 0 : (sourceHeight - sourceWidth) / 2;
                result = Bitmap.createBitmap(sourceBmp, x, y, minDiameter, minDiameter, null, false);
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inJustDecodeBounds = true;
            // This first decode takes no options, so the whole image is decoded just to read its
            // size for the sample-size step.
            Bitmap sourceBmp = BitmapFactory.decodeFile(imagePath);
            if (sourceBmp != null) {
                int sourceWidth = sourceBmp.getWidth();
                int sourceHeight = sourceBmp.getHeight();
                int targetWidth = bitmap.getWidth();
                int targetHeight = bitmap.getHeight();
                int widthSampleSize = sourceWidth / targetWidth;
                int heightSampleSize = sourceHeight / targetHeight;
                // The sample factor is derived from how many times the target bitmap fits into the
                // source along each axis, e.g. 4000x3000 into 400x300 gives 10 and 10.
                options.inSampleSize = SampleSizes.sampleSize(widthSampleSize, heightSampleSize);
                options.inJustDecodeBounds = false;
                options.inDither = true;
                sourceBmp = BitmapFactory.decodeFile(imagePath, options);
                if (sourceBmp != null) {
                    int orientation = 0;
                    try {
                        ExifInterface exifInterface = new ExifInterface(imagePath);
                        // A missing or unreadable EXIF tag leaves the orientation at 0, so the
                        // crop is taken without rotation.
                        int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                        if (ExifInterface.ORIENTATION_ROTATE_90 == tag) {
                            orientation = 90;
                        } else if (tag == ExifInterface.ORIENTATION_ROTATE_180) {
                            orientation = 180;
                        } else if (ExifInterface.ORIENTATION_ROTATE_270 == tag) {
                            orientation = 270;
                        } else if (ExifInterface.ORIENTATION_NORMAL == tag) {
                            orientation = 0;
                        } else if (tag == ExifInterface.ORIENTATION_TRANSVERSE) {
                            // The mirrored tags map to negative angles, which setRotate applies as
                            // counter-clockwise turns; no mirroring is done.
                            orientation = -90;
                        } else if (tag == ExifInterface.ORIENTATION_FLIP_VERTICAL) {
                            orientation = -180;
                        } else if (tag == ExifInterface.ORIENTATION_TRANSPOSE) {
                            orientation = -270;
                        }
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                    sourceWidth = sourceBmp.getWidth();
                    sourceHeight = sourceBmp.getHeight();
                    // The crop is computed on the sampled bitmap and taken before the rotation
                    // matrix applies, so the rotation turns the already-square result.
                    int minDiameter = (sourceHeight > sourceWidth) ? sourceWidth : sourceHeight;
                    int x = (sourceWidth > sourceHeight) ? (sourceWidth - sourceHeight) / 2 : 0;
                    int y = (sourceWidth > sourceHeight) ? 0 : (sourceHeight - sourceWidth) / 2;
                    if (orientation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(orientation);
                        result = Bitmap.createBitmap(sourceBmp, x, y, minDiameter, minDiameter, matrix, true);
                    } else {
                        result = Bitmap.createBitmap(sourceBmp, x, y, minDiameter, minDiameter, null, false);
                    }
                }
            }
        }
        return result;
    }

    public static File fileFromUri(Uri uri) {
        if (uri != null) {
            String path = uri.getPath();
            if (path != null) {
                // Splits the path at its last separator and creates the parent directory if it is
                // missing: "/sdcard/DCIM/a.jpg" gives the directory "/sdcard/DCIM" and the name
                // "a.jpg".
                int index = path.lastIndexOf(File.separator);
                String filePath = path.substring(0, index);
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileName = path.substring(index + 1, path.length());
                return new File(filePath, fileName);
            }
        }
        return null;
    }

    /**
     * Returns only a file name, which callers join with getSavePictureDir; the timestamp has
     * one-second resolution, e.g. UCAMERA_20240101_120000.jpg.
     */
    public static String newPhotoFileName() {
        long timeMillis = System.currentTimeMillis();
        System.nanoTime();
        SimpleDateFormat format = new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.getDefault());
        String fileName = "UCAMERA" + format.format(new Date(timeMillis)) + ".jpg";
        File saveDir = getSavePictureDir();
        File file = new File(saveDir,fileName);
        // On a clash within the same second, suffixes _0 to _59 are tried, then a nanoTime suffix
        // is used.
        if (file.exists()) {
            for (int i = 0;i < 60;i++) {
                fileName = "UCAMERA" + format.format(new Date(timeMillis)) + "_" + i + ".jpg";
                File candidate = new File(saveDir, fileName);
                if (!candidate.exists()) {
                    return fileName;
                }
            }
            return "UCAMERA" + format.format(new Date(timeMillis)) + "_" + System.nanoTime() + ".jpg";
        }
        return fileName;
    }

    /**
     * With a null context, or when no external cache dir is available, it returns the previously
     * cached path, which may still be null.
     */
    public static String getExternalCachePath(Context context) {
        if (context != null) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                externalCachePath = file.getPath();
            }
        }
        return externalCachePath;
    }

    /**
     * 通知媒体库扫描该文件
     */
    public static void scanMediaFile(Context context,File file) {
        // Nothing is broadcast for a file that does not exist.
        if(file.exists()){
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }
    }

    public static File getSavePictureDir() {
        // Calling with null only succeeds if CameraPrefs was already initialised with a real
        // Context.
        CameraPrefs.getInstance(null);
        String savePathString = CameraPrefs.getString("savePicturePath", null);
        // An empty or missing saved path falls back to DCIM/Camera in public external storage; the
        // directory is created if needed.
        File file = TextUtils.isEmpty(savePathString) ?
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera") :
                new File(savePathString);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取多渠道打包channel
     *
     * @param ctx
     * @return
     */
    public static String getOsChannel(Context ctx) {
        // Returns the "OS_CHANNEL" manifest meta-data string, or null when the context, the
        // meta-data or the key is missing or any lookup throws.
        String channel = null;
        if (ctx == null) {
            return null;
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    channel = appInfo.metaData.getString("OS_CHANNEL", null);
                }
            }
        } catch (Exception e) {
        }
        return channel;
    }

    public static boolean isImageCaptureIntent(Context context) {
        // The context must be an Activity, or the cast throws; true only when it was started with
        // ACTION_IMAGE_CAPTURE.
        if(MediaStore.ACTION_IMAGE_CAPTURE.equals(((Activity) context).getIntent().getAction())){
            return true;
        } else {
            return false;
        }
    }
}
