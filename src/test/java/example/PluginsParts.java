/*
 * Registers named example parts that drive device plug-ins under Robolectric. Each part points the
 * Unity player at the activity, calls a plug-in as the engine would, then plays the device's
 * answer through Robolectric shadows and prints the outcome; those answers are a result for a
 * started activity, a sticky broadcast or a camera preview callback. The two station parts share
 * one static controller: openStation builds and stores the browser activity, and closeStation
 * backs out of it and tears it down, so closeStation needs an openStation before it. png writes
 * bitmaps for pick and decodeQr, and player makes the helper's account and the channel passport
 * agree.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.dratetor.router.model.AccountInfo;
import com.dratetor.router.pool.ProxyPool;
import com.fendario.androidcameraplugin.AndroidCameraPlugin;
import com.gf.sdk.client.browser.HWYBrowserActivity;
import com.google.zxing.BarcodeFormat;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sydatec.core.ImagePicker;
import com.sydatec.core.headphone.HeadphoneStateService;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import api.natsuite.natcorder.HEVCRecorder;
import api.natsuite.natcorder.MP4Recorder;
import sdk.proxy.component.BrowserHelper;
import sdk.proxy.component.DecodeImage;
import standin.StandInServer;

/**
 * The example's parts for the plug-ins that the engine calls directly (not through SDKProxy): each
 * calls a plug-in as the engine's C# would and prints what comes back ("[Engine]"); what a plug-in
 * sends by UnitySendMessage prints as "[Unity]". "[Device]" lines play the phone's part (gallery,
 * camera app, headset, camera frames).
 */
final class PluginsParts {
    /**
     * Controller for the browser activity that openStation built; it is kept between parts so
     * closeStation can press back on that same instance and end its lifecycle.
     */
    private static ActivityController<HWYBrowserActivity> station;

    private PluginsParts() {
    }

    /**
     * Keys are the part names the example run looks up. pickImage and cancelPick share pick and
     * differ only in whether the gallery returns a photo; camera and record ignore their argument.
     */
    static void addTo(Map<String, ExampleRun.Part> parts) {
        parts.put("pickImage", (activity, options) -> pick(activity, options, true));
        parts.put("cancelPick", (activity, options) -> pick(activity, options, false));
        parts.put("headset", PluginsParts::headset);
        parts.put("camera", (activity, arg) -> camera(activity));
        parts.put("record", (activity, arg) -> record(activity));
        parts.put("openStation", PluginsParts::openStation);
        parts.put("closeStation", (activity, arg) -> {
            // Back is pressed first so the activity reacts as to a user closing it, then pause,
            // stop and destroy run its lifecycle to the end in that order.
            station.get().onBackPressed();
            station.pause().stop().destroy();
        });
        parts.put("redDot", PluginsParts::redDot);
        parts.put("decodeQr", PluginsParts::decodeQr);
    }

    /** The Unity player keeps the activity it runs in. */
    private static void unity(Activity activity) {
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Writes the bitmap as a PNG into the activity's cache directory under the given name,
     * replacing any earlier file of that name, and returns the file; try-with-resources closes the
     * stream even if compress throws.
     */
    private static File png(Activity activity, Bitmap bitmap, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Plays a gallery pick with storage permissions granted. The picker starts an activity for
     * result, which is read back from the shadow and answered either with RESULT_OK and a file Uri
     * of a blank 1200x800 PNG, or with RESULT_CANCELED and no data.
     */
    private static void pick(Activity activity, String options, boolean choose) throws Exception {
        unity(activity);
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An empty options argument becomes an empty JSON object; the second argument names the
        // receiver the picker reports to.
        ImagePicker.open(options.isEmpty() ? "{}" : options, "ImagePickerReceiver");
        // The request the picker just started is read here so the answer below goes back for that
        // same intent.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("[Device] gallery asked: " + gallery.intent.getAction() + " " + gallery.intent.getType());
        Intent answer = null;
        if (choose) {
            File photo = png(activity, Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888), "photo.png");
            System.out.println("[Device] gallery picks " + photo.getName() + " (1200x800, " + photo.length() + " bytes)");
            answer = new Intent().setData(Uri.fromFile(photo));
        } else {
            System.out.println("[Device] gallery cancelled");
        }
        // receiveResult hands the result for that intent back to the activity, as if the gallery
        // had finished.
        shadowOf(activity).receiveResult(gallery.intent, choose ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
    }

    /**
     * A state of "1" is reported as plugged in and other numbers as pulled out; Integer.parseInt
     * means a non-numeric state throws. The service is started before the broadcast and stopped
     * only after isPlugin has been read.
     */
    private static void headset(Activity activity, String state) {
        unity(activity);
        HeadphoneStateService.start();
        System.out.println("[Device] headset " + ("1".equals(state) ? "plugged in" : "pulled out"));
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", Integer.parseInt(state)));
        // Idling the main looper delivers the queued broadcast, so isPlugin is read after the
        // service has seen this state.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[Engine] HeadphoneStateService.isPlugin() = " + HeadphoneStateService.isPlugin());
        HeadphoneStateService.stop();
    }

    /**
     * Registers one back-facing camera at index 0 with sensor orientation 90 in the shadow camera,
     * then selects and activates it through the plug-in, feeds one preview frame and takes
     * snapshots.
     */
    private static void camera(Activity activity) throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        AndroidCameraPlugin plugin = new AndroidCameraPlugin(activity);
        System.out.println("[Engine] enumerateCamera() = " + plugin.enumerateCamera() + ", isCameraFacingFront(0) = " + plugin.isCameraFacingFront(0));
        plugin.selectCamera(0);
        plugin.setActive(true);
        System.out.println("[Engine] preview " + plugin.width + "x" + plugin.height + ", sensorOrientation " + plugin.sensorOrientation);
        // The opened Camera is read from the plug-in's private mCamera field by reflection,
        // because the preview callback must be invoked on the instance the plug-in opened.
        java.lang.reflect.Field opened = AndroidCameraPlugin.class.getDeclaredField("mCamera");
        opened.setAccessible(true);
        System.out.println("[Device] camera delivers one NV21 preview frame");
        // An NV21 frame holds width*height luma bytes plus half as many chroma bytes, so 3/2 of
        // the pixel count; for example, a 640x480 preview gives 460800 bytes.
        shadowOf((Camera) opened.get(plugin)).invokePreviewCallback(new byte[plugin.width * plugin.height * 3 / 2]);
        AndroidCameraPlugin.Frame frame = plugin.takeSnapshot();
        // A second takeSnapshot is printed as well, showing what the plug-in returns when no new
        // frame has been delivered.
        System.out.println("[Engine] takeSnapshot() = Frame{bytes " + frame.bytes.length + ", deviceOrientation " + frame.deviceOrientation
                + ", timeStamp " + frame.timeStampInMicroseconds + "us}; again = " + plugin.takeSnapshot());
        plugin.setActive(false);
    }

    /**
     * Builds an MP4 recorder and an HEVC recorder, both 320x240 and both writing under the cache
     * directory. Each gets one RGBA frame (320*240*4 = 307200 bytes) at timestamp 0, and the MP4
     * one also gets 1024 stereo samples (2048 floats). Both are then finished, and each prints the
     * path its completion callback reports.
     */
    private static void record(Activity activity) {
        System.out.println("[Device] this host's MediaCodec has no AVC, HEVC or AAC encoder");
        String mp4 = new File(activity.getCacheDir(), "clip.mp4").getPath();
        MP4Recorder avc = new MP4Recorder(mp4, 320, 240, 4000000, 30, 30f, 44100, 2, 4000000, 1, 128000);
        avc.commitFrame(new byte[320 * 240 * 4], 0);
        avc.commitSamples(new float[1024 * 2], 0);
        avc.finishWriting(path -> System.out.println("[Engine] MP4Recorder finished: " + path));
        HEVCRecorder hevc = new HEVCRecorder(new File(activity.getCacheDir(), "clip-hevc.mp4").getPath(), 320, 240, 30f, 0, 0, 4000000, 1, 0);
        hevc.commitFrame(new byte[320 * 240 * 4], 0);
        hevc.finishWriting(path -> System.out.println("[Engine] HEVCRecorder finished: " + path));
    }

    /**
     * Builds the AccountInfo given to the browser helper and sets the channel's current passport
     * to the same uid and token, so both views of the logged-in player match.
     */
    private static AccountInfo player() {
        AccountInfo account = new AccountInfo();
        account.setUid("u1001");
        account.setToken("t-1001");
        PassPort loggedIn = new PassPort(); // the channel SDK's logged-in account
        loggedIn.setUid("u1001");
        loggedIn.setToken("t-1001");
        BaseSdkTools.getInstance().setCurrentPassPort(loggedIn);
        return account;
    }

    /**
     * Opens the browser through the helper with the shared project and role info. Robolectric
     * records started activities instead of running them, so the browser is built from the intent
     * recorded on the game's shadow.
     */
    private static void openStation(Activity activity, String url) {
        unity(activity);
        BrowserHelper.INSTANCE.openBrowser(activity, "", "1", url, "1", null, null, player(),
                ProxyPool.getInstance().getProjectInfo(), ProxyPool.getInstance().getRoleInfo());
        // setup() brings the activity to resumed, and the controller is stored for closeStation.
        station = Robolectric.buildActivity(HWYBrowserActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        android.view.ViewGroup content = station.get().findViewById(android.R.id.content);
        // The WebView is expected as the first child of the first child of the content view.
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
        System.out.println("[Screen] data station loads " + shadowOf(page).getLastLoadedUrl());
    }

    private static void redDot(Activity activity, String notices) throws Exception {
        unity(activity);
        StandInServer.start().state.put("browser.notices.u1001", Integer.parseInt(notices.isEmpty() ? "1" : notices));
        BrowserHelper.INSTANCE.initBrowser(activity, "", "1", player(),
                ProxyPool.getInstance().getProjectInfo(), ProxyPool.getInstance().getRoleInfo());
        // the poll runs on the timer's thread: wait for its answer to reach the engine
        int before = UnityPlayer.messages.size();
        // Up to 40 waits of 500 ms each, about 20 seconds at most, stopping as soon as the
        // engine's message list has grown past its size before the poll started.
        for (int i = 0; i < 40 && UnityPlayer.messages.size() == before; i++) {
            ExampleRun.settle(500);
        }
        BrowserHelper.INSTANCE.destroy();
    }

    /**
     * Encodes the text as a 300x300 QR matrix, paints set modules black and others white, and
     * saves the image as qr.png. It then decodes that file with DecodeImage and prints the status
     * and text its callback reports.
     */
    private static void decodeQr(Activity activity, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap qr = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        String path = png(activity, qr, "qr.png").getPath();
        new DecodeImage().doDecodeImage(path, (p, status, msg) ->
                System.out.println("[Engine] DecodeImage result: status " + status + ", \"" + msg + "\""));
    }
}
