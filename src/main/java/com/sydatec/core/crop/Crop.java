/*
 * Builds the intent for CropImageActivity with a fluent chain. of puts the source in the intent
 * data and the destination in EXTRA_OUTPUT, the with methods add the extras the activity reads,
 * and start launches it for a result that getOutput unpacks.
 */
package com.sydatec.core.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/** Starts the crop screen on a source image; the cropped image is written to the destination. */
public class Crop {
    /**
     * These package-private keys are shared with CropImageActivity; changing one breaks the other
     * side's read.
     */
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";
    static final String EXTRA_ROUND_MASK = "round_mask";
    static final String EXTRA_AS_PNG = "as_png";

    private final Intent cropIntent = new Intent();

    private Crop(Uri source, Uri destination) {
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * If no aspect is set the activity uses 1:1, and it raises any value below 1 to 1.
     */
    public Crop withAspect(int x, int y) {
        cropIntent.putExtra(EXTRA_ASPECT_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    /**
     * These are pixel upper bounds: the crop is shrunk to fit but never enlarged.
     */
    public Crop withMaxSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_X, width);
        cropIntent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public Crop withRoundMask(boolean roundMask) {
        cropIntent.putExtra(EXTRA_ROUND_MASK, roundMask);
        return this;
    }

    public Crop asPng(boolean asPng) {
        cropIntent.putExtra(EXTRA_AS_PNG, asPng);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, requestCode);
    }

    /**
     * Reads the URI that the activity returns with RESULT_OK, which is the destination given to
     * of.
     */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
