package sdkcore.game.platform.config;

import com.mellarel.sdk.base.IPayPlugin;
import com.mellarel.sdk.base.IPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugins the config names: plugins (analytics and channels) and payPlugins.
 */
public class SdkConfig {
    public List<IPlugin> plugins = new ArrayList<>();
    public List<IPayPlugin> payPlugins = new ArrayList<>();

    public List<IPayPlugin> getPayPlugins() {
        return payPlugins;
    }
}
