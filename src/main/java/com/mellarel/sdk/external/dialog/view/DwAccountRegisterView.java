/*
 * Builds the register tab and posts the typed account and password to /sdk/register through the
 * SdkDataManager from RCSDK. On success it tracks a registerSuccess event and turns the answer
 * into login data with LoginManager.parseLoginData. It then keeps the typed password on that data,
 * saves the credentials, closes the login dialog, verifies the token and opens KtQuickLoginDialog.
 * On error it only shows a toast, so the dialog stays open for another try. The agreement and
 * privacy links open the same KtAgreementDialog and differ only in the static
 * UserPersonAgreementDialog.clickedProtocolType they set first.
 */
package com.mellarel.sdk.external.dialog.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.login.LoginManager;
import app.util.SdkUtils;
import core.common.lang.text.TextHelper;
import core.game.sdk.data.SdkDataManager;
import core.game.sdk.internal.model.PayChannelConfig;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.dialog.DwLoginDialog;
import com.mellarel.sdk.external.dialog.KtAgreementDialog;
import com.mellarel.sdk.external.dialog.KtQuickLoginDialog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Register tab of DwLoginDialog: account, password and the agreement/privacy links. A new account
 * is logged in and shown in KtQuickLoginDialog so the user can keep its password.
 */
public class DwAccountRegisterView extends LinearLayout implements View.OnClickListener {

    public DwLoginDialog dialog;
    public Activity activity;
    public LinearLayout loginControl;
    public TextView titleTv;
    public EditText accountEdit;
    public EditText passwordEdit;
    public Button registerButton;
    public TextView agreementText;
    public TextView privacyText;

    public DwAccountRegisterView(DwLoginDialog dialog, Activity activity, LinearLayout loginControl, TextView titleTv) {
        super(activity);
        this.dialog = dialog;
        this.activity = activity;
        this.loginControl = loginControl;
        this.titleTv = titleTv;
        LayoutInflater.from(activity).inflate(SdkUtils.findResourceInverse("layout", "ddddw_view_register"), this);
        accountEdit = (EditText) findViewById(SdkUtils.findResourceInverse("id", "ddddw_et_register_account"));
        passwordEdit = (EditText) findViewById(SdkUtils.findResourceInverse("id", "ddddw_et_register_password"));
        registerButton = (Button) findViewById(SdkUtils.findResourceInverse("id", "ddddw_btn_register"));
        agreementText = (TextView) findViewById(SdkUtils.findResourceInverse("id", "ddddw_tv_register_agreement"));
        privacyText = (TextView) findViewById(SdkUtils.findResourceInverse("id", "ddddw_tv_register_privacy"));
        registerButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == agreementText) {
            // The static value must be set before show, because it is the only thing that tells
            // the two links apart: "1" for the agreement link, "2" for privacy.
            UserPersonAgreementDialog.clickedProtocolType = "1";
            new KtAgreementDialog().show(activity.getFragmentManager(), "agreementDialog");
        } else if (v == privacyText) {
            UserPersonAgreementDialog.clickedProtocolType = "2";
            new KtAgreementDialog().show(activity.getFragmentManager(), "agreementDialog");
        } else if (v == registerButton) {
            final String user = TextHelper.getText(accountEdit);
            final String pwd = TextHelper.getText(passwordEdit);
            // An empty account is rejected before the password is read; no length or format check
            // is made here, and the server's answer decides the rest.
            if (TextUtils.isEmpty(user)) {
                SdkUtils.showToast(activity, "账号不能为空");
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                SdkUtils.showToast(activity, "密码不能为空");
                return;
            }
            SdkDataManager dataManager = RCSDK.getInstance().getSdkDataManager();
            // createParams supplies the base request map, and uname and pwd are added to it.
            Map<String, Object> body = dataManager.apiClient.createParams();
            body.put("uname", user);
            body.put("pwd", pwd);
            dataManager.post("/sdk/register", body, new INetworkListener() {
                @Override
                public void onFinished(JSONObject data) {
                    MellaRelSDK.getInstance().trackEvent("registerSuccess", null);
                    LoginManager loginManager = LoginManager.getInstance();
                    PayChannelConfig loginData = loginManager.parseLoginData(data);
                    // pwd is set on the parsed object before verifyToken receives it, so the
                    // object shown afterwards carries the password the user typed.
                    loginData.pwd = pwd;
                    // Saved under the current sub-game id, which is the key the login tab loads
                    // its list by.
                    SdkUtils.saveLoginCredentials(activity, user, pwd, RCSDK.getInstance().getSubGameId(), false);
                    dialog.dismissAllowingStateLoss();
                    // verifyToken sets loginData, which KtQuickLoginDialog shows.
                    loginManager.verifyToken(loginData, RCSDK.getInstance().getLoginCallback());
                    new KtQuickLoginDialog().show(activity.getFragmentManager(), "quickLoginDialog");
                }

                @Override
                public void onError(String msg) {
                    SdkUtils.showToast(activity, msg);
                }
            });
        }
    }
}
