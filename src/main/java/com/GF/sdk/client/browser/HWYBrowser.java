/*
 * Singleton that gathers user, app and device parameters and opens an in-app browser activity for
 * a URL, optionally framed by images whose layout comes from a map or a JSON file. init clears the
 * shared parameter map, registers an observer on the shared HWYObservable and starts a repeating
 * HWYTimerTask; destroy removes every observer and cancels the timers. Each openUrl call goes
 * through fillData to refill mParameterMap, normalises the URL and builds an optional
 * HWYBrowserBG. It then starts HWYBrowserActivity on the main thread, either directly or by
 * posting to a main-looper Handler. The static period, task list and defaultLanguage are shared by
 * all callers, and a change to period only affects timers started afterwards.
 */
package com.gf.sdk.client.browser;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.gf.sdk.client.browser.bridge.HWYBrowserCloseCallback;
import com.gf.sdk.client.browser.frame.HWYBrowserBG;
import com.gf.sdk.client.browser.model.BrowserParcel;
import com.gf.sdk.client.browser.task.HWYObservable;
import com.gf.sdk.client.browser.task.HWYTimer;
import com.gf.sdk.client.browser.task.HWYTimerTask;
import com.gf.sdk.client.browser.utils.LanguageUtils;
import com.gf.sdk.client.browser.utils.ReflectUtil;
import com.gf.sdk.client.browser.utils.WebAddress;
import com.gf.sdk.client.utils.exception.UploadLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Holds the parameters and close callback of the most recent openUrl call; one instance serves the
 * whole process.
 */
public class HWYBrowser {

    /**
     * Bound to the main looper so that openUrl can start the activity from a worker thread by
     * posting to it.
     */
    private final Handler mHandler;
    /**
     * Refilled by fillData on every openUrl and cleared by init; getParameterMap returns this same
     * map object, so callers see its later changes.
     */
    private Map<String, String> mParameterMap;
    /**
     * Overwritten by each openUrl call, null included, and passed into the BrowserParcel for that
     * launch.
     */
    private HWYBrowserCloseCallback closeCallback;
    /**
     * The tag joins the fixed prefix with the fully qualified class name.
     */
    private static final String TAG = "HWYBrowser_"
            + HWYBrowser.class.getName();

    public Map<String, String> getParameterMap() {
        return mParameterMap;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialisation makes that creation happen once even with concurrent callers.
     */
    private static class HwyBrowserHolder {
        private static final HWYBrowser INSTANCE = new HWYBrowser();
    }

    public static HWYBrowser getInstance() {
        return HwyBrowserHolder.INSTANCE;
    }

    /**
     * 当前构建时的版本号
     */
    public static final String BUILD_VERSION = "1.7.0";

    /**
     * Fallback address that generateUrl returns when the given URL is null, empty or cannot be
     * parsed.
     */
    public static final String HWY_URL = "http://www.browser-sdk.example/";

    public static final HWYConstant.Orientation LANDSCAPE = HWYConstant.Orientation.LANDSCAPE;

    public static final HWYConstant.Orientation VERTICAL = HWYConstant.Orientation.PORTRAIT;

    /**
     * Static and mutable; setDefaultLanguage replaces it, and CN stays in place until then.
     */
    public static HWYConstant.language defaultLanguage = HWYConstant.language.CN;

    /**
     * Every timer that startRedDotTask creates is added here and is never removed, so later
     * restarts and destroy cancel all timers ever added, including ones already cancelled.
     */
    public static final List<HWYTimer> task = new ArrayList<>();

    /**
     * Milliseconds between timer runs: 600000 ms is 10 minutes. It is read when startRedDotTask
     * runs, so a new value only affects timers started after the change.
     */
    public static long period = 600000L;

    /**
     * Private, so the holder's INSTANCE is the only object; it also fills the shared LanguageUtils
     * table once per process.
     */
    private HWYBrowser() {
        Log.i(TAG, "BuildConfig VERSION_NAME :1.7.0.5");
        // The main looper is used whatever thread first calls getInstance.
        mHandler = new Handler(Looper.getMainLooper());
        // 将所有需要的参数维持在这个全局的参数里
        mParameterMap = new HashMap<>();

        /**
         * 需要翻译的语言信息,默认只支持中文.这里预存其他语言的代码,如果使用其他语言,需要通过setDefaultLanguage()设置
         * 英文:EN,日文:JP,台湾:TW,韩文:KR
         * 例如:setDefaultLanguage(HWYConstant.language.EN.getValue())
         **/

        LanguageUtils.languageAll.put("hwy_browser_loading_CN", "正在努力加载中...");
        // Keys are a message name followed by an underscore and a language code; each of the five
        // code blocks defines the same six names, so any supported language finds all six
        // messages.
        LanguageUtils.languageAll.put("hwy_browser_error_CN", "咦?页面打不开了,再刷新下试试");
        LanguageUtils.languageAll.put("hwy_tips_open_camera_failed_CN", "打开相机失败");
        LanguageUtils.languageAll.put("hwy_tips_open_gallery_failed_CN", "打开相册失败");
        LanguageUtils.languageAll.put("hwy_tips_open_file_chooser_failed_CN", "打开文件管理器失败");
        LanguageUtils.languageAll.put("hwy_tips_image_not_exist_CN", "图片路径不存在");

        // Traditional Chinese texts, under the TW code.
        LanguageUtils.languageAll.put("hwy_browser_loading_TW", "正在努力加載中...");
        LanguageUtils.languageAll.put("hwy_browser_error_TW", "咦？頁面打不開了，再重繪下試試");
        LanguageUtils.languageAll.put("hwy_tips_open_camera_failed_TW", "打開相機失敗");
        LanguageUtils.languageAll.put("hwy_tips_open_gallery_failed_TW", "打開相册失敗");
        LanguageUtils.languageAll.put("hwy_tips_open_file_chooser_failed_TW", "打開文件管理器失敗");
        LanguageUtils.languageAll.put("hwy_tips_image_not_exist_TW", "圖片路徑不存在");

        // English texts, under the EN code.
        LanguageUtils.languageAll.put("hwy_browser_loading_EN", "Loading...");
        LanguageUtils.languageAll.put("hwy_browser_error_EN", "The requested URL could not be retrieved,\nPlease try again");
        LanguageUtils.languageAll.put("hwy_tips_open_camera_failed_EN", "Failed to turn on camera");
        LanguageUtils.languageAll.put("hwy_tips_open_gallery_failed_EN", "Failed to open the album");
        LanguageUtils.languageAll.put("hwy_tips_open_file_chooser_failed_EN", "Failed to open file chooser");
        LanguageUtils.languageAll.put("hwy_tips_image_not_exist_EN", "The image does not exist");

        // Japanese texts, under the JP code.
        LanguageUtils.languageAll.put("hwy_browser_loading_JP", "ローディング...");
        LanguageUtils.languageAll.put("hwy_browser_error_JP", "要求されたURLを取得できませんでした, もう一度試してください");
        LanguageUtils.languageAll.put("hwy_tips_open_camera_failed_JP", "カメラをオンに失敗しました");
        LanguageUtils.languageAll.put("hwy_tips_open_gallery_failed_JP", "アルバムを開くのに失敗しました");
        LanguageUtils.languageAll.put("hwy_tips_open_file_chooser_failed_JP", "ファイル選択子のオープンに失敗しました");
        LanguageUtils.languageAll.put("hwy_tips_image_not_exist_JP", "画像は存在しません");

        // Korean block; its loading text reuses the English wording.
        LanguageUtils.languageAll.put("hwy_browser_loading_KR", "Loading...");
        LanguageUtils.languageAll.put("hwy_browser_error_KR", "요청한 URL 찾을 수 없습니다,다시 시도해 주십시오");
        LanguageUtils.languageAll.put("hwy_tips_open_camera_failed_KR", "카메라를 열 수 없습니다");
        LanguageUtils.languageAll.put("hwy_tips_open_gallery_failed_KR", "그림책을 열 수 없음");
        LanguageUtils.languageAll.put("hwy_tips_open_file_chooser_failed_KR", "파일을 선택할 수 없음");
        LanguageUtils.languageAll.put("hwy_tips_image_not_exist_KR", "이 그림 존재하지 않습니다");
    }

    /**
     * params are not stored in mParameterMap here; they go only to the timer task started below,
     * while openUrl later fills the map from its own params.
     */
    public void init(Map<String, String> params, Observer observer) {
        Log.d(TAG, "init: params = " + (params == null ? null : params.keySet()) + " ; observer = " + observer);
        // Clearing drops the values from an earlier openUrl, so getParameterMap returns an empty
        // map until the next openUrl.
        if (mParameterMap != null) {
            mParameterMap.clear();
        }
        // Each init adds another observer; destroy is the only place that removes them, and it
        // removes all of them.
        HWYObservable.getInstance().addObserver(observer);
        startRedDotTask(params);
    }

    /**
     * Matches the given code case-insensitively against EN, JP, KR and TW in turn; any other
     * string, CN included, selects CN. A null argument throws NullPointerException at the first
     * equalsIgnoreCase.
     */
    public void setDefaultLanguage(String language) {
        if (language.equalsIgnoreCase(HWYConstant.language.EN.getValue())) {
            defaultLanguage = HWYConstant.language.EN;
        } else if (language.equalsIgnoreCase(HWYConstant.language.JP.getValue())) {
            defaultLanguage = HWYConstant.language.JP;
        } else if (language.equalsIgnoreCase(HWYConstant.language.KR.getValue())) {
            defaultLanguage = HWYConstant.language.KR;
        } else if (language.equalsIgnoreCase(HWYConstant.language.TW.getValue())) {
            defaultLanguage = HWYConstant.language.TW;
        } else {
            defaultLanguage = HWYConstant.language.CN;
        }
    }

    /**
     * Cancels every timer started before, then starts one new timer, so after any number of calls
     * at most one timer started here is still running.
     */
    public void startRedDotTask(Map<String, String> params) {
        if (task.size() > 0)
            for (HWYTimer tempTimer : task) {
                // A failure while cancelling one timer is only printed, so the loop still reaches
                // the rest and the new timer is still created.
                try {
                    tempTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        HWYTimer timer = new HWYTimer();
        HWYTimerTask timerTask = new HWYTimerTask();
        // The task gets its own copy of the current static period when it is built.
        timerTask.period = period;
        timerTask.requestParam(params);
        // First run has no delay, then the task repeats every period ms; with the default it runs
        // at 0, 10, 20 minutes and so on.
        timer.schedule(timerTask, 0, period);
        // Recorded so that the next startRedDotTask or destroy can cancel it.
        task.add(timer);
    }

    /**
     * 移除所有观察者并取消所有定时任务
     */
    public void destroy() {
        Log.d(TAG, "destroy");
        // Observers are removed before the timers are cancelled.
        HWYObservable.getInstance().deleteObservers();
        // Cancelled timers stay in the task list, so a later init cancels them again inside its
        // try block.
        if (task.size() > 0)
            for (HWYTimer tempTimer : task) {
                try {
                    tempTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * 打开链接
     *
     * @param activity    当且只支持Activity类
     * @param frameJSONPath frame json数据地址
     */
    public void openUrl(Activity activity, String url, HWYConstant.Orientation orientation, String frameJSONPath) {
        // Every shorter overload passes null for the arguments it lacks and calls the
        // seven-argument openUrl; only that method accepts both a frame map and a JSON path at
        // once.
        this.openUrl(activity, url, null, null, orientation, null, frameJSONPath);
    }

    /**
     * Map form of the frame: the keys "frameImage", "backImage" and "closeImage" each map to a
     * "path" plus ratio entries, read by the full openUrl.
     */
    public void openUrl(Activity activity, String url, HWYConstant.Orientation orientation, Map<String, Map<String, Object>> browserBGMap) {
        this.openUrl(activity, url, null, null, orientation, browserBGMap, null);
    }

    public void openUrl(Activity activity, String url, HWYBrowserCloseCallback closeCallback, HWYConstant.Orientation orientation, String frameJSONPath) {
        this.openUrl(activity, url, null, closeCallback, orientation, null, frameJSONPath);
    }

    public void openUrl(Activity activity, String url, HWYBrowserCloseCallback closeCallback, HWYConstant.Orientation orientation, Map<String, Map<String, Object>> browserBGMap) {
        this.openUrl(activity, url, null, closeCallback, orientation, browserBGMap, null);
    }

    public void openUrl(Activity activity, String url, Map<String, String> params, HWYBrowserCloseCallback closeCallback, HWYConstant.Orientation orientation, String frameJSONPath) {
        this.openUrl(activity, url, params, closeCallback, orientation, null, frameJSONPath);
    }

    public void openUrl(Activity activity, String url, Map<String, String> params, HWYConstant.Orientation orientation, String frameJSONPath) {
        this.openUrl(activity, url, params, null, orientation, null, frameJSONPath);
    }

    public void openUrl(Activity activity, String url, Map<String, String> params, HWYConstant.Orientation orientation, Map<String, Map<String, Object>> browserBGMap) {
        this.openUrl(activity, url, params, null, orientation, browserBGMap, null);
    }

    public void openUrl(Activity activity, String url, Map<String, String> params, HWYBrowserCloseCallback closeCallback, HWYConstant.Orientation orientation, Map<String, Map<String, Object>> browserBGMap) {
        this.openUrl(activity, url, params, closeCallback, orientation, browserBGMap, null);
    }

    public void openUrl(Activity activity, String url) {
        this.openUrl(activity, url, null, null, null, null, null);
    }

    public void openUrl(Activity activity, String url, HWYBrowserCloseCallback closeCallback) {
        this.openUrl(activity, url, null, closeCallback, null, null, null);
    }

    public void openUrl(Activity activity, String url, Map<String, String> params, HWYBrowserCloseCallback closeCallback) {
        this.openUrl(activity, url, params, closeCallback, null, null, null);
    }

    public void openUrl(Activity activity, String url, Map<String, String> params) {
        this.openUrl(activity, url, params, null, null, null, null);
    }


    /**
     * 打开网页
     */
    public void openUrl(Activity activity, String url, Map<String, String> params, HWYBrowserCloseCallback closeCallback, HWYConstant.Orientation orientation, Map<String, Map<String, Object>> browserBGMap, String frameJSONPath) {
        // The callback is kept on the shared instance, so each call replaces the one from the
        // previous call. The posted Runnable below takes this call's callback and parameters as
        // they are when it is posted, so a later openUrl or init does not change them.
        this.closeCallback = closeCallback;
        // Only the parameter keys are logged, not their values.
        Log.d(TAG, "openUrl -------> url = " + url + "  params = " + (params == null ? null : params.keySet()));
        // color
        int primaryColor = activity.getResources().getColor(ReflectUtil.getColorId(activity, "hwy_primary_color"));
        // Both colours are looked up by the resource name "hwy_primary_color" through ReflectUtil.
        int primaryDarkColor = activity.getResources().getColor(ReflectUtil.getColorId(activity, "hwy_primary_color"));
        // Must run before the launch below, because the parcel reads mParameterMap; a null params
        // becomes an empty map, so every copied key is stored as null. This call comes before the
        // try block, so its exceptions reach the caller of openUrl.
        fillData(activity, params == null ? new HashMap<String, String>(1) : params);

        // Any exception from here on, URL handling and the launch included, goes to UploadLogger,
        // and the activity is then not started.
        try {

            url = generateUrl(url);
            Log.d(TAG, "openUrl -------> HWYBrowser.this.closeCallback is null : " + (HWYBrowser.this.closeCallback == null));

            // 生成browserBG
            HWYBrowserBG browserBG = null;
            // A frame is attempted only when a map or a non-empty JSON path is given; otherwise
            // browserBG stays null and the page opens without decoration.
            if (browserBGMap != null || !TextUtils.isEmpty(frameJSONPath)) {
                // Any failure while reading the frame data lands in the catch below; browserBG is
                // only assigned at the very end, so it stays null and the page still opens.
                try {
                    Log.d(TAG, "openUrl: browserBGMap = " + browserBGMap);
                    Log.d(TAG, "openUrl: frameJSONPath = " + frameJSONPath);
                    // Defaults for every key that the map or JSON omits: all ratios 0 and full
                    // opacity.
                    float frameTopRatio = 0.0f;
                    float frameBottomRatio = 0.0f;
                    float frameLeftRatio = 0.0f;
                    float frameRightRatio = 0.0f;
                    float frameAlpha = 1.0f;
                    float closeTopRatio = 0.0f;
                    float closeRightRatio = 0.0f;
                    float closeHeightRatio = 0.0f;
                    float backTopRatio = 0.0f;
                    float backLeftRatio = 0.0f;
                    float backHeightRatio = 0.0f;

                    Uri frameUri = null;
                    Uri backUri = null;
                    Uri closeUri = null;
                    // The map is used only when it has "frameImage"; a map without that key falls
                    // through to the JSON branch, which reads nothing when frameJSONPath is empty.
                    if ((browserBGMap != null) && browserBGMap.containsKey("frameImage")) {

                        Map<String, Object> imageMap = browserBGMap.get("frameImage");
                        if (imageMap != null) {
                            // Without a "path" the frame is skipped, and so are the back and close
                            // images, because they are read inside this block.
                            if (imageMap != null && imageMap.containsKey("path")) {
                                final String path = (String) imageMap.get("path");
                                // The value must be a String; any other type throws
                                // ClassCastException and ends in the outer catch.
                                frameUri = Uri.fromFile(new File(path));
                                // ratioOf returns 0 for a missing key, so only the keys that are
                                // present move the frame edges.
                                frameTopRatio = ratioOf(imageMap, "topRatio");
                                frameBottomRatio = ratioOf(imageMap, "bottomRatio");
                                frameLeftRatio = ratioOf(imageMap, "leftRatio");
                                frameRightRatio = ratioOf(imageMap, "rightRatio");
                                // As in the JSON branch, a missing "alpha" keeps 1.0.
                                frameAlpha = imageMap.containsKey("alpha") ? ratioOf(imageMap, "alpha") : frameAlpha;
                                // Here backImage needs a "path": a missing path passes null into
                                // new File, which throws NullPointerException and drops the whole
                                // frame.
                                if (browserBGMap.containsKey("backImage")) {
                                    Map<String, Object> backMap = browserBGMap.get("backImage");
                                    final String backPath = (String) backMap.get("path");
                                    backUri = Uri.fromFile(new File(backPath));
                                    backTopRatio = ratioOf(backMap, "topRatio");
                                    backLeftRatio = ratioOf(backMap, "leftRatio");
                                    backHeightRatio = ratioOf(backMap, "heightRatio");
                                }
                                // Same rule as backImage: closeImage must carry a "path" or the
                                // whole frame is dropped.
                                if (browserBGMap.containsKey("closeImage")) {
                                    Map<String, Object> closeMap = browserBGMap.get("closeImage");
                                    final String closePath = (String) closeMap.get("path");
                                    closeUri = Uri.fromFile(new File(closePath));
                                    closeTopRatio = ratioOf(closeMap, "topRatio");
                                    closeRightRatio = ratioOf(closeMap, "rightRatio");
                                    closeHeightRatio = ratioOf(closeMap, "heightRatio");
                                }
                            }
                        }
                    } else {
                        // JSON branch: reads the file named by frameJSONPath and takes image paths
                        // relative to the folder that holds it.
                        InputStream is = null;
                        ByteArrayOutputStream os = null;
                        try {
                            if (!TextUtils.isEmpty(frameJSONPath)) {
                                // Asset paths are split on the prefix:
                                // "/android_asset/skin/frame.json" opens "skin/frame.json" through
                                // AssetManager. Any other path is read only if the file exists;
                                // otherwise is stays null and no frame is built.
                                if (frameJSONPath.startsWith("/android_asset/")) {
                                    // 获取assets目录下的json文件
                                    String jsonPath = frameJSONPath.split("/android_asset/")[1];
                                    AssetManager assetManager = activity.getAssets();
                                    is = assetManager.open(jsonPath);
                                } else if ((new File(frameJSONPath)).exists()) {
                                    // 获取本地自定义的json文件
                                    is = new FileInputStream(frameJSONPath);
                                }
                            }
                            String json = null;
                            // Copies the stream in chunks of up to 1024 bytes until read returns
                            // -1.
                            if (is != null) {
                                os = new ByteArrayOutputStream();
                                int len = -1;
                                byte[] buf = new byte[1024];
                                while ((len = is.read(buf)) != -1) {
                                    os.write(buf, 0, len);
                                }
                                // Decodes with the platform default charset, which is UTF-8 on
                                // Android.
                                json = new String(os.toByteArray());
                            }

                            if (json != null) {
                                JSONObject jsonObject = new JSONObject(json);
                                // 图片路径相对于json文件所在目录
                                String localJSONPath = frameJSONPath.substring(0, frameJSONPath.lastIndexOf(Uri.parse(frameJSONPath).getLastPathSegment()));
                                if (jsonObject.has("frameImage")) {
                                    Object frameImageObject = jsonObject.get("frameImage");
                                    // A frameImage that is not a JSON object is ignored, and no
                                    // frame is built.
                                    if (frameImageObject instanceof JSONObject) {
                                        JSONObject frameImageJSONObject = jsonObject.getJSONObject("frameImage");
                                        // Each ratio keeps its default unless its key is present,
                                        // and its double value is narrowed to float.
                                        if (frameImageJSONObject != null && frameImageJSONObject.has("path")) {
                                            frameUri = Uri.fromFile(new File(localJSONPath + frameImageJSONObject.getString("path")));
                                            frameTopRatio = frameImageJSONObject.has("topRatio") ? (float) frameImageJSONObject.getDouble("topRatio") : frameTopRatio;
                                            frameLeftRatio = frameImageJSONObject.has("leftRatio") ? (float) frameImageJSONObject.getDouble("leftRatio") : frameLeftRatio;
                                            frameBottomRatio = frameImageJSONObject.has("bottomRatio") ? (float) frameImageJSONObject.getDouble("bottomRatio") : frameBottomRatio;
                                            frameRightRatio = frameImageJSONObject.has("rightRatio") ? (float) frameImageJSONObject.getDouble("rightRatio") : frameRightRatio;
                                            frameAlpha = frameImageJSONObject.has("alpha") ? (float) frameImageJSONObject.getDouble("alpha") : frameAlpha;

                                            // Unlike the map branch, a backImage without "path"
                                            // keeps backUri null and still builds the frame.
                                            if (jsonObject.has("backImage")) {
                                                Object backImageObject = jsonObject.get("backImage");
                                                if (backImageObject instanceof JSONObject) {
                                                    JSONObject backImageJSONObject = jsonObject.getJSONObject("backImage");

                                                    backUri = backImageJSONObject.has("path") ? Uri.fromFile(new File(localJSONPath + backImageJSONObject.getString("path"))) : backUri;
                                                    backTopRatio = backImageJSONObject.has("topRatio") ? (float) backImageJSONObject.getDouble("topRatio") : backTopRatio;
                                                    backLeftRatio = backImageJSONObject.has("leftRatio") ? (float) backImageJSONObject.getDouble("leftRatio") : backLeftRatio;
                                                    backHeightRatio = backImageJSONObject.has("heightRatio") ? (float) backImageJSONObject.getDouble("heightRatio") : backHeightRatio;
                                                }
                                            }

                                            // Same optional handling for closeImage; a non-object
                                            // value is ignored.
                                            if (jsonObject.has("closeImage")) {
                                                Object closeImageObject = jsonObject.get("closeImage");
                                                if (closeImageObject instanceof JSONObject) {
                                                    JSONObject closeImageJSONObject = jsonObject.getJSONObject("closeImage");
                                                    closeUri = closeImageJSONObject.has("path") ? Uri.fromFile(new File(localJSONPath + closeImageJSONObject.getString("path"))) : closeUri;
                                                    closeTopRatio = closeImageJSONObject.has("topRatio") ? (float) closeImageJSONObject.getDouble("topRatio") : closeTopRatio;
                                                    closeRightRatio = closeImageJSONObject.has("rightRatio") ? (float) closeImageJSONObject.getDouble("rightRatio") : closeRightRatio;
                                                    closeHeightRatio = closeImageJSONObject.has("heightRatio") ? (float) closeImageJSONObject.getDouble("heightRatio") : closeHeightRatio;
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        } finally {
                            // Both streams are closed on every path out of the try; a failure
                            // while closing is only printed.
                            try {
                                if (is != null) {
                                    is.close();
                                }
                                if (os != null) {
                                    os.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Back and close settings are discarded unless a frame image was found.
                    if (null != frameUri) {
                        browserBG = new HWYBrowserBG(true, frameUri,
                                frameTopRatio, frameBottomRatio, frameLeftRatio, frameRightRatio,
                                backUri, backTopRatio, backLeftRatio, backHeightRatio,
                                closeUri, closeTopRatio, closeRightRatio, closeHeightRatio, frameAlpha);
                    }
                } catch (Exception e) {
                    // Only logged; the launch below still runs without a frame.
                    Log.d(TAG, "openUrl: ee " + e.getMessage());
                    e.printStackTrace();
                }
            }
            // 启动activity.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                // On the main thread the parcel is built from mParameterMap itself and this call's
                // callback.
                HWYBrowserActivity.startIntent(activity, new BrowserParcel(url, primaryColor, primaryDarkColor, mParameterMap, this.closeCallback), orientation, browserBG);
            }else{
                // url is reassigned above, so it is not effectively final and the anonymous
                // Runnable needs this final copy.
                final String finalUrl = url;
                final int finalPrimaryColor = primaryColor;
                final int finalPrimaryDarkColor = primaryDarkColor;
                final HWYBrowserBG finalBrowserBG = browserBG;
                final Map<String, String> finalParameterMap = new HashMap<>(mParameterMap);
                final HWYBrowserCloseCallback finalCloseCallback = this.closeCallback;
                // run executes after openUrl has returned, so exceptions thrown inside it are not
                // caught by the outer catch here.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HWYBrowserActivity.startIntent(activity, new BrowserParcel(finalUrl, finalPrimaryColor, finalPrimaryDarkColor, finalParameterMap, finalCloseCallback), orientation, finalBrowserBG);
                    }
                });
            }
        } catch (Exception e) {
            // The exception is handed to UploadLogger rather than rethrown, so the caller gets no
            // error.
            UploadLogger.getInstance().upload(e);
        }
    }

    /**
     * Converts one map entry to float: a missing key or a null map gives 0, a String such as
     * "0.25" is parsed to 0.25f, and a Number uses floatValue. Parse and cast errors reach
     * openUrl's frame catch, and no frame is built.
     */
    private float ratioOf(Map<String, Object> mapData, String ratioKey) {
        float ratio = 0;
        if (mapData != null) {
            if (mapData.containsKey(ratioKey)) {
                Object ratioObject = mapData.get(ratioKey);
                if (ratioObject instanceof String) {
                    ratio = Float.parseFloat((String) ratioObject);
                } else if (ratioObject instanceof Number) {
                    ratio = ((Number) ratioObject).floatValue();
                } else {
                    // Any value that reaches here is neither a String nor a Number, so this
                    // unboxing cast throws ClassCastException, or NullPointerException for a null
                    // value.
                    ratio = (float) ratioObject;
                }
            }
        }
        return ratio;
    }

    /**
     * Returns HWY_URL for null or empty input, and also when WebAddress throws; otherwise returns
     * the WebAddress string form of the input.
     */
    private String generateUrl(String url) {
        String realUrl = HWY_URL;
        if (url != null && !TextUtils.isEmpty(url)) {
            try {
                realUrl = new WebAddress(url).toString();
            } catch (Exception e) {
                // 地址无法解析时使用默认地址
            }
        }
        return realUrl;
    }

    /**
     * Rebuilds mParameterMap from scratch: a fixed list of keys is copied from params, and keys
     * outside that list are dropped. Absent keys are stored as null, which HashMap allows, and
     * device, app and screen values are added after them.
     */
    private void fillData(Context context, Map<String, String> params) {

        // Clearing first means nothing from an earlier openUrl survives, including keys this
        // call's params leave out.
        mParameterMap.clear();
        // update the uuid
        mParameterMap.put("uuid", params.get("uuid"));
        // update the token
        mParameterMap.put("token", params.get("token"));
        // update the appid
        mParameterMap.put("appid", params.get("appid"));
        // 渠道id
        mParameterMap.put("channelid", params.get("channelid"));
        // productid has no default; it is stored as null when absent.
        mParameterMap.put("productid", params.get("productid"));
        // update the rzType
        mParameterMap.put("rzType", params.get("rzType"));
        // update the uid
        mParameterMap.put("uid", params.get("uid"));
        // update the headUrl
        mParameterMap.put("headurl", params.get("headurl"));
        // update the name
        mParameterMap.put("rolename", params.get("rolename"));
        // update the roleid
        mParameterMap.put("roleid", params.get("roleid"));
        // update the sex
        mParameterMap.put("sex", params.get("sex"));
        // update the serverid
        mParameterMap.put("serverid", params.get("serverid"));
        // mac, sdkv and ycuid are copied as given, null included.
        mParameterMap.put("mac", params.get("mac"));
        mParameterMap.put("sdkv", params.get("sdkv"));
        mParameterMap.put("ycuid", params.get("ycuid"));
        String model = params.get("model");
        String servername = params.get("servername");
        // An empty or missing model falls back to the device's Build.MODEL.
        if (model == null || TextUtils.isEmpty(model)) {
            model = android.os.Build.MODEL;
        }
        mParameterMap.put("model", model);
        // servername is never stored as null; it defaults to an empty string.
        if (servername == null || TextUtils.isEmpty(servername)) {
            servername = "";
        }
        mParameterMap.put("servername", servername);

        // update the game version.
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 0 asks only for basic package info, which includes versionName.
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packInfo != null) {
                // If the package cannot be found, gamev is left out of the map, not stored as
                // null.
                mParameterMap.put("gamev", packInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // update the os
        mParameterMap.put("os", "Android" + android.os.Build.VERSION.RELEASE);

        // update the screen resolution
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Width and height in pixels, joined by "*": 1080 by 2340 gives "1080*2340".
        String screenResolution = width + "*" + height;
        mParameterMap.put("resolution", screenResolution);

        // update the appv
        mParameterMap.put("appv", BUILD_VERSION);

        // 状态栏和菜单栏的高度
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute so that its resource id can be read as a
        // pixel size.
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        // getDimensionPixelSize returns a whole pixel count, and topBarHeight stores it as text.
        int actionBarHeight = context.getResources().getDimensionPixelSize(tv.resourceId);
        mParameterMap.put("topBarHeight", String.valueOf(actionBarHeight));

        int actionBarPadding = 0;
        // Looks up the framework's status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent.
        int resourceId = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A zero id leaves statusHeight at 0 rather than failing.
        if (resourceId > 0) {
            actionBarPadding = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        mParameterMap.put("statusHeight", String.valueOf(actionBarPadding));

    }
}
