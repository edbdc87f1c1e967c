/*
 * Turns an image content Uri into an encoded file on disk. imageUri2File decodes the whole image
 * through a read-only file descriptor and writes it as JPEG at quality 100 into the directory from
 * Util.getSavedImagePath. compressImage instead goes through decodeSampledBitmapFromFile, which
 * reads only the bounds first, picks a power-of-two sample size, decodes, then scales down to fit
 * the requested box and rotates by the EXIF orientation tag before the result is written in the
 * caller's format and quality.
 */
package com.jalvivel.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {
    private ImageUtil() {
    }

    public static File imageUri2File(Context context, Uri uri) throws Exception {

        // The file name is the current time in milliseconds; getSavedImagePath creates the
        // directory if needed.
        File file = new File(Util.getSavedImagePath(context), System.currentTimeMillis() + ".jpg");

        Bitmap bitmap;
        try (ParcelFileDescriptor parcelFileDescriptor =
                context.getContentResolver().openFileDescriptor(uri, "r")) {

            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // Decodes at full resolution with no sampling; the bitmap lives in memory, so it stays
            // usable after the descriptor closes.
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        }

        OutputStream outputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.close();
        return file;
    }


    static File compressImage(Context context, Uri input, int maxWidth, int maxHeight,
                                     Bitmap.CompressFormat outputFormat, int quality,
                                     String outputPath) throws IOException {
        // Creates any missing parent directories; the mkdirs result is ignored, so an existing
        // directory is fine.
        File file = new File(outputPath);
        file.getParentFile().mkdirs();
        OutputStream outputStream = null;
        try {
            Bitmap bitmap = decodeSampledBitmapFromFile(context, input, maxWidth, maxHeight);
            outputStream = new FileOutputStream(file);
            bitmap.compress(outputFormat, quality, outputStream);
        } finally {
            // If decoding throws, no stream was opened, so there is nothing to flush and the
            // exception propagates.
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        }
        return file;
    }

    static Bitmap decodeSampledBitmapFromFile(Context context, Uri uri, int reqWidth, int reqHeight)
            throws IOException {
        try (ParcelFileDescriptor parcelFileDescriptor =
                context.getContentResolver().openFileDescriptor(uri, "r")) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            Matrix matrix = new Matrix();
            // Example: a sampled 2000x1500 bitmap with a 1000x1000 request gives min(0.5, 0.667) =
            // 0.5, so the result is 1000x750; a scale of 1 or more is never applied, so images are
            // never enlarged.
            float scale = Math.min((float) reqWidth / bitmap.getWidth(),
                    (float) reqHeight / bitmap.getHeight());
            if (scale < 1) {
                matrix.postScale(scale, scale);
            }
            ExifInterface exif;
            // The FileDescriptor constructor of ExifInterface exists only from API 24, so older
            // devices need a file path instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                exif = new ExifInterface(RealPathUtil.getRealPathFromURI(context, uri));
            } else {
                exif = new ExifInterface(fileDescriptor);
            }
            final int rotate =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Rotation is appended after scaling; other orientation values, such as the flipped
            // ones, add no rotation.
            if (rotate == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (rotate == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (rotate == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            Bitmap destBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return destBitmap;
        }
    }

    /**
     * Doubles the sample size while both halved dimensions still reach the request, so each
     * decoded side stays at or above it. Example: 4000x3000 with 1000x1000 gives halves 2000x1500;
     * at 1 both pass, so 2; at 2, 750 < 1000 stops, returning 2. If only one side exceeds the
     * request, the loop does not run and 1 is returned.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
