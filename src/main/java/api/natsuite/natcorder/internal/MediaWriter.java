/*
 * Collects encoded samples into an mp4 through MediaMuxer. The addTrack call that reaches
 * expectedTracks starts the muxer and replays the samples held so far; writeSample writes directly
 * once started and copies samples otherwise. finish stops a started muxer and always releases it.
 */
package api.natsuite.natcorder.internal;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Muxes encoded samples into an mp4 file. The file starts once every expected track is added;
 * samples that come before are held until then. This one expects the video track only.
 */
public class MediaWriter {
    final String path;
    private final MediaMuxer muxer;
    private final List<Object[]> pending = new ArrayList<>();
    private int tracks;
    private boolean started;
    private int samples;

    public MediaWriter(String path) throws IOException {
        this.path = path;
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Subclasses raise this to wait for more tracks before the file starts.
     */
    protected int expectedTracks() {
        return 1;
    }

    public synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        if (++tracks == expectedTracks()) {
            muxer.start();
            started = true;
            for (Object[] sample : pending) {
                writeSample((Integer) sample[0], (ByteBuffer) sample[1], (MediaCodec.BufferInfo) sample[2]);
            }
            pending.clear();
        }
        return track;
    }

    public synchronized void writeSample(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(track, data, info);
            samples++;
            return;
        }
        // The caller releases the codec's output buffer right after this returns, so a held sample
        // keeps its own copy, rebased to offset 0.
        ByteBuffer copy = ByteBuffer.allocate(info.size);
        data.position(info.offset).limit(info.offset + info.size);
        copy.put(data).flip();
        MediaCodec.BufferInfo held = new MediaCodec.BufferInfo();
        held.set(0, info.size, info.presentationTimeUs, info.flags);
        pending.add(new Object[]{track, copy, held});
    }

    /** Closes the file; true when it holds samples. */
    public synchronized boolean finish() {
        try {
            if (started) {
                muxer.stop();
            }
        } finally {
            muxer.release();
        }
        // Only samples written after start count; a file that never started drops its held samples
        // and gives false.
        return samples > 0;
    }
}
