/*
 * Stand-in for the HWY app (package com.GF.platform), another app on the device that cannot run
 * here. It answers the deep link hwy://auth-login/?pkName=..&appId=.. as that app does: its signed-in
 * user (hwyUid) authorizes the game, it gets a token for the game from the server (the server
 * stand-in's /hwy/auth.do) and answers the game's package with the broadcast
 * com.GF.platform.authorization.login, extra "data" = {"uid","token"}; when the server cannot be
 * reached it answers com.GF.platform.fail. It sends them as its own package, holding the permission
 * the game's receiver asks of senders (packageInfo(), to install it). Whoever plays the device hands
 * it the started deep link.
 */
package com.GF.platform;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class HwyAppStandIn {
    public static final String PACKAGE = "com.GF.platform";
    /** The HWY account server: the server stand-in on this machine. */
    public static String server = "http://127.0.0.1:18080";

    private HwyAppStandIn() {
    }

    /** The app as installed: it holds the permission that HWYAuthLogin's receiver asks of senders. */
    public static PackageInfo packageInfo() {
        PackageInfo hwy = new PackageInfo();
        hwy.packageName = PACKAGE;
        hwy.requestedPermissions = new String[]{"com.GF.platform.permission.AUTH_LOGIN"};
        hwy.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        return hwy;
    }

    /** The app's signed-in user hwyUid authorizes the game that sent the deep link. */
    public static void open(Context context, Intent deepLink, final String hwyUid) throws Exception {
        final Context app = context.createPackageContext(PACKAGE, 0);
        Uri uri = deepLink.getData();
        if (uri == null || !"hwy".equals(uri.getScheme()) || !"auth-login".equals(uri.getHost())) {
            throw new IllegalArgumentException("not an HWY login link: " + uri);
        }
        final String pkName = uri.getQueryParameter("pkName");
        final String appId = uri.getQueryParameter("appId");
        new Thread(() -> {
            String data;
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(server + "/hwy/auth.do").openConnection();
                http.setDoOutput(true);
                try (OutputStream out = http.getOutputStream()) {
                    out.write(("hwyUid=" + URLEncoder.encode(hwyUid, "UTF-8") + "&appId="
                            + URLEncoder.encode(appId == null ? "" : appId, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                }
                try (InputStream in = http.getInputStream()) {
                    data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("obj");
                }
            } catch (Exception e) {
                data = null;
            }
            final String answer = data;
            new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(answer == null
                    ? new Intent("com.GF.platform.fail").setPackage(pkName)
                    : new Intent("com.GF.platform.authorization.login").setPackage(pkName).putExtra("data", answer)));
        }).start();
    }
}
