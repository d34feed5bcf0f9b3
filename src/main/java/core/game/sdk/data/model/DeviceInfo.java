/*
 * Holds device and game values in public fields, which are set directly or through the few
 * setters.
 */
package core.game.sdk.data.model;

/**
 * The device and game values sent with every request (see SdkUtils.putDeviceParams).
 */
public class DeviceInfo {
    public String gameId;
    public String appId;
    public String appKey;
    public String appSecret;
    public String packageName;
    public String extra;
    public String model;
    public String macAddress;
    public String osVersion;
    public String deviceId;
    public String sdkVersion;
    public String appInfo;
    public String networkType;
    public String resolution;
    public String ssid;
    public String md5Value;
    public String uniqueId;
    public String subGid;
    public String oprCid;
    public String advCid;
    public String pkgId;
    public String os;

    /**
     * Only five fields have setters; the rest are assigned directly.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * The channel id is stored in oprCid, not in a field named after it, so code that reads it
     * must look there.
     */
    public void setChannelId(String channelId) {
        this.oprCid = channelId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
