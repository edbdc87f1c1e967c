/*
 * Shows an image captcha dialog for a login step. It fetches a captcha image keyed by imgKey,
 * checks the typed code locally and sends it with type and imgKey to the presenter. The presenter
 * answers through this page. getImgVerifyCode delivers the image URL, and checkImgVerifyCode
 * delivers a ticket that is passed to the IDealVerifyCode callback. showError either keeps the
 * dialog open or closes it and forwards the error.
 */
package com.zaltador.bjsdk_mainland_new.ui.view.login.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltador.bjsdk_mainland_new.presenter.account.ICheckVerifyCodePresenter;
import com.zaltador.bjsdk_mainland_new.presenter.account.impl.AccountPresenterImpl;
import com.zaltador.bjsdk_mainland_new.ui.view.login.ICheckVerifyCode;
import com.zaltador.bjsdk_mainland_new.ui.view.login.IDealVerifyCode;
import com.zaltador.bjsdk_mainland_new.utils.ReflectResourceId;
import com.zaltador.bjsdk_mainland_new.utils.StringUtility;
import com.jalvivel.foundation.ui.page.BaseDialogPage;
import com.jalvivel.foundation.ui.page.PageManager;
import com.jalvivel.foundation.utils.ToastUtil;
import com.jalvivel.foundation.widget.ClearEditText;
import com.jalvivel.foundation.widget.dialog.BJMGFDialog;
import com.obbedex.ft_logger.LogProxy;

public class VerifyCodeCheckPage extends BaseDialogPage implements ICheckVerifyCode {
    private final String TAG = VerifyCodeCheckPage.class.getSimpleName();
    private ICheckVerifyCodePresenter iCheckVerifyCodePresenter;
    private String imgKey;
    private int type;
    private ImageView imageView;
    private ClearEditText editText;
    private Button btn_cancel;
    private Button btn_sure;
    private TextView changePic;
    private String imgCode;
    private IDealVerifyCode iDealVerifyCode;
    /**
     * Time of the last refresh request that was let through, in milliseconds; zero until the first
     * one.
     */
    private long lastClickTime;

    public VerifyCodeCheckPage(Context context, int type, String imgKey, IDealVerifyCode iDealVerifyCode, PageManager manager, BJMGFDialog dialog) {
        super(ReflectResourceId.getLayoutId(context, "bjmgf_sdk_login_verifycode_check_page"), context, manager, dialog);
        this.dialog = dialog;
        this.iDealVerifyCode = iDealVerifyCode;
        this.type = type;
        this.imgKey = imgKey;
    }


    @Override
    public void onCreateView(View view) {
        super.onCreateView(view);
    }

    @Override
    public void setView() {
        // Created before getVerifyCode is called below, since that call uses it.
        iCheckVerifyCodePresenter = new AccountPresenterImpl(context, this);

        editText = (ClearEditText) getView("bjmgf_sdk_check_verfiy_code_for_login");
        imageView = (ImageView) getView("bjmgf_sdk_verifycode_for_login_pic");
        btn_cancel = (Button) getView("bjmgf_sdk_cancel");
        btn_sure = (Button) getView("bjmgf_sdk_sure");
        changePic = (TextView) getView("bjmgf_sdk_change_verifycode_for_login");

        // The first image is fetched when the page opens, and this request starts the ten-second
        // window checked by isFastDoubleClick, so an early tap on change is refused.
        getVerifyCode();
        changePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgCode = editText.getEdit().getText().toString();
                if (TextUtils.isEmpty(imgCode)) {
                    ToastUtil.showMessage(context, StringUtility.getString(context, "bjmgf_sdk_login_input_verifycode_null"), true);
                    return;
                }
                // Codes shorter than four characters are refused before any request is sent; empty
                // input gets its own message above.
                if (imgCode.length() < 4) {
                    ToastUtil.showMessage(context, StringUtility.getString(context, "bjmgf_sdk_check_verify_code_length"), true);
                    return;
                }
                iCheckVerifyCodePresenter.checkImgVerifyCode(type, imgKey, imgCode);
                showProgressDialog();
            }
        });
    }

    private void getVerifyCode() {
        if (isFastDoubleClick()) {
            ToastUtil.showMessage(context, StringUtility.getString(context, "bjmgf_sdk_get_verify_code_quick"), true);
            return;
        }
        iCheckVerifyCodePresenter.getImgVerifyCode(imgKey);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A request is refused when less than 10000 ms have passed since the last allowed one, and
     * refused calls do not move lastClickTime. Example: allowed at 0, refused at 4000, allowed at
     * 10500. The first call measures from zero, which gives a large difference, so it passes.
     */
    public boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (0 < timeD && timeD < 10000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void showError(String msg, int code, String extra) {
        dismissProgressDialog();
        // Codes 1008 and 1009 only show the message and keep the dialog open for another try; any
        // other code closes it and reports through onError.
        if (code == 1008 || code == 1009) {
            ToastUtil.showMessage(context, msg, true);
        } else {
            dialog.dismiss();
            if (null != iDealVerifyCode) {
                iDealVerifyCode.onError(msg, code, extra);
            }

        }
    }

    @Override
    public void showSuccess() {
        dismissProgressDialog();
    }

    @Override
    public void getImgVerifyCode(String url_img) {
        dismissProgressDialog();
        LogProxy.i(TAG, url_img + "=imgUrl");
        // The image is downloaded on a new thread, because Android disallows network access on the
        // main thread, and it is set on the view through post. A failed download is only logged,
        // so the previous image stays.
        new Thread(() -> {
            try (java.io.InputStream in = new java.net.URL(url_img).openStream()) {
                final android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
                imageView.post(() -> imageView.setImageBitmap(bitmap));
            } catch (java.io.IOException e) {
                LogProxy.i(TAG, "captcha image: " + e);
            }
        }).start();
    }

    @Override
    public void checkImgVerifyCode(String ticket) {
        // Closes the dialog before handing the ticket to the caller.
        dismissProgressDialog();
        dialog.dismiss();
        if (null != iDealVerifyCode) {
            iDealVerifyCode.onSuccess(ticket);
        }
    }
}
