/*
 * Builds the user-center page for changing the password and sends the change to the server. The
 * constructor inflates the form, hides the bind-phone link when the logged-in account already has
 * a phone, and sets the dialog's title. On confirm, the two fields are checked locally and then
 * posted to /sdk/modifyPwd with the account's uid and token. On success the in-memory login data
 * and the saved credentials get the new password, and the dialog goes back to the center home.
 */
package com.mellarel.sdk.external.dialog.view;

import app.login.LoginManager;
import app.util.SdkUtils;
import core.common.lang.text.TextHelper;
import core.game.sdk.data.SdkDataManager;
import core.game.sdk.internal.model.PayChannelConfig;

import android.app.Activity;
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

import java.util.Map;

import org.json.JSONObject;

/**
 * User center page: change the account password (old and new). The new password is kept for the
 * auto-login. An account without a phone gets a link to bind one first.
 */
public class DwModifyView extends LinearLayout implements View.OnClickListener {

    public DwUserCenterDialog dialog;
    public Activity activity;
    public EditText oldPwdEdit;
    public EditText newPwdEdit;
    public Button confirmButton;
    public TextView bindPhoneText;

    public DwModifyView(DwUserCenterDialog dialog, Activity activity, TextView titleText) {
        super(activity);
        this.dialog = dialog;
        this.activity = activity;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(SdkUtils.findResourceInverse("layout", "ddddw_view_modify"), this);
        oldPwdEdit = (EditText) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_et_modify_old_pwd"));
        newPwdEdit = (EditText) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_et_modify_new_pwd"));
        confirmButton = (Button) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_modify"));
        bindPhoneText = (TextView) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tv_modify_bind_phone"));
        confirmButton.setOnClickListener(this);
        bindPhoneText.setOnClickListener(this);
        // loginData is read straight from LoginManager, so it must be set (an account logged in)
        // before this page is built; an empty or null phone keeps the link visible.
        if (!TextUtils.isEmpty(LoginManager.getInstance().loginData.phone)) {
            bindPhoneText.setVisibility(View.GONE);
        }
        titleText.setText("修改密码");
    }

    @Override
    public void onClick(View v) {
        if (v == bindPhoneText) {
            dialog.openBindPhone(true);
        } else if (v == confirmButton) {
            // Both fields are trimmed by TextHelper, so a password of only spaces counts as empty,
            // and leading or trailing spaces are never sent.
            String oldPwd = TextHelper.getText(oldPwdEdit);
            final String newPwd = TextHelper.getText(newPwdEdit);
            if (TextUtils.isEmpty(oldPwd)) {
                SdkUtils.showToast(activity, "旧密码不能为空");
                return;
            }
            if (TextUtils.isEmpty(newPwd)) {
                SdkUtils.showToast(activity, "新密码不能为空");
                return;
            }
            // The three checks run in order, and the first failure shows its toast and returns, so
            // no request goes out; for example, old "abc" and new "abc" pass both empty checks and
            // stop here.
            if (newPwd.equals(oldPwd)) {
                SdkUtils.showToast(activity, "新密码不能与旧密码相同");
                return;
            }
            // loginData is captured before the request, so the callback writes the new password
            // into the same object whose uid and token were sent.
            final PayChannelConfig loginData = LoginManager.getInstance().loginData;
            INetworkListener listener = new INetworkListener() {
                @Override
                public void onFinished(JSONObject data) {
                    SdkUtils.showToast(activity, "修改密码成功");
                    // Changing pwd in memory and in storage together keeps both in step with the
                    // server for later logins in this session and after a restart.
                    loginData.pwd = newPwd;
                    // Also writes "kkkkt_password", the auto-login's password.
                    SdkUtils.saveLoginCredentials(activity, loginData.uname, newPwd, RCSDK.getInstance().getSubGameId(), false);
                    dialog.showCenterHome();
                }

                @Override
                public void onError(String msg) {
                    SdkUtils.showToast(activity, msg);
                }
            };
            SdkDataManager dataManager = RCSDK.getInstance().getSdkDataManager();
            Map<String, Object> body = dataManager.apiClient.createParams();
            body.put("uid", loginData.uid);
            body.put("token", loginData.token);
            body.put("old_pwd", oldPwd);
            body.put("new_pwd", newPwd);
            dataManager.post("/sdk/modifyPwd", body, listener);
        }
    }
}
