/*
 * Forwards every analytics call to each IAnalyticPlugin in the config's plugin list, in list
 * order. The list is filtered again on each call from SdkConfigHolder, so the holder's config must
 * be loaded first, and plugins set by a later init are used from then on. With no analytics plugin
 * configured, each call does nothing.
 */
package sdkcore.game.platform.impl.plugin;

import android.app.Activity;

import com.mellarel.sdk.base.IAnalyticPlugin;
import com.mellarel.sdk.base.IPlugin;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCRoleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkcore.game.platform.api.SdkConfigHolder;

/**
 * Hands each call on to every analytics plugin listed in the config.
 */
public class AnalyticsPlugin implements IAnalyticPlugin {

    /**
     * Plugins that do not implement IAnalyticPlugin are left out. A new list is built each time,
     * so a caller changing it does not touch the config.
     */
    public List<IAnalyticPlugin> getAnalyticPlugins() {
        List<IAnalyticPlugin> result = new ArrayList<>();
        for (IPlugin plugin : SdkConfigHolder.getInstance().config.plugins) {
            if (plugin instanceof IAnalyticPlugin) {
                result.add((IAnalyticPlugin) plugin);
            }
        }
        return result;
    }

    @Override
    public void init(Activity activity, IPluginCallback callback) {
        // The same callback object goes to every plugin; this class never calls it itself.
        for (IAnalyticPlugin plugin : getAnalyticPlugins()) {
            plugin.init(activity, callback);
        }
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> paramsMap) {
        for (IAnalyticPlugin plugin : getAnalyticPlugins()) {
            plugin.trackEvent(eventName, paramsMap);
        }
    }

    @Override
    public void exit(Activity activity, IPluginCallback callback) {
        for (IAnalyticPlugin plugin : getAnalyticPlugins()) {
            plugin.exit(activity, callback);
        }
    }

    /**
     * Keeps the interface's method spelling; renaming it here alone would stop it overriding.
     */
    @Override
    public void updataRoleInfo(Boolean isEnterGame, RCRoleInfo roleInfo) {
        for (IAnalyticPlugin plugin : getAnalyticPlugins()) {
            plugin.updataRoleInfo(isEnterGame, roleInfo);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        for (IAnalyticPlugin plugin : getAnalyticPlugins()) {
            plugin.onCreate(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (IAnalyticPlugin plugin : getAnalyticPlugins()) {
            plugin.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (IAnalyticPlugin plugin : getAnalyticPlugins()) {
            plugin.onPause(activity);
        }
    }
}
