/*
 * Opens the password appeal web activity after a login and checks that its URL is built from the
 * init config's custom URL, the intent's type and the device uuid. It then plays the page asking
 * for an image through both chooser entry points, the current onShowFileChooser and
 * openFileChooser, which takes a single Uri. A 1200×800 picture goes in, and the page gets a copy
 * in a "hwy" folder scaled to 600 wide. The activity deletes that copy when it is destroyed.
 */
package com.zaltador.bjsdk_mainland_new.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.zaltador.bjsdk_mainland_new.R;
import com.zaltador.bjsdk_mainland_new.app.BJMGFSdk;
import com.zaltador.bjsdk_mainland_new.app.BindingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The appeal page comes from the init config's custom URL; an image the page asks for is handed on scaled down. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAppealsTest {

    @Test
    public void appealPageLoadsFromTheServerAndGetsThePickedImageScaledDown() throws Exception {
        new BindingTest().logIn();
        // The "type" extra comes back in the URL as type=account.
        ActivityController<PasswordAppealsWebViewActivity> controller = Robolectric.buildActivity(PasswordAppealsWebViewActivity.class,
                new Intent().putExtra("type", "account")).setup();
        PasswordAppealsWebViewActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.bjmgf_sdk_user_service_web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // startsWith leaves room for more query parameters after the deviceid.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/appeal?type=account&deviceid=" + BJMGFSdk.getDefault().provideUuid(activity)));

        // A one-slot array holds the callback's answer, because a lambda cannot assign a local
        // variable.
        Uri[][] given = new Uri[1][];
        // true means the client takes the callback and will answer it once the picker returns; the
        // file chooser parameters are passed as null.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> given[0] = uris, null));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.intent.getAction() + " " + pick.intent.getType());
        File picked = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The source is 1200 px wide, so the check below sees whether the copy was scaled
            // down.
            Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sends back the picked file as the picker's result, which should deliver the copied Uri
        // to the callback.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File copy = new File(given[0][0].getPath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the bounds, so the copy's size is read without decoding its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy.getPath(), bounds);
        assertEquals("hwy", copy.getParentFile().getName());
        // 1200 in, 600 out: the copy is half the source width.
        assertEquals(600, bounds.outWidth);
        Object[] legacy = new Object[1]; // a pre-5.0 web view's chooser takes one Uri
        Object client = shadowOf(web).getWebChromeClient();
        // openFileChooser is called by reflection on the client's own class and given a one-Uri
        // callback.
        client.getClass().getMethod("openFileChooser", ValueCallback.class).invoke(client, (ValueCallback<Uri>) picture -> legacy[0] = picture);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The older path gives back the same Uri as the current one for the same picked file.
        assertEquals(given[0][0], legacy[0]);
        controller.destroy();
        // Destroying the activity removes the copy it made.
        assertFalse(copy.exists());
    }
}
