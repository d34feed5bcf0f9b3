/*
 * Builds the account-login tab from an inflated layout, fills it from the saved logins, and sends
 * the typed account and password to LoginManager.accountLogin. loginInfoList is the shared state:
 * the constructor loads it, showAccountList draws rows from it, and each row's delete handler
 * rewrites and reloads it before redrawing. The "more" text toggles the saved-account list and
 * builds it afresh each time it opens. A successful login saves the credentials and closes the
 * dialog, and the result is always passed on to the game's login callback taken from RCSDK.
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

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.dialog.DwLoginDialog;
import com.mellarel.sdk.external.model.LoginInfo;

import java.util.List;

/**
 * Account tab of DwLoginDialog: account and password, filled from the newest saved login of this
 * sub-game. The saved accounts can be picked from a list, each with a delete control.
 */
public class DwAccountLoginView extends LinearLayout implements View.OnClickListener {

    public DwLoginDialog dialog;
    public Activity activity;
    public LinearLayout loginControl;
    public TextView titleTv;
    public EditText accountEdit;
    public EditText passwordEdit;
    public TextView moreText;
    public LinearLayout accountListLayout;
    public Button loginButton;
    public List<LoginInfo> loginInfoList;

    public DwAccountLoginView(DwLoginDialog dialog, Activity activity, LinearLayout loginControl, TextView titleTv) {
        super(activity);
        this.dialog = dialog;
        this.activity = activity;
        this.loginControl = loginControl;
        this.titleTv = titleTv;
        LayoutInflater.from(activity).inflate(SdkUtils.findResourceInverse("layout", "ddddw_view_account_login"), this);
        accountEdit = (EditText) findViewById(SdkUtils.findResourceInverse("id", "ddddw_et_login_account"));
        passwordEdit = (EditText) findViewById(SdkUtils.findResourceInverse("id", "ddddw_et_login_password"));
        moreText = (TextView) findViewById(SdkUtils.findResourceInverse("id", "ddddw_tv_login_more"));
        accountListLayout = (LinearLayout) findViewById(SdkUtils.findResourceInverse("id", "ddddw_ll_login_accounts"));
        loginButton = (Button) findViewById(SdkUtils.findResourceInverse("id", "ddddw_btn_account_login"));
        moreText.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Newest first, so entry 0 is the last login of this sub-game.
        loginInfoList = SdkUtils.loadLoginList(activity, RCSDK.getInstance().getSubGameId());
        // Both a null and an empty list leave the fields blank, so a first-time user sees an empty
        // form.
        if (loginInfoList != null && loginInfoList.size() != 0) {
            accountEdit.setText(loginInfoList.get(0).getU());
            passwordEdit.setText(loginInfoList.get(0).getP());
        }
    }

    /**
     * Rebuilds the saved-account list: a row per login, its name picks it and "删除" removes it.
     */
    public final void showAccountList() {
        // Old rows are cleared first, so a redraw after a delete does not stack a second copy of
        // every row.
        accountListLayout.removeAllViews();
        // With no saved list the layout stays empty, but onClick still makes it visible.
        if (loginInfoList == null) {
            return;
        }
        for (int i = 0; i < loginInfoList.size(); i++) {
            // index must match the row's position in loginInfoList, because the delete handler
            // passes it to removeLoginEntry. This holds because every delete reloads the list and
            // redraws. Example: deleting row 1 of three reloads two entries, and the redraw
            // numbers them 0 and 1.
            final int index = i;
            final LoginInfo info = loginInfoList.get(i);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(HORIZONTAL);
            TextView nameText = new TextView(activity);
            nameText.setText(info.getU());
            nameText.setTextColor(getResources().getColor(android.R.color.black));
            nameText.setPadding(10, 10, 10, 10);
            nameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountEdit.setText(info.getU());
                    passwordEdit.setText(info.getP());
                    accountListLayout.setVisibility(GONE);
                }
            });
            TextView deleteText = new TextView(activity);
            deleteText.setText("删除");
            deleteText.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
            deleteText.setPadding(10, 10, 10, 10);
            deleteText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String subId = RCSDK.getInstance().getSubGameId();
                    // removeLoginEntry appends the other sub-games' logins to the list it is
                    // given, so the list is read again afterwards.
                    SdkUtils.removeLoginEntry(loginInfoList, subId, index, true);
                    loginInfoList = SdkUtils.loadLoginList(activity, subId);
                    // The form is cleared only when the deleted account is the one currently
                    // typed, so deleting a different entry keeps the user's input.
                    if (info.getU().equals(TextHelper.getText(accountEdit))) {
                        accountEdit.setText("");
                        passwordEdit.setText("");
                    }
                    showAccountList();
                }
            });
            row.addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(deleteText);
            accountListLayout.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        // Opening the list rebuilds it, so it reflects earlier deletions; closing it only hides
        // it.
        if (v == moreText) {
            if (accountListLayout.getVisibility() == VISIBLE) {
                accountListLayout.setVisibility(GONE);
            } else {
                showAccountList();
                accountListLayout.setVisibility(VISIBLE);
            }
        } else if (v == loginButton) {
            // The fields are checked in order: an empty account shows a toast and returns before
            // the password is looked at.
            final String user = TextHelper.getText(accountEdit);
            final String pwd = TextHelper.getText(passwordEdit);
            if (TextUtils.isEmpty(user)) {
                SdkUtils.showToast(activity, "账号不能为空");
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                SdkUtils.showToast(activity, "密码不能为空");
                return;
            }
            // The game's callback is read once, before the asynchronous request, and used when the
            // result arrives.
            final IPluginCallback loginCallback = RCSDK.getInstance().getLoginCallback();
            // A refused login leaves the dialog open; the game hears the failure.
            LoginManager.getInstance().accountLogin(activity, new IPluginCallback() {
                @Override
                public void onFinished(int code, String msg) {
                    if (code == MellaRelSDK.CODE_SUCCESS) {
                        // Credentials are saved only on CODE_SUCCESS and under the current
                        // sub-game id, so the constructor can fill them in next time.
                        SdkUtils.saveLoginCredentials(activity, user, pwd, RCSDK.getInstance().getSubGameId(), false);
                        dialog.dismissAllowingStateLoss();
                    }
                    loginCallback.onFinished(code, msg);
                }
            }, user, pwd);
        }
    }
}
