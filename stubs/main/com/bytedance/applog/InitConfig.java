// Stand-in for ByteDance's analytics init settings (com.bytedance.applog.InitConfig): keeps the values
// RCPlugin sets.
package com.bytedance.applog;

public class InitConfig {
    public String appId;
    public String channel;
    public int uriConfig;
    public boolean enablePlay;
    public boolean imeiEnable;
    public boolean abEnable;
    public boolean autoTrackEnabled;
    public boolean logEnable;
    public boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return "InitConfig{appId=" + appId + ", channel=" + channel + ", uriConfig=" + uriConfig
                + ", enablePlay=" + enablePlay + ", imeiEnable=" + imeiEnable + ", abEnable=" + abEnable
                + ", autoTrackEnabled=" + autoTrackEnabled + ", logEnable=" + logEnable
                + ", autoStart=" + autoStart + "}";
    }
}
