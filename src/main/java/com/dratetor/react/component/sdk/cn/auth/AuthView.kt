/*
 * Runs the real-name identity page shown inside a dialog. It binds the form views, uses a server
 * flag to choose one of two ID-card input layouts, checks the name and ID number as the user
 * types, and sends the entered data as a "bindIDCard" event through the component event bus. It
 * makes no request of its own. The result comes back through the public showSuccess and showError
 * methods; success logs the auth state, forwards any pending charge info for dialogType 2, and
 * dismisses the dialog. isForce and isSmallAcc decide whether the page can be closed freely or
 * blocks with a switch-account prompt. All outgoing events share the envelope built by
 * sendEventToJS.
 */
package com.dratetor.react.component.sdk.cn.auth

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools
import com.zaltador.bjsdk_mainland_new.model.entity.ChargeInfo
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId
import com.zaltador.bjsdk_mainland_new.utils.StringUtility
import com.zaltador.bjsdk_mainland_new.utils.Utility
import com.zaltador.bjsdk_mainland_new.widget.VerifyEditView
import com.zaltador.bjsdk_mainland_new.widget.dialog.DialogWithClose
import com.zaltador.bjsdk_mainland_new.widget.dialog.VerifyCodeCheckDialog
import com.zaltador.collect.tools.AcquisitionTools
import com.jalvivel.foundation.bean.PassPort
import com.jalvivel.foundation.tools.BaseSdkTools
import com.jalvivel.foundation.ui.page.BaseDialogPage
import com.jalvivel.foundation.ui.page.PageManager
import com.jalvivel.foundation.utils.BaseDomainUtility
import com.jalvivel.foundation.utils.ToastUtil
import com.jalvivel.foundation.widget.ClearEditTextAccHint
import com.jalvivel.foundation.widget.dialog.BJMGFDialog
import com.obbedex.ft_tipsdialog.TipsDialogUtil
import com.obbedex.sdk.ft_auth.AuthApi
import com.dratetor.router.helper.ComponentEventHelper

import org.json.JSONException
import org.json.JSONObject

/**
 * dialogType changes behaviour in three places: 1 is the only value for which isSmallAcc can be
 * true, 2 makes closing and success forward the stored charge info, and 3 makes closing follow
 * getGameAuthWarnType. The page counts as blocking when isForce or isSmallAcc is true.
 */
class AuthView(context: Context, manager: PageManager, private val mDialog: BJMGFDialog, private val activity: Activity, private val dialogType: Int, private var isForce: Boolean) : BaseDialogPage<Any>(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_bindidcard_page"), context, manager, mDialog) {
    private lateinit var mIdCardDesWithPart: TextView
    private lateinit var mIdNameWarn: TextView
    private lateinit var mIdCardWarn: TextView
    private lateinit var mIdCardInput: VerifyEditView
    private lateinit var mSubmitBtn: Button
    private lateinit var changeAccountTextView: TextView
    private lateinit var oldInputIdCardLayout: LinearLayout
    private lateinit var newInputIdCardLayout: RelativeLayout
    private lateinit var closeLayout: RelativeLayout
    private lateinit var mAccountEditText: ClearEditTextAccHint
    private lateinit var mPwdEditText: ClearEditTextAccHint
    /**
     * Position of the "." most recently replaced in the name field; both afterTextChange listeners
     * write it.
     */
    private var index = 0
    /**
     * Set on submit from whichever input the grid flag selects; if the flag is neither "0" nor
     * "1", the previous value is kept.
     */
    private var idCard: String? = null
    private lateinit var rootLayout: RelativeLayout
    private lateinit var mView: View
    private lateinit var divideview: View
    /**
     * White background drawable applied to the ID hint when exactly six characters have been
     * entered.
     */
    private var drawable: Drawable? = null
    /**
     * Focus state of the grid ID input, updated only when the grid layout is active.
     */
    private var gridLayoutFocus = false
    /**
     * Every view is looked up by resource name through ReflectResourceId, listeners are attached,
     * and super.onCreateView runs only after all of this wiring.
     */
    override fun onCreateView(view: View) {
        this.mView = view
        mIdCardDesWithPart = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_idcard_des_with_part")) as TextView
        mIdNameWarn = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_auth_name_warn")) as TextView
        mIdCardWarn = view.findViewById(ReflectResourceId.getViewId(context, "tv_pwdhint")) as TextView
        mIdCardInput = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_auth_view_input_id_card")) as VerifyEditView
        mSubmitBtn = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_bindidcard_completeId")) as Button
        mAccountEditText = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_try_user_modifypp_nameEditTextId")) as ClearEditTextAccHint
        mPwdEditText = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_account_try_user_modifypp_passwordEditTextId")) as ClearEditTextAccHint
        changeAccountTextView = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_bindidcard_changeAccontId")) as TextView
        closeLayout = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_bindidcard_closeld")) as RelativeLayout
        divideview = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_auth_view_divide"))
        newInputIdCardLayout = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_try_change_input_pwd")) as RelativeLayout
        oldInputIdCardLayout = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_try_change_input_pwd_old")) as LinearLayout
        rootLayout = view.findViewById(ReflectResourceId.getViewId(context, "bjmgf_sdk_auth_view_root_layout")) as RelativeLayout
        // The page-shown event is logged only for blocking pages.
        if (isForce || isSmallAcc()) {
            AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_bindidcard_page", "", "")
        }
        closeLayout.setOnClickListener {
            // An offline user's dialog is dismissed first whatever isForce is; the branches below
            // still run, so a blocking page can also show its prompt.
            if (!BaseSdkTools.getInstance().isCurrUserStatusOnLine) {
                mDialog?.dismiss()
            }

            // Non-blocking close: the dialog is dismissed, then the follow-up depends on
            // dialogType.
            if (!isForce&& !isSmallAcc()) {
                mDialog?.dismiss()
                if (dialogType == 2) {
                    if (Utils.getInstance().getChargeInfo() != null) {
                        try {
                            // The money value is multiplied by ten and truncated, so 6.0 becomes
                            // 60 and 12.34 becomes 123.
                            AuthApi.getInstance().showWarnTipsForCharge(context, Utils.getInstance().getChargeInfo()!!.getProductName(),
                                    (Utils.getInstance().getChargeInfo()!!.getMoney() * 10.0).toInt(), object : TipsDialogUtil.ChoiceButton {
                                override fun postiveChoice() {
                                    // Positive choice forwards the charge; negative choice tells
                                    // the script side to close the payment.
                                    Utils.getInstance().getChargeInfo()?.let { chargeInfo -> mergeChargeInfo(chargeInfo) }
                                }

                                override fun negativeChoice() {
                                    sendEventToJS("closePay", "true")
                                }
                            })

                        } catch (e: Exception) {
                            // If showing the warning throws, the charge info is forwarded as
                            // though the positive choice had been taken.
                            e.printStackTrace()
                            mergeChargeInfo(Utils.getInstance().getChargeInfo()!!)
                        }
                    }
                } else if (dialogType == 3) {
                    // Warn type 1 sends cancelRealAuth and shows a toast, type 2 shows a
                    // one-button dialog and sends no cancel event, and any other value only sends
                    // cancelRealAuth.
                    when (BJMGFSDKTools.getInstance().getGameAuthWarnType()) {
                        1 -> {
                            sendEventToJS("cancelRealAuth", "")
                            ToastUtil.showMessage(context, StringUtility.getString(context, "bjmgf_sdk_not_auth_from_game_warn"), true)
                        }
                        2 -> {
                            TipsDialogUtil.getInstance().showBaseDialog(context, getString( "bjmgf_sdk_warn_title"), StringUtility.getString(context, "bjmgf_sdk_not_auth_from_game_warn"),
                                    getString( "bjmgf_sdk_dock_dialog_btn_ok_str"),"")
                            // Empty handlers replace whatever choice listener TipsDialogUtil held
                            // before, so neither button triggers earlier callbacks.
                            TipsDialogUtil.getInstance().setChoiceButton(object : TipsDialogUtil.ChoiceButton {
                                override fun postiveChoice() {
                                }
                                override fun negativeChoice() {
                                }
                            })
                        }
                        else -> {
                            sendEventToJS("cancelRealAuth", "")
                        }
                    }
                }
            }else{
                // Blocking close: logs the close click with the grid ID text (see getCurrentId),
                // then asks whether to keep typing or switch account.
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_bindidcard_page", "bjmgf_sdk_bindidcard_closeld", getCurrentId())

                //实名认证打点
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "DIALOG_SDK_REAL_AUTHENTICATE", "", "")
                TipsDialogUtil.getInstance().showBaseDialog(context,
                        Utility.getString("bjmgf_sdk_warn_title",context),
                        Utility.getString("bjmgf_sdk_auth_view_dialog_desc_msg",context),
                        Utility.getString("bjmgf_sdk_auth_view_continue_input",context),
                        Utility.getString("bjmgf_sdk_floatWindow_accountManager_changeAccountdStr",context),
                        "DIALOG_SDK_REAL_AUTHENTICATE")

                TipsDialogUtil.getInstance().setChoiceButton(object:TipsDialogUtil.ChoiceButton{//切换账号点击

                    override fun postiveChoice() {
                        sendEventToJS("authSwitchAccount","")
                    }

                    //点击继续输入
                    override fun negativeChoice() {

                    }
                })

            }
        }

        //软键盘弹出
        mAccountEditText.requestFocus()
        // "0" shows the old two-field layout and hides the grid input with its divider and hints;
        // "1" shows the grid input. Any other value leaves the layout as inflated.
        if (BaseDomainUtility.getInstance().getRealShowGrid(context) == "0") {
            oldInputIdCardLayout.setVisibility(View.VISIBLE)
            mIdCardInput.setVisibility(View.GONE)
            divideview.setVisibility(View.GONE)
            mIdCardWarn.setVisibility(View.GONE)
            mIdCardDesWithPart.setVisibility(View.GONE)
        } else if (BaseDomainUtility.getInstance().getRealShowGrid(context) == "1") {
            // Records focus changes of the grid input into gridLayoutFocus.
            mIdCardInput.setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    gridLayoutFocus = hasFocus
                }
            })
            // Tapping anywhere on the grid container moves focus into mIdCardInput and asks the
            // input method to show the keyboard.
            newInputIdCardLayout.setOnClickListener(View.OnClickListener {
                mIdCardInput.setFocusable(true)
                mIdCardInput.setFocusableInTouchMode(true)
                mIdCardInput.requestFocus()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(mIdCardInput, 0)
            })
            oldInputIdCardLayout.setVisibility(View.GONE)
            divideview.setVisibility(View.VISIBLE)
            mIdCardInput.setVisibility(View.VISIBLE)
            mIdCardDesWithPart.setVisibility(View.VISIBLE)
        }
        // Local name checking runs only when both the grid flag and the local-check flag are "1".
        // The name is capped at 21 characters, which is the top of the longest length band checked
        // in lostFocus.
        if (BaseDomainUtility.getInstance().getRealShowGrid(context) == "1" && BaseDomainUtility.getInstance().getRealLocalCheck(context) == "1") {
            mAccountEditText.getEdit().setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(21)))
            mAccountEditText.setOnFocusChange(object : ClearEditTextAccHint.OnFocusChange {
                override fun hasFocus() {
                    mIdNameWarn.setVisibility(View.GONE)
                }

                // Validation on blur: an empty name is ignored and a name failing checkValidName
                // warns. Otherwise the name must match by length: 1–4 characters need
                // REALNAME_REG, 5–10 need either pattern, and 11–21 need REALNAME_REG2. For
                // example, a 12-character name passes only if REALNAME_REG2 matches.
                override fun lostFocus() {
                    val name = mAccountEditText.getEditText()
                    if (name.length == 0) {
                        return
                    }
                    //不可输入非法字符，checkValidName 返回 false 即为非法
                    if (!BJMGFSDKTools.getInstance().checkValidName(name)) {
                        mIdNameWarn.setVisibility(View.VISIBLE)
                        // Requests a redraw of the root so the newly visible warning is laid out.
                        rootLayout.postInvalidate()
                    } else {
                        if (mAccountEditText.getEditText().length > 0) {
                            if (mAccountEditText.getEditText().length < 5) {
                                if (StringUtility.REALNAME_REG.matcher(mAccountEditText.getEditText()).matches()) {
                                    mIdNameWarn.setVisibility(View.GONE)
                                } else {
                                    mIdNameWarn.setVisibility(View.VISIBLE)
                                    rootLayout.postInvalidate()
                                }
                            } else if (mAccountEditText.getEditText().length <= 10) {
                                if (StringUtility.REALNAME_REG.matcher(mAccountEditText.getEditText()).matches() || StringUtility.REALNAME_REG2.matcher(mAccountEditText.getEditText()).matches()) {
                                    mIdNameWarn.setVisibility(View.GONE)
                                } else {
                                    mIdNameWarn.setVisibility(View.VISIBLE)
                                    rootLayout.postInvalidate()
                                }
                            } else if (mAccountEditText.getEditText().length <= 21) {
                                if (StringUtility.REALNAME_REG2.matcher(mAccountEditText.getEditText()).matches()) {
                                    mIdNameWarn.setVisibility(View.GONE)
                                } else {
                                    mIdNameWarn.setVisibility(View.VISIBLE)
                                    rootLayout.postInvalidate()
                                }
                            } else {
                                mIdNameWarn.setVisibility(View.VISIBLE)
                                rootLayout.postInvalidate()
                            }
                        } else {
                            mIdNameWarn.setVisibility(View.GONE)
                        }
                    }
                }
            })
            // Clearing the field hides any name warning straight away, without waiting for blur.
            mAccountEditText.setOnTextChangeWithParam(object : ClearEditTextAccHint.OnTextChangeWithParam {
                override fun onTextChange(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    var name = mAccountEditText.getEditText()
                    if (name.length == 0) {
                        mIdNameWarn.setVisibility(View.GONE)
                        return
                    }
                }

                override fun afterTextChange(editable: Editable) {
                    if (editable.length == 0) {
                        return
                    }
                    // Only the first "." in the text is replaced by "·" in each call. For "a.b",
                    // index is 1, the text becomes "a·b", and the cursor goes to 2, just after the
                    // middle dot.
                    if (editable.toString().contains(".")) {
                        index = editable.toString().indexOf(".")
                        if (index != -1) {
                            val str = StringBuilder(editable.toString().substring(0, index)).append("·").append(editable.toString().substring(index + 1, editable.length))
                            mAccountEditText.setEditText(str.toString())
                            mAccountEditText.getEdit().setSelection(index + 1)
                        }
                    }
                }

                override fun beforeTextChange(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            })
        } else {
            // Without local checking, the name field only gets the dot replacement, with no length
            // or pattern warnings.
            mAccountEditText.setOnTextChangeWithParam(object : ClearEditTextAccHint.OnTextChangeWithParam {
                override fun onTextChange(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChange(editable: Editable) {
                    if (editable.length == 0) {
                        return
                    }
                    if (editable.toString().contains(".")) {
                        index = editable.toString().indexOf(".")
                        if (index != -1) {
                            val str = StringBuilder(editable.toString().substring(0, index)).append("·").append(editable.toString().substring(index + 1, editable.length))
                            mAccountEditText.setEditText(str.toString())
                            mAccountEditText.getEdit().setSelection(index + 1)
                        }
                    }
                }

                override fun beforeTextChange(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            })
        }
        mSubmitBtn.setOnClickListener(View.OnClickListener {
            // Ignores taps that follow the previous one too closely.
            if (Utility.isFastDoubleClickShortTime()) return@OnClickListener
            if (isForce|| isSmallAcc()) {
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_bindidcard_page", "bjmgf_sdk_bindidcard_completeId", "")
            }
            // All whitespace is removed, not just the ends; an ID typed as "11 01 05" is sent as
            // "110105".
            val name = mAccountEditText.getEditText().replace("\\s".toRegex(), "")
            // The ID comes from the grid input for flag "1" and from the password field of the old
            // layout for flag "0".
            if (BaseDomainUtility.getInstance().getRealShowGrid(context) == "1") {
                idCard = mIdCardInput.getInputText().replace("\\s".toRegex(), "")
            } else if (BaseDomainUtility.getInstance().getRealShowGrid(context) == "0") {
                idCard = mPwdEditText.getEditText().replace("\\s".toRegex(), "")
            }
            // Nothing is sent unless checkIDInfo accepts the pair. The progress dialog shown here
            // stays up until showSuccess or showError dismisses it.
            if (StringUtility.checkIDInfo(context, name, idCard)) {
                showProgressDialog()
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("name", name)
                    jsonObject.put("idcard", idCard)
                    // The payload is serialized to a string before sendEventToJS wraps it, so
                    // eventData holds escaped JSON text, not a nested object.
                    sendEventToJS("bindIDCard", jsonObject.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })

        // 切换账号
        changeAccountTextView.setOnClickListener {
            // The success toast is shown before the switch event is sent, and the page quits right
            // after.
            ToastUtil.showMessage(context, getString("bjmgf_sdk_switch_account_success"), true)
            sendEventToJS("authSwitchAccount", "")
            quit()
        }

        // Exactly six characters show a grey prompt for the date part. Any other length is run
        // through checkIdCardLegal: if illegal, red text warns about the date for 7–14 characters,
        // about the number for 15 or more, and with a general tip below six. For example, an
        // illegal 10-character input gets the date message.
        mIdCardInput.setInputListener { inputStr ->
            if (inputStr.length == 6) {
                mIdCardWarn.setText(getString("bjmgf_sdk_please_input_date"))
                drawable = context.getResources()
                        .getDrawable(ReflectResourceId.getDrawableId(context, "bjmgf_sdk_textview_shape_white"))
                // Bounds are set to the drawable's minimum size before it is used as the hint
                // background.
                drawable?.setBounds(0, 0, drawable!!.getMinimumWidth(),
                        drawable!!.getMinimumHeight())
                mIdCardWarn.setBackgroundDrawable(drawable)
                mIdCardWarn.setTextColor(Color.argb(255, 136, 136, 136))
                mIdCardWarn.setVisibility(View.VISIBLE)
                rootLayout.postInvalidate()
            } else {
                if (!BJMGFSDKTools.getInstance().checkIdCardLegal(inputStr, 1)) {
                    mIdCardWarn.setTextColor(Color.argb(255, 227, 99, 85))
                    if (7 <= inputStr.length && inputStr.length < 15) {
                        mIdCardWarn.setText(getString("bjmgf_sdk_please_wrong_input_date"))
                    } else if (inputStr.length >= 15) {
                        mIdCardWarn.setText(getString("bjmgf_sdk_dock_bind_idcard_warn_numberinv"))
                    } else {
                        mIdCardWarn.setText(getString("bjmgf_sdk_auth_view_wrong_idcard_tips"))
                    }
                    // 显示下边的提示
                    mIdCardWarn.setVisibility(View.VISIBLE)
                    rootLayout.postInvalidate()
                } else {
                    mIdCardWarn.setVisibility(View.GONE)
                }
            }
        }

        super.onCreateView(view)
    }

    /**
     * Returns the grid input's text only when the error-identity report flag is "1", and otherwise
     * returns an empty string. It reads the grid input even when the old layout is showing, and
     * any exception also yields an empty string.
     */
    private fun getCurrentId(): String {
        return try {
            if (BaseDomainUtility.getInstance().getReportErrorIdentity(context) == "1") {
                if (!TextUtils.isEmpty(mIdCardInput.getInputText())) {
                    mIdCardInput.getInputText()
                } else ""
            } else ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * A non-blocking page dismisses its dialog and returns false; a blocking page returns true and
     * stays open.
     */
    override fun canBack(): Boolean {
        if (!isForce && !isSmallAcc()) {
            mDialog?.dismiss()
            return false;
        }
        return true;
    }

    override fun setView() {

    }

    /**
     * Dismisses the progress dialog and logs the failure with "2". Error code 14001 opens a
     * verification-code dialog whose outcome feeds back into showSuccess or showError, so another
     * 14001 opens a fresh dialog. All other codes go to dealErrorCode.
     */
    fun showError(message: String?, errorCode: Int) {

        dismissProgressDialog()
        AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "", "2", "")
        //添加验证码
        if (errorCode == 14001) {
            VerifyCodeCheckDialog(context, 67, message, object : IDealVerifyCode {
                override fun onSuccess(info: String) {
                    showSuccess()
                }

                override fun onError(info: String, errorCode: Int, obj: String?) {
                    showError(info, errorCode)
                }

            }
            ).show()
        } else {
            BaseSdkTools.getInstance().dealErrorCode(context, message, errorCode)
        }
    }

    /**
     * With an empty auth message, the flow goes straight to dealAuthSuccess. For a small account,
     * the tips dialog is shown and dealAuthSuccess runs immediately without waiting for a choice.
     * Otherwise a closable dialog is used when the anti-alert flag is "1" and the auth type is
     * "2", and either of its buttons finishes the flow; in all other cases a toast is shown. If
     * anything throws here, dealAuthSuccess is never reached and the dialog stays open.
     */
    fun showSuccess() {
        dismissProgressDialog()
        try {
            if (!TextUtils.isEmpty(Utils.getInstance().getAuthMessage())) {
                if (!isSmallAcc()) {
                    // 反沉迷提示开关打开且认证类型为 2 时弹窗提示，否则 Toast 提示
                    if (BaseDomainUtility.getInstance().getShowAntiAlert(context) == "1" && BaseSdkTools.getInstance().getCurrentPassPort().getAuthType() == "2") {
                        val dialog = DialogWithClose(context, object : DialogWithClose.DialogAction {
                            override fun doClose() {
                                dealAuthSuccess()
                            }

                            override fun doSure() {
                                dealAuthSuccess()
                            }
                        },  Utils.getInstance().getAuthMessage())
                        dialog.show()
                    } else {
                        ToastUtil.showMessage(context, Utils.getInstance().getAuthMessage(), true)
                        dealAuthSuccess()
                    }
                } else {
                    showSmallAccDialog(context)
                    dealAuthSuccess()
                }
            } else {
                dealAuthSuccess()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The finally block dismisses the dialog even when logging or forwarding the charge throws. A
     * null passport logs an empty state, and the charge is forwarded only for dialogType 2 when
     * charge info exists.
     */
    private fun dealAuthSuccess() {
        try{
            try {
                var passport: PassPort? = BaseSdkTools.getInstance().getCurrentPassPort()
                AcquisitionTools.getInstance().collectAccountRegisterAndLoginClickEvent(context, "bjmgf_sdk_bindidcard_page", passport?.getAuthState() ?: "", "")
                if (dialogType == 2) {
                    if (Utils.getInstance().getChargeInfo() != null) {
                        mergeChargeInfo(Utils.getInstance().getChargeInfo()!!)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }finally {
            mDialog?.dismiss()
        }
    }

    /**
     * 是否是小号
     */
    private fun isSmallAcc(): Boolean {
        // For any dialogType other than 1, the SDK query is skipped. An exception counts as false,
        // which makes the page non-blocking.
        return try {
            dialogType == 1 && BJMGFSDKTools.getInstance().isCurrentAccSmall()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * H5通讯
     */
    private fun sendEventToJS(eventName: String, json: String) {
        // Wraps every outgoing event as {"eventName": name, "eventData": json} on the
        // "controllEvent" channel. For example, sendEventToJS("cancelRealAuth", "") posts
        // {"eventName":"cancelRealAuth","eventData":""}.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("eventName", eventName)
            jsonObject.put("eventData", json)
            ComponentEventHelper.eventHandler("controllEvent", jsonObject.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 提交实名认证信息时候合并一下支付信息
     */
    private fun mergeChargeInfo(chargeInfo: ChargeInfo) {
         // Copies seven fields of the charge into a JSON string for the "chargeForCertification"
         // event. Any failure is printed and nothing is sent.
         try {
             val jsonObject = JSONObject()
             jsonObject.put("orderSerial",chargeInfo.orderSerial)
             jsonObject.put("productId",chargeInfo.productId)
             jsonObject.put("productName",chargeInfo.productName)
             jsonObject.put("count",chargeInfo.count)
             jsonObject.put("money",chargeInfo.money)
             jsonObject.put("serverId",chargeInfo.serverId)
             jsonObject.put("roleId",chargeInfo.roleId)
             sendEventToJS("chargeForCertification",jsonObject.toString())
         } catch (e: Exception) {
             e.printStackTrace()
         }
    }

    private fun showSmallAccDialog(context: Context) {
        try {
             // Skips the dialog when the message is empty or is the literal text "null".
             if (!TextUtils.isEmpty( Utils.getInstance().getAuthMessage()) &&  Utils.getInstance().getAuthMessage() != "null") {
                TipsDialogUtil.getInstance().showBaseDialog(context, Utility.getString( "bjmgf_sdk_warn_title",context), Utils.getInstance().getAuthMessage()
                , Utility.getString( "bjmgf_sdk_dock_dialog_btn_cancel_str",context),Utility.getString( "bjmgf_sdk_auth_contact_customer",context))
                 TipsDialogUtil.getInstance().setChoiceButton(object: TipsDialogUtil.ChoiceButton{
                     override fun postiveChoice() {
                         // The positive button asks the script side to open the customer web page;
                         // the negative button does nothing.
                         sendEventToJS("openWebCustom", "")
                     }

                     override fun negativeChoice() {

                     }
                 })
             }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
