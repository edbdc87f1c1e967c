package api.natsuite.natcorder.internal;

import java.io.IOException;

/** A MediaWriter that waits for both the video and the audio track. */
public class AVMediaWriter extends MediaWriter {

    public AVMediaWriter(String path) throws IOException {
        super(path);
    }

    @Override
    protected int expectedTracks() {
        return 2;
    }
}
