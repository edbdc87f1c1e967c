/*
 * Reads a login handoff from the launching Intent (token, pp, uid, serverId, roleId), saves it as
 * a JSON PassPort under the "passport_from_ast" preference, and decides at login what to do with
 * it. doLogin first fills that preference from the Intent when BJMGFSDKTools reports no stored
 * passport. It then runs a displacement login, offers an account-switch dialog, or discards the
 * handoff. Paths that finish with the handoff write an empty string back to the preference.
 * getIntent blanks the Intent's token after every attempt, so the same launch data is parsed only
 * once.
 */
package com.zaltador.bjsdk_mainland_new.app.tools;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltador.bjsdk_mainland_new.presenter.init.impl.InitSDKPresenterImpl;
import com.zaltador.bjsdk_mainland_new.utils.DialogUtil;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.jalvivel.foundation.bean.AppGameInfo;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;

public class GameHelperTools {
    private static final String TAG = GameHelperTools.class.getSimpleName();
    /**
     * Holds the lazily created instance that getInstance returns.
     */
    private static GameHelperTools gameHelperTools;

    private GameHelperTools() {
    }

    /**
     * 获取单例
     */
    public static GameHelperTools getInstance() {
        if (gameHelperTools == null) {
            synchronized (GameHelperTools.class) {
                gameHelperTools = new GameHelperTools();
            }
        }
        return gameHelperTools;
    }

    /**
     * 获取启动时的数据，主要是PassPort
     *
     * @param context
     */
    public void getIntent(Activity context) {
        try {
            // Only a non-empty "token" extra starts parsing, which also guarantees getExtras() is
            // non-null below.
            if (context.getIntent() != null && !TextUtils.isEmpty(context.getIntent().getStringExtra("token"))) {
                String token = context.getIntent().getStringExtra("token");
                String pp = context.getIntent().getStringExtra("pp");
                String uid = context.getIntent().getStringExtra("uid");
                // Appending "" turns a missing extra into the text "null" and a number into its
                // decimal text, so serverId 12 becomes "12".
                String serverId = context.getIntent().getExtras().get("serverId") + "";
                String roleId = context.getIntent().getExtras().get("roleId") + "";


                PassPort passPort = new PassPort();
                passPort.setToken(token);
                passPort.setPp(pp);
                passPort.setUid(uid);
                passPort.setServerId(serverId);
                // roleId is kept in the passport's game-ext field.
                passPort.setGameExt(roleId);
                LogProxy.d(TAG, "from share = " + passPort.toString());
                SpUtil.setStringValue(context, "passport_from_ast", JSON.toJSONString(passPort));
                // serverId and roleId are also passed to BJMGFSDKTools as a JSONObject.
                BJMGFSDKTools.getInstance().gameInfoFromHelper = new JSONObject().fluentPut("serverId", serverId).fluentPut("roleId", roleId);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, and the finally block still runs.
            e.printStackTrace();
        } finally {
            // Blanking the token here means later calls find an empty token and parse nothing,
            // even when parsing failed.
            context.getIntent().putExtra("token", "");
        }


    }

    /**
     * 登录会去判断是否获取了资源
     *
     * @param context
     */
    public void doLogin(Activity context, final BJMGFDialog bjmgfDialog) {
        try {
            // Rapid repeated calls return early.
            if (Utility.isFastDoubleClickShortTime()) {
                return;
            }
            // When a tracked activity matches "com.jalvivel" but the calling activity's local
            // class name does not contain it, login is skipped and only logged.
            if (ActivityManagerTools.getInstance().contains("com.jalvivel")
                    && !context.getLocalClassName().contains("com.jalvivel")) {
                LogProxy.i(TAG, "current activity" + context.getLocalClassName());
                return;
            }
            if (BJMGFSDKTools.getInstance().getPassportFromAst(context) == null) {
                LogProxy.i(TAG, "do get info");
                getIntent(context);
            }

            final PassPort passPortFromIntent = BJMGFSDKTools.getInstance().getPassportFromAst(context);
            if (passPortFromIntent != null) {
                PassPort passPortLocal = BaseSdkTools.getInstance().getCurrentPassPort();
                if (passPortLocal != null) {
                    LogProxy.d(TAG, "passPortLocal = " + passPortLocal.toString());
                }

                // If login is open and the current user is offline, the handoff uid and token go
                // straight to displaceLogin, and the stored passport is left in place.
                if (BJMGFSDKTools.getInstance().isLoginOpen && (BaseSdkTools.getInstance().isCurrUserStatusOnLine == false)) {
                    InitSDKPresenterImpl initSDKPresenter = new InitSDKPresenterImpl(context, null);
                    initSDKPresenter.displaceLogin(passPortFromIntent.getUid(), passPortFromIntent.getToken());
                } else if (!(passPortFromIntent.getUid().equals(passPortLocal == null ? "" : passPortLocal.getUid()))
                        && TextUtils.isEmpty(AppGameInfo.getInstance().getServerId())) {
                    // Reached when the handoff uid differs from the local uid and no game server
                    // is set. A missing local passport counts as uid "", so handoff uid "A"
                    // against local "B" or none lands here.
                    LogProxy.d(TAG, "TRY_TO_SWITCH_ACCOUNT");
                    // If a tips dialog is already showing, the handoff is dropped instead of
                    // stacking a second dialog.
                    if (TipsDialogUtil.getInstance().isShow()) {
                        LogProxy.d(TAG, "already show dialog");
                        SpUtil.setStringValue(context, "passport_from_ast", "");
                        return;
                    }
                    // The switch prompt appears only for an online user. Otherwise this branch
                    // keeps the stored passport for a later call.
                    if (BaseSdkTools.getInstance().isCurrUserStatusOnLine) {
                        TipsDialogUtil.getInstance().showBaseDialog(context, StringUtility.getString(context, "bjmgf_sdk_warn_title"),
                                StringUtility.getString(context, "bjmgf_sdk_share_login_content"), StringUtility.getString(context, "bjmgf_sdk_share_login_negative"),
                                StringUtility.getString(context, "bjmgf_sdk_share_login_positive"));
                        // The positive choice only discards the handoff. The negative choice
                        // dismisses the open SDK dialogs, closes the matching activities and
                        // starts authSwitchAccount.
                        TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
                            @Override
                            public void postiveChoice() {
                                SpUtil.setStringValue(context, "passport_from_ast", "");
                            }

                            @Override
                            public void negativeChoice() {
                                try {
                                    // Each dismissal is null-checked and wrapped so one failure
                                    // does not stop the account switch below.
                                    if (BJMGFSDKTools.getInstance().tryChangeDialog != null) {
                                        BJMGFSDKTools.getInstance().tryChangeDialog.dismiss();
                                    }
                                    if (BJMGFSDKTools.getInstance().authDialog != null) {
                                        BJMGFSDKTools.getInstance().authDialog.dismiss();
                                    }
                                    if (DialogUtil.ftDialog != null) {
                                        DialogUtil.ftDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (bjmgfDialog != null) {
                                    bjmgfDialog.dismiss();
                                }
                                ActivityManagerTools.getInstance().closeActivityContainsSpecify(new String[]{"com.jalvivel", ""});
                                BJMGFSDKTools.getInstance().authSwitchAccount(context);
                            }
                        });
                    }
                } else {
                    // Same user or a server already set: the handoff is discarded.
                    LogProxy.d(TAG, "SAME OR ENTER_GAME");
                    SpUtil.setStringValue(context, "passport_from_ast", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
