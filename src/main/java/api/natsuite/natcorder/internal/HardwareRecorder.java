/*
 * Turns RGBA frames and float audio into an mp4 through MediaCodec encoders and a MediaWriter.
 * Once start has the configured encoders and writer, each commit converts its input, queues it
 * into its encoder and polls that encoder's output into the writer. finishWriting ends both
 * streams, drains them, releases the encoders and closes the writer. The commit and finish methods
 * are synchronized, so no two of them use the encoders at once.
 */
package api.natsuite.natcorder.internal;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records what the engine commits: RGBA frames go to the video encoder as YUV 420 planes,
 * interleaved float samples to the audio encoder as 16-bit PCM, and the encoded samples to the
 * writer's mp4. Timestamps are in nanoseconds. finishWriting answers with the file's path, or
 * with null when nothing could be recorded (no encoder, no writer, no frame).
 */
public abstract class HardwareRecorder {

    public interface Callback {
        void onRecording(String path);
    }

    /**
     * Source frame size that commitFrame reads; start falls back to it when the encoder's input
     * format gives no size.
     */
    protected int width;
    protected int height;
    protected Size resolution;
    protected Rect rect;
    private MediaCodec videoCodec;
    private MediaCodec audioCodec;
    private MediaWriter writer;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private int encodeWidth;
    private int encodeHeight;

    /**
     * The writer is kept before the checks so finishWriting still closes it. An AVMediaWriter
     * waits for two tracks, so without an audio encoder nothing is recorded.
     */
    protected void start(MediaCodec videoCodec, MediaCodec audioCodec, MediaWriter mediaWriter) {
        this.writer = mediaWriter;
        if (videoCodec == null || mediaWriter == null || (audioCodec == null && mediaWriter instanceof AVMediaWriter)) {
            Log.e("NatSuite", "NatCorder Error: recorder has no video encoder or no writer, nothing will be recorded");
            if (videoCodec != null) videoCodec.release();
            if (audioCodec != null) audioCodec.release();
            return;
        }
        try {
            // an encoder can still fail to start (a codec error is an IllegalStateException)
            MediaFormat input = videoCodec.getInputFormat();
            encodeWidth = input.containsKey(MediaFormat.KEY_WIDTH) ? input.getInteger(MediaFormat.KEY_WIDTH) : width;
            encodeHeight = input.containsKey(MediaFormat.KEY_HEIGHT) ? input.getInteger(MediaFormat.KEY_HEIGHT) : height;
            videoCodec.start();
            this.videoCodec = videoCodec;
            if (audioCodec != null) {
                audioCodec.start();
                this.audioCodec = audioCodec;
            }
        } catch (IllegalStateException e) {
            Log.e("NatSuite", "NatCorder Error: the video encoder is not configured, nothing will be recorded", e);
            this.videoCodec = null;
        }
    }

    /** pixelBuffer holds width x height RGBA pixels, row by row. */
    public synchronized void commitFrame(byte[] pixelBuffer, long timestamp) {
        if (videoCodec == null) return;
        int ew = encodeWidth, eh = encodeHeight, frame = ew * eh;
        byte[] yuv = new byte[frame * 3 / 2];
        for (int y = 0; y < eh; y++) {
            for (int x = 0; x < ew; x++) {
                // Nearest-neighbour scaling, 4 bytes per source pixel: with width 1280 and ew 640,
                // x 3 reads source column 6.
                int p = ((y * height / eh) * width + (x * width / ew)) * 4;
                int r = pixelBuffer[p] & 0xff, g = pixelBuffer[p + 1] & 0xff, b = pixelBuffer[p + 2] & 0xff;
                // Studio-range luma: white gives (56100 + 128) >> 8 + 16 = 235, black gives 16.
                yuv[y * ew + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One chroma pair per 2x2 block, taken from its top-left pixel, into two
                // quarter-size planes after the luma plane: for ew 4 and eh 2 the buffer is 12
                // bytes and pixel (2,0) writes bytes 9 and 11.
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int c = (y / 2) * (ew / 2) + x / 2;
                    yuv[frame + c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[frame + frame / 4 + c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        // Nanosecond timestamps become the encoder's microseconds.
        encode(videoCodec, yuv, timestamp / 1000, 0);
    }

    /** sampleBuffer holds interleaved samples between -1 and 1. */
    public synchronized void commitSamples(float[] sampleBuffer, long timestamp) {
        if (audioCodec == null) return;
        // Samples are clamped to -1..1 and scaled by 32767 into two little-endian bytes: 0.5 gives
        // 16383, 2.0 gives 32767.
        ByteBuffer pcm = ByteBuffer.allocate(sampleBuffer.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (float sample : sampleBuffer) {
            pcm.putShort((short) (Math.max(-1f, Math.min(1f, sample)) * Short.MAX_VALUE));
        }
        encode(audioCodec, pcm.array(), timestamp / 1000, 0);
    }

    public synchronized void finishWriting(Callback callback) {
        boolean recorded = false;
        if (videoCodec != null) {
            // The empty end-of-stream buffer makes the encoder flush; draining before videoCodec
            // is cleared keeps drain's codec == videoCodec test sending the last samples to the
            // video track.
            encode(videoCodec, new byte[0], 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(videoCodec, true);
            videoCodec.stop();
            videoCodec.release();
            videoCodec = null;
        }
        if (audioCodec != null) {
            encode(audioCodec, new byte[0], 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(audioCodec, true);
            audioCodec.stop();
            audioCodec.release();
            audioCodec = null;
        }
        if (writer != null) {
            try {
                recorded = writer.finish();
            } catch (RuntimeException e) {
                Log.e("NatSuite", "NatCorder Error: failed to finish the file", e);
            }
        }
        callback.onRecording(recorded ? writer.path : null);
    }

    private void encode(MediaCodec codec, byte[] data, long timeUs, int flags) {
        // Waits up to 10 ms for an input buffer; if none frees up the input is lost, and input
        // larger than the buffer is cut to fit.
        int index = codec.dequeueInputBuffer(10000);
        if (index < 0) {
            Log.w("NatSuite", "NatCorder: encoder busy, input dropped");
            return;
        }
        ByteBuffer in = codec.getInputBuffer(index);
        in.clear();
        int size = Math.min(data.length, in.remaining());
        in.put(data, 0, size);
        codec.queueInputBuffer(index, 0, size, timeUs, flags);
        drain(codec, false);
    }

    private void drain(MediaCodec codec, boolean untilEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Until the end, each empty poll waits up to 10 ms and 100 of them end the loop; otherwise
        // the first empty poll returns.
        for (int waits = 0; waits < 100; ) {
            int index = codec.dequeueOutputBuffer(info, untilEnd ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!untilEnd) return;
                waits++;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Registering each encoder's output format is what lets the writer start once
                // every expected track is in.
                int track = writer.addTrack(codec.getOutputFormat());
                if (codec == videoCodec) videoTrack = track; else audioTrack = track;
            } else if (index >= 0) {
                // Codec-config buffers and empty ones, such as the final end-of-stream buffer, are
                // not written.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    writer.writeSample(codec == videoCodec ? videoTrack : audioTrack, codec.getOutputBuffer(index), info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            }
        }
    }
}
