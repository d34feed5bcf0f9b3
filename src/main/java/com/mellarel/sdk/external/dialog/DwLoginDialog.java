/*
 * A login dialog with three tabs (quick account login, phone login, registration) that share one
 * container, loginControl. switchTab is the only path that changes tabs. It empties the container,
 * restyles the previous button, marks the new button selected and disabled, and adds the matching
 * view, which gets this dialog and the context. initView chooses the first tab from saved login
 * records and stored credentials. The title contact link swaps both containers for a help view.
 */
package com.mellarel.sdk.external.dialog;

import app.util.SdkUtils;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.dialog.view.DwAccountLoginView;
import com.mellarel.sdk.external.dialog.view.DwAccountRegisterView;
import com.mellarel.sdk.external.dialog.view.DwHelpView;
import com.mellarel.sdk.external.dialog.view.DwPhoneNumLoginView;
import com.mellarel.sdk.external.model.LoginInfo;

import java.util.List;

public class DwLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    public Button quickLoginBtn;    // 快速登录
    public Button phoneLoginBtn;   // 手机号登录
    public Button registerBtn;  // 帐号注册
    public TextView titleTv;
    public TextView titleContact;

    /**
     * The selected tab button. It is null until the first switchTab call, and refreshCurrentTab
     * rebuilds this tab's view.
     */
    public Button currentTabBtn;

    public LinearLayout loginControl;

    /**
     * Call this only after initView has selected a tab, because switchTab dereferences the button
     * it receives.
     */
    public void refreshCurrentTab() {
        switchTab(currentTabBtn);
    }

    @Override
    public void initView(View rootView) {
        titleContact = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "title_contact"));
        titleTv = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "title_tv"));
        loginControl = (LinearLayout) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_ll_login_control"));
        phoneLoginBtn = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_phone_login"));
        quickLoginBtn = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_quick_login"));
        registerBtn = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_account_register"));

        phoneLoginBtn.setOnClickListener(this);
        quickLoginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        titleContact.setOnClickListener(this);
        baseLayout = (LinearLayout) rootView.findViewById(SdkUtils.findResourceInverse("id", "base_ll_view"));
        controlLayout = (LinearLayout) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_ll_control"));

        // Start-tab rule: if the filtered list with flag true has entries, use quick login.
        // Otherwise, if the list with flag false has entries, use phone login. Otherwise, if both
        // a stored account and password exist, use quick login. If none of these hold, use
        // registration.
        List<LoginInfo> loginInfoList = SdkUtils.loadLoginListFiltered(mContext, RCSDK.getInstance().getSubGameId(), true);
        if (loginInfoList != null && loginInfoList.size() != 0) {
            // 显示快速登录页面
            switchTab(quickLoginBtn);
        } else {
            loginInfoList = SdkUtils.loadLoginListFiltered(mContext, RCSDK.getInstance().getSubGameId(), false);
            if (loginInfoList != null && loginInfoList.size() != 0) {
                // 显示手机登录
                switchTab(phoneLoginBtn);
            } else {
                String account = SdkUtils.getStoredString(mContext, "kkkkt_account");
                String pwd = SdkUtils.getStoredString(mContext, "kkkkt_password");
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                    switchTab(quickLoginBtn);
                } else {
                    switchTab(registerBtn);
                }
            }
        }

        // This runs after the choice above, so a stored login type of "2" always ends on the phone
        // tab. switchTab then runs twice, and the first tab's view is thrown away.
        if ("2".equals(SdkUtils.getStoredString(mContext, "kkkkt_login_type"))) {
            switchTab(phoneLoginBtn);
        }
    }

    /**
     * These are assigned in initView, and the help branch of onClick switches their visibility.
     */
    public LinearLayout baseLayout;
    public LinearLayout controlLayout;

    @Override
    public void onClick(View v) {
        if (v == titleContact) {
            // Both containers are emptied before the help view goes in. baseLayout is hidden, and
            // nothing in this class makes it visible again.
            controlLayout.removeAllViews();
            loginControl.removeAllViews();
            controlLayout.setVisibility(View.VISIBLE);
            baseLayout.setVisibility(View.GONE);
            DwHelpView helpView = new DwHelpView(this, mContext);
            controlLayout.addView(helpView);
        } else if (v == quickLoginBtn) {
            // 快速登录
            switchTab(quickLoginBtn);
        } else if (v == phoneLoginBtn) {
            // 手机号登录
            switchTab(phoneLoginBtn);
        } else if (v == registerBtn) {
            // 注册
            switchTab(registerBtn);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        SdkUtils.setDialogSize(getActivity(), dialog,0.95,0.8);
    }

    @Override
    public String getLayoutId() {
        return "ddddw_login_child";
    }

    /**
     * 菜单 Tab按钮切换
     */
    public final void switchTab(Button tabBtn) {
        // Removing the old view first leaves exactly one tab view in loginControl.
        loginControl.removeAllViews();

        // 按钮 背景切换
        Drawable selectedTabBg = mContext.getResources().getDrawable(SdkUtils.findDrawableResource("kkkkt_shape_gray_round"));
        Drawable normalTabBg = mContext.getResources().getDrawable(SdkUtils.findDrawableResource("kkkkt_shape_orange_round"));

        // This is skipped on the first call, when no tab is selected yet. If tabBtn is already
        // current, it is re-enabled here and disabled again below, so re-selecting a tab just
        // rebuilds its view.
        if (currentTabBtn != null) {
            currentTabBtn.setEnabled(true);
            currentTabBtn.setBackgroundDrawable(normalTabBg);
            currentTabBtn.setTextColor(mContext.getResources().getColor(SdkUtils.findColorResource("ddddw_deep_blue")));
        }

        tabBtn.setTextColor(mContext.getResources().getColor(SdkUtils.findColorResource("kkkkt_hint")));
        tabBtn.setBackgroundDrawable(selectedTabBg);
        // A disabled button gets no clicks, so onClick never re-selects the tab that is already
        // shown.
        tabBtn.setEnabled(false);

        if (tabBtn == quickLoginBtn) {
            titleTv.setText("帐号登录");
            DwAccountLoginView accountLoginView = new DwAccountLoginView(this, mContext, loginControl, titleTv);
            loginControl.addView(accountLoginView, createLayoutParams());
        } else if (tabBtn == phoneLoginBtn) {
            titleTv.setText("手机登录");
            DwPhoneNumLoginView phoneLoginView = new DwPhoneNumLoginView(this, mContext);
            loginControl.addView(phoneLoginView, createLayoutParams());
        } else if (tabBtn == registerBtn) {
            titleTv.setText("帐号注册");
            DwAccountRegisterView registerView = new DwAccountRegisterView(this, mContext, loginControl, titleTv);
            loginControl.addView(registerView, createLayoutParams());
        }
        // 记录当前Tab
        currentTabBtn = tabBtn;
    }

    /**
     * New params for each added view: full width, and a height that wraps the tab view.
     */
    public final LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }
}
