/*
 * Runs MP4Recorder under Robolectric twice with the same 64x48 settings. With no video encoder
 * registered, finishing hands the callback a null path. With an AVC encoder added to the shadow
 * codec list, finishing hands back the output path, and the file has content. Both tests assert
 * right after finishWriting, so they rely on the callback having run by then.
 */
package api.natsuite.natcorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MP4RecorderTest {

    @Test
    public void withoutEncoderTheRecorderAnswersNoFile() {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4").getPath();
        // Starts as "unset", so assertNull below also fails if the callback never ran.
        String[] answer = {"unset"};
        MP4Recorder recorder = new MP4Recorder(path, 64, 48, 4000, 30, 30f, 0, 0, 1000000, 1, 0);
        // One frame of 64 * 48 pixels at 4 bytes each, 12288 bytes, at timestamp 0.
        recorder.commitFrame(new byte[64 * 48 * 4], 0);
        recorder.finishWriting(p -> answer[0] = p);
        assertNull(answer[0]);
    }

    @Test
    public void withEncoderTheFramesLandInTheFile() {
        // the device's AVC encoder: listed with its capabilities, passing the frames through
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        // Lists an encoder for video/avc up to 1920x1080 with the flexible YUV420 color format, so
        // a search of the codec list for an AVC encoder finds one.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        // Input and output buffers hold 64 * 48 * 2 = 6144 bytes, and the codec copies each input
        // buffer to its output unchanged.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(64 * 48 * 2, 64 * 48 * 2, (in, out) -> out.put(in)));
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4").getPath();
        String[] answer = {"unset"};
        MP4Recorder recorder = new MP4Recorder(path, 64, 48, 4000, 30, 30f, 0, 0, 1000000, 1, 0);
        recorder.commitFrame(new byte[64 * 48 * 4], 0);
        recorder.commitFrame(new byte[64 * 48 * 4], 33_000_000L);
        recorder.finishWriting(p -> answer[0] = p);
        // The callback now receives the same path the recorder was given.
        assertEquals(path, answer[0]);
        assertTrue(new File(path).length() > 0);
    }
}
