/*
 * A singleton that decides, from account and certification state, which trial, real-name,
 * bind-phone, anti-addiction or charge-warning step to trigger. initAuthCallBack must run first,
 * since several methods and every button handler use the stored context and AuthCallBack. Most
 * methods check state through BaseSdkTools or CertificationUtil and then either call AuthCallBack
 * directly or show a dialog through AuthUtil or TipsDialogUtil. That dialog's ChoiceButton then
 * routes the user's choice back into AuthCallBack. The charge path stores product, price and
 * PayCallBack in fields. It may pass this instance as IAuthInfo to AuthPresenterImpl, and
 * findAuthInfo later reuses those stored fields.
 */
package com.obbedex.sdk.ft_auth;

import android.content.Context;
import android.text.TextUtils;

import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.StringUtility;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.utils.Utility;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.obbedex.sdk.ft_auth.presenter.AuthPresenterImpl;
import com.obbedex.sdk.ft_auth.util.AuthUtil;
import com.obbedex.sdk.ft_auth.util.CertificationUtil;
import com.obbedex.sdk.ft_auth.util.ParamUtil;

import java.util.Map;

public class AuthApi implements IAuthInfo {
    private final String TAG = "AuthApi";

    private Context context;

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AuthApi authApi;

    private AuthCallBack authCallBack;

    private PayCallBack payCallBack;

    private String productName;

    private int chargeWarnProductPrice;

    public static AuthApi getInstance() {
        if (authApi == null) {
            synchronized (AuthUtil.class) {
                if (authApi == null) {
                    authApi = new AuthApi();
                }
            }
        }
        return authApi;
    }

    private AuthApi() {

    }

    /**
     * Replaces any earlier context and callback. A later call changes what every subsequent dialog
     * and callback uses.
     */
    public void initAuthCallBack(Context context, AuthCallBack authCallBack) {
        this.context = context;
        this.authCallBack = authCallBack;
    }

    public interface AuthCallBack {
        void doAuthMini(boolean switchAccount, int type);

        void doSwitchAccount();

        void doTryChange(boolean changeAccount);

        void doTryChangeV2(boolean changeAccount, int type);

        void doBindPhone(boolean changeAccount, int type);

        @Deprecated
        void doAuth(boolean switchAccount);

        void doAuthMiniWithTitle(boolean switchAccount, String title, String content, String buttonText, int type);

        void doShowDiyDialog(boolean needRelogin, String content, String button, String bindphone);

    }

    @Deprecated
    public void showTryChangeFromGame(Context context, String needRelogin) {
        LogProxy.d(TAG, "showTryChangeFromGame");
        // Only trial-play users reach the trial-change callback.
        if (!BaseSdkTools.getInstance().isCurrUserTryPlay(context)) {
            return;
        }
        // needRelogin must be non-null. Exactly "1" maps to true and any other value to false.
        boolean change = needRelogin.equals("1");
        authCallBack.doTryChange(change);
    }

    @Deprecated
    public void showAuthMiniFromGame(Context context, String needRelogin) {
        LogProxy.d(TAG, "showAuthMiniFromGame: ");
        if (!CertificationUtil.getInstance().isCertificationWithOutSwitch(context)) {
            return;
        }
        final boolean change = needRelogin.equals("1");
        // The type only selects the message text, via getAuthContentMsgType together with change.
        final int type = change ? AuthUtil.NORMAL_AUTH_FORCE : AuthUtil.NORMAL_AUTH_NOT_FORCE;
        // When the current auth state is false, the mini auth flow opens at once with type 3.
        // Otherwise a dialog appears whose negative button opens that same flow and whose positive
        // button switches account only when change is true.
        if (!CertificationUtil.getInstance().getCurrentAuthState(context)) {
            authCallBack.doAuthMini(change, 3);
        } else {
            AuthUtil.getInstance().showDialog(context, CertificationUtil.getInstance()
                    .getAuthContentMsgType(type, change), "DIALOG_SDK_REAL_AUTHENTICATE", new TipsDialogUtil.ChoiceButton() {
                @Override
                public void postiveChoice() {
                    if (change) authCallBack.doSwitchAccount();
                }

                @Override
                public void negativeChoice() {
                    authCallBack.doAuthMini(change, 3);
                }
            });
        }
    }

    @Deprecated
    public void showAuthFromGame(Context context, String needRelogin) {
        LogProxy.d(TAG, "showAuthFromGame: ");
        if (!CertificationUtil.getInstance().isCertificationWithOutSwitch(context)) {
            return;
        }
        // Same branching as showAuthMiniFromGame, with type 3 passed to doAuthMini.
        final boolean change = needRelogin.equals("1");
        final int type = change ? AuthUtil.NORMAL_AUTH_FORCE : AuthUtil.NORMAL_AUTH_NOT_FORCE;
        if (!CertificationUtil.getInstance().getCurrentAuthState(context)) {
            authCallBack.doAuthMini(change, 3);
        } else {
            AuthUtil.getInstance().showDialog(context, CertificationUtil.getInstance()
                    .getAuthContentMsgType(type, change), "DIALOG_SDK_REAL_AUTHENTICATE", new TipsDialogUtil.ChoiceButton() {
                @Override
                public void postiveChoice() {
                    if (change) authCallBack.doSwitchAccount();
                }

                @Override
                public void negativeChoice() {
                    authCallBack.doAuthMini(change, 3);
                }
            });
        }
    }

    public void showDialogFromLevelChange(Context context, String current_role_level) throws NumberFormatException {
        LogProxy.i(TAG, current_role_level + " == current_role_level");
        // A null or empty level stays 0. A non-numeric value throws NumberFormatException out of
        // this method.
        int currentRoleLevel = 0;
        if (!StringUtility.isEmpty(current_role_level)) {
            currentRoleLevel = Integer.parseInt(current_role_level);
        }
        //先判断当前用户是否为试玩用户，优先走此判断
        if (BaseSdkTools.getInstance().isCurrUserTryPlay(context)) {
            //获取试玩设置信息等级信息
            AuthUtil.getInstance().showTryChange(context, currentRoleLevel, authCallBack);
        } else if (CertificationUtil.getInstance().isCertificationWithOutSwitch(context)) {
            AuthUtil.getInstance().showCtChange(context, currentRoleLevel, authCallBack);
        }
    }

    @Deprecated
    public void showTryChangeForQR(Context context) {
        // The positive button does nothing. The negative one starts trial change with type 8 and
        // no account change.
        AuthUtil.getInstance().showDialog(context, AuthUtil.QR_TRY, "", new TipsDialogUtil.ChoiceButton() {
            @Override
            public void postiveChoice() {

            }

            @Override
            public void negativeChoice() {
                authCallBack.doTryChangeV2(false, 8);
            }
        });
    }

    public void showAuthForQR(Context context) {
        if (CertificationUtil.getInstance().isCertificationWithOutSwitch(context)) {
            AuthUtil.getInstance().showDialog(context, AuthUtil.QR_AUTH, "", new TipsDialogUtil.ChoiceButton() {
                @Override
                public void postiveChoice() {

                }

                @Override
                public void negativeChoice() {
                    authCallBack.doAuthMini(false, 8);
                }
            });
        }
    }

    public void showDialogForLogin(Context context) {
        // Result codes: 4 shows anti-addiction using the current passport's fields, skipped when
        // there is no passport. 1 shows the trial dialog. 2 shows the auth dialog. 3 shows
        // bind-phone tips whose negative button opens binding with type 11. Any other value shows
        // nothing.
        int result = CertificationUtil.getInstance().dealLoginDialog(context);
        switch (result) {
            case 4:
                PassPort passPort = BaseSdkTools.getInstance().getCurrentPassPort();
                if (passPort != null) {
                    AuthUtil.getInstance().showAntiAddictionDialog(context, passPort.getFmsg(),
                            passPort.getFcode(), passPort.getFparam(), authCallBack);
                }
                break;
            case 1:
                AuthUtil.getInstance().showTryDialogFromLogin(context, authCallBack);
                break;
            case 2:
                AuthUtil.getInstance().showAuthDialogFromLogin(context, authCallBack);
                break;
            case 3:
                AuthUtil.getInstance().showDialog(context, AuthUtil.BIND_PHONE_TIPS, "DIALOG_SDK_BIND_PHONE", new TipsDialogUtil.ChoiceButton() {
                    @Override
                    public void postiveChoice() {

                    }

                    @Override
                    public void negativeChoice() {
                        authCallBack.doBindPhone(false, 11);
                    }
                });
                break;
            default:
                break;
        }
    }


    public void showAntiAddictionDialog(String content, String eventLabelForGame, String pfCode) {
        // Uses the context stored by initAuthCallBack rather than a parameter, and the
        // two-argument certification check.
        if (!CertificationUtil.getInstance().isCertificationWithOutSwitch(context, false)) return;
        AuthUtil.getInstance().showAntiAddictionDialog(context, content, eventLabelForGame, pfCode, authCallBack);
    }


    public void showDialogFromCharge(Context context, String productName, int price, float yuanAmount, String userQn, Map ext, final PayCallBack payCallBack) {
        // Stored so findAuthInfo can show the charge warning later for this same purchase.
        this.payCallBack = payCallBack;
        this.productName = productName;
        this.chargeWarnProductPrice = price;

        // Info is fetched first only when the auth type is not "0", the auth state is "0" and the
        // charge-warn rule is "1". All three strings come from the current passport and ParamUtil,
        // and a null passport here throws. Otherwise the charge warning is shown directly.
        if (!BaseSdkTools.getInstance().getCurrentPassPort().getAuthType().equals("0") && BaseSdkTools.getInstance().getCurrentPassPort().getAuthState().equals("0") && ParamUtil.getInstance().getNctChargeWarnRule().equals("1")) {
            LogProxy.i(TAG, "should auth for charge");
            AuthPresenterImpl authPresenter = new AuthPresenterImpl(context, this, payCallBack);
            authPresenter.getAuthInfo(String.valueOf(yuanAmount), userQn, ext);
            return;
        }
        AuthUtil.getInstance().showChargeWarn(context, productName, price, payCallBack, authCallBack);
    }


    public void showWarnTipsForCharge(Context context, String productName, int price, final TipsDialogUtil.ChoiceButton choiceButton) {
        // Example message: warn1 text, then price such as 648, then warn2 text, then the product
        // name, then warn3 text. Below the threshold no dialog appears and the caller's
        // negativeChoice runs immediately.
        if (CertificationUtil.getInstance().isShowWarnTipsAmoutWarn(price)) {
            TipsDialogUtil.getInstance().showBaseDialog(context,
                    AuthUtil.getInstance().getWarnTitle(context, 9),
                    Utility.getString("ft_auth_charge_big_money_warn1", context) + price + Utility.getString("ft_auth_charge_big_money_warn2", context) + productName + Utility.getString("ft_auth_charge_big_money_warn3", context),
                    AuthUtil.getInstance().getNegativeMsg(context, 9), AuthUtil.getInstance().getPositiveMsg(context, 9));
            // Set right after showBaseDialog, and it forwards each button straight to the caller's
            // ChoiceButton.
            TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
                @Override
                public void postiveChoice() {
                    choiceButton.postiveChoice();
                }

                @Override
                public void negativeChoice() {
                    choiceButton.negativeChoice();
                }
            });
        } else {
            choiceButton.negativeChoice();
        }
    }


    public void directAuth(final int type, final boolean switchAccount) {
        if (!CertificationUtil.getInstance().isCertificationWithOutSwitch(context, false)) return;
        authCallBack.doAuthMini(switchAccount, type);
    }


    public interface PayCallBack {
        void doPay();

        void doCollection(String orderId, String productName, String price, String userData);
    }


    /**
     * Success and error reports from the presenter are ignored. Only findAuthInfo and
     * showNetExceptionView act.
     */
    @Override
    public void showSuccess() {
    }

    @Override
    public void showError(String msg) {
    }


    @Override
    public void findAuthInfo(String msg) {
        // When certification applies, the dialog shows msg or a fallback text when msg is empty.
        // Positive switches account and negative opens forced auth with type 2. Otherwise the
        // charge warning is shown from the stored fields, but only if a PayCallBack was stored by
        // showDialogFromCharge.
        if (CertificationUtil.getInstance().isCertificationWithOutSwitch(context, false)) {
            TipsDialogUtil.getInstance().showBaseDialog(context, Utility.getString("ft_auth_warn_title", context),
                    TextUtils.isEmpty(msg) ? Utility.getString("ft_auth_charge_get_info_failed_new", context) : msg,
                    Utility.getString("ft_auth_rewirte_id_info", context), Utility.getString("ft_auth_floatWindow_accountManager_changeAccountdStr", context));
            TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
                @Override
                public void postiveChoice() {
                    authCallBack.doSwitchAccount();
                }

                @Override
                public void negativeChoice() {
                    authCallBack.doAuthMini(true, 2);
                }
            });

        } else {
            if (payCallBack != null) {
                AuthUtil.getInstance().showChargeWarn(context, productName, chargeWarnProductPrice, payCallBack, authCallBack);
            }
        }
    }

    @Override
    public void showNetExceptionView() {
        // Reports a network failure as a toast using the stored context.
        ToastUtil.showMessage(context, Utility.getString("ft_foundation_sdk_netWorkErrorStr", context), true);
    }
}
