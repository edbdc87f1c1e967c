/*
 * Shows a web page in a WebView built in code. startIntent parks the page's BrowserParcel and
 * frame in static fields and starts the activity, whose onCreate reads them, stacks the page, a
 * status text and optional frame images, and loads the url with the parcel's parameters as query.
 * The page's file chooser is served by chooseFile and answered in onActivityResult; back walks the
 * page's history before closing, and the close callback runs when the activity finishes.
 */
package com.gf.sdk.client.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gf.sdk.client.browser.frame.HWYBrowserBG;
import com.gf.sdk.client.browser.model.BrowserParcel;
import com.gf.sdk.client.browser.utils.LanguageUtils;

import java.io.File;
import java.util.Map;

/**
 * The data station page: a WebView on the url with the parameters as query, a loading and an
 * error text, an optional frame with back and close images, and a file chooser for the page
 * (gallery, camera or files). Closing it tells the close callback.
 */
public class HWYBrowserActivity extends Activity {
    /**
     * Marks the chooser's result in onActivityResult; other results are ignored.
     */
    private static final int REQUEST_FILE = 4801;
    /**
     * Passed from startIntent to onCreate through these fields rather than the intent, so the
     * latest startIntent call decides what the next onCreate shows.
     */
    private static BrowserParcel pendingParcel;
    private static HWYBrowserBG pendingBG;
    private BrowserParcel parcel;
    private WebView webView;
    private TextView status;
    private ValueCallback<Uri[]> fileCallback;
    /**
     * File the camera is asked to write to; a result without data is matched to it by checking
     * that the file exists.
     */
    private Uri cameraOutput;

    public static void startIntent(Activity activity, BrowserParcel parcel, HWYConstant.Orientation orientation, HWYBrowserBG bg) {
        pendingParcel = parcel;
        pendingBG = bg;
        Intent intent = new Intent(activity, HWYBrowserActivity.class);
        if (orientation != null) {
            // Passed by name; onCreate maps LANDSCAPE to sensor landscape and any other name to
            // sensor portrait, while no extra keeps the declared orientation.
            intent.putExtra("orientation", orientation.name());
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parcel = pendingParcel;
        String orientation = getIntent().getStringExtra("orientation");
        if (orientation != null) {
            setRequestedOrientation(HWYConstant.Orientation.LANDSCAPE.name().equals(orientation)
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        getWindow().setStatusBarColor(parcel.primaryDarkColor);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(parcel.primaryColor);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                status.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failing main page shows the error text; failing images or scripts leave
                // the page up.
                if (request.isForMainFrame()) {
                    showStatus(LanguageUtils.getString("hwy_browser_error"));
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return chooseFile(callback, params);
            }
        });
        status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        status.setTextColor(Color.WHITE);
        status.setBackgroundColor(parcel.primaryColor);
        root.addView(webView);
        // Added after the WebView, the match-parent status text covers the page until
        // onPageFinished hides it.
        root.addView(status, new FrameLayout.LayoutParams(-1, -1));
        HWYBrowserBG bg = pendingBG;
        // The frame, back and close images are added last, so they draw over both.
        if (bg != null && bg.show) {
            addFrame(root, bg);
        }
        setContentView(root);
        showStatus(LanguageUtils.getString("hwy_browser_loading"));
        webView.loadUrl(pageUrl());
    }

    String pageUrl() {
        // Keeps the url's own query and appends each non-null parameter, encoded: url page?a=1
        // with {b: "x y", c: null} gives page?a=1&b=x%20y.
        Uri.Builder url = Uri.parse(parcel.url).buildUpon();
        for (Map.Entry<String, String> e : parcel.params.entrySet()) {
            if (e.getValue() != null) {
                url.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return url.build().toString();
    }

    private void showStatus(String text) {
        status.setText(text);
        status.setVisibility(View.VISIBLE);
    }

    private void addFrame(FrameLayout root, HWYBrowserBG bg) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels, h = dm.heightPixels;
        FrameLayout.LayoutParams page = new FrameLayout.LayoutParams(-1, -1);
        // Margins are fractions of the screen: at 1920 px wide, a frameLeftRatio of 0.1 leaves 192
        // px; the page and status text share these params.
        page.setMargins((int) (w * bg.frameLeftRatio), (int) (h * bg.frameTopRatio), (int) (w * bg.frameRightRatio), (int) (h * bg.frameBottomRatio));
        webView.setLayoutParams(page);
        status.setLayoutParams(page);
        ImageView frame = image(bg.frameUri);
        frame.setAlpha(bg.frameAlpha);
        root.addView(frame, new FrameLayout.LayoutParams(-1, -1));
        if (bg.backUri != null) {
            // Wrap-content width with a height from the screen ratio; adjustViewBounds lets the
            // width follow the image's aspect.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, (int) (h * bg.backHeightRatio), Gravity.TOP | Gravity.START);
            lp.setMargins((int) (w * bg.backLeftRatio), (int) (h * bg.backTopRatio), 0, 0);
            ImageView back = image(bg.backUri);
            // Back goes through onBackPressed, so it walks the page's history first; close
            // finishes at once.
            back.setOnClickListener(v -> onBackPressed());
            root.addView(back, lp);
        }
        if (bg.closeUri != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, (int) (h * bg.closeHeightRatio), Gravity.TOP | Gravity.END);
            lp.setMargins(0, (int) (h * bg.closeTopRatio), (int) (w * bg.closeRightRatio), 0);
            ImageView close = image(bg.closeUri);
            close.setOnClickListener(v -> finish());
            root.addView(close, lp);
        }
    }

    private ImageView image(Uri uri) {
        ImageView view = new ImageView(this);
        view.setAdjustViewBounds(true);
        // A missing file only shows a toast; the empty view is still returned and added.
        if (new File(uri.getPath()).exists()) {
            view.setImageURI(uri);
        } else {
            Toast.makeText(this, LanguageUtils.getString("hwy_tips_image_not_exist"), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Keeps the page's callback for onActivityResult. For image or untyped requests, a camera
     * capture aimed at a timestamped cache file is offered beside the page's own picker. If the
     * chooser cannot start, the callback is dropped, a toast names the failure and false is
     * returned.
     */
    private boolean chooseFile(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        fileCallback = callback;
        Intent content = params.createIntent();
        Intent chooser = Intent.createChooser(content, null);
        boolean images = content.getType() == null || content.getType().startsWith("image");
        try {
            if (images) {
                File photo = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "hwy_photo_" + System.currentTimeMillis() + ".jpg");
                cameraOutput = Uri.fromFile(photo);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraOutput)});
            }
            startActivityForResult(chooser, REQUEST_FILE);
            return true;
        } catch (Exception e) {
            fileCallback = null;
            Toast.makeText(this, LanguageUtils.getString(images ? "hwy_tips_open_gallery_failed" : "hwy_tips_open_file_chooser_failed"), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FILE || fileCallback == null) {
            return;
        }
        Uri[] picked = null;
        if (resultCode == RESULT_OK) {
            // A picked item's data uri wins; otherwise the camera file counts if it now exists;
            // with neither, the page gets null and a toast.
            picked = data != null && data.getData() != null ? new Uri[]{data.getData()}
                    : cameraOutput != null && new File(cameraOutput.getPath()).exists() ? new Uri[]{cameraOutput} : null;
            if (picked == null) {
                Toast.makeText(this, LanguageUtils.getString("hwy_tips_open_camera_failed"), Toast.LENGTH_SHORT).show();
            }
        }
        // The callback is answered on every path, with null when cancelled, and cleared so a later
        // result cannot reuse it.
        fileCallback.onReceiveValue(picked);
        fileCallback = null;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
        // The close callback runs only when the activity is finishing, not when it is destroyed to
        // be recreated.
        if (isFinishing() && parcel.closeCallback != null) {
            parcel.closeCallback.onClose();
        }
    }
}
