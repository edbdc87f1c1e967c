/*
 * Reads an image's EXIF orientation through the content resolver and converts it to the rotation
 * angle that CropImageActivity applies.
 */
package com.sydatec.core.crop.util;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

public class CropUtil {

    /** The rotation in degrees that the image's EXIF orientation asks for, 0 when it has none. */
    public static int getExifRotation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Mirrored orientations, no orientation and any read failure all give 0, so such
            // images are left unrotated.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
