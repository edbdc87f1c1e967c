/*
 * A Robolectric test covers the flashlight and the QR scanner, and the file holds helpers that
 * other tests also use. A camera with a flash is registered with the shadow CameraManager, and the
 * flash state is switched and queried through SDKProxy and read from the last Unity message. The
 * scanner is opened through ScannerModule, and its ScannerActivity is built from the started
 * intent. Preview frames are fed to that activity's camera through the shadow preview callback: a
 * blank frame yields nothing, while a frame from qrFrame yields its text once and finishes the
 * screen.
 */
package com.dratetor.react.component.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.GF.framework.GameActivity;
import com.GF.framework.SDKProxy;
import com.dratetor.react.component.ScannerModule;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obbedex.component.scanner.app.ScannerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /** A preview frame (NV21) of the given size showing a QR code of text. */
    public static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is drawn as a square of the shorter side in the top-left corner, so it fits
        // both dimensions. For example, a 640×480 frame gets a 480×480 code.
        int side = Math.min(width, height);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luminance plane followed by an interleaved chroma plane of half that
        // size. A 640×480 frame therefore needs 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the colour plane carries no tint. The loop below overwrites
        // only the luminance plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become luminance 0. Every other pixel, including those outside the
                // square, becomes 255, which the byte cast stores as -1.
                frame[y * width + x] = x < side && y < side && matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    /** The camera of a scanner screen. */
    public static Camera camera(ScannerActivity scanner) throws Exception {
        // Reads the screen's private camera field by reflection. It throws NoSuchFieldException if
        // ScannerActivity has no field of that name.
        Field field = ScannerActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(scanner);
    }

    private static String lastUnityEvent() {
        // Returns the third element of the newest message. It throws IndexOutOfBoundsException
        // when no message has been recorded.
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2];
    }

    @Test
    public void torchStateFollowsTheSwitchAndTheScannerDecodesAPreviewFrame() throws Exception {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(characteristics)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = activity.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", characteristics);

        SDKProxy.call("doGetFlashSate", "{}");
        // State 1 is expected before the torch is switched on and state 2 after it. The event name
        // is checked in the same message.
        assertTrue(lastUnityEvent(), lastUnityEvent().contains("\"doGetFlashSate\"") && lastUnityEvent().contains("\"state\":\"1\""));
        SDKProxy.call("doOperateFlash", "{\"operate\":\"open\"}");
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        SDKProxy.call("doGetFlashSate", "{}");
        assertTrue(lastUnityEvent(), lastUnityEvent().contains("\"state\":\"2\""));

        List<Object> results = new ArrayList<>();
        WritableNativeMap options = new WritableNativeMap();
        options.putString("permissionTips", "need camera");
        // The callback keeps the first argument of each invocation, so results holds one entry per
        // reported scan. The camera permission is granted only after openScanner, and the started
        // intent is read after that.
        new ScannerModule(new ReactApplicationContext(activity)).openScanner(options, args -> results.add(args[0]));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent started = shadowOf(activity).getNextStartedActivity();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, started).setup().get();
        Camera camera = camera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        ShadowCamera shadowCamera = Shadow.extract(camera);
        // An all-zero frame of the preview's size contains no code, so it must not invoke the
        // callback.
        shadowCamera.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertEquals(0, results.size());
        shadowCamera.invokePreviewCallback(qrFrame("hwy://scan?code=42", size.width, size.height));
        assertEquals(List.of("hwy://scan?code=42"), results);
        // After a successful decode, the screen must be finishing.
        assertTrue(scanner.isFinishing());
    }
}
