package com.mellarel.sdk.base;

import android.app.Activity;

import com.mellarel.sdk.base.callback.IPluginCallback;

/**
 * A plugin the SDK creates from its config and starts with the game's activity.
 */
public interface IPlugin {
    void init(Activity activity, IPluginCallback callback);
}
