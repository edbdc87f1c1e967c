package api.natsuite.natcorder.internal;

import android.media.MediaCodecInfo;

/** Picks the encoder size nearest to the asked one that the encoder takes, keeping the aspect. */
public class SizeSelector {

    public static Size GetSupportSize(MediaCodecInfo.VideoCapabilities cap, int width, int height) {
        if (cap.isSizeSupported(width, height)) {
            return new Size(width, height);
        }
        int widthAlignment = cap.getWidthAlignment();
        int heightAlignment = cap.getHeightAlignment();
        int x = cap.getSupportedWidths().clamp(width) / widthAlignment * widthAlignment;
        int y = cap.getSupportedHeightsFor(x).clamp(height * x / width) / heightAlignment * heightAlignment;
        return new Size(x, y);
    }
}
