package com.mellarel.sdk.base;

import android.app.Activity;

import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCRoleInfo;

import java.util.Map;

/**
 * An analytics plugin listed in the config's plugins. It receives the game's events, role
 * updates and activity lifecycle.
 */
public interface IAnalyticPlugin extends IPlugin {
    void trackEvent(String eventName, Map<String, Object> paramsMap);

    void exit(Activity activity, IPluginCallback callback);

    void updataRoleInfo(Boolean isEnterGame, RCRoleInfo roleInfo);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);
}
