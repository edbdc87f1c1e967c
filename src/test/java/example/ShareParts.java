package example;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApi;
import com.dratetor.router.model.ShareInfo;
import com.dratetor.router.pool.ComponentPool;
import com.dratetor.router.protocol.function.react.ReactHelperProtocol;
import com.dratetor.router.protocol.function.share.ShareListener;
import com.dratetor.router.protocol.function.share.SharePlatformType;
import com.dratetor.router.protocol.function.share.ShareTikTokProtocol;
import com.dratetor.router.protocol.function.share.ShareWeiBoProtocol;
import com.dratetor.router.protocol.function.share.ShareWeiXinProtocol;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableNativeMap;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The share parts of the example: "share" (the game shares natively: {"platform": wx | moments |
 * tiktok | weibo, ShareInfo's fields}; without imagePath a 300x200 picture of the game is
 * shared), "js" (JS calls a module: {@code js WechatModule.shareText [{"content":"hi"}]}; a
 * missing Promise or Callback is filled in and printed), "wechatAnswer" and "douyinAnswer" (those
 * apps answer, {"errCode":0} / {"errorCode":0}, with the intent they send). After each, the
 * screens the SDKs started are run and their results handed back, as Android would.
 */
final class ShareParts {

    static void addTo(Map<String, ExampleRun.Part> parts) {
        parts.put("share", ShareParts::share);
        parts.put("js", ShareParts::js);
        parts.put("wechatAnswer", ShareParts::wechatAnswer);
        parts.put("douyinAnswer", ShareParts::douyinAnswer);
    }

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

    private static String picture(Activity activity) throws Exception {
        File file = new File(activity.getExternalFilesDir(null), "game.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void share(Activity activity, String arg) throws Exception {
        JSONObject json = JSON.parseObject(arg);
        String platform = (String) json.remove("platform");
        ShareInfo info = json.toJavaObject(ShareInfo.class);
        if (info.getImagePath() == null) {
            info.setImagePath(picture(activity));
        }
        ComponentPool pool = ComponentPool.getInstance();
        switch (platform) {
            case "wx": ((ShareWeiXinProtocol) pool.getComponent(ShareWeiXinProtocol.class.getCanonicalName())).shareFriends(info, GAME); break;
            case "moments": ((ShareWeiXinProtocol) pool.getComponent(ShareWeiXinProtocol.class.getCanonicalName())).shareMoments(info, GAME); break;
            case "tiktok": ((ShareTikTokProtocol) pool.getComponent(ShareTikTokProtocol.class.getCanonicalName())).share(info, GAME); break;
            default: ((ShareWeiBoProtocol) pool.getComponent(ShareWeiBoProtocol.class.getCanonicalName())).share(info, GAME);
        }
        runStartedScreens(activity);
    }

    private static void js(Activity activity, String arg) throws Exception {
        int space = arg.indexOf(' ');
        String[] target = (space < 0 ? arg : arg.substring(0, space)).split("\\.");
        JSONArray args = space < 0 ? new JSONArray() : JSON.parseArray(arg.substring(space + 1));
        ReactHelperProtocol host = (ReactHelperProtocol) ComponentPool.getInstance().getComponent(ReactHelperProtocol.class.getCanonicalName());
        NativeModule module = ((ReactInstanceManager) host.getReactInstanceManager()).getCurrentReactContext().getNativeModule(target[0]);
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(target[1]) || method.getParameterCount() < args.size()) {
                continue;
            }
            Object[] values = new Object[method.getParameterCount()];
            for (int i = 0; i < values.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                if (type == Promise.class) {
                    values[i] = new PromiseImpl(result -> System.out.println("[JS] resolved " + JSON.toJSONString(result)),
                            error -> System.out.println("[JS] rejected " + JSON.toJSONString(error)));
                } else if (type == Callback.class) {
                    values[i] = (Callback) result -> System.out.println("[JS] callback " + JSON.toJSONString(result));
                } else if (args.get(i) instanceof JSONObject) {
                    WritableNativeMap map = new WritableNativeMap();
                    for (Map.Entry<String, Object> entry : args.getJSONObject(i).entrySet()) {
                        if (entry.getValue() instanceof Boolean) {
                            map.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                        } else {
                            map.putString(entry.getKey(), "share.png".equals(entry.getValue()) ? picture(activity) : String.valueOf(entry.getValue()));
                        }
                    }
                    values[i] = map;
                } else {
                    values[i] = args.get(i);
                }
            }
            method.invoke(module, values);
            runStartedScreens(activity);
            return;
        }
        System.out.println("[JS] no method " + arg);
    }

    private static void wechatAnswer(Activity activity, String arg) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = JSON.parseObject(arg).getIntValue("errCode");
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = activity.getPackageName();
        answer.content = "weixin://sendresp?appid=";
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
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
        run(DouYinOpenApi.responseIntent(activity.getPackageName(), response));
    }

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
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() == null || !started.intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                System.out.println("[Android] no app installed for " + started.intent);
                continue;
            }
            Activity screen = run(started.intent);
            runStartedScreens(screen);
            if (started.requestCode >= 0) {
                System.out.println("[Android] result " + shadowOf(screen).getResultCode() + " to " + activity.getClass().getSimpleName());
                shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
                ExampleRun.settle(1000);
            }
        }
    }
}
