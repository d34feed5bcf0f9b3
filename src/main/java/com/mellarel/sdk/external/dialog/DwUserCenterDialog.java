/*
 * Runs a user center with a menu of entries (change password, bind phone, bind card, logout) in
 * contentLayout and a container, controlLayout, that hosts one sub page at a time. Clicking an
 * entry calls showSubView, which hides the menu, clears the container and adds a new DwModifyView,
 * DwBindPhoneView or DwBindCardView; showCenterHome reverses that. bkLayout is the in-dialog back
 * control: it is visible while a sub page is shown and returns to the menu, while backIcon closes
 * the whole dialog. openBindPhone, openChangePwd and closeDialog are public entry points that let
 * other code switch pages or close.
 */
package com.mellarel.sdk.external.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.SdkUtils;
import app.login.LoginManager;
import core.game.sdk.internal.model.PayChannelConfig;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.external.dialog.view.DwBindCardView;
import com.mellarel.sdk.external.dialog.view.DwBindPhoneView;
import com.mellarel.sdk.external.dialog.view.DwModifyView;

public class DwUserCenterDialog extends BaseDialogFragment implements View.OnClickListener
{
    
    /**
     * controlLayout holds the current sub page and contentLayout the menu; showCenterHome and
     * showSubView each make one of them visible and hide the other.
     */
    public LinearLayout controlLayout, contentLayout;
    public RelativeLayout bkLayout;
    public ImageView backIcon;
    public TextView accountText;
    public TextView titleText;
    public LinearLayout bindPhoneLayout, changePwdLayout, bindCardLayout, logoutLayout;
    
    @Override
    public String getLayoutId()
    {
        return "ddddw_dialog_usercenter";
    }
    
    @Override
    public void initView(View root)
    {
        bkLayout = root.findViewById(SdkUtils.findResourceInverse("id", "user_bk_real"));
        backIcon = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_user_iv_back"));
        accountText = root.findViewById(SdkUtils.findResourceInverse("id", "account_tv"));
        titleText = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_user_title"));
        changePwdLayout = root.findViewById(SdkUtils.findResourceInverse("id", "changePwdReal"));
        bindPhoneLayout = root.findViewById(SdkUtils.findResourceInverse("id", "bindPhReal"));
        bindCardLayout = root.findViewById(SdkUtils.findResourceInverse("id", "bindCardReal"));
        logoutLayout = root.findViewById(SdkUtils.findResourceInverse("id", "logoutReal"));
        controlLayout = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_ll_control"));
        contentLayout = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_ll_content"));
        // All six clickable views share this dialog as their listener; onClick tells them apart by
        // object identity.
        bkLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        bindCardLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        PayChannelConfig loginData = LoginManager.getInstance().loginData;
        // The account line is the fixed prefix followed by loginData.uid, for example uid 1001
        // gives the prefix then "1001".
        accountText.setText(new StringBuilder().append("账户ID:").append(loginData.uid).toString());
        titleText.setText(SdkUtils.getStringResource("ddddw_user_center"));
    }
    
    /**
     * fromChangePwd is handed to the bind-phone page through setFromChangePwd; what the flag
     * changes is decided inside that view.
     */
    public void openBindPhone(boolean fromChangePwd)
    {
        showSubView(bindPhoneLayout, fromChangePwd);
    }
    
    public void openChangePwd()
    {
        showSubView(changePwdLayout, false);
    }
    
    public void closeDialog()
    {
        dismiss();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void onClick(View view)
    {
        if (view == backIcon)
        {
            closeDialog();
        }
        else if (view == bkLayout)
        {
            showCenterHome();
        }
        else if (view == changePwdLayout)
        {
            // Users whose login type is phone get a toast instead of the page; the same check
            // guards binding a phone below, while bind card has no such check.
            if (LoginManager.getInstance().isPhoneLoginType(mContext))
            {
                SdkUtils.showToast(mContext, "手机注册用户暂不支持修改密码！");
                return;
            }
            showSubView(view, false);
        }
        else if (view == bindPhoneLayout)
        {
            if (LoginManager.getInstance().isPhoneLoginType(mContext))
            {
                SdkUtils.showToast(mContext, "手机注册用户暂不支持修改绑定！");
                return;
            }
            showSubView(view, false);
        }
        else if (view == bindCardLayout)
        {
            showSubView(view, false);
        }
        else if (view == logoutLayout)
        {
            // Logout closes this dialog first, then a bind-card dialog that LoginManager still
            // holds and that is not detached, and only then asks MellaRelSDK to log out with the
            // inherited context.
            dismiss();
            LoginManager loginManager = LoginManager.getInstance();
            if (loginManager.bindCardDialog != null && !loginManager.bindCardDialog.isDetached())
            {
                loginManager.bindCardDialog.dismiss();
            }
            MellaRelSDK.getInstance().logout(mContext);
        }
    }
    
    public void showCenterHome()
    {
        contentLayout.setVisibility(View.VISIBLE);
        // Removing all views discards the current sub page instance, so entering a page again
        // always builds a fresh one.
        controlLayout.removeAllViews();
        controlLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the back area's space reserved in the layout while the
        // menu is shown.
        bkLayout.setVisibility(View.INVISIBLE);
        titleText.setText(SdkUtils.getStringResource("ddddw_user_center"));
    }
    
    // Replaces the menu with the sub page that belongs to the clicked entry
    public final void showSubView(View view, boolean fromChangePwd)
    {
        // A view that matches none of the three entries, such as logoutLayout, still hides the
        // menu and leaves an empty container with the back area visible.
        contentLayout.setVisibility(View.GONE);
        controlLayout.removeAllViews();
        controlLayout.setVisibility(View.VISIBLE);
        bkLayout.setVisibility(View.VISIBLE);
        if (view == changePwdLayout)
        {
            // Each page is given this dialog, the context and titleText; showCenterHome resets
            // titleText to the user center string on the way back.
            DwModifyView modifyView = new DwModifyView(this, mContext, titleText);
            controlLayout.addView(modifyView);
        }
        else if (view == bindPhoneLayout)
        {
            DwBindPhoneView bindPhoneView = new DwBindPhoneView(this, mContext, titleText);
            bindPhoneView.setFromChangePwd(fromChangePwd);
            controlLayout.addView(bindPhoneView);
        }
        else if (view == bindCardLayout)
        {
            DwBindCardView bindCardView = new DwBindCardView(this, mContext, titleText);
            controlLayout.addView(bindCardView);
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
}
