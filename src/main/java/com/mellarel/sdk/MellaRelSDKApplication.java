package com.mellarel.sdk;

import android.app.Application;

import com.mellarel.sdk.base.IApplication;
import com.mellarel.sdk.base.IPlugin;

import app.sdk.core.storage.FileStorage;
import sdkcore.game.platform.api.SdkConfigHolder;

/**
 * The game's application class extends this: it loads the SDK config files and lets the
 * plugins that need it see the application start.
 */
public class MellaRelSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkConfigHolder holder = SdkConfigHolder.getInstance();
        holder.init(this, FileStorage.readJson(this, "MellaRelSDKConfig.txt"), FileStorage.readJson(this, "adv_cfg.properties"), false);
        for (IPlugin plugin : holder.config.plugins) {
            if (plugin instanceof IApplication) {
                ((IApplication) plugin).onCreate(this);
            }
        }
    }
}
