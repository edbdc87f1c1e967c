/*
 * Chooses and shows the real-name verification, try-play and payment warning dialogs for the
 * current player, and routes each button press to AuthApi callbacks. Each public flow (login,
 * charge, level change, anti-addiction, bind phone) reads switches from CertificationUtil,
 * ParamUtil and the current PassPort, picks one of the int dialog type codes below, or calls a
 * callback directly without a dialog. showDialog turns a type code into title, body and button
 * texts through the get*Msg lookups and hands them to the shared TipsDialogUtil. Every dialog is
 * shown with showBaseDialog first and gets its button listener from setChoiceButton right after,
 * on the same TipsDialogUtil instance. Charge flows end either in PayCallBack.doPay, possibly
 * after a large-amount confirmation, or in a verification or account callback instead of paying.
 */
package com.obbedex.sdk.ft_auth.util;

import android.content.Context;

import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.Utility;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.ft_tipsdialog.TipsDialogUtil;
import com.obbedex.sdk.ft_auth.AuthApi;

/**
 * The int constants are dialog type codes used as switch keys by the message lookups. Their values
 * 1 to 18 are all distinct, so each case label matches exactly one code.
 */
public class AuthUtil {
    /**
     * 实名认证错误
     */
    /*不存在该身份证号码的记录*/
    public static final int AUTH_IDCARD_NOT_EXIST_FORCE = 11;
    /**
     * A separate code from the FORCE variant, although getContentMsg gives both the same body
     * text. Only the buttons differ: getPositiveMsg shows change-account for FORCE and cancel for
     * this one.
     */
    public static final int AUTH_IDCARD_NOT_EXIST_NOT_FORCE = 13;
    /*真实姓名和身份证号不匹配*/
    public static final int AUTH_NAME_NOT_MATCH_IDCARD_FORCE = 10;
    /**
     * Pairs with the FORCE code the same way: the body text is shared and only the positive button
     * text changes.
     */
    public static final int AUTH_NAME_NOT_MATCH_IDCARD_NOT_FORCE = 12;
    /*认证成功*/
    public static final int AUTH_SUCCESS = 14;
    /*认证审核中*/
    public static final int AUTH_IN_REVIEW = 15;
    /**
     * 充值限制
     */
    /*试玩用户充值，强制认证*/
    public static final int CHARGE_TRY_FORCE = 1;
    /*试玩用户充值，非强制认证*/
    public static final int CHARGE_TRY_NOT_FORCE = 2;
    /*正常用户充值，认证强认证*/
    public static final int CHARGE_AUTH_FORCE = 3;
    /*正常用户充值，认证非强认证*/
    public static final int CHARGE_AUTH_NOT_FORCE = 4;
    /**
     * 正常强度强认证_试玩
     */
    public static final int NORMAL_TRY_FORCE = 5;
    /**
     * 正常强度非强认证_试玩
     */
    public static final int NORMAL_TRY_NOT_FORCE = 6;
    /**
     * 正常强度强认证
     */
    public static final int NORMAL_AUTH_FORCE = 7;
    /**
     * 正常强度非强认证
     */
    public static final int NORMAL_AUTH_NOT_FORCE = 8;

    /**
     * 充值金额过大提示
     */
    public static final int CHARGE_AMOUNT_WARN = 9;
    /**
     * 绑定手机号提示
     */
    public static final int BIND_PHONE_TIPS = 16;
    /**
     * qr功能试玩
     */
    public static final int QR_TRY = 17;
    /**
     * qr功能非强认证
     */
    public static final int QR_AUTH = 18;

    /**
     * Lazily created single instance returned by getInstance.
     */
    private static AuthUtil authUtil;
    /**
     * Reassigned to TipsDialogUtil.getInstance() by each dialog method before use, so it holds
     * whichever instance was fetched last.
     */
    private TipsDialogUtil tipsDialogUtil;
    /**
     * Reassigned at the start of the charge, level-change, anti-addiction and bind-phone flows.
     * The listeners in showTryChange and showCtChange read this field when a button is pressed,
     * not when the dialog is built.
     */
    private CertificationUtil certificationUtil;
    /**
     * Log tag passed to LogProxy by the level-change flows.
     */
    private final String TAG=AuthUtil.class.getSimpleName();

    private AuthUtil() {

    }

    /**
     * Double-checked creation: the second null check inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static AuthUtil getInstance() {
        if (authUtil == null) {
            synchronized (AuthUtil.class) {
                if (authUtil == null) {
                    authUtil = new AuthUtil();
                }
            }
        }
        return authUtil;
    }

    /**
     * 返回弹框的提示
     *
     * @param context
     * @return
     */

    public String getWarnTitle(Context context, int authType) {
        // authType is ignored, so every dialog type gets the same title text.
        return Utility.getString("ft_auth_warn_title", context);
    }

    /**
     * Maps a type code to the dialog body text. CHARGE_AMOUNT_WARN (9) has no case here because
     * showWarnForCharge builds that body itself.
     */
    public String getContentMsg(Context context, int authType) {
        switch (authType) {
            case BIND_PHONE_TIPS:
                return Utility.getString("ft_auth_bind_phone_tips_content", context);
            /*充值限制*/
            case CHARGE_TRY_FORCE:
                return Utility.getString("ft_auth_charge_tourist_warn1", context);
            case CHARGE_TRY_NOT_FORCE:
                return Utility.getString("ft_auth_charge_tourist_warn2", context);
            case CHARGE_AUTH_FORCE:
                return Utility.getString("ft_auth_charge_nct_warn1", context);
            case CHARGE_AUTH_NOT_FORCE:
                return Utility.getString("ft_auth_charge_nct_warn2", context);
            /*正常强度_试玩*/
            case NORMAL_TRY_FORCE:
                return Utility.getString("ft_auth_normal_try_force", context);
            case NORMAL_TRY_NOT_FORCE:
                return Utility.getString("ft_auth_normal_try_not_force", context);
            /*正常强度_认证*/
            case NORMAL_AUTH_FORCE:
                return Utility.getString("ft_auth_normal_auth_force", context);
            case NORMAL_AUTH_NOT_FORCE:
                return Utility.getString("ft_auth_normal_auth_not_force", context);
            /*实名认证错误，按照名字不匹配、不存在等*/
            case AUTH_NAME_NOT_MATCH_IDCARD_FORCE:
            // The name-mismatch codes 10 and 12 share one text, and the missing-record codes 11
            // and 13 share another. The force flag only changes the buttons.
            case AUTH_NAME_NOT_MATCH_IDCARD_NOT_FORCE:
                return Utility.getString("ft_auth_cnt_error_not_match_idnumber", context);
            case AUTH_IDCARD_NOT_EXIST_FORCE:
            case AUTH_IDCARD_NOT_EXIST_NOT_FORCE:
                return Utility.getString("ft_auth_cnt_error_invalid_idnumber", context);
            case AUTH_SUCCESS:
                return Utility.getString("ft_auth_success", context);
            case AUTH_IN_REVIEW:
                return Utility.getString("ft_auth_in_review", context);
            case QR_TRY:
                return Utility.getString("ft_auth_qr_try_msg", context);
            case QR_AUTH:
                return Utility.getString("ft_auth_qr_auth_msg", context);

        }
        // Any code without a case gets an empty body rather than null.
        return "";
    }

    /**
     * Negative-button text. Callers attach the "go on", "try" or "verify" actions to this button,
     * for example doTryChange, doAuthMini or doPay.
     */
    public String getNegativeMsg(Context context, int authType) {
        switch (authType) {
            /*充值限制*/
            case CHARGE_TRY_FORCE:
            case NORMAL_TRY_FORCE:
            case NORMAL_TRY_NOT_FORCE:
                return Utility.getString("ft_auth_warn_ok_try", context);
            case CHARGE_TRY_NOT_FORCE:
            case CHARGE_AUTH_NOT_FORCE:
                return Utility.getString("ft_auth_pay_warn_go_on", context);
            case CHARGE_AUTH_FORCE:
            case NORMAL_AUTH_FORCE:
            case NORMAL_AUTH_NOT_FORCE:
                return Utility.getString("ft_auth_warn_ok_authent", context);
            case CHARGE_AMOUNT_WARN:
                return Utility.getString("ft_auth_dock_dialog_btn_ok_str", context);
            /*实名认证错误*/
            case AUTH_NAME_NOT_MATCH_IDCARD_FORCE:
            case AUTH_IDCARD_NOT_EXIST_FORCE:
                // This key is the same as in the NOT_FORCE branch below, so both error kinds offer
                // the same re-enter-ID button.
                return Utility.getString("ft_auth_rewirte_id_info", context);
            case AUTH_NAME_NOT_MATCH_IDCARD_NOT_FORCE:
            case AUTH_IDCARD_NOT_EXIST_NOT_FORCE:
                return Utility.getString("ft_auth_rewirte_id_info", context);
            case BIND_PHONE_TIPS:
                return Utility.getString("ft_auth_bind_phone_tips_ok", context);
            case QR_TRY:
                return Utility.getString("ft_auth_qr_try_negative_msg", context);
            case QR_AUTH:
                return Utility.getString("ft_auth_qr_auth_negative_msg", context);

        }
        // Codes with no case, such as AUTH_SUCCESS and AUTH_IN_REVIEW, get empty button text.
        return "";
    }

    /**
     * Positive-button text. Every FORCE code shows change-account, and callers pair that button
     * with doSwitchAccount.
     */
    public String getPositiveMsg(Context context, int authType) {
        switch (authType) {
            /*实名认证错误*/
            case AUTH_NAME_NOT_MATCH_IDCARD_FORCE:
            case AUTH_IDCARD_NOT_EXIST_FORCE:
            case CHARGE_TRY_FORCE:
            case NORMAL_TRY_FORCE:
            case CHARGE_AUTH_FORCE:
            case NORMAL_AUTH_FORCE:
                //也就是说上述情况都会显示切换账号
                return Utility.getString("ft_auth_floatWindow_accountManager_changeAccountdStr", context);
            // For try-play charge without forcing, the positive button is labelled "try". The
            // charge listener sends it to doTryChange(false).
            case CHARGE_TRY_NOT_FORCE:
                return Utility.getString("ft_auth_warn_ok_try", context);
            case CHARGE_AUTH_NOT_FORCE:
                return Utility.getString("ft_auth_rewirte_id_info", context);
            case AUTH_NAME_NOT_MATCH_IDCARD_NOT_FORCE:
            case AUTH_IDCARD_NOT_EXIST_NOT_FORCE:
            case NORMAL_TRY_NOT_FORCE:
            case NORMAL_AUTH_NOT_FORCE:
            case BIND_PHONE_TIPS:
                // These codes show a cancel label. Their listeners either do nothing on the
                // positive button or call doSwitchAccount only when forced.
                return Utility.getString("ft_auth_warn_cancel", context);
            case CHARGE_AMOUNT_WARN:
                // The cancel label for the amount warning. showWarnForCharge leaves this button's
                // handler empty, so the payment is dropped.
                return Utility.getString("ft_auth_dock_dialog_btn_cancel_str", context);
            case QR_TRY:
                return Utility.getString("ft_auth_qr_try_positive_msg", context);
            case QR_AUTH:
                return Utility.getString("ft_auth_qr_auth_positive_msg", context);

        }
        return "";
    }

    /**
     * 展示弹框
     *
     * @param context
     * @param authType    弹框的类型，决定显示的语句
     * @param dialogName  dialog的类型
     * @param authChoices 按钮回调
     */

    public void showDialog(final Context context, final int authType, String dialogName, TipsDialogUtil.ChoiceButton authChoices) {
        // All four texts come from the same authType. The wrapper listener null-checks
        // authChoices, so a caller may pass null and the presses are then ignored here.
        tipsDialogUtil = TipsDialogUtil.getInstance();
        tipsDialogUtil.showBaseDialog(context, getWarnTitle(context, authType), getContentMsg(context, authType),
                getNegativeMsg(context, authType), getPositiveMsg(context, authType), dialogName);
        tipsDialogUtil.setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void negativeChoice() {
                if (authChoices != null) authChoices.negativeChoice();
            }

            @Override
            public void postiveChoice() {
                if (authChoices != null) authChoices.postiveChoice();
            }

        });
    }

    /**
     * 展示弹框
     *
     * @param context
     * @param authType    弹框的类型，决定显示的语句
     * @param isForce     是否强认证
     * @param dialogName  dialog的类型
     * @param authChoices 按钮回调
     */

    public void showDialog(Context context, final int authType, final boolean isForce, String dialogName, TipsDialogUtil.ChoiceButton authChoices) {
        tipsDialogUtil = TipsDialogUtil.getInstance();
        // Only the body text goes through getAuthContentMsgType; the buttons keep the caller's
        // type. Example: type CHARGE_AUTH_FORCE (3), isForce true, passport state "3": the body
        // uses code 10's mismatch text, while the buttons keep type 3's verify and change-account
        // labels.
        tipsDialogUtil.showBaseDialog(context, getWarnTitle(context, authType), getContentMsg(context, getAuthContentMsgType(authType, isForce)),
                getNegativeMsg(context, authType), getPositiveMsg(context, authType), dialogName);
        tipsDialogUtil.setChoiceButton(new TipsDialogUtil.ChoiceButton() {
            @Override
            public void negativeChoice() {
                if (authChoices != null) authChoices.negativeChoice();
            }

            @Override
            public void postiveChoice() {
                if (authChoices != null) authChoices.postiveChoice();
            }

        });
    }

    /**
     * Replaces authType based on the current passport's auth state. State "2" gives the
     * missing-record code and "3" gives the name-mismatch code, and isForce picks the FORCE or
     * NOT_FORCE one. Example: state "2", isForce false returns 13. Any other state, or no
     * passport, returns the input unchanged.
     */
    public int getAuthContentMsgType(int authType, boolean isForce) {
        //先尝试区分是认证失败或者认证不存在在弹出窗口
        try {
            // Starts as an empty string so the equals checks below simply fail when there is no
            // passport. A null state from getAuthState throws on equals and is caught below.
            String authState = "";
            PassPort passport = BaseSdkTools.getInstance().getCurrentPassPort();
            if (passport != null) {
                authState = passport.getAuthState();
            }
            //认证不存在
            if (authState.equals("2")) {
                if (isForce) {
                    authType = AUTH_IDCARD_NOT_EXIST_FORCE;
                } else {
                    authType = AUTH_IDCARD_NOT_EXIST_NOT_FORCE;
                }
                //认证失败
            } else if (authState.equals("3")) {
                if (isForce) {
                    authType = AUTH_NAME_NOT_MATCH_IDCARD_FORCE;
                } else {
                    authType = AUTH_NAME_NOT_MATCH_IDCARD_NOT_FORCE;
                }
            }
        } catch (Exception e) {
            // After any exception the type passed in is returned unchanged.
            e.printStackTrace();
        }
        return authType;
    }

    /**
     * 试玩然后重新登录账号
     */
    public void showTryDialogFromLogin(final Context context, final AuthApi.AuthCallBack authCallBack) {
        // Only a try-login value of exactly "1" forces the dialog; every other value gives the
        // non-forced dialog.
        boolean isForce = ParamUtil.getInstance().getTryLogin().equals("1") ? true : false;
        int authType = (isForce ? NORMAL_TRY_FORCE
                : NORMAL_TRY_NOT_FORCE);
        String dialogName = "DIALOG_SDK_TRYCHANGE";
        // Click events are recorded only for the forced dialog: empty labels when it is shown,
        // then "RIGHT" or "LEFT" when a button is pressed.
        if (isForce) {
            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, dialogName,
                    "", "");
        }
        showDialog(context, authType, dialogName, new TipsDialogUtil.ChoiceButton() {
            @Override
            public void negativeChoice() {
                if (isForce) {
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "DIALOG_SDK_TRYCHANGE",
                            "RIGHT", "");
                }
                // Runs whether or not the dialog is forced; the flag is passed on to the callback.
                authCallBack.doTryChange(isForce);
            }

            @Override
            public void postiveChoice() {
                // When not forced, the positive (cancel) button does nothing.
                if (isForce) {
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "DIALOG_SDK_TRYCHANGE",
                            "LEFT", "");
                    authCallBack.doSwitchAccount();
                }
            }
        });
    }

    /**
     * 认证然重新登录账号
     */
    public void showAuthDialogFromLogin(final Context context, final AuthApi.AuthCallBack authCallBack) {
        /**
         * 只要没实名，就完善；
         */
        //强度，等级是5的才是强实名
        boolean isForce = (ParamUtil.getInstance().getForceAuthentication(context) == 5 ? true : false);
        //强认证还是非强认证
        int authType = (isForce ? NORMAL_AUTH_FORCE
                : NORMAL_AUTH_NOT_FORCE);
        String dialogName = "DIALOG_SDK_REAL_AUTHENTICATE";
        //如果没有认证过
        if (!CertificationUtil.getInstance().getCurrentAuthState(context)) {
            // An unverified user gets no dialog and goes straight to doAuthMini with code 1, the
            // same code the dialog's negative button sends. showChargeWarn uses 2 and showCtChange
            // uses 4.
            authCallBack.doAuthMini(isForce, 1);
            //认证过不是一般用户了
        } else {
            //如果验证失败
            authType = CertificationUtil.getInstance().getAuthContentMsgType(authType, isForce);
            // This authType came from CertificationUtil's own getAuthContentMsgType, not this
            // class's, and it drives the title, body and buttons together.
            showDialog(context, authType, dialogName, new TipsDialogUtil.ChoiceButton() {
                @Override
                public void negativeChoice() {
                    authCallBack.doAuthMini(isForce, 1);
                }

                @Override
                public void postiveChoice() {
                    // When not forced, the positive button is a cancel and does nothing.
                    if (isForce) authCallBack.doSwitchAccount();
                }
            });
        }

    }

    /**
     * @param context        上下文
     * @param productName    充值真实商品
     * @param priceForMinimu 商品价格
     * @param authCallBack   后台回调接口
     * @param payCallBack    前台充值回调接口
     */
    public void showChargeWarn(final Context context, final String productName, final int priceForMinimu, final AuthApi.PayCallBack payCallBack,
                               final AuthApi.AuthCallBack authCallBack) {
        // The checks run in a fixed order: the pay-tips switch, then try-play users, then the
        // verification check, then the plain amount warning. Each branch ends the flow, so only
        // one path runs.
        certificationUtil = CertificationUtil.getInstance();
        //不进行任何限制
        if (!certificationUtil.isShowPayTipsSwitch()) {
            // The return skips every dialog, including the large-amount warning.
            payCallBack.doPay();
            return;
        }
        //如果是试玩，弹框提示试玩
        if (BaseSdkTools.getInstance().isCurrUserTryPlay(context)) {
            int authType;
            String dialogName = "DIALOG_SDK_TRYCHANGE";
            //试玩不提示
            if (ParamUtil.getInstance().getTouristChargeWarnRule().equals("0")) {
                // Tourist rule "0" skips the verification dialog, but the large-amount warning can
                // still appear before payment.
                showWarnForCharge(context, productName, priceForMinimu, payCallBack);
            } else {
                //强认证可以关闭充值
                boolean isForce = ParamUtil.getInstance().getTouristChargeWarnRule().equals("1") ? true : false;
                // Rule "1" gives code 1 (forced). Any other value except "0" gives code 2 (not
                // forced).
                authType = (isForce ? CHARGE_TRY_FORCE
                        : CHARGE_TRY_NOT_FORCE);
                final boolean finalIsForce = isForce;
                if (isForce) {
                    AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, dialogName,
                            "", "");
                }
                showDialog(context, authType, dialogName, new TipsDialogUtil.ChoiceButton() {
                    @Override
                    public void negativeChoice() {
                        // A forced negative press sends the player to doTryChange(true) without
                        // paying. A non-forced press (the "go on" button) continues to the amount
                        // check and payment.
                        if (finalIsForce) {
                            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "DIALOG_SDK_TRYCHANGE",
                                    "RIGHT", "");
                            authCallBack.doTryChange(finalIsForce);
                        } else {
                            showWarnForCharge(context, productName, priceForMinimu, payCallBack);
                        }
                    }

                    @Override
                    public void postiveChoice() {
                        // A non-forced positive press calls doTryChange(false), so the payment
                        // does not go ahead on this path.
                        if (finalIsForce) {
                            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "DIALOG_SDK_TRYCHANGE",
                                    "LEFT", "");
                            authCallBack.doSwitchAccount();
                        } else {
                            authCallBack.doTryChange(finalIsForce);
                        }
                    }
                });
            }
            // The return keeps try-play users away from the verified-user checks below.
            return;
        }
        //不是试玩账号
        if (certificationUtil.isCertificationWithOutSwitch(context)) {
            //不弹窗
            if (ParamUtil.getInstance().getNctChargeWarnRule().equals("0")) {
                // NCT rule "0" skips the verification dialog and goes on to the amount check.
                showWarnForCharge(context, productName, priceForMinimu, payCallBack);
                return;
            }
            //强认证可以关闭充值
            boolean isForce = ParamUtil.getInstance().getNctChargeWarnRule().equals("1") ? true : false;
            int authType = (isForce ? CHARGE_AUTH_FORCE
                    : CHARGE_AUTH_NOT_FORCE);
            //如果没有认证过
            if (!CertificationUtil.getInstance().getCurrentAuthState(context)) {
                // An unverified user goes to doAuthMini with code 2, and this flow does not call
                // doPay.
                authCallBack.doAuthMini(isForce, 2);
                //认证过不是一般用户了
            } else {
                //如果验证失败
                String dialogName = "DIALOG_SDK_REAL_AUTHENTICATE";
                // Forced: the negative (verify) button calls doAuthMini(true, 2) and the positive
                // (change-account) button calls doSwitchAccount. Not forced: the negative (go on)
                // button proceeds to payment and the positive (re-enter ID) button calls
                // doAuthMini(false, 2).
                TipsDialogUtil.ChoiceButton choiceButton = new TipsDialogUtil.ChoiceButton() {
                    @Override
                    public void negativeChoice() {
                        //强认证
                        if (isForce) {
                            authCallBack.doAuthMini(true, 2);
                            //非强认证要显示接口
                        } else {
                            showWarnForCharge(context, productName, priceForMinimu, payCallBack);

                        }

                    }

                    @Override
                    public void postiveChoice() {
                        if (isForce) {
                            authCallBack.doSwitchAccount();
                        } else {
                            authCallBack.doAuthMini(false, 2);
                        }
                    }
                };
                // Uses the isForce overload, so the body reflects the passport's failure state
                // while the buttons keep the labels for code 3 or 4.
                showDialog(context, authType, isForce, dialogName, choiceButton);
            }
        } else {
            // When isCertificationWithOutSwitch is false, no verification dialog is shown and the
            // flow goes straight to the amount check.
            showWarnForCharge(context, productName, priceForMinimu, payCallBack);
        }
    }

    /**
     * 单纯的显示价格，确定取消
     *
     * @param context
     * @param productName
     * @param priceForMinimu
     * @param payCallBack
     */
    private void showWarnForCharge(final Context context, final String productName, final int priceForMinimu, final AuthApi.PayCallBack payCallBack) {
        // The body is built as warn1 + price + warn2 + product name + warn3. Example: price 648
        // and product "Gems" give warn1 "648" warn2 "Gems" warn3. The negative (ok) button pays
        // and the positive (cancel) button does nothing.
        if (CertificationUtil.getInstance().isShowWarnTipsAmoutWarn(priceForMinimu)) {
            TipsDialogUtil.getInstance().showBaseDialog(context, getWarnTitle(context, CHARGE_AMOUNT_WARN),
                    Utility.getString("ft_auth_charge_big_money_warn1", context) + priceForMinimu + Utility.getString("ft_auth_charge_big_money_warn2", context) + productName + Utility.getString("ft_auth_charge_big_money_warn3", context),
                    getNegativeMsg(context, CHARGE_AMOUNT_WARN), getPositiveMsg(context, CHARGE_AMOUNT_WARN), "DIALOG_SDK_PAYMENT_WARN_LIMIT");
            TipsDialogUtil.getInstance().setChoiceButton(new TipsDialogUtil.ChoiceButton() {
                @Override
                public void negativeChoice() {
                    payCallBack.doPay();
                }

                @Override
                public void postiveChoice() {

                }
            });
        } else {
            // When the amount check is false, payment starts without any dialog.
            payCallBack.doPay();
        }
    }

    /**
     * 试玩游戏等级改变弹框
     *
     * @param context
     */
    public void showTryChange(final Context context, final int level, final AuthApi.AuthCallBack authCallBack) {
        certificationUtil = CertificationUtil.getInstance();
        // All three conditions must hold, checked left to right, so later checks are skipped once
        // one fails.
        if (certificationUtil.isTouristShowRangeChangeWarn() && certificationUtil.isLevelInRangeForTourist(level) && certificationUtil.isShowTouristChange(context)) {
            LogProxy.d(TAG, "level change +" + level);
            // isRangeForceForTourist is asked again at each use, including inside the listeners
            // when a button is pressed.
            int authType = (certificationUtil.isRangeForceForTourist() ? NORMAL_TRY_FORCE
                    : NORMAL_TRY_NOT_FORCE);
            if (certificationUtil.isRangeForceForTourist()) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "DIALOG_SDK_TRYCHANGE",
                        "", "");
            }
            showDialog(context, authType, "DIALOG_SDK_TRYCHANGE", new TipsDialogUtil.ChoiceButton() {
                @Override
                public void negativeChoice() {
                    if (certificationUtil.isRangeForceForTourist()) {
                        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "DIALOG_SDK_TRYCHANGE",
                                "RIGHT", "");
                    }
                    // doTryChange runs for both forced and non-forced dialogs. Only the positive
                    // button depends on the force flag.
                    authCallBack.doTryChange(certificationUtil.isRangeForceForTourist());
                }

                @Override
                public void postiveChoice() {
                    if (certificationUtil.isRangeForceForTourist()) {
                        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "DIALOG_SDK_TRYCHANGE",
                                "LEFT", "");
                        authCallBack.doSwitchAccount();
                    }
                }
            });
        }
    }

    /**
     * 非强制认证满等级弹框
     *
     * @param context
     */
    public void showCtChange(final Context context, final int level, final AuthApi.AuthCallBack authCallBack) {

        certificationUtil = CertificationUtil.getInstance();
        // Same gate pattern as showTryChange, but it uses the non-verified range checks and the
        // level is logged at info level.
        if (certificationUtil.isCertificationShowRangeWarn() && certificationUtil.isLevelInRangeForNotCt(level) && certificationUtil.isShowCtChange(context)) {
            LogProxy.i(TAG, "level change" + level);
            int authType = (certificationUtil.isRangeForceForCt() ? NORMAL_AUTH_FORCE
                    : NORMAL_AUTH_NOT_FORCE);
            String dialogName = "DIALOG_SDK_REAL_AUTHENTICATE";
            //如果没有认证过
            if (!CertificationUtil.getInstance().getCurrentAuthState(context)) {
                // An unverified user goes to doAuthMini with code 4 and sees no dialog.
                authCallBack.doAuthMini(certificationUtil.isRangeForceForCt(), 4);
                //认证过不是一般用户了
            } else {
                //区分认证失败还是认证不存在
                authType = getAuthContentMsgType(authType, certificationUtil.isRangeForceForCt());
                // Unlike the login flow, this uses this class's passport-based
                // getAuthContentMsgType to pick the mismatch or missing-record text.
                showDialog(context, authType, dialogName, new TipsDialogUtil.ChoiceButton() {
                    @Override
                    public void negativeChoice() {
                        authCallBack.doAuthMini(certificationUtil.isRangeForceForCt(), 4);
                    }

                    @Override
                    public void postiveChoice() {
                        if (certificationUtil.isRangeForceForCt()) authCallBack.doSwitchAccount();
                    }
                });
            }

        }
    }

    /**
     * 防沉迷弹框
     *
     * @param msgForAuthLogged
     * @param eventLabelForGame
     * @param pfCode
     * @param context
     * @param authCallBack
     */
    public void showAntiAddictionDialog(final Context context, String msgForAuthLogged,
                                        String eventLabelForGame, String pfCode, final AuthApi.AuthCallBack authCallBack) {
        // Splits on try-play status. Non-try users are logged under the ID-binding page name with
        // the game's event label. Try-play users are logged under their passport fcode.
        certificationUtil = CertificationUtil.getInstance();
        //非试玩用户
        if (!BaseSdkTools.getInstance().isCurrUserTryPlay(context)) {
            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_bindidcard_page",
                    "", eventLabelForGame);
            //如果没有认证过
            if (!CertificationUtil.getInstance().getCurrentAuthState(context)) {
                // An unverified user gets the SDK verification screen with the caller's message
                // when this check passes, and the caller-defined dialog through doShowDiyDialog
                // otherwise. Both paths return without showing a tips dialog.
                if (certificationUtil.isCertificationWithOutSwitch(context, false)) {
                    // The last argument is CHARGE_AMOUNT_WARN (9). The verified-user negative
                    // button below sends the same value to doAuthMini.
                    authCallBack.doAuthMiniWithTitle(true, msgForAuthLogged, eventLabelForGame, pfCode, CHARGE_AMOUNT_WARN);
                    return;
                }
                //展示自定义窗口
                authCallBack.doShowDiyDialog(true, msgForAuthLogged, eventLabelForGame, pfCode);
                return;
            } else {
                //如果验证失败
                tipsDialogUtil = TipsDialogUtil.getInstance();
                // The texts are passed directly instead of through the type lookups. The body is
                // the caller's message, the negative button re-enters ID info and the positive
                // button changes account.
                tipsDialogUtil.showBaseDialog(context, Utility.getString("ft_auth_warn_title", context), msgForAuthLogged,
                        Utility.getString("ft_auth_rewirte_id_info", context),
                        Utility.getString("ft_auth_floatWindow_accountManager_changeAccountdStr", context), "");
                tipsDialogUtil.setChoiceButton(new TipsDialogUtil.ChoiceButton() {
                    @Override
                    public void negativeChoice() {
                        //请求认证接口
                        authCallBack.doAuthMini(true, CHARGE_AMOUNT_WARN);
                    }

                    @Override
                    public void postiveChoice() {
                        authCallBack.doSwitchAccount();
                    }
                });
            }
            //试玩用户
        } else {
            // The passport is read without a null check on this branch.
            String fcode = BaseSdkTools.getInstance().getCurrentPassPort().getFcode();
            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, fcode, "", "");
            String negativeText = Utility.getString("ft_auth_warn_ok_try", context);
            String postiveText = Utility.getString("ft_auth_floatWindow_accountManager_changeAccountdStr", context);
            tipsDialogUtil = TipsDialogUtil.getInstance();
            tipsDialogUtil.showBaseDialog(context, Utility.getString("ft_auth_warn_title", context), msgForAuthLogged, negativeText, postiveText, "");
            tipsDialogUtil.setChoiceButton(new TipsDialogUtil.ChoiceButton() {
                @Override
                public void negativeChoice() {
                    // The negative (try) button calls doTryChangeV2 with true and
                    // CHARGE_AMOUNT_WARN (9).
                    authCallBack.doTryChangeV2(true, CHARGE_AMOUNT_WARN);
                }

                @Override
                public void postiveChoice() {
                    authCallBack.doSwitchAccount();
                }
            });
        }
    }

    /**
     * 绑定手机号
     * <p>
     * 弹框
     *
     * @param context
     * @param level
     * @param authCallBack
     */
    public void showBindMobile(final Context context, final int level, final AuthApi.AuthCallBack authCallBack) {
        // Shows no dialog itself. For a user without a bound phone who passes the same three
        // tourist range checks as showTryChange, it calls doBindPhone with the tourist force flag
        // and code 10.
        certificationUtil = CertificationUtil.getInstance();
        //是否强绑
        boolean isForce = certificationUtil.isRangeForceForTourist();
        //是否绑定手机号
        boolean isCurrentUserBindPhone = certificationUtil.isCurrentUserBindPhone(context);
        if (!isCurrentUserBindPhone) {
            if (certificationUtil.isTouristShowRangeChangeWarn() && certificationUtil.isLevelInRangeForTourist(level) && certificationUtil.isShowTouristChange(context)) {
                LogProxy.d(TAG, "level change +" + level);
                authCallBack.doBindPhone(isForce, 10);
            }
        }
    }
}
