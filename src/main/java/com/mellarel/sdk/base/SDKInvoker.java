/*
 * Static bridge onto the SdkConfigHolder singleton that reads its configMap and overwrites its
 * baseInfo.pkgId.
 */
package com.mellarel.sdk.base;

import java.util.Map;

import sdkcore.game.platform.api.SdkConfigHolder;

/**
 * Gives plugins the SDK config that MellaRelSDKApplication loaded.
 */
public class SDKInvoker {

    public static Map<String, Object> getSdkConfigMap() {
        // Returns the holder's own map, so changes to it are seen by every other reader.
        return SdkConfigHolder.getInstance().configMap;
    }

    public static void doSetPackageId(String packageId) {
        SdkConfigHolder.getInstance().baseInfo.pkgId = packageId;
    }
}
