package sdkcore.game.platform.impl.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.IPlugin;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.base.model.RCSDKEventName;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.dialog.DwExitGameDialog;

import org.json.JSONObject;

import app.login.LoginManager;
import app.util.SdkUtils;
import core.game.sdk.internal.model.PayChannelConfig;
import sdkcore.game.platform.impl.model.BindCardInfo;

/**
 * The SDK's own account plugin: login, logout, role events, exit and the real-name check.
 * callback holds the pending certification request.
 */
public class LoginPlugin implements IPlugin {
    public Activity context;
    public IPluginCallback callback;
    public boolean ready;

    @Override
    public void init(Activity activity, IPluginCallback callback) {
        this.context = activity;
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * A login while the login dialog is already up (the demo's switch button logs in once itself
     * and once from onLogoutSuccess) leaves that dialog as it is.
     */
    public void login(Activity activity, IPluginCallback loginCallback, RCRoleInfo roleInfo) {
        LoginManager loginManager = LoginManager.getInstance();
        activity.getFragmentManager().executePendingTransactions();
        if (loginManager.loginDialog != null && loginManager.loginDialog.isAdded()) {
            return;
        }
        loginManager.autoLogin(activity, loginCallback);
    }

    /**
     * Forgets the login and the auto-login, and removes the floating ball.
     */
    public void logout(Activity activity, IPluginCallback logoutCallback) {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.loginData = null;
        SdkUtils.saveBooleanPref(activity, "kkkkt_auto_login", false);
        loginManager.destroyFloatView();
        logoutCallback.onFinished(MellaRelSDK.CODE_SUCCESS, null);
    }

    public boolean checkLogin(Context context) {
        return LoginManager.getInstance().loginData != null;
    }

    public void updateRoleInfo(Boolean isEnterGame, RCRoleInfo roleInfo) {
        roleInfo.setEventType(isEnterGame ? RCSDKEventName.EVENT_ENTER_GAME : RCSDKEventName.EVENT_UPDATE_ROLE_INFO);
        RCSDK sdk = RCSDK.getInstance();
        sdk.getSdkDataManager().apiClient.uploadRoleEvent(roleInfo, new INetworkListener() {
            @Override
            public void onFinished(JSONObject data) {
                RGameLog.i("uploadRoleEvent onFinished");
            }

            @Override
            public void onError(String msg) {
                RGameLog.e("uploadRoleEvent onError:" + msg);
            }
        });
        sdk.analyticsPlugin.updataRoleInfo(isEnterGame, roleInfo);
    }

    public void exit(Activity activity, IPluginCallback exitCallback) {
        new DwExitGameDialog().show(activity.getFragmentManager(), "exitGameDialog");
    }

    /**
     * An account with a card is answered at once with its age; one without gets the card dialog,
     * whose bind answers later.
     */
    public void requestCertInfo() {
        PayChannelConfig loginData = LoginManager.getInstance().loginData;
        if (!TextUtils.isEmpty(loginData.cardId)) {
            callback.onFinished(MellaRelSDK.CODE_SUCCESS, String.valueOf(loginData.age));
            return;
        }
        LoginManager.getInstance().openBindCardDialog(context, new BindCardInfo(loginData.uid), true);
    }
}
