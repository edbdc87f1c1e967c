/*
 * Shows a web page for password or account recovery and lets that page upload a photo from the
 * gallery. onCreate picks the title from the "type" extra, builds the page URL and loads it. The
 * chrome client flags error pages by their title, and the view client swaps in the error layout
 * when a flagged page finishes or a load error arrives; the retry button reloads a freshly built
 * URL. A file chooser request from the page stores its callback and opens the gallery.
 * onActivityResult resolves the picked image to a path, writes a downscaled copy to external
 * storage and answers the callback with that copy's Uri, and onDestroy deletes the copies.
 */
package com.zaltador.bjsdk_mainland_new.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.utils.BaseDomainUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PasswordAppealsWebViewActivity extends Activity{
    private static final String TAG = "PasswordAppeals";

    /**
     * Request code that links the gallery result back in onActivityResult; results with any other
     * code skip the callback handling there.
     */
    private static final int PICK_IMAGE = 0xE9;
    private View mFinishActivity;
    private TextView mTitle;

    /**
     * Set in onReceivedTitle and read in onPageFinished, so the error decision depends on the
     * title arriving before the page finishes; otherwise the value left by the previous page is
     * used.
     */
    private boolean isShowErrorView;

    private ProgressBar mProgressBar;
    private WebView mWebView;
    private View mWebViewLayout;
    private Button mNetworkErrorRetryBtn;
    /**
     * Raw type because it holds either a ValueCallback<Uri> from the legacy chooser methods or a
     * ValueCallback<Uri[]> (mLegacyChooser tells which); it is reset to null after each answer.
     */
    private ValueCallback mFilePathCallback;
    /**
     * True when the callback came from an openFileChooser overload and expects a single Uri, false
     * when it came from onShowFileChooser and expects a Uri array.
     */
    private boolean mLegacyChooser;
    /**
     * Holds the picked content Uri at first, then is replaced by the file Uri of the scaled copy
     * before it is sent to the page.
     */
    private Uri uri;

    /**
     * Read from the "type" intent extra and sent as a query parameter; without the extra the
     * default title is used and the URL carries "type=null", since Java string concatenation turns
     * null into "null".
     */
    private String mType;

    // 通过监听标题识别错误页面
    private String mNetErrorTitleCannotOpen;
    private String mNetErrorTitleCannotFind;

    //本地缓存图片的路径
    private ArrayList<File> mTempImageFile;
    private View mErrorLayout;
    private View mLoadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ReflectResourceId.getLayoutId(this, "bjmgf_sdk_activity_password_appeals_web_view"));

        mTitle = findViewById(ReflectResourceId.getViewId(this, "bjmgf_sdk_web_view_title"));
        mWebView = findViewById(ReflectResourceId.getViewId(this, "bjmgf_sdk_user_service_web_view"));
        mFinishActivity = findViewById(ReflectResourceId.getViewId(this, "bjmgf_sdk_user_service_web_view_title_back"));
        mProgressBar = findViewById(ReflectResourceId.getViewId(this, "bjmgf_sdk_user_service_web_view_progress"));
        mWebViewLayout = findViewById(ReflectResourceId.getViewId(this, "bjmgf_sdk_web_view_content_layout"));
        mErrorLayout = findViewById(ReflectResourceId.getViewId(this, "bjmgf_sdk_welfare_web_view_error_layout"));
        mNetworkErrorRetryBtn = findViewById(ReflectResourceId.getViewId(this, "bjmgf_sdk_web_view_load_error_btn"));
        mLoadingLayout = findViewById(ReflectResourceId.getViewId(this, "bjmgf_sdk_welfare_web_view_loading_layout"));

        mNetErrorTitleCannotOpen = getString(ReflectResourceId.getStringId(this, "bjmgf_sdk_welfare_web_view_web_error"));
        mNetErrorTitleCannotFind = getString(ReflectResourceId.getStringId(this, "bjmgf_sdk_web_view_web_error_web_cannot_find"));
        Log.d(TAG, "mNetErrorTitleCannotOpen=" + mNetErrorTitleCannotOpen + ",mNetErrorTitleCannotFind=" + mNetErrorTitleCannotFind);

        mFinishActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNetworkErrorRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error layout, shows the loading overlay and rebuilds the URL
                // through configUrl; onProgressChanged hides the overlay again at 100 percent.
                mErrorLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mWebViewLayout.setVisibility(View.GONE);
                mWebView.loadUrl(configUrl());
            }
        });

        initWebView();

        // mType has to be set before configUrl runs below, because the URL includes it.
        mType = getIntent().getStringExtra("type");
        if ("account".equals(mType)) {
            mTitle.setText(getString(ReflectResourceId.getStringId(this, "bjmgf_sdk_find_password_forgetAccount_title")));
        } else {
            mTitle.setText(getString(ReflectResourceId.getStringId(this, "bjmgf_sdk_dock_forget_pwd_title")));
        }

        String url = configUrl();
        // The content layout is made visible and the loading overlay is placed over it before the
        // first load starts.
        hideNetworkErrorPage();
        mLoadingLayout.setVisibility(View.VISIBLE);

        mWebView.loadUrl(url);

        // 初始化临时图片文件队列
        mTempImageFile = new ArrayList<>();
    }

    /**
     * Appends type, device id, game id and app label as query parameters to the custom domain,
     * unencoded; for example type "account" and game id 1001 give
     * "...?type=account&deviceid=...&gameid=1001&gamename=...".
     */
    private String configUrl() {
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        // An app without a label sends an empty gamename instead of "null".
        String gameName = label == null ? "" : label.toString();
        String deviceId = Utility.getDeviceIMEI(this);
        String gameId = AppInfoData.getProductId();
        String url = BaseDomainUtility.getInstance().getCustomUrl(this)
                + "?type=" + mType
                + "&deviceid=" + deviceId
                + "&gameid=" + gameId
                + "&gamename=" + gameName;
        Log.d(TAG, "config url=" + url);
        return url;
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setLoadsImagesAutomatically(true);

        Log.d(TAG, "cache dir:" + getCacheDir());
        settings.setAppCachePath(getCacheDir().toString());
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, and uses the network
        // only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d(TAG, "WebChromeClient,onReceivedTitle=" + title);
                //异常页面
                if ("about:blank".equals(title)) {
                    isShowErrorView = true;
                } else if ("404 Not Found".equals(title)) {
                    isShowErrorView = true;
                } else if (mNetErrorTitleCannotOpen.equals(title)) {
                    isShowErrorView = true;
                } else if (mNetErrorTitleCannotFind.equals(title)) {
                    isShowErrorView = true;
                } else {
                    isShowErrorView = !TextUtils.isEmpty(title) && title.contains("error");
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "onProgressChanged,newProgress=" + newProgress);
                // Only full progress hides the loading overlay; this client never shows it again,
                // only the retry button does.
                if (newProgress == 100) {
                    mLoadingLayout.setVisibility(View.GONE);
                }
            }

            // <5.0
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // The openFileChooser overloads are not part of the public WebChromeClient API, so
                // they carry no @Override; each one marks the callback as legacy so that
                // onActivityResult answers with a single Uri.
                mFilePathCallback = valueCallback;
                mLegacyChooser = true;
                imageChoose();
            }

            // <5.0
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                mFilePathCallback = valueCallback;
                mLegacyChooser = true;
                imageChoose();
            }

            // <5.0
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mFilePathCallback = valueCallback;
                mLegacyChooser = true;
                imageChoose();
            }

            //5.0以上
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells WebView that the callback will be answered, which happens
                // later in onActivityResult; it must receive exactly one value, even null, before
                // the page can open another chooser.
                mFilePathCallback = filePathCallback;
                mLegacyChooser = false;
                Log.d(TAG, "onShowFileChooser");
                imageChoose();
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 打开相册的url不进行跳转
                if (TextUtils.isEmpty(url) || !url.contains("openalbum")) {
                    // URLs without "openalbum" load in this same WebView; URLs containing it are
                    // dropped, because returning true marks them as handled.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted,url=" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isShowErrorView) {
                    // The flag was set by the title check in onReceivedTitle.
                    showNetworkErrorPage();
                } else {
                    hideNetworkErrorPage();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d(TAG, "onReceivedError  ");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "onReceivedError,url=" + failingUrl);
                // This older overload switches to the error layout directly, while the
                // WebResourceRequest overload above only logs and calls super.
                showNetworkErrorPage();
            }
        });
    }


    /**
     * The picker is limited to openable image content; the result comes back to onActivityResult
     * under PICK_IMAGE.
     */
    private void imageChoose() {
        Intent pickImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickImageIntent.addCategory(Intent.CATEGORY_OPENABLE);
        //调用系统相册类型
        pickImageIntent.setType("image/*");
        startActivityForResult(pickImageIntent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult,requestCode=" + requestCode + ",result code=" + resultCode);
        //准备建立文件夹，存入照片
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "hwy");
        if (!file.exists()) {
            Log.d(TAG, "make dirs ");
            file.mkdirs();
        }
        if (requestCode == PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "pick image result ok");
                if (data == null) {
                    Log.d(TAG, "image path is null , data is null return !!");
                    // An OK result without data still answers null and clears the callback, so the
                    // page can open the chooser again.
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                    return;
                }
                uri = data.getData();
                Log.d(TAG, "uri = " + uri);

                // 使用不同版本适配方法获取图片路径
                String imagePath = "";
                // Three path helpers are tried in order, each inside its own try, and the next one
                // runs only while the path is still empty; getPicPathFromUri is the last attempt
                // and has no catch around it.
                try {
                    imagePath = Utility.getRealPathFromUri_BelowApi11(this, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "onActivityResult:  path api 11 =" + imagePath);
                if (TextUtils.isEmpty(imagePath)) {
                    try {
                        imagePath = Utility.getRealPathFromUri_Api11To18(this, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "onActivityResult: image path api 18 =" + imagePath);
                }
                if (TextUtils.isEmpty(imagePath)) {
                    try {
                        imagePath = Utility.getRealPathFromUri_AboveApi19(this, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "onActivityResult: image path api 19 =" + imagePath);
                }

                // 仍获取不到路径时，用其他方法尝试
                if (TextUtils.isEmpty(imagePath)) {
                    imagePath = Utility.getPicPathFromUri(uri, this);
                }
                Log.d(TAG, "imagePath =" + imagePath);

                // The copy keeps the source file name, so two images with the same name share one
                // output file; the list then holds it twice, and the exists check in onDestroy
                // skips the second delete.
                String outputImagePath = Environment.getExternalStorageDirectory() + File.separator + "hwy" + File.separator + new File(imagePath).getName();
                File outputImageFile = new File(outputImagePath);
                if (!outputImageFile.exists()) {
                    try {
                        outputImageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mTempImageFile.add(outputImageFile);

                // The image is decoded with 600 by 600 limits and compressed into the output file,
                // so the page gets the copy and not the original.
                Bitmap bitmap = Utility.decodeFixedSizeForResource(imagePath, 600, 600);
                Utility.compressBitmapToFile(bitmap, outputImagePath);
                Log.d(TAG, "outputImagePath=" + outputImagePath);
                Uri localUri = Uri.fromFile(new File(outputImagePath));
                Log.d(TAG, "new uri = " + localUri);
                uri = localUri;

                Log.d(TAG, "pick image build version >= LOLLIPOP");
                // Legacy callbacks get the single Uri; onShowFileChooser callbacks get a
                // one-element array.
                mFilePathCallback.onReceiveValue(mLegacyChooser ? uri : new Uri[]{uri});
            } else {
                Log.d(TAG, "pick image result not ! ok !");
                // A cancelled pick still answers null so that the page is not left waiting.
                mFilePathCallback.onReceiveValue(null);
            }
            // Cleared after every PICK_IMAGE result, so the next chooser request stores a fresh
            // callback.
            mFilePathCallback = null;
        }
    }

    /**
     * Switches between the content and error layouts; the loading overlay is left as it is.
     */
    private void hideNetworkErrorPage() {
        mWebViewLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
    }

    private void showNetworkErrorPage() {
        mWebViewLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 删除临时图片
        for (File file : mTempImageFile) {
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
