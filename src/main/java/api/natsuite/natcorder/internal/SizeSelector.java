package api.natsuite.natcorder.internal;

import android.media.MediaCodecInfo;

/** Picks the encoder size nearest to the asked one that the encoder takes, keeping the aspect. */
public class SizeSelector {

    public static Size GetSupportSize(MediaCodecInfo.VideoCapabilities cap, int width, int height) {
        if (cap.isSizeSupported(width, height)) {
            return new Size(width, height);
        }
        int wa = cap.getWidthAlignment();
        int ha = cap.getHeightAlignment();
        int x = cap.getSupportedWidths().clamp(width) / wa * wa;
        int y = cap.getSupportedHeightsFor(x).clamp(height * x / width) / ha * ha;
        return new Size(x, y);
    }
}
