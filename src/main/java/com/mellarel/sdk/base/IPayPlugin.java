package com.mellarel.sdk.base;

import android.app.Activity;

import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCOrderInfo;
import com.mellarel.sdk.base.model.RCPayChannelInfo;

/**
 * A pay channel. Channel plugins are listed in the config's payPlugins and found by name.
 */
public interface IPayPlugin extends IPlugin {
    void pay(Activity activity, IPluginCallback callback, RCOrderInfo orderInfo);

    void exit(Activity activity, IPluginCallback callback);

    RCPayChannelInfo getPayChannelInfo();
}
