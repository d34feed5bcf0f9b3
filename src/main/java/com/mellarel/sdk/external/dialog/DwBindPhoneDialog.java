/*
 * Dialog for binding a phone number to the logged-in account with a verification code. initView
 * binds the views, hides the tip text, gives the phone field numeric input and shows the account
 * uid; onClick requests a code through SdkDataManager.sendCode or submits phone and code through
 * bindPhone, with results going to SendCodeCallback and BindPhoneCallback. The back button
 * dismisses and then runs checkAndProceed, which picks the next dialog from the login data.
 */
package com.mellarel.sdk.external.dialog;

import core.common.lang.text.TextHelper;
import app.util.SdkUtils;
import core.game.sdk.data.SdkDataManager;
import core.game.sdk.data.callback.BindPhoneCallback;
import core.game.sdk.data.callback.SendCodeCallback;
import app.login.LoginManager;
import core.game.sdk.internal.model.PayChannelConfig;
import mellarel.util.TextViewCountDownTimer;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellarel.sdk.external.RCSDK;

public class DwBindPhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView accountText;
    public EditText phoneEdit;
    public EditText codeEdit;
    public Button getCodeButton;
    public Button bindButton;
    public ImageView backImage;
    /**
     * Last phone number read from the field; both the code button and the bind button set it
     * before validating.
     */
    public String phone;
    public TextViewCountDownTimer countdown;
    public TextView phoneTipText;

    @Override
    public String getLayoutId() {
        return "ddddw_dialog_bind_phone";
    }

    @Override
    public void initView(View rootView) {
        backImage = (ImageView) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_bind_iv_back"));
        accountText = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "bind_ph_accout_tv"));
        phoneEdit = (EditText) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_et_bind_phone_number"));
        codeEdit = (EditText) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_et_bind_phone_code"));
        getCodeButton = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_bind_phone_getcode"));
        phoneTipText = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "bindPhone_tv"));
        phoneTipText.setVisibility(View.GONE);
        bindButton = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_bind_phone"));
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        backImage.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        PayChannelConfig payChannelConfig = LoginManager.getInstance().loginData;
        // The login data must exist when the view is built, since its uid is read without a null
        // check.
        accountText.setText("账户ID:" + payChannelConfig.uid);
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            dismiss();
            // dismiss runs first, then checkAndProceed opens the next dialog using mContext or
            // getActivity.
            checkAndProceed();
        } else if (v == getCodeButton) {
            phone = TextHelper.getText(phoneEdit);
            if (TextUtils.isEmpty(phone)) {
                SdkUtils.showToast(mContext, "电话号码不能为空");
                return;
            }
            // Only the length is checked: a 10-digit entry is rejected and any 11 or more
            // characters pass; the numeric input type set in initView limits the keyboard to
            // digits.
            if (phone.length() < 11) {
                SdkUtils.showToast(mContext, "请您输入正确的手机号码");
                return;
            }
            RCSDK sdk = RCSDK.getInstance();

            sdk.getSdkDataManager().sendCode(phone, new SendCodeCallback(this));
        } else if (v == bindButton) {
            // The bind button rereads the phone field rather than using the number the code was
            // sent to, and does not repeat the 11-character check.
            phone = TextHelper.getText(phoneEdit);
            String code = TextHelper.getText(codeEdit);
            if (TextUtils.isEmpty(phone)) {
                SdkUtils.showToast(mContext, "电话号码不能为空");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                SdkUtils.showToast(mContext, "验证码不能为空");
                return;
            }

            SdkDataManager sdkDataManager = RCSDK.getInstance().getSdkDataManager();

            PayChannelConfig payChannelConfig = LoginManager.getInstance().loginData;
            // BindPhoneCallback receives this dialog and the phone number that was submitted.
            sdkDataManager.bindPhone(payChannelConfig.gameId, payChannelConfig.uid, phone, code, new BindPhoneCallback(this, phone));
        }
    }

    /**
     * idCard 2 moves on to card binding. Otherwise the single-user dialog appears only when the
     * account already has a phone, and nothing is shown if it does not.
     */
    public final void checkAndProceed() {
        if (LoginManager.getInstance().loginData.idCard == 2) {
            LoginManager.getInstance().showBindCardDialog(mContext);
        } else {
            LoginManager loginManager = LoginManager.getInstance();
            Activity activity = getActivity();
            if (!TextUtils.isEmpty(loginManager.loginData.phone)) {
                loginManager.showSingleUserDialog(activity);
            }
        }
    }

}
