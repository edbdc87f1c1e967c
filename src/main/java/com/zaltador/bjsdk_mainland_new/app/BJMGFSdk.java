package com.zaltador.bjsdk_mainland_new.app;

import com.zaltador.bjsdk_mainland_new.widget.dock.DockManager;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dratetor.sdkpermission.EasyPermission;
import com.dratetor.sdkpermission.PermissionResultCallBack;
import com.jalvivel.foundation.bean.AppGameInfo;
import com.jalvivel.foundation.bean.AppInfoData;
import com.jalvivel.foundation.bean.InitParams;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.event.BJMGFSdkEvent;
import com.jalvivel.foundation.event.BaseReceiveEvent;
import com.jalvivel.foundation.event.SdkListener;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.ui.activity.BJMGFActivity;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.jalvivel.foundation.utils.BaseDomainUtility;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.payment.app.FtPaymentSdk;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.app.tools.GameHelperTools;
import com.obbedex.sdk.ft_auth.AuthApi;
import com.obbedex.sdk.ft_auth.util.CertificationUtil;
import com.obbedex.component.scanner.app.ScannerTool;
import com.jalvivel.foundation.utils.ToastUtil;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.IBaseView;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDisplaceToken;
import com.obbedex.sdk.ft_auth.bean.RuleBeanForAuth;
import com.obbedex.sdk.ft_auth.util.InfoUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaltador.bjsdk_mainland_new.model.entity.ChargeInfo;
import com.zaltador.bjsdk_mainland_new.ui.view.account.bindphone.impl.EasyBindPhoneView;
import com.zaltador.bjsdk_mainland_new.ui.view.account.bindphone.impl.NormalBindPhoneView;
import com.zaltador.bjsdk_mainland_new.presenter.api.impl.ApiPresenterImpl;
import com.zaltador.bjsdk_mainland_new.presenter.externalbiz.impl.ExternalBizPresenterImpl;
import com.zaltador.bjsdk_mainland_new.presenter.gift.impl.AdGiftBagPresenterImpl;
import com.zaltador.bjsdk_mainland_new.presenter.init.impl.InitSDKPresenterImpl;
import com.zaltador.bjsdk_mainland_new.presenter.welfare.impl.WelfarePresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.account.impl.AccountCenterView;
import com.zaltador.bjsdk_mainland_new.ui.view.init.impl.InitView;
import com.zaltador.bjsdk_mainland_new.ui.view.login.impl.LoginInitView;
import com.zaltador.bjsdk_mainland_new.utils.DialogUtil;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.bjsdk_mainland_new.widget.dialog.ExitDialog;
import com.zaltador.bjsdk_mainland_new.widget.dialog.WelcomeDialog;

import java.util.UUID;

import kotlin.Unit;

import de.greenrobot.event.EventBus;

/**
 * The native SDK's entry for the game. Results reach the game's SdkListener (InitParams.listener)
 * as codes: the SDK's screens post BJMGFSdkEvent(flag, data) and the flag is the code.
 */
public class BJMGFSdk {
    private static final String TAG = "BJMGFSdk";
    private static final BJMGFSdk instance = new BJMGFSdk();
    private static boolean debugMode;

    /** The game's activity the SDK shows its dialogs over. */
    public Activity activity;
    /** A charge waiting on the real-name screen (null when none). */
    public ChargeInfo chargeInfo;
    private final DockManager dockManager = new DockManager();
    private Application application;
    private InitParams initParams;
    private SdkListener listener;
    private GameApiListener gameApiListener;
    private ApiPresenterImpl apiPresenter;
    private boolean isOpenAppCheckUpdate;
    private boolean openSmsPay;

    public static BJMGFSdk getDefault() {
        return instance;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public Activity getActivity() {
        return activity;
    }

    public void initApplication(Application application) {
        this.application = application;
        com.zaltador.bjsdk_mainland_new.app.tools.ActivityManagerTools.getInstance().register(application);
    }

    /**
     * Takes the game's settings and asks the server for the init config; the listener then gets
     * code 15 (done) or 16 (failed). With isShowInitPermissions the storage permission is asked
     * first (request 3155) and init goes on whatever the answer.
     */
    public void initSdk(final Activity activity, final InitParams params) {
        this.activity = activity;
        this.initParams = params;
        this.listener = params.listener;
        AppInfoData.appId = params.appId;
        AppInfoData.appKey = params.appKey;
        AppInfoData.channel = params.channel;
        AppInfoData.adCode = params.adCode;
        AppInfoData.productId = params.productId;
        AppInfoData.gameVersion = params.gameVersion;
        AppInfoData.screenOrientation = params.screenOrientation;
        AppInfoData.uuid = provideUuid(activity);
        AuthApi.getInstance().initAuthCallBack(activity, new SdkAuthCallBack());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!params.isShowInitPermissions) {
            requestInit(activity, params);
            return;
        }
        PermissionResultCallBack goOn = new PermissionResultCallBack() {
            @Override
            public void onBasicPermissionSuccess() {
                requestInit(activity, params);
            }

            @Override
            public void onBasicPermissionFailed() {
                requestInit(activity, params);
            }

            @Override
            public void onBasicPermissionFailedNeedRational() {
                requestInit(activity, params);
            }
        };
        BaseSdkTools.getInstance().setPermission(EasyPermission.with(activity, goOn));
        BaseSdkTools.getInstance().getPermission().permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).code(3155).request();
    }

    private void requestInit(Activity activity, InitParams params) {
        new InitSDKPresenterImpl(activity, new InitView(activity)).initSDK(params);
    }

    /** Runs init again, e.g. when the game returns from the screen that interrupted it. */
    public void interruptInit(Activity activity, InitParams params) {
        initSdk(activity, params);
    }

    public void initGameApi(GameApiListener gameApiListener) {
        this.gameApiListener = gameApiListener;
        apiPresenter = null;
    }

    public GameApiListener getGameApiListener() {
        return gameApiListener;
    }

    public void setIsOpenAppCheckUpdate(boolean open) {
        isOpenAppCheckUpdate = open;
    }

    public void setOpenSmsPay(boolean open) {
        openSmsPay = open;
    }

    /** Hands a result code to the game's listener. */
    public void notifyListener(int code, String msg) {
        LogProxy.d(TAG, "code " + code + ": " + msg);
        if (listener != null) {
            listener.onEventReceive(code, msg);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BJMGFSdkEvent event) {
        String data = event.getData() == null ? null : String.valueOf(event.getData());
        if ((event.getFlag() == 3 || event.getFlag() == 52) && activity != null) {
            new WelcomeDialog(activity).show();
            dockManager.showDock(activity);
            BJMGFSDKTools.getInstance().refreshVipState(activity);
            AuthApi.getInstance().showDialogForLogin(activity);
        }
        if (event.getFlag() == 15) {
            InfoUtil.getInstance().setCurrentRule(JSON.parseObject(BaseDomainUtility.getInstance().getRuleBeanForAuth(activity), RuleBeanForAuth.class));
            new AdGiftBagPresenterImpl(activity, new InitView(activity)).sendGiftHttpRequest(activity);
        }
        if (event.getFlag() == 41) {
            payCharge();
            return;
        }
        if (event.getFlag() == 28 && gameApiListener != null) {
            gameApiListener.onCertfState(data);
        }
        notifyListener(event.getFlag(), data);
    }

    /** A page outside the login dialog logged in (flag 3): the game hears it as from the dialog; a name
     * (an account found for the device) opens the login dialog on the account page with it filled. */
    @SuppressWarnings("unused")
    public void onEventMainThread(BaseReceiveEvent<?> event) {
        if (event.getFlag() == 3 && event.getRespMsg() != null && !"".equals(event.getRespMsg())) {
            SpUtil.setStringValue(activity, "MODIFY_PASSWORD_USER_NAME", String.valueOf(event.getRespMsg()));
            login(activity);
        } else if (event.getFlag() == 3) {
            notifyListener(3, null);
        }
    }

    /** Opens the login dialog; its first page picks the way to log in. */
    public void login(Activity activity) {
        this.activity = activity;
        BJMGFDialog dialog = new BJMGFDialog(activity);
        DialogUtil.ftDialog = dialog;
        GameHelperTools.getInstance().doLogin(activity, dialog);
        dialog.getPageManager().clearTopPage(new LoginInitView(activity, dialog.getPageManager(), dialog));
        dialog.show();
    }

    /** Logs the current account out (code 8); the game logs in again with login. */
    public void switchAccount(Context context) {
        BaseSdkTools.getInstance().setCurrentPassPort(null);
        BaseSdkTools.getInstance().isCurrUserStatusOnLine = false;
        AppGameInfo.getInstance().clearCurrGameInfo();
        SpUtil.setStringValue(context, "CURRENT_USERA_TOKEN", "");
        SpUtil.setStringValue(context, "AUTO_LOGIN", "0");
        dockManager.getDock().notifyWelfare(false);
        dockManager.closeDock();
        SdkAuthCallBack.closeAuthView();
        notifyListener(8, null);
    }

    /** The game asks to leave: the SDK's exit dialog confirms it, and confirming closes the SDK's dialog and answers code 5. */
    public void logoutSDK(Activity activity) {
        final ExitDialog exitDialog = new ExitDialog(activity);
        exitDialog.setTitle(Utility.getString("exit_title", activity));
        exitDialog.setMessage(Utility.getString("exit_message", activity));
        exitDialog.setPositiveButton(Utility.getString("exit_confirm", activity), v -> {
            if (DialogUtil.ftDialog != null && DialogUtil.ftDialog.isShowing()) {
                DialogUtil.ftDialog.dismiss();
            }
            notifyListener(5, null);
        });
        exitDialog.setNegativeButton(Utility.getString("exit_cancel", activity), v -> exitDialog.dismiss());
        exitDialog.show();
    }

    /** This install's id (SP uuid), made once. */
    public String provideUuid(Context context) {
        String uuid = SpUtil.getStringValue(context, "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            SpUtil.setStringValue(context, "uuid", uuid);
        }
        return uuid;
    }

    public PassPort getAccountInfo() {
        return BaseSdkTools.getInstance().getCurrentPassPort();
    }

    /** The role the game entered with, reported to the server as this account's game login. */
    public void enterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel,
                          String partyId, String partyName, String profession) {
        AppGameInfo info = AppGameInfo.getInstance();
        info.serverId = serverId;
        info.serverName = serverName;
        info.roleId = roleId;
        info.roleName = roleName;
        info.roleLevel = roleLevel;
        info.partyId = partyId;
        info.partyName = partyName;
        info.profession = profession;
        new ExternalBizPresenterImpl().notifyGameLoginToHwy(activity);
        if (getAccountInfo() != null && BJMGFSDKTools.getInstance().getCurrentGameInfo() != null) {
            new WelfarePresenterImpl().requestWelfareDetail(activity);
        }
    }

    /** The role's new level; a trial or uncertified player may be asked to change or certify at it. */
    public void levelchange(String level) {
        AppGameInfo.getInstance().roleLevel = level;
        try {
            AuthApi.getInstance().showDialogFromLevelChange(activity, level);
        } catch (NumberFormatException e) {
            LogProxy.e(TAG, "level " + level + ": " + e.getMessage());
        }
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
    }

    /** The game's activity is gone: its dialogs close and the SDK stops listening. */
    public void onDestroy(Activity activity) {
        if (DialogUtil.ftDialog != null && DialogUtil.ftDialog.isShowing()) {
            DialogUtil.ftDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /** A new launch intent (e.g. a passport handed over by another app) becomes the activity's intent. */
    public void onNewIntent(Intent intent) {
        if (activity != null) {
            activity.setIntent(intent);
        }
    }

    /** The account center page in BJMGFActivity, for the logged-in account only. */
    public void openAccountCenter(Activity activity) {
        if (activity == null || BaseSdkTools.getInstance().getCurrentPassPort() == null) {
            return;
        }
        activity.startActivity(new Intent(activity, BJMGFActivity.class)
                .putExtra("Page_Class_Name_Key", AccountCenterView.class.getCanonicalName()));
    }

    /** The carrier's pre-login gave this SIM's number: the waiting page (flag 6, no message) logs in with it. */
    public void easyLogin(Activity activity) {
        EventBus.getDefault().post(new BaseReceiveEvent<>(6, ""));
    }

    /** The carrier's pre-login failed: the waiting page gets flag 6 with the reason. */
    public void preLoginFail(String msg) {
        EventBus.getDefault().post(new BaseReceiveEvent<>(6, msg));
    }

    /**
     * Platform mode: the platform has logged the player in, and its account (token, passport name,
     * the platform's install id and uid) becomes the SDK's current, online one, as a login here makes it;
     * the server then swaps the handed-over token for the account's full passport (real-name state,
     * bound phone), as for a passport another app hands over.
     */
    public void setPlatformExtend(String token, String passport, String uuid, final String uid) {
        if (!TextUtils.isEmpty(uuid)) {
            SpUtil.setStringValue(activity, "uuid", uuid);
            AppInfoData.uuid = uuid;
        }
        JSONObject account = new JSONObject();
        account.put("uid", uid);
        account.put("token", token);
        account.put("pp", passport);
        AccountPresenterImpl.saveLogin(activity, account.toJSONString());
        new AccountPresenterImpl(activity, new IDisplaceToken() {
            @Override
            public void displaceTokenLoginSuccess() {
            }

            @Override
            public void showSuccess() {
            }

            @Override
            public void showError(String msg, int code, String extra) {
                LogProxy.e(TAG, "platform account " + uid + ": " + msg);
            }
        }).displaceToken(uid, token);
    }

    /** The game's phone-binding calls; results reach the GameApiListener. */
    private ApiPresenterImpl apiPresenter() {
        if (apiPresenter == null) {
            apiPresenter = new ApiPresenterImpl(activity, gameApiListener);
        }
        return apiPresenter;
    }

    public void bindVerificationCode(String phone, String code) {
        apiPresenter().bindPhone(activity, phone, code);
    }

    /** Binds the number the last code was sent to (SP CURRENT_API_BIND_PHONE_NUM). */
    public void bindVerificationCode(String code) {
        bindVerificationCode(SpUtil.getStringValue(activity, "CURRENT_API_BIND_PHONE_NUM", ""), code);
    }

    public void sendBindPhoneNum(String phone) {
        apiPresenter().getSmsCodeByBindPhone(activity, phone);
    }

    public void getMobileBindInfo(String phone) {
        apiPresenter().getMobileBindInfo(activity, phone);
    }

    public void bindMobileNoReceipt(String phone) {
        apiPresenter().bindMobileNoReceipt(activity, phone);
    }

    public void sendUnbindPhoneCode() {
        apiPresenter().getSmsCodeByUnBindPhone(activity);
    }

    public void unBindVerificationCode(String code) {
        apiPresenter().validateCodeForUnBindPhone(activity, code);
    }

    public String getBindPhoneNum() {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        return passPort == null ? null : passPort.getBmv();
    }

    public DockManager getDockManager() {
        return dockManager;
    }

    /**
     * A charge from the game: kept as chargeInfo, the real-name module's pre-payment gate runs first
     * (trial user, not yet certified, large amount), then the payment service answers with code 19
     * (the paid order) or 20. A gate that stops the charge sends nothing; a certification finished
     * during the gate resumes the charge with event 41.
     */
    public void rechargeProduct(Activity activity, String orderNo, String productId, String productName, int count,
                                float cash, String serverId, String roleId) {
        if (activity != null) {
            this.activity = activity;
        }
        chargeInfo = new ChargeInfo(orderNo, productId, productName, count, cash, serverId, roleId);
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        AuthApi.getInstance().showDialogFromCharge(this.activity, productName, (int) (cash * 10.0), cash,
                passPort == null ? "" : passPort.getUid(), null, new AuthApi.PayCallBack() {
                    @Override
                    public void doPay() {
                        payCharge();
                    }

                    @Override
                    public void doCollection(String orderId, String productName, String price, String userData) {
                    }
                });
    }

    private void payCharge() {
        final ChargeInfo info = chargeInfo;
        chargeInfo = null;
        if (info == null) {
            return;
        }
        FtPaymentSdk.getDefault().rechargeProduct(activity, info.getOrderSerial(), info.getProductId(), info.getProductName(),
                info.getCount(), info.getMoney(), info.getServerId(), info.getRoleId(),
                result -> notifyListener(result.getFlag(), result.getData() == null ? null : String.valueOf(result.getData())));
    }

    /**
     * The player logs a PC in with this account: a trial account is asked to upgrade first, an
     * uncertified one (where certification applies) to certify first; else the SDK's scanner reads
     * the QR code the PC shows and the account server logs the PC in with it, the game info, app
     * title, extra sign and the account's token and uid. A toast tells the outcome or the server's refusal.
     */
    public void scanForPC(Activity activity, final String gameInfo, final String appTitle, final String extraSign,
                          final String token, final String uid) {
        if (activity != null) {
            this.activity = activity;
        }
        final Activity current = this.activity;
        if (BaseSdkTools.getInstance().isCurrUserTryPlay(current)) {
            AuthApi.getInstance().showTryChangeForQR(current);
            return;
        }
        if (CertificationUtil.getInstance().isCertificationWithOutSwitch(current)) {
            AuthApi.getInstance().showAuthForQR(current);
            return;
        }
        final IBaseView outcome = new IBaseView() {
            @Override
            public void showSuccess() {
                ToastUtil.showMessage(current, Utility.getString("bjmgf_sdk_scan_login_success", current), true);
            }

            @Override
            public void showError(String msg, int code, String extra) {
                ToastUtil.showMessage(current, msg, false);
            }
        };
        ScannerTool.openScannerWithPermissionTips(current, qrCode -> {
            new AccountPresenterImpl(current, outcome).scanLogin(qrCode, gameInfo, appTitle, extraSign, token, uid);
            return Unit.INSTANCE;
        }, "cn", false, false, Utility.getString("bjmgf_sdk_scan_camera_tips", current));
    }

    /** A trial account is asked to become a real one (forceType "1": no way back but switching account). */
    public void openTouristChangeView(Context context, String forceType) {
        if (!BaseSdkTools.getInstance().isCurrUserTryPlay(context)) {
            return;
        }
        boolean isForce = "1".equals(forceType);
        BJMGFDialog dialog = new BJMGFDialog(activity);
        // with the carrier's number of this phone at hand, binding it takes one tap
        dialog.getPageManager().clearTopPage(BaseSdkTools.getInstance().getEasyLoginData() != null
                ? new EasyBindPhoneView(activity, dialog.getPageManager(), dialog, isForce, 0)
                : new NormalBindPhoneView(activity, dialog.getPageManager(), dialog, isForce, 0));
        dialog.setCancelable(!isForce);
        BJMGFSDKTools.getInstance().tryChangeDialog = dialog;
        dialog.show();
    }

    /** The real-name screen the game asks for (forceType "1": it must be done), when the rules call for certification. */
    public void openAuthDialog(Context context, String forceType) {
        AuthApi.getInstance().directAuth(3, "1".equals(forceType));
    }

    /** The game's own record of the player's age state ("0", "1", "2"), kept as the passport's auth type. */
    public void changeCertificationState(String state) {
        PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
        if (passPort != null) {
            passPort.setAuthType(state);
        }
    }
}
