/*
 * Loads the SDK's config JSON into one shared holder. Every top-level value is kept raw in
 * configMap, named strings go into a new SdkBaseInfo, and plugin class names are turned into
 * instances in an SdkConfig. init also sets ServerConfig.baseUrl, which ApiClient joins to each
 * request path, so init must run before any request. Everything is built in locals and the
 * holder's fields are stored only at the end, so a throw part way through leaves the old values in
 * place.
 */
package sdkcore.game.platform.api;

import android.content.Context;

import com.mellarel.sdk.base.IPlugin;
import com.mellarel.sdk.base.RGameLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.SdkUtils;
import core.game.sdk.internal.config.ServerConfig;
import sdkcore.game.platform.config.SdkConfig;

/**
 * Holds what the config files MellaRelSDKConfig.txt and adv_cfg.properties say: the base info,
 * the plugins, the raw values and the server address.
 */
public class SdkConfigHolder {
    /**
     * Created on first getInstance and kept from then on.
     */
    public static SdkConfigHolder instance;
    public SdkBaseInfo baseInfo;
    public SdkConfig config;
    public Map<String, Object> configMap = new HashMap<>();

    public static SdkConfigHolder getInstance() {
        if (instance == null) {
            instance = new SdkConfigHolder();
        }
        return instance;
    }

    /**
     * With keepLoaded, a holder that is already loaded is left as it is.
     */
    public void init(Context context, JSONObject cfg, JSONObject extraCfg, boolean keepLoaded) {
        // baseInfo is written last, so only a finished init counts as loaded. Without keepLoaded,
        // every call rebuilds all values and plugin instances and replaces the previous ones.
        if (keepLoaded && baseInfo != null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        // Copies every top-level key as its raw JSON value, arrays and objects included, so
        // configMap also holds values that no typed field reads.
        for (Iterator<String> keys = cfg.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, cfg.opt(key));
        }
        SdkBaseInfo info = new SdkBaseInfo();
        info.gameId = SdkUtils.getJsonString(cfg, "gameId");
        info.appId = SdkUtils.getJsonString(cfg, "appId");
        info.appKey = SdkUtils.getJsonString(cfg, "appKey");
        info.appSecret = SdkUtils.getJsonString(cfg, "appSecret");
        info.packageName = SdkUtils.getJsonString(cfg, "packageName");
        info.extra = SdkUtils.getJsonString(cfg, "extra");
        info.channelCode = SdkUtils.getJsonString(cfg, "channelCode");
        info.pluginName = SdkUtils.getJsonString(cfg, "pluginName");
        info.os = SdkUtils.getJsonString(cfg, "os");
        // subGid, advCid and pkgId come from the second config, not from cfg; gid is not set here
        // and stays null.
        info.subGid = SdkUtils.getJsonString(extraCfg, "subGid");
        info.advCid = SdkUtils.getJsonString(extraCfg, "advCid");
        info.pkgId = SdkUtils.getJsonString(extraCfg, "pkgId");
        JSONArray payNames = SdkUtils.getJsonArray(cfg, "sdkPayPluginNames");
        // Keeps the array's order; an empty array leaves the list empty.
        for (int i = 0; i < payNames.length(); i++) {
            info.sdkPayPluginNames.add(payNames.optString(i));
        }
        SdkConfig sdkConfig = new SdkConfig();
        // Each full init makes new plugin instances, in the order the arrays list them.
        createPlugins(SdkUtils.getJsonArray(cfg, "plugins"), sdkConfig.plugins);
        createPlugins(SdkUtils.getJsonArray(cfg, "payPlugins"), sdkConfig.payPlugins);

        // The only write outside the holder, and it happens before the three fields are stored.
        ServerConfig.baseUrl = SdkUtils.getJsonString(cfg, "serverUrl");
        configMap = values;
        baseInfo = info;
        config = sdkConfig;
    }

    @SuppressWarnings("unchecked")
    public static <T extends IPlugin> void createPlugins(JSONArray classNames, List<T> plugins) {
        for (int i = 0; i < classNames.length(); i++) {
            String className = classNames.optString(i);
            try {
                plugins.add((T) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                RGameLog.e("plugin " + className + " not created: " + e);
            }
        }
    }
}
