/*
 * Drives ImagePicker.open end to end against one GameActivity. Each scenario takes the next
 * activity-for-result the picker started, answers it through the shadow activity and parses the
 * last UnityPlayer message, which must go to OnImagePickerResult on the Picker object. The
 * scenarios cover a downscaled file pick, cancellation, cropping through CropImageActivity, camera
 * capture into a FileProvider uri, closing of content-resolver streams, video compressed on
 * another thread, and a refused storage permission. All scenarios share the activity and
 * UnityPlayer's message list, so each one reads only the newest message. Native graphics mode lets
 * the bitmaps really be encoded and decoded.
 */
package com.sydatec.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.GF.framework.GameActivity;
import com.sydatec.core.crop.CropImageActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

    /**
     * Takes the next request, feeds it the result, and reads the last Unity message at once. For
     * this to work the picker must answer before receiveResult returns.
     */
    private static JSONObject pickAndAnswer(Activity activity, int resultCode, Intent data) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        // Each message is an array of object, method and payload; this checks the first two.
        assertEquals("Picker.OnImagePickerResult", last[0] + "." + last[1]);
        return new JSONObject(last[2]);
    }

    @Test
    public void pickedImageComesBackCompressedCancelGivesItsCodeCropAndCameraToo() throws Exception {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The picker reaches the host activity through UnityPlayer.currentActivity.
        UnityPlayer.currentActivity = activity;
        // Granted up front, so the file picks below are not held back by a permission request.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // 2000x1000, twice as wide as tall, so the check can see that the aspect ratio
            // survives the downscale.
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // maxEdge 500 bounds the longer side, so 2000x1000 is scaled by 500/2000 to 500x250.
        ImagePicker.open("{\"mediaType\":\"photo\",\"maxEdge\":500}", "Picker");
        JSONObject image = pickAndAnswer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)))
                .getJSONObject("images");
        assertEquals(500, image.getInt("width"));
        assertEquals(250, image.getInt("height"));
        // size is the byte length of the file written at path, not of the 2000x1000 input.
        assertEquals(new File(image.getString("path")).length(), image.getInt("size"));

        ImagePicker.open("{}", "Picker");
        // A cancel returns an error object with code E_PICKER_CANCELLED instead of images.
        JSONObject cancelled = pickAndAnswer(activity, Activity.RESULT_CANCELED, null);
        assertEquals("E_PICKER_CANCELLED", cancelled.getJSONObject("error").getString("code"));

        // cropping: the centred square of the asked size (the picker keeps the first activity)
        picked = new File(activity.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Wider than tall, so a square crop has to cut the sides.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With cropping on, the picker starts CropImageActivity after the pick instead of
        // answering straight away.
        ImagePicker.open("{\"cropping\":true,\"width\":100,\"height\":100}", "Picker");
        // Answered by hand, because pickAndAnswer would read a Unity message before the crop
        // screen has run.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // peek leaves the crop request queued, so pickAndAnswer below consumes it and passes the
        // crop screen's result back to the picker.
        ShadowActivity.IntentForResult crop = shadowOf(activity).peekNextStartedActivityForResult();
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Confirming sets the crop screen's result code and intent, which are then fed back as the
        // crop request's result.
        screen.findViewById(R.id.btn_ok).performClick();
        image = pickAndAnswer(activity, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent())
                .getJSONObject("images");
        assertEquals(100, image.getInt("width"));
        assertEquals(100, image.getInt("height"));

        // camera: the device's camera app writes its photo into the FileProvider uri it is given
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.device.camera";
        cameraApp.activityInfo.name = "Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        ImagePicker.open("{\"camera\":true}", "Picker");
        // peek again, so pickAndAnswer can still consume this capture request.
        ShadowActivity.IntentForResult capture = shadowOf(activity).peekNextStartedActivityForResult();
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the first 49 characters, up to the cache path, are checked, and the rest of the uri
        // is left free.
        assertEquals("content://com.gf.wafcncn.hwyad.hwy.provider/cache", photo.toString().substring(0, 49));
        // Does what the camera app would do: it writes a 64x48 JPEG into the uri the picker
        // supplied.
        try (OutputStream out = activity.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture result has no data intent, so the width of 64 can only come from the uri the
        // picker chose itself.
        image = pickAndAnswer(activity, Activity.RESULT_OK, null).getJSONObject("images");
        assertEquals(64, image.getInt("width"));

        // a gallery's content uri: every stream the pick opens on it is closed again
        byte[] png = Files.readAllBytes(picked.toPath());
        int[] open = {0};
        Uri content = Uri.parse("content://gallery/photo/7");
        // Each opened stream adds one to the counter and each close takes one away, so 0
        // afterwards means every stream was closed.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(content, () -> {
            open[0]++;
            return new ByteArrayInputStream(png) {
                @Override
                public void close() {
                    open[0]--;
                }
            };
        });
        ImagePicker.open("{}", "Picker");
        // A width of 400 shows the picker decoded the bytes from the supplied stream.
        assertEquals(400, pickAndAnswer(activity, Activity.RESULT_OK, new Intent().setData(content)).getJSONObject("images").getInt("width"));
        assertEquals(0, open[0]);

        // a video is compressed off the picking thread: the pick returns before its result is sent
        File clip = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), png);
        // Gives ShadowMediaMetadataRetriever a 64x48 frame for this path, so a frame can be read
        // from the clip.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        int sent = UnityPlayer.messages.size();
        ImagePicker.open("{\"mediaType\":\"video\"}", "Picker");
        // The result is delivered while the message list is locked, and the size is unchanged when
        // receiveResult returns, so the answer has to come from another thread.
        synchronized (UnityPlayer.messages) {
            pick = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
            assertEquals(sent, UnityPlayer.messages.size());
        }
        // Polls at most 500 times with 10 ms sleeps, about five seconds, for the background
        // answer.
        for (int i = 0; i < 500 && UnityPlayer.messages.size() == sent; i++) {
            Thread.sleep(10);
        }
        // Exactly one new message, the video result.
        assertEquals(sent + 1, UnityPlayer.messages.size());

        // storage denied for a picked file: the game gets the permission error
        shadowOf(activity.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImagePicker.open("{}", "Picker");
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // With storage revoked, picking the file makes the picker request permissions, and that
        // request is read back here.
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // Answers the request as the user refusing both permissions, one result per permission
        // requested.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // No activity result goes with this answer, so the last Unity message is read directly.
        String[] last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("E_PERMISSION_MISSING", new JSONObject(last[2]).getJSONObject("error").getString("code"));
    }
}
