/*
 * Runs a login through a separate companion app. hwyLogin stores the activity, app id and callback
 * on the shared singleton, registers a broadcast receiver for the result, and shows a confirm
 * dialog. Confirming either opens the companion app through a custom URI carrying this package
 * name and the app id, or opens a download page when that app is missing. The receiver sends
 * non-empty result data to the callback, and shows a failure dialog on a failure broadcast or on
 * empty data. Each handled broadcast unregisters the receiver and clears the context, so each
 * hwyLogin call takes a single result.
 */
package com.gf.platform.authorization;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * 授权登录的入口类
 */
public class HWYAuthLogin {

    private static final String TAG = HWYAuthLogin.class.getName();

    /**
     * Chooses which branch the submit callback takes; callHWYApp sets it and every submit resets
     * it to false.
     */
    private boolean hwyIsInstalled = false;

    /**
     * Page opened when the companion app is missing; setDefaultDownloadUrl can replace it.
     */
    private String defaultDownloadUrl = "https://app.game-portal.example";

    private Activity mActivity;
    /**
     * Application context used to register the receiver and start activities; it is set to null
     * once a result broadcast is handled.
     */
    private Context mContext;
    private String mAppId;

    private HWYAlertDialog mAlertDialog;

    private LoginCallback mCallback;

    //双重检查加锁实现单例模式
    private static volatile HWYAuthLogin instance;

    private HWYAuthLogin() {
    }

    public static HWYAuthLogin getInstance() {
        if (instance == null) {
            synchronized (HWYAuthLogin.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance; volatile makes the finished instance visible to other
                // threads.
                if (instance == null) {
                    instance = new HWYAuthLogin();
                }
            }
        }
        return instance;
    }

    /**
     * 授权登录
     *
     * @param activity the activity
     * @param appId    the app id
     * @param callback the callback
     */
    public void hwyLogin(final Activity activity, final String appId,
                         final LoginCallback callback) {

        // State lives on the singleton, so a new call replaces the previous activity, app id and
        // callback.
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mAppId = appId;
        mCallback = callback;
        // The receiver is registered before the dialog appears, so it is already listening when
        // the user confirms and the other app replies.
        registerReceiver();
        callHWYApp();
    }

    public void setDefaultDownloadUrl(String url) {
        defaultDownloadUrl = url;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.GF.platform.authorization.login");
        filter.addAction("com.GF.platform.fail");
        // 只接收持有该权限的应用（好玩友，由它声明该权限）发来的结果
        mContext.registerReceiver(mReceiver, filter, "com.GF.platform.permission.AUTH_LOGIN", null);
    }

    private void callHWYApp() {

        // The companion app is detected by its package name.
        boolean isInstall =
                GFUtils.isAppInstalled(mContext, "com.GF.platform");

        if (isInstall) {
            String currentPkName = GFUtils.getPackageName(mContext);
            Log.d(TAG, "callHWYApp: currentPkName : " + currentPkName);
            if (currentPkName != null) {
                mAlertDialog = new HWYAlertDialog(mActivity, R.style.hwy_dialog_style,
                        subOnClickListener, HWYAlertDialog.Type.SUCCESS,
                        "小主，确认打开好玩友？");
                hwyIsInstalled = true;
            }
        } else {
            // SUCCESS mode is used so the dialog has a confirm button, which leads to the download
            // page because hwyIsInstalled is false.
            mAlertDialog = new HWYAlertDialog(mActivity, R.style.hwy_dialog_style,
                    subOnClickListener,
                    HWYAlertDialog.Type.SUCCESS, "小主，您还没有安装好玩友，确认前往下载？");
            hwyIsInstalled = false;
        }
        mAlertDialog.show();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: " + intent.getAction());
            Log.d(TAG, "onReceive: extras" + intent.getExtras());
            switch (intent.getAction()) {
                case "com.GF.platform.background":
                    Log.d(TAG, "onReceive: HWY_GO_BACKGROUND");
                    mContext.unregisterReceiver(mReceiver);
                    mContext = null;
                    break;
                case "com.GF.platform.authorization.login":

                    // The data extra holds the authorization result passed on to the callback.
                    String data = intent.getExtras().getString("data");

                    // Both a non-empty result and a callback are required; if either is missing,
                    // control falls into the failure case below.
                    if (!TextUtils.isEmpty(data) && mCallback != null) {
                        mContext.unregisterReceiver(mReceiver);
                        mContext = null;
                        mCallback.callback(data);
                        break;
                    }
                    // 没有拿到授权数据时按失败处理
                case "com.GF.platform.fail":
                    Log.d(TAG, "onReceive: HWY_FAIL");
                    mContext.unregisterReceiver(mReceiver);
                    mContext = null;
                    // The failure dialog uses FAIL mode, so its only button dismisses and
                    // subOnClickListener is never triggered from it.
                    mAlertDialog = new HWYAlertDialog(mActivity, R.style.hwy_dialog_style,
                            subOnClickListener,
                            HWYAlertDialog.Type.FAIL, "小主，好玩友授权登录失败，请重新登录");
                    mAlertDialog.show();
                    break;
            }
        }
    };

    /**
     * Runs when the confirm button of a SUCCESS dialog is pressed.
     */
    private SubOnClickListener subOnClickListener = new SubOnClickListener() {
        @Override
        public void onClick() {
            if (hwyIsInstalled) {
                // Example: package com.example.game with app id 123 gives the query
                // pkName=com.example.game&appId=123; both values are joined in as plain strings.
                Uri uri = Uri.parse("hwy://auth-login/?" +
                        "pkName=" + GFUtils.getPackageName(mContext) + "&appId=" + mAppId);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri;
                // An empty value or the literal text null falls back to the built-in default page.
                if (TextUtils.isEmpty(defaultDownloadUrl) || defaultDownloadUrl.equalsIgnoreCase("null")) {
                    uri = Uri.parse("https://app.game-portal.example");
                } else {
                    uri = Uri.parse(defaultDownloadUrl);
                }
                intent.setData(uri);
                mContext.startActivity(intent);
            }
            // Reset so a later confirm goes to the download branch unless callHWYApp runs again.
            hwyIsInstalled = false;
        }
    };
}
