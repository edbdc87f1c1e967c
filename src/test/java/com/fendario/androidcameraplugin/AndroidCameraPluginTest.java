/*
 * Drives AndroidCameraPlugin in a Robolectric activity with one front camera registered: it
 * enumerates, selects and activates the camera, pushes one NV21-sized buffer through the shadow
 * camera's preview callback, and checks that takeSnapshot returns that buffer once. Reflection on
 * the mCamera field is needed twice, to inject the frame and to check that tearing down the host
 * activity releases the camera.
 */
package com.fendario.androidcameraplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidCameraPluginTest.DeviceCameraParameters.class)
public class AndroidCameraPluginTest {

    /** The camera device's parameters: Robolectric's camera reports no field of view. */
    @Implements(Camera.Parameters.class)
    public static class DeviceCameraParameters extends ShadowCamera.ShadowParameters {
        /**
         * Robolectric runs this in place of Camera.Parameters.getHorizontalViewAngle, so any code
         * reading the view angle gets 60.
         */
        @Implementation
        protected float getHorizontalViewAngle() {
            return 60f;
        }
    }

    @Test
    public void selectedCameraDeliversItsLastPreviewFrameOnce() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        // Registered before the plugin is built, so enumerateCamera sees exactly this camera, at
        // index 0.
        ShadowCamera.addCameraInfo(0, info);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = host.get();

        AndroidCameraPlugin plugin = new AndroidCameraPlugin(activity);
        assertEquals(1, plugin.enumerateCamera());
        assertTrue(plugin.isCameraFacingFront(0));
        plugin.selectCamera(0);
        plugin.setActive(true);
        // The 270 comes from the CameraInfo registered above.
        assertEquals(270, plugin.sensorOrientation);

        // NV21 holds a full-size luma plane plus a half-size interleaved chroma plane, hence
        // width*height*3/2 bytes; 640x480 would give 460800.
        byte[] nv21 = new byte[plugin.width * plugin.height * 3 / 2];
        // the camera device: the opened camera hands a preview frame to its callback
        java.lang.reflect.Field camera = AndroidCameraPlugin.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        // Hands the buffer to the preview callback the plugin set on the opened camera, as the
        // device would.
        shadowOf((Camera) camera.get(plugin)).invokePreviewCallback(nv21);
        AndroidCameraPlugin.Frame frame = plugin.takeSnapshot();
        assertSame(nv21, frame.bytes);
        // With no new frame since the last take, the next take is null: each frame is consumed
        // once.
        assertNull(plugin.takeSnapshot());

        // the host's end frees the camera for other apps
        Camera opened = (Camera) camera.get(plugin);
        // Runs the activity through pause, stop and destroy.
        host.pause().stop().destroy();
        assertTrue(shadowOf(opened).isReleased());
    }
}
