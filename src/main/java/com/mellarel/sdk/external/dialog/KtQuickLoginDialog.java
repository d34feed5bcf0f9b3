/*
 * Shows the account name and password held in LoginManager's login data together with the app
 * name, and captures a screenshot after the first layout pass. Pressing enter game opens
 * KtSaveScreensDialog through mContext's fragment manager and then dismisses this dialog.
 */
package com.mellarel.sdk.external.dialog;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import app.util.SdkUtils;
import app.login.LoginManager;
import core.game.sdk.internal.model.PayChannelConfig;
import mellarel.util.ScreenshotUtil;

import com.mellarel.sdk.external.RCSDK;

import java.io.IOException;

public class KtQuickLoginDialog extends BaseDialogFragment implements View.OnClickListener
{
    public Button enterGameButton;
    public TextView accountText;
    public TextView passwordText;
    public TextView appNameText;
    
    @Override
    public String getLayoutId()
    {
        return "kkkkt_dialog_quick";
    }
    
    @Override
    public void initView(View root)
    {
        enterGameButton = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_enter_game"));
        accountText = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tv_quick_account"));
        passwordText = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tv_quick_password"));
        appNameText = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tv_quick_app_name"));
        // The app_name string resource id is looked up by name and passed to setText(int), which
        // resolves it to the text.
        int identifier = SdkUtils.findResourceInverse("string", "app_name");
        appNameText.setText(identifier);
        // Take a screenshot once the layout has been drawn, then stop listening
        enterGameButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                try
                {
                    // The capture uses RCSDK's stored context rather than this dialog's mContext;
                    // an IOException is only printed, so the dialog carries on without a
                    // screenshot.
                    ScreenshotUtil.captureScreenshot(RCSDK.getInstance().getContext());
                }
                catch (IOException ioException)
                {
                    ioException.printStackTrace();
                }
                // Removing the listener limits the capture to the first layout pass; otherwise
                // every relayout would take another screenshot.
                enterGameButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        PayChannelConfig loginData = LoginManager.getInstance().loginData;
        // With no login data both texts keep whatever the layout defines.
        if (loginData != null)
        {
            accountText.setText(loginData.uname);
            passwordText.setText(loginData.pwd);
        }
        enterGameButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view)
    {
        if (view == enterGameButton)
        {
            // The save dialog is shown before this one is dismissed, under the tag
            // "saveScreensDialog".
            KtSaveScreensDialog saveScreensDialog = new KtSaveScreensDialog();
            saveScreensDialog.show(mContext.getFragmentManager(), "saveScreensDialog");
            dismiss();
        }
    }
}
