/*
 * Builds the phone-and-code login tab and runs its login. The constructor inflates the form,
 * switches the phone field to a numeric keyboard and pre-fills it with the first saved login from
 * the filtered list for the current sub-game. The get-code button asks the server for an SMS code.
 * The login button posts the phone and the code to /sdk/phoneLogin. On success it parses the
 * answer into the login data, stores the phone with the returned password, closes the dialog and
 * passes the login on to LoginManager.
 */
package com.mellarel.sdk.external.dialog.view;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.login.LoginManager;
import app.util.SdkUtils;
import core.common.lang.text.TextHelper;
import core.game.sdk.data.SdkDataManager;
import core.game.sdk.data.callback.SendCodeCallback;
import core.game.sdk.internal.model.PayChannelConfig;

import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.dialog.DwLoginDialog;
import com.mellarel.sdk.external.model.LoginInfo;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Phone tab of DwLoginDialog: phone and SMS code. The password the server returns is saved for
 * the phone re-login.
 */
public class DwPhoneNumLoginView extends LinearLayout implements View.OnClickListener {

    public DwLoginDialog dialog;
    public Activity activity;
    public EditText phoneEdit;
    public EditText codeEdit;
    public Button getCodeButton;
    public Button loginButton;

    public DwPhoneNumLoginView(DwLoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
        this.activity = activity;
        LayoutInflater.from(activity).inflate(SdkUtils.findResourceInverse("layout", "ddddw_view_phone_login"), this);
        phoneEdit = (EditText) findViewById(SdkUtils.findResourceInverse("id", "ddddw_et_phone_number"));
        codeEdit = (EditText) findViewById(SdkUtils.findResourceInverse("id", "ddddw_et_phone_code"));
        getCodeButton = (Button) findViewById(SdkUtils.findResourceInverse("id", "ddddw_btn_phone_getcode"));
        loginButton = (Button) findViewById(SdkUtils.findResourceInverse("id", "ddddw_btn_phone_login"));
        // TYPE_CLASS_NUMBER brings up a numeric keyboard but sets no length, so the checks below
        // only test the phone for emptiness.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Only the first entry of the filtered list is used; a null or empty list leaves the phone
        // field blank.
        List<LoginInfo> phoneList = SdkUtils.loadLoginListFiltered(activity, RCSDK.getInstance().getSubGameId(), false);
        if (phoneList != null && phoneList.size() != 0) {
            phoneEdit.setText(phoneList.get(0).getU());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            String phone = TextHelper.getText(phoneEdit);
            if (TextUtils.isEmpty(phone)) {
                SdkUtils.showToast(activity, "手机号不能为空");
                return;
            }
            // Starts the 60 s countdown on the button once the code is sent.
            RCSDK.getInstance().getSdkDataManager().sendCode(phone, new SendCodeCallback(activity, getCodeButton));
        } else if (v == loginButton) {
            // phone is final because the success callback saves the credentials under it: the
            // number as typed and trimmed, not a name from the answer.
            final String phone = TextHelper.getText(phoneEdit);
            String code = TextHelper.getText(codeEdit);
            if (TextUtils.isEmpty(phone)) {
                SdkUtils.showToast(activity, "手机号不能为空");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                SdkUtils.showToast(activity, "验证码不能为空");
                return;
            }
            SdkDataManager dataManager = RCSDK.getInstance().getSdkDataManager();
            Map<String, Object> body = dataManager.apiClient.createParams();
            body.put("phone", phone);
            body.put("code", code);
            dataManager.post("/sdk/phoneLogin", body, new INetworkListener() {
                @Override
                public void onFinished(JSONObject data) {
                    LoginManager loginManager = LoginManager.getInstance();
                    PayChannelConfig loginData = loginManager.parseLoginData(data);
                    // loginData.pwd comes from the server's answer, not from the user, who typed
                    // only a code.
                    SdkUtils.saveLoginCredentials(activity, phone, loginData.pwd, RCSDK.getInstance().getSubGameId(), true);
                    // The dialog is dismissed with state loss allowed, so the close still goes
                    // through if the activity has already saved its state by the time the answer
                    // arrives.
                    dialog.dismissAllowingStateLoss();
                    loginManager.verifyToken(loginData, RCSDK.getInstance().getLoginCallback());
                    loginManager.handleLoginResult(activity, loginData, false);
                    loginManager.showWelcome(activity, loginData.uname);
                }

                @Override
                public void onError(String msg) {
                    SdkUtils.showToast(activity, msg);
                }
            });
        }
    }
}
