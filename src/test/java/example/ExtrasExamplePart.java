/*
 * Drives the device and user events that the SDK's extras react to, through Robolectric shadows.
 * It registers hardware and system screens and answers a started activity with a result. It then
 * starts the service that result leads to, opens the scanner through the React module and feeds
 * its camera a frame, finishes the captcha page load and calls the JavaScript bridge back, and
 * posts and taps a push notification. Each part reads what the SDK itself started (the next
 * started activity, service or latest dialog), so it must run after the command that started it.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.service.notification.StatusBarNotification;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.auth.code.AuthCodeHelper;
import com.dratetor.react.component.extras.ScannerTest;
import com.dratetor.react.component.impl.RecordScreenService;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.protocol.function.react.ReactHelperProtocol;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.WritableNativeMap;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.obbedex.component.scanner.app.ScannerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The extras' parts of the example, playing the device, the user and the pages:
 * "device" (before doInit: a camera with a torch, shared storage, the system's screen-capture
 * consent screen), "consent" (the user allows the screen capture; the foreground service starts),
 * "scan text" (JS opens the scanner; the camera sees a QR code of text), "slide" (the captcha
 * page loads and the user slides it to the end), "notify title" (a push message arrives and the
 * user taps its notification, the newest).
 */
final class ExtrasExamplePart {

    private ExtrasExamplePart() {
    }

    static void install(Map<String, ExampleRun.Part> parts) {
        parts.put("device", (activity, arg) -> device(activity));
        parts.put("consent", (activity, arg) -> consent(activity));
        parts.put("scan", ExtrasExamplePart::scan);
        parts.put("slide", (activity, arg) -> slide());
        parts.put("notify", ExtrasExamplePart::notify);
    }

    /**
     * Camera "0" gets characteristics reporting a flash unit; the capture intent's component is
     * registered as an activity so that starting it resolves on the host.
     */
    private static void device(Activity activity) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(characteristics)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(activity.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                activity.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent());
        System.out.println("[Device] back camera with torch, shared storage, screen-capture consent screen");
    }

    private static void consent(Activity activity) {
        // Takes the next activity started for a result, the capture consent request, and replies
        // RESULT_OK with a Binder under the projection extra key as the granted token.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("[Screen] " + request.getComponent().getShortClassName() + ": allowed");
        Intent data = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        // The host runtime does not run started services by itself, so the service intent the
        // result led to is built into RecordScreenService, created and given one start command
        // with flags 0 and start id 1.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(RecordScreenService.class, service).create().startCommand(0, 1);
    }

    private static void scan(Activity activity, String text) throws Exception {
        // The React host is looked up by its protocol's canonical class name, and the scanner
        // module is taken from its current React context, which must already exist.
        ReactHelperProtocol host = (ReactHelperProtocol) ComponentPool.getInstance().getComponent(ReactHelperProtocol.class.getCanonicalName());
        com.dratetor.react.component.ScannerModule module = ((ReactInstanceManager) host.getReactInstanceManager())
                .getCurrentReactContext().getNativeModule(com.dratetor.react.component.ScannerModule.class);
        WritableNativeMap options = new WritableNativeMap();
        options.putString("permissionTips", "The camera scans the QR code");
        System.out.println("[JS] ScannerModule.openScanner " + options);
        // The callback prints the first value the module passes back.
        module.openScanner(options, args -> System.out.println("[JS] ScannerModule.openScanner callback " + args[0]));
        // The camera permission is granted before the scanner activity is set up from the intent
        // that openScanner started.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Camera camera = ScannerTest.camera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        System.out.println("[Screen] scanner, camera preview " + size.width + "x" + size.height + " shows a QR code of " + text);
        ((ShadowCamera) Shadow.extract(camera)).invokePreviewCallback(ScannerTest.qrFrame(text, size.width, size.height));
        System.out.println("[Screen] scanner " + (scanner.isFinishing() ? "closed" : "open"));
    }

    private static void slide() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(com.dratetor.react.component.verity.R.id.mWebView);
        // Reporting the last loaded URL as finished lets the page's client load its init script;
        // after settling, the last loaded URL is expected to match javascript:init('a','b').
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        ExampleRun.settle(100);
        Matcher init = Pattern.compile("javascript:init\\('(.*)','(.*)'\\)").matcher(shadowOf(page).getLastLoadedUrl());
        if (!init.matches()) {
            System.out.println("[Page] not started: " + shadowOf(page).getLastLoadedUrl());
            return;
        }
        System.out.println("[Page] " + shadowOf(page).getLastLoadedUrl() + "; slid to the end");
        // The session id is a random UUID with its dashes removed: 32 hex characters.
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        JSONObject result = new JSONObject();
        // The token joins both init arguments and the session id with dots, e.g. init('k1','s2')
        // gives "k1.s2." followed by the session id.
        result.put("token", init.group(1) + "." + init.group(2) + "." + sessionId);
        result.put("sig", "slide");
        result.put("sessionId", sessionId);
        AuthCodeHelper.Companion.getINSTANCE().getJavaScriptBridge().javaScriptCallback("normal", "success", result.toJSONString());
    }

    private static void notify(Activity activity, String title) throws Exception {
        // Each message gets an id from the current millisecond.
        MobPush.notify(activity.getApplication(), new MobPushNotifyMessage("m-" + System.currentTimeMillis(), title, "A push message", 0));
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Several notifications may be active, so the one with the latest post time is taken; with
        // none active, get() throws NoSuchElementException.
        android.app.Notification shown = Arrays.stream(manager.getActiveNotifications())
                .max(Comparator.comparingLong(StatusBarNotification::getPostTime)).get().getNotification();
        System.out.println("[Notification] " + shown.extras.getString("android.title") + " | tapped");
        // The saved intent of the content PendingIntent is what a tap would deliver.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        // getDeclaredMethod finds onNewIntent only when the activity's own class declares it; the
        // method is protected, hence setAccessible, and the call hands the activity the tapped
        // intent.
        Method onNewIntent = activity.getClass().getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(activity, open);
    }
}
