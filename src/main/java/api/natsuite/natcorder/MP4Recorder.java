/*
 * Builds an AVC video encoder and, when audio is requested, an AAC audio encoder, then passes them
 * with a file writer to the inherited start method. The size the codec's capabilities allow is
 * kept in the inherited resolution field. That size is then wrapped into the inherited rect
 * together with the smaller and larger of fps and bitRate. The rect's width and height size the
 * video format. Each failure is logged and leaves that writer or codec null, and start is still
 * called with those nulls.
 */
package api.natsuite.natcorder;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import api.natsuite.natcorder.internal.AVMediaWriter;
import api.natsuite.natcorder.internal.HardwareRecorder;
import api.natsuite.natcorder.internal.MediaWriter;
import api.natsuite.natcorder.internal.Rect;
import api.natsuite.natcorder.internal.SizeSelector;

public class MP4Recorder extends HardwareRecorder {
   public MP4Recorder (String filePath, int width, int height,int bitRate, int fps, float frameRate, int sampleRate, int channelCount, int videoBitrate, int iFrameInterval,int audioBitrate) {
        this.width = width;
        this.height = height;
        // Audio needs both a positive sample rate and a positive channel count; otherwise the
        // plain writer is used and no audio codec is made.
        boolean audioEnabled = sampleRate > 0 && channelCount > 0;
        MediaWriter mediaWriter = null;
        try {
            // A throwing writer constructor leaves mediaWriter null while codec setup goes on.
            mediaWriter = audioEnabled ? new AVMediaWriter(filePath) : new  MediaWriter(filePath);
        } catch (Exception ex) { Log.e("NatSuite", "NatCorder Error: MP4Recorder failed to create mediaWriter", ex); }

        // Create video encoder
        MediaCodec videoCodec = null;
        try {
            Log.v("NatSuite", "NatCorder: MP4Recorder prepared video encoder");
            videoCodec = MediaCodec.createEncoderByType("video/avc");

            // Force the codec to support the width, height provided
            MediaCodecInfo mediaCodecInfo = videoCodec.getCodecInfo();
            MediaCodecInfo.VideoCapabilities cap = mediaCodecInfo
                    .getCapabilitiesForType("video/avc")
                    .getVideoCapabilities();
            // The selector's result replaces the requested width and height for encoding, while
            // the width and height fields keep the requested values.
            resolution = SizeSelector.GetSupportSize(cap, width, height);
            Log.v("NatSuite", "NatCorder: MP4Recorder prepared video encoder with format  size : " + resolution.getX()  + "  " +resolution.getY());

            // Ordering the two values makes argument order irrelevant: fps 30 with bitRate 4000000
            // and the reverse both give Rect(resolution, 30, 4000000).
            int min = Math.min(fps, bitRate);
            int max = Math.max(fps, bitRate);
            rect = new Rect(resolution,min, max );

            // The dimensions come from rect rather than straight from resolution.
            MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc", rect.getWidth(), rect.getHeight());
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);

            // The float frameRate and videoBitrate, not the int fps and bitRate above, are what
            // the encoder format receives.
            videoFormat.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);

            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);


            Log.v("NatSuite", "NatCorder: MP4Recorder prepared video encoder with format  before: " + videoFormat);
            // If configure throws because the format is unsupported, control drops to the catch
            // below.
            videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            Log.v("NatSuite", "NatCorder: MP4Recorder prepared video encoder with format after: " + videoFormat);
        } catch (Exception ex) {
            Log.e("NatSuite", "NatCorder Error: MP4Recorder failed to create videoCodec", ex);
            // Releases a codec created before the failure, then nulls it so start gets no
            // half-configured encoder.
            if (videoCodec != null) videoCodec.release();
            videoCodec = null;
        }
        // Create audio encoder
        MediaCodec audioCodec = null;
        if (audioEnabled) {
            MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
            // Only a count of exactly 2 gets the stereo mask; any other count gets the mono mask.
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
            try {
                audioCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
                audioCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception ex) {
                Log.e("NatSuite", "NatCorder Error: MP4Recorder failed to create audioCodec", ex);
                if (audioCodec != null) audioCodec.release();
                audioCodec = null;
            }
            Log.v("NatSuite", "NatCorder: MP4Recorder prepared audio encoder with format: " + audioFormat);
        }
        // Runs after the writer and every encoder are resolved, with null for each piece that
        // failed.
        start(videoCodec, audioCodec, mediaWriter);
    }
}
