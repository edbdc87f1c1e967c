/*
 * Produces the files handed back for picked media. compressImage takes maxEdge and quality from
 * the options, defaulting to 1024 and 75, and has ImageUtil write a JPEG under the cache's
 * image-crop-picker folder. compressVideo copies src to dst and then settles the promise.
 */
package com.sydatec.core.picker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/** Shrinks a picked image to maxEdge at the given JPEG quality; a video is handed on as a copy. */
public class Compression {

    public File compressImage(Activity activity, JSONObject options, Uri uri) throws IOException {
        int maxEdge = options.optInt("maxEdge", 1024);
        int quality = options.optInt("quality", 75);
        // A random UUID name keeps each output from overwriting earlier ones.
        String out = activity.getCacheDir() + "/image-crop-picker/" + UUID.randomUUID();
        return ImageUtil.compressImage(activity, uri, maxEdge, maxEdge, Bitmap.CompressFormat.JPEG, quality, out);
    }

    public void compressVideo(Activity activity, JSONObject options, String src, String dst, Promise promise) {
        // A failed copy rejects with E_COMPRESS_VIDEO_FAILED and returns, so resolve runs only
        // after the whole copy succeeds.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            in.transferTo(out);
        } catch (IOException e) {
            promise.reject("E_COMPRESS_VIDEO_FAILED", String.valueOf(e.getMessage()));
            return;
        }
        promise.resolve(dst);
    }
}
