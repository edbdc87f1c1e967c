/*
 * Presenter for phone binding, SMS codes, account info and mobile-bind lookups. Each request
 * method stores the context and hands the work to an SMS or account model, passing this object as
 * the result callback. onSuccess and onError then turn each reply into SharedPreferences writes,
 * toasts and GameApiListener calls, choosing the branch by apiType. Phone numbers given to
 * getSmsCodeByBindPhone and bindMobileNoReceipt are kept in fields and read back when the matching
 * reply arrives, so overlapping requests of one type share the last number set. Failures reach the
 * listener only for four request types.
 */
package com.zaltador.bjsdk_mainland_new.presenter.api.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zaltador.bjsdk_mainland_new.app.GameApiListener;
import com.zaltador.bjsdk_mainland_new.app.tools.BJMGFSDKTools;
import com.zaltador.bjsdk_mainland_new.model.IAccountModel;
import com.zaltador.bjsdk_mainland_new.model.ISmsModel;
import com.zaltador.bjsdk_mainland_new.model.impl.AccountModelImpl;
import com.zaltador.bjsdk_mainland_new.model.impl.SmsModelImpl;
import com.zaltador.bjsdk_mainland_new.presenter.api.IApiPresenter;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.Utility;
import com.zaltador.collect.tools.AcquisitionTools;
import com.jalvivel.foundation.bean.PassPort;
import com.jalvivel.foundation.tools.BaseSdkTools;
import com.jalvivel.foundation.utils.SpUtil;
import com.jalvivel.foundation.utils.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbedex.ft_logger.LogProxy;
import com.obbedex.http.bean.BackResultBean;
import com.obbedex.http.callback.BaseResultCallbackListener;

import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

public class ApiPresenterImpl implements IApiPresenter, BaseResultCallbackListener {
    private final String TAG = "ApiPresenterImpl";
    private Context mContext;

    private final GameApiListener listener;
    /**
     * Number from the last bindMobileNoReceipt call, written into the cached account info when
     * that request succeeds.
     */
    private String bindPhoneNum;
    private final ISmsModel iSmsModel;
    private final IAccountModel iAccountModel;
    /**
     * Number from the last getSmsCodeByBindPhone call, saved when the code-send reply succeeds.
     */
    private String phoneNum;
    /**
     * Scratch object reused by several cases, and each parse overwrites it.
     */
    JSONObject jsonObject = null;

    public ApiPresenterImpl(Context context, GameApiListener listener) {
        mContext = context;
        this.listener = listener;
        iSmsModel = new SmsModelImpl();
        iAccountModel = new AccountModelImpl();
    }

    @Override
    public void onSuccess(Object data, int apiType, String requestUrl) {
        try {
            // The data must be a String holding a BackResultBean, and any cast or parse exception
            // goes to the outer catch.
            BackResultBean backResultBean = JSON.parseObject((String) data, BackResultBean.class);
            // A nonzero code shows the server message, logs it as error category "3", and notifies
            // failure only for no-receipt bind, bind info, bind code (18) and bind phone. Other
            // types get no listener call.
            if (backResultBean.getCode() != 0) {
                ToastUtil.showMessage(mContext, backResultBean.getMsg(), true);
                AcquisitionTools.getInstance().collectNetWorkError(mContext, requestUrl, "3", String.valueOf(backResultBean.getCode()), backResultBean.getMsg());
                if (listener != null) {
                    if (apiType == IAccountModel.BIND_MOBILE_NO_RECEIPT) {
                        listener.onSdkNoReceiptBindFailed(backResultBean.getMsg());
                    } else if (apiType == IAccountModel.MOBILE_BIND_INFO) {
                        listener.onGetMobileBindInfoFailed("");
                    } else if (apiType == 18) {
                        listener.OnSendBindCodeFailed(backResultBean.getMsg());
                    } else if (apiType == IAccountModel.BIND_PHONE) {
                        listener.OnBindFailed(backResultBean.getMsg());
                    }
                }
            } else {
                switch (apiType) {
                    // account info
                    case IAccountModel.ACCOUNT_INFO:
                        LogProxy.d(TAG, "get accountinfo success");
                        // 记录账户的绑定信息
                        SpUtil.setStringValue(mContext, "CURRENT_USER_EMAILANDPHONE_INFO_HEADER" + BaseSdkTools.getInstance().getCurrentPassPort().getUid(), backResultBean.getObj());
                        jsonObject = JSON.parseObject(SpUtil.getStringValue(mContext, "CURRENT_USER_EMAILANDPHONE_INFO_HEADER" + BaseSdkTools.getInstance().getCurrentPassPort().getUid(), ""));
                        // String.valueOf turns a missing bindMobile into the text "null", which is
                        // then stored as the bound number.
                        String phoneNum = String.valueOf(jsonObject.get("bindMobile"));
                        SpUtil.setStringValue(mContext, "CURRENT_API_BIND_PHONE_NUM" + BaseSdkTools.getInstance().getCurrentPassPort().getUid(), phoneNum);
                        LogProxy.d(TAG, "phoneNum" + phoneNum);
                        // An exception in this case lands in the outer catch, which has no branch
                        // for ACCOUNT_INFO, so the listener hears nothing.
                        listener.OnBindInfoUpdated();
                        break;
                    // send bind code
                    case 18:
                        LogProxy.d(TAG, "Get bind phone code success");
                        ToastUtil.showMessage(mContext, "验证码已发送", true);
                        // This key has no uid suffix, unlike the per-uid number keys written by
                        // the other cases.
                        SpUtil.setStringValue(mContext, "CURRENT_API_BIND_PHONE_NUM", this.phoneNum);
                        jsonObject = JSON.parseObject(backResultBean.getObj());
                        // smsType falls back to "4" when obj is absent, has no smsType key or
                        // holds a blank one, for example {"smsType":""} gives "4".
                        String smsType = jsonObject != null && jsonObject.containsKey("smsType") && !TextUtils.isEmpty(jsonObject.getString("smsType")) ? jsonObject.getString("smsType") : "4";
                        listener.OnSendBindCodeEvent("0", smsType);
                        break;
                    // send unbind code
                    case 19:
                        LogProxy.d(TAG, "Get unbind phone code success");
                        ToastUtil.showMessage(mContext, "验证码已发送", true);
                        // Type 19 has no failure branch anywhere, so a failed unbind-code request
                        // is never reported to the listener.
                        listener.OnSendUnbindCodeEvent("0");
                        break;
                    // bind phone
                    case IAccountModel.BIND_PHONE:
                        LogProxy.d(TAG, "bind phone success");
                        // There is no null check here, so a reply without obj throws and the outer
                        // catch reports OnBindFailed with an empty message.
                        jsonObject = JSON.parseObject(backResultBean.getObj());
                        String bindMobile = jsonObject.getString("bindMobile");
                        SpUtil.setStringValue(mContext, "CURRENT_API_BIND_PHONE_NUM" + BaseSdkTools.getInstance().getCurrentPassPort().getUid(), bindMobile);
                        BJMGFSDKTools.getInstance().changeCurrentBindMobile(mContext, bindMobile);
                        ToastUtil.showMessage(mContext, ReflectResourceId.getStringId(mContext, "bjmgf_sdk_BindPhoneSuccessedStr"), true);
                        // The bind-code success callback is made before the bind-info update.
                        listener.OnCheckBindCodeSuccess();
                        listener.OnBindInfoUpdated();
                        break;
                    // unbind phone
                    case IAccountModel.UNBIND_PHONE:
                        LogProxy.d(TAG, " unbind phone success");
                        // Only the per-uid number is cleared; the cached account JSON still holds
                        // the old bindMobile.
                        SpUtil.setStringValue(mContext, "CURRENT_API_BIND_PHONE_NUM" + BaseSdkTools.getInstance().getCurrentPassPort().getUid(), "");
                        listener.OnCheckUnbindCodeSuccess();
                        break;

                    // mobile bind info
                    case IAccountModel.MOBILE_BIND_INFO:
                        String pp = "", uid = "";
                        try {
                            // If parsing fails, pp and uid both stay "", and a missing key gives
                            // "". For example, {"uid":"12"} gives bindType "1" and bindUserName "".
                            pp = Objects.toString(JSON.parseObject(backResultBean.getObj(), Map.class).get("pp"), "");
                            uid = Objects.toString(JSON.parseObject(backResultBean.getObj(), Map.class).get("uid"), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The listener receives a JSON string with bindType and bindUserName. The
                        // type is "0" only when both pp and uid are empty, and the name is pp even
                        // when only uid is set.
                        JSONObject obj = new JSONObject();
                        if (TextUtils.isEmpty(pp) && TextUtils.isEmpty(uid)) {
                            obj.put("bindType", "0");
                            obj.put("bindUserName", "");
                        } else {
                            obj.put("bindType", "1");
                            obj.put("bindUserName", pp);
                        }
                        listener.onGetMobileBindInfoSuccess(obj.toString());
                        break;
                    // bind phone without receipt
                    case IAccountModel.BIND_MOBILE_NO_RECEIPT:
                        PassPort user = BaseSdkTools.getInstance().getCurrentPassPort();
                        // Without a current passport the cache is left untouched, but success is
                        // still reported below.
                        if (user != null) {
                            try {
                                jsonObject = JSON.parseObject(SpUtil.getStringValue(mContext, "CURRENT_USER_EMAILANDPHONE_INFO_HEADER" + user.getUid(), ""));
                                if (jsonObject != null) {
                                    // The number comes from the bindPhoneNum field, not from the
                                    // reply, so a second bindMobileNoReceipt call before this
                                    // reply replaces it.
                                    jsonObject.put("bindMobile", bindPhoneNum);
                                    SpUtil.setStringValue(mContext, "CURRENT_USER_EMAILANDPHONE_INFO_HEADER" + user.getUid(), jsonObject.toJSONString());
                                }
                                // 更新绑定手机数据
                                BJMGFSDKTools.getInstance().changeCurrentBindMobile(mContext, bindPhoneNum);
                            } catch (Exception e) {
                                // Cache errors are caught here, so the success callback still
                                // runs.
                                e.printStackTrace();
                            }
                        }
                        listener.onSdkNoReceiptBindSuccess();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Parse or handling failures report an empty message, but only for the same four types
            // as the nonzero-code branch.
            e.printStackTrace();
            if (listener != null) {
                if (apiType == IAccountModel.BIND_MOBILE_NO_RECEIPT) {
                    listener.onSdkNoReceiptBindFailed("");
                } else if (apiType == IAccountModel.MOBILE_BIND_INFO) {
                    listener.onGetMobileBindInfoFailed("");
                } else if (apiType == 18) {
                    listener.OnSendBindCodeFailed("");
                } else if (apiType == IAccountModel.BIND_PHONE) {
                    listener.OnBindFailed("");
                }
            }
        }
    }

    @Override
    public void onError(Call call, String statusCode, Exception e, int apiType, String requestUrl) {
        // Network failures are logged as category "3" with the status string, which is the HTTP
        // code or "001" from WelfareModelImpl.
        AcquisitionTools.getInstance().collectNetWorkError(mContext, requestUrl, "3", statusCode, e.getMessage());
        LogProxy.e(TAG, e.getMessage());
        if (listener != null) {
            if (apiType == IAccountModel.BIND_MOBILE_NO_RECEIPT) {
                listener.onSdkNoReceiptBindFailed(Utility.getString("bjmgf_sdk_netWorkErrorStr", mContext));
            } else if (apiType == IAccountModel.MOBILE_BIND_INFO) {
                // Bind-info failures always pass an empty message, while the other three types get
                // the localized network-error string.
                listener.onGetMobileBindInfoFailed("");
            } else if (apiType == 18) {
                listener.OnSendBindCodeFailed(Utility.getString("bjmgf_sdk_netWorkErrorStr", mContext));
            } else if (apiType == IAccountModel.BIND_PHONE) {
                listener.OnBindFailed(Utility.getString("bjmgf_sdk_netWorkErrorStr", mContext));
            }
        }
    }

    @Override
    public void getSmsCodeByBindPhone(Context context, String phoneNum) {
        // Each request replaces the stored context, so toasts and preference writes in later
        // callbacks use the context of the latest request.
        mContext = context;
        // Kept for the success branch of type 18.
        this.phoneNum = phoneNum;
        iSmsModel.getBindPhoneCode(context, phoneNum, this);
    }

    @Override
    public void getSmsCodeByUnBindPhone(Context context) {
        mContext = context;
        iSmsModel.getUnBindPhoneCode(context, this);
    }

    @Override
    public void bindPhone(Context context, String phone, String code) {
        mContext = context;
        iAccountModel.bindPhone(context, phone, code, this);
    }

    @Override
    public void validateCodeForUnBindPhone(Context context, String code) {
        mContext = context;
        iAccountModel.validateCodeForUnBindPhone(context, code, this);
    }

    @Override
    public void getAccountInfo(Context context) {
        mContext = context;
        iAccountModel.getAccountInfo(context, this);
    }

    @Override
    public void bindMobileNoReceipt(Context context, String mPhoneNum) {
        mContext = context;
        // Kept for the BIND_MOBILE_NO_RECEIPT success branch, which writes it into the cached
        // account info.
        this.bindPhoneNum = mPhoneNum;
        iAccountModel.bindMobileNoReceipt(context, mPhoneNum, this);
    }

    @Override
    public void getMobileBindInfo(Context context, String mPhoneNum) {
        mContext = context;
        // The number goes only to the model, and the reply is handled by the MOBILE_BIND_INFO
        // branches.
        iAccountModel.getMobileBindInfo(context, mPhoneNum, this);
    }

}
