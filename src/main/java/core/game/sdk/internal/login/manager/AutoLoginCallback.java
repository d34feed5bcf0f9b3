package core.game.sdk.internal.login.manager;

import android.app.Activity;

import app.login.LoginManager;
import com.mellarel.sdk.base.callback.IPluginCallback;
import core.game.sdk.internal.login.callback.LoginCallback;

/**
 * The saved login KtAutoLoginDialog re-logs in with when its countdown ends: by phone password
 * (useTokenLogin) or by account and password.
 */
public class AutoLoginCallback implements LoginCallback {
    public LoginManager loginPresenter;
    public boolean useTokenLogin;
    public Activity activity;
    public IPluginCallback listener;
    public String userName;
    public String credential;

    public AutoLoginCallback(LoginManager loginPresenter, boolean useTokenLogin, Activity activity,
                             IPluginCallback listener, String userName, String credential) {
        this.loginPresenter = loginPresenter;
        this.useTokenLogin = useTokenLogin;
        this.activity = activity;
        this.listener = listener;
        this.userName = userName;
        this.credential = credential;
    }
}
