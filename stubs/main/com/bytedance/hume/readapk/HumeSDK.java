// Stand-in for ByteDance's channel reader (com.bytedance.hume.readapk.HumeSDK): the channel the installer
// writes into the package is set by the host in `channel` (null: none written).
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String channel;

    public static String getChannel(Context context) {
        return channel;
    }

    public static String getVersion() {
        return "1.0.0";
    }
}
