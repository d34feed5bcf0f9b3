/*
 * Counts down before logging in automatically with stored credentials, and offers a switch button
 * to pick another account instead. initView starts a Timer that runs AutoLoginTimerTask every
 * second plus a ButtonCountDownTimer on the switch button; the handler takes 1000 ms off
 * remainingMillis per message and, once it drops below zero, stops the timers, dismisses and calls
 * phoneLogin or accountLogin. The LoginCallback given to the constructor must be an
 * AutoLoginCallback, because both the handler and onClick cast it to reach the login manager,
 * activity, listener and credentials.
 */
package com.mellarel.sdk.external.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.SdkUtils;
import core.game.sdk.internal.login.AutoLoginTimerTask;
import core.game.sdk.internal.login.callback.LoginCallback;
import core.game.sdk.internal.login.manager.AutoLoginCallback;
import mellarel.util.ButtonCountDownTimer;

import java.util.Timer;
import java.util.TimerTask;

public class KtAutoLoginDialog extends BaseDialogFragment implements View.OnClickListener
{
    
    public Button switchButton;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Starting at 3000 and falling by 1000 per message, the value goes 2000, 1000, 0, then -1000,
     * so login starts on the fourth message handled.
     */
    public long remainingMillis = 3000;
    public TextView autoAccountText;
    public LoginCallback loginCallback;
    public String account;
    
    // Called once per second by the timer task; continues the login when the countdown ends
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            remainingMillis = remainingMillis - 1000;
            if (remainingMillis < 0)
            {
                // The timers are cancelled first so the countdown does not keep running once the
                // login has been started.
                cancelTimers();
                // The state-loss variant is used because this runs from a handler message,
                // possibly after the host saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                AutoLoginCallback params = (AutoLoginCallback) loginCallback;
                
                if (params.isPhone)
                {
                    params.loginManager.phoneLogin(params.activity, params.listener, params.userName, params.password);
                }
                else
                {
                    params.loginManager.accountLogin(params.activity, params.listener, params.userName, params.password);
                }
            }
        }
    };
    
    /**
     * Each field is nulled after cancelling, so a second call does nothing.
     */
    public final void cancelTimers()
    {
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
    
    public KtAutoLoginDialog(LoginCallback loginCallback, String account)
    {
        this.loginCallback = loginCallback;
        this.account = account;
    }
    
    @Override
    public String getLayoutId()
    {
        return "kkkkt_dialog_auto_login";
    }
    
    @Override
    public void initView(View root)
    {
        switchButton = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_switch"));
        autoAccountText = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tv_auto_account"));
        autoAccountText.setText(account);
        switchButton.setOnClickListener(this);
        // This timer only drives the button's countdown display with the same 3000 ms and 1000 ms
        // values; the login itself comes from the Timer path below.
        new ButtonCountDownTimer(3000, 1000, switchButton).start();
        timer = new Timer();
        timerTask = new AutoLoginTimerTask(this);
        // Delay 0 makes the first tick arrive at once, then one every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }
    
    @Override
    public void onClick(View view)
    {
        if (view == switchButton)
        {
            // Switching stops the countdown before the normal login dialog opens, so the automatic
            // login is not started alongside it.
            cancelTimers();
            AutoLoginCallback params = (AutoLoginCallback) loginCallback;
            params.loginManager.showLoginDialog(params.activity);
            dismiss();
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        SdkUtils.setDialogSize(getActivity(), getDialog(), 0.8, 0.4);
    }
}
