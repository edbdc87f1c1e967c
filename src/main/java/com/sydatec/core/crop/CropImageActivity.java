/*
 * Shows the source image and crops it when OK is pressed. onCreate decodes the image and turns it
 * upright using its EXIF rotation. saveCrop takes the centred aspect window, scales it down to the
 * maximum size, and can mask it to an oval. It then writes the image to EXTRA_OUTPUT and returns
 * that URI; Back or a failure ends the screen canceled.
 */
package com.sydatec.core.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.sydatec.core.R;
import com.sydatec.core.crop.util.CropUtil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: shows the source image; OK keeps its largest centred part of the asked aspect,
 * shrunk to the maximum size (a circle when the round mask is asked), and writes it to the output.
 */
public class CropImageActivity extends Activity {
    /**
     * The decoded, upright image that saveCrop cuts from.
     */
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        // Any failure to open or decode, including decodeStream returning null, shows a toast and
        // finishes with no result set, so the caller gets RESULT_CANCELED.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            Bitmap raw = BitmapFactory.decodeStream(in);
            Matrix rotate = new Matrix();
            // The source is opened a second time, by CropUtil, to read the EXIF angle that makes a
            // sideways-stored photo upright.
            rotate.postRotate(CropUtil.getExifRotation(this, getIntent().getData()));
            source = Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), rotate, true);
        } catch (Exception e) {
            Toast.makeText(this, R.string.crop__pick_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.cv_crop_image)).setImageBitmap(source);
        // Back returns RESULT_CANCELED without writing anything.
        findViewById(R.id.btn_back).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> saveCrop());
    }

    private void saveCrop() {
        Intent intent = getIntent();
        // Aspect values below 1 are raised to 1, so the divisions below never divide by zero.
        int aspectX = Math.max(1, intent.getIntExtra(Crop.EXTRA_ASPECT_X, 1));
        int aspectY = Math.max(1, intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 1));
        int w = source.getWidth();
        int h = source.getHeight();
        // Keeps the largest window of the asked aspect. For 4000x3000 at 1:1, w becomes 3000. For
        // 3000x4000 at 16:9, 27000 < 64000, so h = 3000*9/16 = 1687. Longs keep the products from
        // overflowing.
        if ((long) w * aspectY > (long) h * aspectX) {
            w = h * aspectX / aspectY;
        } else {
            h = w * aspectY / aspectX;
        }
        // Scale is capped at 1, and a missing maximum defaults to the window size. A 3000x3000
        // window with maximum 600x800 gives min(0.2, 0.267) = 0.2, which yields 600x600.
        float scale = Math.min(1f, Math.min((float) intent.getIntExtra(Crop.EXTRA_MAX_X, w) / w,
                (float) intent.getIntExtra(Crop.EXTRA_MAX_Y, h) / h));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Cuts the centred window and scales it in one step; in the 4000x3000 1:1 case the left
        // offset is (4000-3000)/2 = 500.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h, matrix, true);
        boolean png = intent.getBooleanExtra(Crop.EXTRA_AS_PNG, false);
        if (intent.getBooleanExtra(Crop.EXTRA_ROUND_MASK, false)) {
            // Draws the crop as an oval on a transparent ARGB_8888 bitmap; the corners keep their
            // transparency only when the image is saved as PNG.
            Bitmap round = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(round).drawOval(0, 0, round.getWidth(), round.getHeight(), paint);
            cropped = round;
        }
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            // Quality 90 applies to JPEG, and PNG ignores it.
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Toast.makeText(this, R.string.crop__pick_error, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The output URI is put in the result so Crop.getOutput can read it.
        setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        finish();
    }
}
