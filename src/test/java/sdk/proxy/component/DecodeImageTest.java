/*
 * Decodes three saved images with DecodeImage and checks the callback's status and text for each,
 * in call order. A QR code gives status 1 and its text, a blank white image gives 0, and an empty
 * file gives 2, the last two with empty text. Native graphics mode lets the bitmaps be drawn,
 * compressed and read back for real.
 */
package sdk.proxy.component;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecodeImageTest {

    /**
     * Saves the bitmap as a PNG in the test application's cache directory under the given name and
     * returns its path.
     */
    private static String save(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void qrImageGivesItsTextBlankGivesZeroBadFileGivesTwo() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("hwy://scan-login?code=4711", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap qr = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.png");
        // A zero-byte file, which cannot decode as an image.
        new FileOutputStream(bad).close();

        List<String> results = new ArrayList<>();
        DecodeImage.DecodeImageResult callback = (path, status, text) -> results.add(status + " " + text);
        new DecodeImage().doDecodeImage(save(qr, "qr.png"), callback);
        new DecodeImage().doDecodeImage(save(blank, "blank.png"), callback);
        new DecodeImage().doDecodeImage(bad.getPath(), callback);
        // The list is checked right after the calls, so each callback must have run before its
        // doDecodeImage call returned.
        assertEquals(List.of("1 hwy://scan-login?code=4711", "0 ", "2 "), results);
    }
}
