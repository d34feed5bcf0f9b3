package core.game.sdk.data.model;

/**
 * Device values sent with the install event and the init request.
 */
public class InstallInfo {
    public String channelCode;
    public String deviceId;
    public String sdkVersion;

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
