/*
 * Shows the app icon, app name and the account and password from LoginManager's login data, takes
 * a screenshot after the first layout, and counts down six seconds before closing and calling
 * LoginManager.relogin(true). The icon and name come from PackageManager for the host activity's
 * own package. SaveCountdownTimer, an inner class, writes the remaining seconds into countdownText
 * on each tick and does the dismiss and relogin when it finishes, so the relogin follows without
 * any user action.
 */
package com.mellarel.sdk.external.dialog;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.SdkUtils;
import app.login.LoginManager;
import core.game.sdk.internal.model.PayChannelConfig;
import mellarel.util.ScreenshotUtil;

import java.io.IOException;

public class KtSaveScreensDialog extends BaseDialogFragment
{
    public TextView appNameText;
    public TextView accountText;
    public TextView passwordText;
    public TextView countdownText;
    public ImageView iconView;
    
    @Override
    public String getLayoutId()
    {
        return "kkkkt_dialog_save_screenshots";
    }
    
    @Override
    public void initView(View root)
    {
        countdownText = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tv_countdown"));
        iconView = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_icon"));
        // If the package lookup throws, appIcon stays null and setImageDrawable(null) leaves the
        // icon view empty.
        Drawable appIcon = null;
        String packageName = getActivity().getPackageName();
        try
        {
            PackageManager packageManager = getActivity().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            appIcon = applicationInfo.loadIcon(packageManager);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        iconView.setImageDrawable(appIcon);
        accountText = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tv_save_account"));
        passwordText = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tv_save_password"));
        PayChannelConfig loginData = LoginManager.getInstance().loginData;
        if (loginData != null)
        {
            accountText.setText(loginData.uname);
            passwordText.setText(loginData.pwd);
        }
        appNameText = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tv_app_name"));
        String appName = getAppName();
        appNameText.setText(appName);
        // Six seconds in one-second steps; the timer starts as soon as the view is built,
        // independent of the screenshot below.
        new SaveCountdownTimer(countdownText, 6000, 1000).start();
        // Take a screenshot once the layout has been drawn, then stop listening
        accountText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                try
                {
                    // Here the capture uses the dialog's mContext, while the quick login dialog
                    // passes RCSDK's context; an IOException is only printed.
                    ScreenshotUtil.captureScreenshot(mContext);
                }
                catch (IOException ioException)
                {
                    ioException.printStackTrace();
                }
                // Removing the listener limits the capture to the first layout pass.
                accountText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
    
    /**
     * Returns the label PackageManager reports for this activity's own package, converted to a
     * String.
     */
    public String getAppName()
    {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try
        {
            pm = getActivity().getPackageManager();
            ai = pm.getApplicationInfo(getActivity().getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return pm.getApplicationLabel(ai).toString();
    }
    
    /**
     * A non-static inner class, so onFinish can call the enclosing dialog's dismiss.
     */
    public class SaveCountdownTimer extends CountDownTimer
    {
        public TextView countdownText;
        
        public SaveCountdownTimer(TextView countdownText, long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
            this.countdownText = countdownText;
        }
        
        @Override
        public void onFinish()
        {
            // The dialog is dismissed first, then LoginManager is asked to relogin with true; what
            // the flag does is decided inside LoginManager.
            dismiss();
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.relogin(true);
        }
        
        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division floors the value, for example 3400 ms left gives 3 and the text
            // "3S后登录".
            long remainingSeconds = millisUntilFinished / 1000;
            countdownText.setText(remainingSeconds + "S后登录");
        }
    }
}
