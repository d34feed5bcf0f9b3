/*
 * Forwards the game's calls to the RCSDK singleton and turns each plugin result code back into the
 * matching method on the game's callback objects. init must run first, since it stores the
 * callback that login and logout answer through. Activity lifecycle calls fan out to RCSDK and the
 * analytics plugin. Resuming also checks any order waiting in PayManager after its pay page.
 */
package com.mellarel.sdk;

import android.app.Activity;
import android.content.Intent;

import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.callback.RCCertInfoCallback;
import com.mellarel.sdk.base.callback.RCExitCallback;
import com.mellarel.sdk.base.callback.RCPaymentCallback;
import com.mellarel.sdk.base.callback.RCSDKCallback;
import com.mellarel.sdk.base.model.RCOrderInfo;
import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.base.model.RCUserInfo;
import com.mellarel.sdk.external.RCSDK;

import org.json.JSONObject;

import java.util.Map;

import app.login.PayManager;
import app.util.SdkUtils;
import sdkcore.game.platform.impl.plugin.AnalyticsPlugin;

/**
 * What the game calls. Plugin results (10000 success, 10001 failure, CODE_ORDER_CREATED) become
 * the game's callbacks.
 */
public class MellaRelSDK {
    /**
     * Compared against plugin codes in the callbacks below; CODE_ORDER_CREATED is what PayCallback
     * reports once the server has made an order.
     */
    public static final int CODE_SUCCESS = 10000;
    public static final int CODE_ORDER_CREATED = 10002;
    public static final String SDK_VERSION = "1.0.0";

    /**
     * Created on the first getInstance call; every caller shares it.
     */
    public static MellaRelSDK instance;
    public RCSDKCallback sdkCallback;
    public AnalyticsPlugin analyticsPlugin = new AnalyticsPlugin();
    /**
     * Set by the first successful login of this process; later logins are account switches.
     */
    public boolean hasLoggedIn;

    public static MellaRelSDK getInstance() {
        if (instance == null) {
            instance = new MellaRelSDK();
        }
        return instance;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public void onCreate(Activity activity) {
        analyticsPlugin.onCreate(activity);
    }

    /**
     * Any code other than CODE_SUCCESS reaches onInitFail with the plugin's code and message.
     */
    public void init(Activity activity, final RCSDKCallback callback) {
        sdkCallback = callback;
        RCSDK.getInstance().init(activity, new IPluginCallback() {
            @Override
            public void onFinished(int code, String msg) {
                if (code == CODE_SUCCESS) {
                    callback.onInitSuccess();
                } else {
                    callback.onInitFail(code, msg);
                }
            }
        });
    }

    public void login(Activity activity) {
        RCSDK.getInstance().login(activity, RCSDK.getInstance().getRoleInfo(), new IPluginCallback() {
            @Override
            public void onFinished(int code, String msg) {
                if (code != CODE_SUCCESS) {
                    sdkCallback.onLoginFail(code, msg);
                    return;
                }
                // On success msg is a JSON text; uid, username, token and age are read from it by
                // key.
                JSONObject json = SdkUtils.parseJsonObject(msg);
                RCUserInfo userInfo = new RCUserInfo();
                userInfo.uid = SdkUtils.getJsonString(json, "uid");
                userInfo.username = SdkUtils.getJsonString(json, "username");
                userInfo.token = SdkUtils.getJsonString(json, "token");
                userInfo.age = SdkUtils.getJsonInt(json, "age");
                // The first success in a process reports isSwitch false and every later one true;
                // a failed login leaves the flag alone.
                boolean isSwitch = hasLoggedIn;
                hasLoggedIn = true;
                sdkCallback.onLoginSuccess(userInfo, isSwitch);
            }
        });
    }

    public void logout(Activity activity) {
        RCSDK.getInstance().logout(activity, new IPluginCallback() {
            @Override
            public void onFinished(int code, String msg) {
                if (code == CODE_SUCCESS) {
                    sdkCallback.onLogoutSuccess();
                } else {
                    sdkCallback.onLogoutFail(code, msg);
                }
            }
        });
    }

    public void pay(Activity activity, RCOrderInfo orderInfo, final RCPaymentCallback callback) {
        RCSDK.getInstance().pay(activity, orderInfo, new IPluginCallback() {
            @Override
            public void onFinished(int code, String msg) {
                // Order created passes the order id as msg. Any code but 10002 and 10000 is handed
                // on as a decimal string, so 10001 reaches onPayFailed("10001", msg).
                if (code == CODE_ORDER_CREATED) {
                    callback.onCreateOrderSuccess(msg);
                } else if (code == CODE_SUCCESS) {
                    callback.onPaySuccess(msg);
                } else {
                    callback.onPayFailed(String.valueOf(code), msg);
                }
            }
        });
    }

    public void updateRoleInfo(Boolean isEnterGame, RCRoleInfo roleInfo) {
        // No callback is passed, so nothing reaches the game from this update.
        RCSDK.getInstance().updateRoleInfo(isEnterGame, roleInfo, null);
    }

    public void trackEvent(String eventName, Map<String, Object> params) {
        RCSDK.getInstance().trackEvent(eventName, params);
    }

    public void exit(Activity activity, final RCExitCallback callback) {
        RCSDK.getInstance().exit(activity, new IPluginCallback() {
            @Override
            public void onFinished(int code, String msg) {
                if (code == CODE_SUCCESS) {
                    callback.onExitSuccess();
                } else {
                    callback.onExitFail(code, msg);
                }
            }
        });
    }

    /**
     * The account's real-name state: at once for an account with a card, after the card dialog's
     * bind for one without.
     */
    public void getCertificationInfo(RCCertInfoCallback callback) {
        RCSDK.getInstance().getCertificationInfo(certCallback(callback));
    }

    public void requestCertification(RCCertInfoCallback callback) {
        RCSDK.getInstance().requestCertification(certCallback(callback));
    }

    /**
     * Only a success reaches the game's callback, with 1 first and msg parsed as an integer
     * second; msg "18", for example, gives onGetCertInfoSuccess(1, 18).
     */
    public IPluginCallback certCallback(final RCCertInfoCallback callback) {
        return new IPluginCallback() {
            @Override
            public void onFinished(int code, String msg) {
                if (code == CODE_SUCCESS) {
                    callback.onGetCertInfoSuccess(1, Integer.parseInt(msg));
                }
            }
        };
    }

    public void onStart(Activity activity) {
        RCSDK.getInstance().onStart(activity);
    }

    /**
     * RCSDK sees the resume before the order check runs. When an order waits in PayManager, this
     * resume sends its single state request, and later resumes find none.
     */
    public void onResume(Activity activity) {
        RCSDK.getInstance().onResume(activity);
        analyticsPlugin.onResume(activity);
        PayManager.getInstance().checkOrderState(activity);
    }

    /**
     * Only analytics hears about a pause; RCSDK does not.
     */
    public void onPause(Activity activity) {
        analyticsPlugin.onPause(activity);
    }

    /**
     * RCSDK gets start and stop, while analytics gets create, resume and pause.
     */
    public void onStop(Activity activity) {
        RCSDK.getInstance().onStop(activity);
    }

    /**
     * Stopping the RCSDK timer is the only work done on destroy.
     */
    public void onDestroy(Activity activity) {
        RCSDK.getInstance().stopTimer();
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
