/*
 * Drives the share components as the game and outside share apps would. share and jsShare start a
 * share through a protocol from the component pool or through an RN call. The two answer parts
 * build the response an outside app would send. Afterwards, runStartedScreens launches every
 * started activity inside the app's own package and returns its result to the starter, depth
 * first. GAME prints each outcome the game receives, and picture supplies a blank 300x200 PNG when
 * no image path is given.
 */
package example;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApi;
import com.dratetor.router.model.ShareInfo;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.protocol.function.share.ShareListener;
import com.dratetor.router.protocol.function.share.SharePlatformType;
import com.dratetor.router.protocol.function.share.ShareTikTokProtocol;
import com.dratetor.router.protocol.function.share.ShareWeiBoProtocol;
import com.dratetor.router.protocol.function.share.ShareWeiXinProtocol;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The share parts of the example: "share" (the game shares natively: {"platform": wx | moments |
 * tiktok | weibo, ShareInfo's fields}; without imagePath a 300x200 picture of the game is
 * shared), "jsShare" (the RN example's "js", where "share.png" is such a picture), "wechatAnswer"
 * and "douyinAnswer" (those
 * apps answer, {"errCode":0} / {"errorCode":0}, with the intent they send). After each, the
 * screens the SDKs started are run and their results handed back, as Android would.
 */
final class ShareParts {

    /**
     * share and the answer parts take JSON; jsShare takes the same argument as the RN example's js
     * part.
     */
    static void addTo(Map<String, ExampleRun.Part> parts) {
        parts.put("share", ShareParts::share);
        parts.put("jsShare", ShareParts::jsShare);
        parts.put("wechatAnswer", ShareParts::wechatAnswer);
        parts.put("douyinAnswer", ShareParts::douyinAnswer);
    }

    /**
     * The listener passed to every native share; each method prints which of the three outcomes
     * was reported, the platform type and the share info.
     */
    private static final ShareListener GAME = new ShareListener() {
        @Override
        public void shareSuccess(ShareInfo info, SharePlatformType type) {
            System.out.println("[Game] shareSuccess " + type + " " + info);
        }

        @Override
        public void shareCancel(ShareInfo info, SharePlatformType type) {
            System.out.println("[Game] shareCancel " + type + " " + info);
        }

        @Override
        public void shareError(ShareInfo info, SharePlatformType type) {
            System.out.println("[Game] shareError " + type + " " + info);
        }
    };

    /**
     * Writes a blank 300x200 PNG as game.png in the app's external files directory, overwriting it
     * on each call, and returns its path.
     */
    private static String picture(Activity activity) throws Exception {
        File file = new File(activity.getExternalFilesDir(null), "game.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void share(Activity activity, String arg) throws Exception {
        JSONObject json = JSON.parseObject(arg);
        // The platform key is removed before the conversion so only ShareInfo's fields remain in
        // the object.
        String platform = (String) json.remove("platform");
        ShareInfo info = json.toJavaObject(ShareInfo.class);
        if (info.getImagePath() == null) {
            info.setImagePath(picture(activity));
        }
        ComponentPool pool = ComponentPool.getInstance();
        // wx and moments both use the WeiXin protocol (friends and moments), tiktok uses the
        // TikTok protocol, and any other value goes to the ShareWeiBoProtocol component.
        switch (platform) {
            case "wx": ((ShareWeiXinProtocol) pool.getComponent(ShareWeiXinProtocol.class.getCanonicalName())).shareFriends(info, GAME); break;
            case "moments": ((ShareWeiXinProtocol) pool.getComponent(ShareWeiXinProtocol.class.getCanonicalName())).shareMoments(info, GAME); break;
            case "tiktok": ((ShareTikTokProtocol) pool.getComponent(ShareTikTokProtocol.class.getCanonicalName())).share(info, GAME); break;
            default: ((ShareWeiBoProtocol) pool.getComponent(ShareWeiBoProtocol.class.getCanonicalName())).share(info, GAME);
        }
        runStartedScreens(activity);
    }

    /** The RN example's "js" call, with "share.png" standing for a picture the game saved; then the screens it started run. */
    private static void jsShare(Activity activity, String arg) throws Exception {
        // The quoted token "share.png" is replaced by the JSON-quoted path of a fresh picture, so
        // it takes effect only where that exact JSON string appears in the arguments.
        RnExamplePart.js(activity, arg.replace("\"share.png\"", JSON.toJSONString(picture(activity))));
        runStartedScreens(activity);
    }

    /**
     * Serializes a SendMessageToWX.Resp with the given errCode into a bundle, adds the message
     * token and sends it through MMessageActV2, then runs the screens that result starts.
     */
    private static void wechatAnswer(Activity activity, String arg) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = JSON.parseObject(arg).getIntValue("errCode");
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = activity.getPackageName();
        answer.content = "weixin://sendresp?appid=";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // The wrapper overrides only getPackageName, so the send reports the package
        // com.tencent.mm while everything else comes from the activity.
        MMessageActV2.send(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, answer);
        runStartedScreens(activity);
    }

    private static void douyinAnswer(Activity activity, String arg) throws Exception {
        Share.Response response = new Share.Response();
        response.errorCode = JSON.parseObject(arg).getIntValue("errorCode");
        // responseIntent builds the answer intent with the given errorCode for this package, and
        // run starts the activity it names directly.
        run(DouYinOpenApi.responseIntent(activity.getPackageName(), response));
    }

    /**
     * The intent must name a component whose class loads by name and is an Activity, or asSubclass
     * throws. setup() brings it to resumed, then the example waits a second for work it posted.
     */
    private static Activity run(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[Android] starts " + type.getName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        ExampleRun.settle(1000);
        return screen;
    }

    /** Runs what the activity started (an app that is not installed gets nothing) and hands back the results. */
    private static void runStartedScreens(Activity activity) throws Exception {
        ExampleRun.settle(1000);
        ShadowActivity.IntentForResult started;
        // Drains, in order, every activity the starter launched, so each is handled once.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // An intent without a component, or one aimed at another package, is taken as an app
            // that is not installed and is dropped.
            if (started.intent.getComponent() == null || !started.intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                System.out.println("[Android] no app installed for " + started.intent);
                continue;
            }
            Activity screen = run(started.intent);
            // Recursing first lets a screen's own started screens finish and hand back their
            // results before this screen's result is read.
            runStartedScreens(screen);
            // A negative request code marks a start that expects no result, so nothing is handed
            // back for it.
            if (started.requestCode >= 0) {
                System.out.println("[Android] result " + shadowOf(screen).getResultCode() + " to " + activity.getClass().getSimpleName());
                shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                ExampleRun.settle(1000);
            }
        }
    }
}
