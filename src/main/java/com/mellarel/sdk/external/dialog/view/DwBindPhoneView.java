/*
 * Builds the phone page of the user-center dialog around the shared LoginManager.loginData. The
 * constructor shows the bound number when loginData.phone is set and otherwise leaves the form in
 * place. The get-code button checks the number and calls SdkDataManager.sendCode with a
 * SendCodeCallback given the activity and the button. The bind button sends gameId, uid, phone and
 * code through bindPhone. On success the phone is stored in loginData, and fromChangePwd decides
 * where the dialog goes next; the caller sets that flag with setFromChangePwd before the bind.
 */
package com.mellarel.sdk.external.dialog.view;

import app.login.LoginManager;
import app.util.SdkUtils;
import core.common.lang.text.TextHelper;
import core.game.sdk.data.SdkDataManager;
import core.game.sdk.data.callback.SendCodeCallback;
import core.game.sdk.internal.model.PayChannelConfig;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.dialog.DwUserCenterDialog;

import org.json.JSONObject;

/**
 * User center page: bind a phone (same checks as DwBindPhoneDialog). An account that has a phone
 * sees the number instead of the form. Opened from the password page, a bind goes back there.
 */
public class DwBindPhoneView extends LinearLayout implements View.OnClickListener {

    public DwUserCenterDialog dialog;
    public Activity activity;
    /**
     * false makes a successful bind return to the center home; true sends it to openChangePwd
     * instead.
     */
    public boolean fromChangePwd = false;
    public LinearLayout formLayout;
    public TextView boundPhoneText;
    public EditText phoneEdit;
    public EditText codeEdit;
    public Button getCodeButton;
    public Button bindButton;

    public DwBindPhoneView(DwUserCenterDialog dialog, Activity activity, TextView titleText) {
        super(activity);
        this.dialog = dialog;
        this.activity = activity;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(SdkUtils.findResourceInverse("layout", "ddddw_view_bind_phone"), this);
        formLayout = (LinearLayout) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_ll_bind_phone_form"));
        boundPhoneText = (TextView) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tv_bound_phone"));
        phoneEdit = (EditText) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_et_view_phone_number"));
        codeEdit = (EditText) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_et_view_phone_code"));
        getCodeButton = (Button) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_view_phone_getcode"));
        bindButton = (Button) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_view_bind_phone"));
        // The number input type keeps the keyboard numeric, but the length check below still runs
        // on whatever text is present.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        titleText.setText("绑定手机");

        PayChannelConfig loginData = LoginManager.getInstance().loginData;
        if (!TextUtils.isEmpty(loginData.phone)) {
            formLayout.setVisibility(View.GONE);
            boundPhoneText.setVisibility(View.VISIBLE);
            // phoneHide is preferred when it is non-empty. Example: with phone set and phoneHide
            // empty, the raw phone is shown.
            String shown = TextUtils.isEmpty(loginData.phoneHide) ? loginData.phone : loginData.phoneHide;
            boundPhoneText.setText("已绑定手机:" + shown);
        }
    }

    public void setFromChangePwd(boolean fromChangePwd) {
        this.fromChangePwd = fromChangePwd;
    }

    @Override
    public void onClick(View v) {
        SdkDataManager sdkDataManager = RCSDK.getInstance().getSdkDataManager();
        if (v == getCodeButton) {
            String phone = TextHelper.getText(phoneEdit);
            if (TextUtils.isEmpty(phone)) {
                SdkUtils.showToast(activity, "电话号码不能为空");
                return;
            }
            // Anything shorter than 11 characters is refused: 10 digits show the toast, while 11
            // or more go through. Only the code request makes this check.
            if (phone.length() < 11) {
                SdkUtils.showToast(activity, "请您输入正确的手机号码");
                return;
            }
            sdkDataManager.sendCode(phone, new SendCodeCallback(activity, getCodeButton));
        } else if (v == bindButton) {
            final String phone = TextHelper.getText(phoneEdit);
            String code = TextHelper.getText(codeEdit);
            // The bind step checks only that the phone and the code are non-empty.
            if (TextUtils.isEmpty(phone)) {
                SdkUtils.showToast(activity, "电话号码不能为空");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                SdkUtils.showToast(activity, "验证码不能为空");
                return;
            }
            final PayChannelConfig loginData = LoginManager.getInstance().loginData;
            sdkDataManager.bindPhone(loginData.gameId, loginData.uid, phone, code, new INetworkListener() {
                @Override
                public void onFinished(JSONObject data) {
                    // Only phone is written and phoneHide keeps its old value, so with an empty
                    // phoneHide the next constructor shows this raw number.
                    loginData.phone = phone;
                    SdkUtils.showToast(activity, "绑定手机成功");
                    // The flag is read when the answer arrives, so a setFromChangePwd call made
                    // after the press still takes effect.
                    if (fromChangePwd) {
                        dialog.openChangePwd();
                    } else {
                        dialog.showCenterHome();
                    }
                }

                @Override
                public void onError(String msg) {
                    SdkUtils.showToast(activity, msg);
                }
            });
        }
    }
}
