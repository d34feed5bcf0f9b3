package core.game.sdk.internal.login.manager;

import android.app.Activity;

import app.login.LoginManager;
import com.mellarel.sdk.base.callback.IPluginCallback;
import core.game.sdk.internal.login.callback.LoginCallback;

/**
 * The saved login KtAutoLoginDialog re-logs in with when its countdown ends: by phone password
 * (isPhone) or by account and password.
 */
public class AutoLoginCallback implements LoginCallback {
    public LoginManager loginManager;
    public boolean isPhone;
    public Activity activity;
    public IPluginCallback listener;
    public String userName;
    public String password;

    public AutoLoginCallback(LoginManager loginManager, boolean isPhone, Activity activity,
                             IPluginCallback listener, String userName, String password) {
        this.loginManager = loginManager;
        this.isPhone = isPhone;
        this.activity = activity;
        this.listener = listener;
        this.userName = userName;
        this.password = password;
    }
}
