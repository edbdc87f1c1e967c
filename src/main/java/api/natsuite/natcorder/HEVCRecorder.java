/*
 * Builds an HEVC video encoder and, when audio is requested, an AAC audio encoder, then hands both
 * with a file writer to the inherited start method. All the work happens in the constructor. The
 * writer type depends on whether audio is on, and the video size comes from the codec's reported
 * capabilities. Each failure is logged and leaves that writer or codec null, and start is still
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
import api.natsuite.natcorder.internal.Size;
import api.natsuite.natcorder.internal.SizeSelector;

public class HEVCRecorder extends HardwareRecorder {
    public HEVCRecorder (String filePath, int width, int height, float frameRate, int sampleRate, int channelCount, int videoBitrate, int iFrameInterval,int audioBitrate) {
        this.width = width;
        this.height = height;
        // Audio needs both a positive sample rate and a positive channel count. For example, 44100
        // Hz with 0 channels disables it, so the video-only writer is used and no audio codec is
        // built.
        boolean audioEnabled = sampleRate > 0 && channelCount > 0;
        MediaCodec audioCodec = null;
        MediaWriter mediaWriter = null;
        try {
            // If the writer constructor throws, mediaWriter stays null and codec setup continues
            // regardless.
            mediaWriter = audioEnabled ? new AVMediaWriter(filePath) : new  MediaWriter(filePath);
        } catch (Exception ex) { Log.e("NatSuite", "NatCorder Error: HEVCRecorder failed to create mediaWriter", ex); }
        MediaCodec videoCodec = null;
        try {
            Log.v("NatSuite", "NatCorder: HEVCRecorder prepared video encoder");
            videoCodec = MediaCodec.createEncoderByType("video/hevc");

            // Force the codec to support the width, height provided
            MediaCodecInfo mediaCodecInfo = videoCodec.getCodecInfo();
            MediaCodecInfo.VideoCapabilities cap = mediaCodecInfo
                    .getCapabilitiesForType("video/hevc")
                    .getVideoCapabilities();
            // The selector receives the encoder's capabilities and the requested size. The size it
            // returns, not the width and height fields set above, defines the encoded frame.
            Size size = SizeSelector.GetSupportSize(cap, width, height);
            Log.v("NatSuite", "NatCorder: HEVCRecorder prepared video encoder with format  size : " + size.getX()  + "  " +size.getY());

            MediaFormat videoFormat = MediaFormat.createVideoFormat("video/hevc", size.getX(), size.getY());
              videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            videoFormat.setFloat(MediaFormat.KEY_FRAME_RATE, frameRate);
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

            // No surface or crypto object is given. If configure throws because the format is
            // unsupported, control drops to the catch below.
            videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            Log.v("NatSuite", "NatCorder: HEVCRecorder prepared video encoder with format: " + videoFormat);
        } catch (Exception ex) {
            Log.e("NatSuite", "NatCorder Error: HEVCRecorder failed to create videoCodec", ex);
            // Releases a codec created before the failure, then nulls it so start gets no
            // half-configured encoder.
            if (videoCodec != null) videoCodec.release();
            videoCodec = null;
        }

        // Create audio encoder
        if (audioEnabled) {
            MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);
            audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
            // Only a count of exactly 2 gets the stereo mask; any other count, such as 1 or 6,
            // gets the mono mask.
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

            Log.v("NatSuite", "NatCorder: HEVCRecorder prepared audio encoder with format: " + audioFormat);
        }
        // Runs after the writer and every encoder are resolved, with null for each piece that
        // failed.
        start(videoCodec, audioCodec, mediaWriter);
    }
}
