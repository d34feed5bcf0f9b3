package sdkcore.game.platform.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's identity and channel values from the config files; the init answer's migt may
 * replace gid, subGid, advCid, pkgId and os.
 */
public class SdkBaseInfo {
    public String gameId;
    public String appId;
    public String appKey;
    public String appSecret;
    public String packageName;
    public String extra;
    public String channelCode;
    public String pluginName;
    public List<String> sdkPayPluginNames = new ArrayList<>();
    public String gid;
    public String subGid;
    public String advCid;
    public String pkgId;
    public String os;
}
