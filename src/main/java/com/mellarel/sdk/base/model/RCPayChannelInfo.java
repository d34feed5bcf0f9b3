package com.mellarel.sdk.base.model;

/**
 * What a channel pay plugin tells about itself.
 */
public class RCPayChannelInfo {
    public int channelType;
    public String displayName;

    public int getChannelType() {
        return channelType;
    }

    public String getDisplayName() {
        return displayName;
    }
}
