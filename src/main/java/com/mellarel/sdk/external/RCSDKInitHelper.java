/*
 * Gathers device, app and network details from the Android context and the SDK's base info, and
 * sends an install event to the SDK's API client. uploadInstallEvent builds an InstallEvent, fills
 * it through fillInstallInfo and hands it to apiClient.track, whose callbacks write the
 * "isFirstStart" preference and drive retries. fillDeviceParams copies the base info into a
 * DeviceInfo and adds model, MAC address, device id, screen size, SSID and a cached MD5 value, and
 * getRequestHeaders builds the "xf-" header map. The context field must be set before
 * uploadInstallEvent or fillDeviceParams runs, since both read it.
 */
package com.mellarel.sdk.external;

import app.util.SdkUtils;
import core.game.sdk.data.SdkDataManager;
import app.login.PayManager;
import core.game.sdk.data.model.DeviceInfo;
import core.game.sdk.data.model.InstallEvent;
import core.game.sdk.data.model.InstallInfo;
import sdkcore.game.platform.api.SdkBaseInfo;
import core.game.sdk.util.AppInfo;
import core.game.sdk.util.DeviceUtils;
import core.game.sdk.util.NetworkUtils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.api.INetworkListenerV2;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RCSDKInitHelper {

    /**
     * Android context read by uploadInstallEvent, fillDeviceParams and fillInstallInfo;
     * getRequestHeaders uses its own parameter instead of this field.
     */
    public Context context;
    public boolean initialized;
    public boolean isFirstStart;

    /**
     * Sends one install event and retries on failure by calling itself with the count raised by
     * one. Started with 0, failures call again with 1 and then 2; a failure at 2 gives 3, which
     * fails the check, so there are at most three attempts. Each retry starts from the previous
     * attempt's error callback, so attempts run one after another.
     */
    public final void uploadInstallEvent(final int curRetryNum) {
        SdkDataManager sdkDataManager = RCSDK.getInstance().getSdkDataManager();
        InstallEvent installEvent = new InstallEvent();
        fillInstallInfo(installEvent);
        sdkDataManager.apiClient.track(installEvent, new INetworkListenerV2() {
            @Override
            public void onError(int errorCode, String err) {
                RGameLog.i("uploadInstallEvent "+err);
                // The first-start flag is cleared on every error before any retry decision, not
                // only after success.
                SdkUtils.savePref(context, "isFirstStart", false);
                // HTTP 409 (conflict) ends the attempt without a retry.
                if (errorCode == HttpURLConnection.HTTP_CONFLICT) {
                    RGameLog.i("uploadInstallEvent111 "+err);
                    return;
                }
                int retryNum = curRetryNum+1;

                if (retryNum < 3) {
                    uploadInstallEvent(retryNum);
                }

            }

            @Override
            public void onFinished(JSONObject responseBody) {
                RGameLog.i("uploadInstallEvent onFinished:" + responseBody.toString());
                SdkUtils.savePref(context, "isFirstStart", false);
            }

            @Override
            public void onError(String err) {
            }
        });

    }

    /**
     * Builds headers from the given context: client IP, the fixed OS value "android", the device
     * id and the channel code from the SDK base info.
     */
    public Map<String, Object> getRequestHeaders(Context context) {
        Map<String, Object> headers = new HashMap();
        headers.put("xf-ip", NetworkUtils.getIp(context));
        headers.put("xf-os", "android");
        headers.put("xf-deviceId", DeviceUtils.getDeviceId(context));
        SdkBaseInfo sdkBaseInfo = RCSDK.getInstance().getSdkBaseInfo();
        headers.put("xf-channelCode", sdkBaseInfo.channelCode);
        return headers;
    }

    /**
     * Fills deviceInfo in place from SdkBaseInfo, Build, the Wi-Fi service and the device
     * utilities; the base extra is copied only when non-empty, otherwise deviceInfo.extra is left
     * as it was.
     */
    public void fillDeviceParams(DeviceInfo deviceInfo) {
        SdkBaseInfo sdkBaseInfo = RCSDK.getInstance().getSdkBaseInfo();
        deviceInfo.gameId = sdkBaseInfo.gameId;
        deviceInfo.appId = sdkBaseInfo.appId;
        deviceInfo.appKey = sdkBaseInfo.appKey;
        deviceInfo.appSecret = sdkBaseInfo.appSecret;
        deviceInfo.packageName = sdkBaseInfo.packageName;
        if (!TextUtils.isEmpty(sdkBaseInfo.extra)) {
            deviceInfo.extra = sdkBaseInfo.extra;
        }
        String model = android.os.Build.MODEL;
        // A null, empty or whitespace-only model name is stored as "unknown".
        if (model == null || model.trim().length() == 0) {
            model = "unknown";
        }
        deviceInfo.model = model;
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        if (wm != null) {
            info = wm.getConnectionInfo();
        }
        String macAddress = null;
        if (info != null) {
            // MAC 地址
            macAddress = info.getMacAddress();
        }
        // With no Wi-Fi manager, no connection info or an empty address, the literal text "null"
        // is stored rather than a null reference.
        if (null == macAddress || macAddress.equals("")) {
            macAddress = "null";
        }
        deviceInfo.macAddress = macAddress;
        deviceInfo.osVersion = android.os.Build.VERSION.RELEASE;
        String localDeviceId = DeviceUtils.getBaseId();

        String uniqueKey = DeviceUtils.getUniqueId(context);

        String imeiNum = DeviceUtils.getImei(context);
        // Device id order: the IMEI when non-empty, else the base id, else the unique id;
        // uniqueKey is also stored as uniqueId at the end.
        if (!TextUtils.isEmpty(imeiNum)) {
            localDeviceId = imeiNum;
        } else if (TextUtils.isEmpty(localDeviceId)) {
            localDeviceId = uniqueKey;
        }

        deviceInfo.deviceId = localDeviceId;
        String sdkVersionCode = MellaRelSDK.getInstance().getSDKVersion();
        deviceInfo.sdkVersion = sdkVersionCode;
        // The resolution below is written as shorter side, "x", longer side, so it does not depend
        // on orientation: a 2340-wide, 1080-high landscape screen gives "1080x2340", the same as
        // in portrait.
        deviceInfo.appInfo = AppInfo.getAppInfo(context);

        // 网络类型
        deviceInfo.networkType = NetworkUtils.getNetworkType(context);

        // 分辨率
        deviceInfo.resolution = (context.getResources().getDisplayMetrics().widthPixels < context
                .getResources().getDisplayMetrics().heightPixels ? context
                .getResources().getDisplayMetrics().widthPixels : context
                .getResources().getDisplayMetrics().heightPixels)
                + "x"
                + (context.getResources().getDisplayMetrics().heightPixels > context
                .getResources().getDisplayMetrics().widthPixels ? context
                .getResources().getDisplayMetrics().heightPixels : context
                .getResources().getDisplayMetrics().widthPixels);

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi manager or connection info leaves ssid null, unlike the MAC address
        // above, which falls back to "null".
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = null;
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
        }
        deviceInfo.ssid = ssid;

        // the cached value is loaded from preferences once; an empty one is computed afresh
        PayManager payManagerInstance = PayManager.getInstance();
        String generatedMd5 = payManagerInstance.cachedMd5;
        if (generatedMd5 == null) {
            payManagerInstance.cachedMd5 = (String) SdkUtils.getPref(context, "kkkkt_md5_value", "");
            generatedMd5 = payManagerInstance.cachedMd5;
        }
        if (TextUtils.isEmpty(generatedMd5)) {
            generatedMd5 = PayManager.getInstance().generateMd5(context);
        }

        deviceInfo.md5Value = generatedMd5;

        deviceInfo.uniqueId = uniqueKey;
    }
    /**
     * Sets the channel code, device id and SDK version on installInfo; these are the values this
     * method puts on the event sent by uploadInstallEvent.
     */
    public void fillInstallInfo(InstallInfo installInfo) {
        SdkBaseInfo sdkBaseInfo = RCSDK.getInstance().getSdkBaseInfo();
        installInfo.setChannelCode(sdkBaseInfo.channelCode);
        String untrackTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date()); // 获取当前时间
        installInfo.setDeviceId(DeviceUtils.getDeviceId(context));
        installInfo.setSdkVersion(MellaRelSDK.getInstance().getSDKVersion());
        AppInfo.getAppInfo(context);
        String channelCode = sdkBaseInfo.channelCode;

        // DeviceUtils.serialNumber is shared static state; it is filled from Build.SERIAL only
        // while still null, so an existing value is kept.
        if (DeviceUtils.serialNumber == null) {
            DeviceUtils.serialNumber = android.os.Build.SERIAL;
        }
        NetworkUtils.getIp(context);
        NetworkUtils.getNetworkType(context);
        String gameId = sdkBaseInfo.gameId;
        String model = android.os.Build.MODEL;
        // Same ordering as the resolution in fillDeviceParams: width holds the shorter screen side
        // and height the longer one.
        int width = context.getResources().getDisplayMetrics().widthPixels < context
                .getResources().getDisplayMetrics().heightPixels ? context
                .getResources().getDisplayMetrics().widthPixels : context
                .getResources().getDisplayMetrics().heightPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels > context
                .getResources().getDisplayMetrics().widthPixels ? context
                .getResources().getDisplayMetrics().heightPixels : context
                .getResources().getDisplayMetrics().widthPixels;
        NetworkUtils.getWifiState(context);
        String baseId = DeviceUtils.getBaseId();
        String uniqueId = DeviceUtils.getUniqueId(context);

        String osVersion = android.os.Build.VERSION.RELEASE;

        String brand = android.os.Build.BRAND;
        String imei = DeviceUtils.getImei(context);

    }
}
