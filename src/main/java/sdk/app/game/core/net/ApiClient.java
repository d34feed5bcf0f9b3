/*
 * Builds form params for the SDK's server calls and posts them to paths under
 * ServerConfig.baseUrl, with the answer going to a ResponseHandler that wraps the caller's
 * listener. Every call starts from createParams, which merges device values with the base info;
 * the init, install and role calls then add their own keys. All requests, and ImageLoader's image
 * loads, share the one queue, so SdkUtils.appContext must be set before the first of them.
 * SdkConfigHolder.init must have set baseUrl before any request is sent.
 */
package sdk.app.game.core.net;

import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.api.INetworkListenerV2;

import java.util.HashMap;
import java.util.Map;

import app.sdk.core.platform.net.ResponseHandler;
import app.util.SdkUtils;
import core.game.sdk.data.model.DeviceInfo;
import core.game.sdk.data.model.InstallInfo;
import core.game.sdk.internal.config.ServerConfig;
import sdkcore.game.platform.api.SdkBaseInfo;

/**
 * Sends the SDK's form requests to the server through one Volley queue.
 */
public class ApiClient {
    public static RequestQueue queue;

    public static RequestQueue getQueue() {
        // Created on first use by any request or image load; after that the same queue is reused.
        if (queue == null) {
            queue = Volley.newRequestQueue(SdkUtils.appContext);
        }
        return queue;
    }

    /**
     * The device and base info values every request carries.
     */
    public Map<String, Object> createParams() {
        RCSDK sdk = RCSDK.getInstance();
        SdkBaseInfo baseInfo = sdk.getSdkBaseInfo();
        // A fresh DeviceInfo is filled on every call, so values from one request never leak into
        // the next.
        DeviceInfo deviceInfo = new DeviceInfo();
        sdk.getSdkInitHelper().fillDeviceParams(deviceInfo);
        // These five are written after fillDeviceParams, so the base info's values win over
        // anything it put in the same fields.
        deviceInfo.subGid = baseInfo.subGid;
        deviceInfo.oprCid = baseInfo.channelCode;
        deviceInfo.advCid = baseInfo.advCid;
        deviceInfo.pkgId = baseInfo.pkgId;
        deviceInfo.os = baseInfo.os;
        // Each call returns a new map, so callers can add keys without affecting other requests.
        Map<String, Object> params = new HashMap<>();
        SdkUtils.putDeviceParams(deviceInfo, params);
        return params;
    }

    public void request(String url, Map<String, Object> params, ResponseHandler handler) {
        getQueue().add(new ApiRequest(url, params, handler));
    }

    public void sendInitRequest(InstallInfo initRequest, String token, INetworkListener listener) {
        Map<String, Object> params = createInstallParams(initRequest);
        // A null or empty token adds no token key at all, rather than an empty one.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        request(SdkUtils.concat(ServerConfig.baseUrl, "/sdk/init"), params, new ResponseHandler(listener));
    }

    public void track(InstallInfo installEvent, INetworkListenerV2 listener) {
        // Uses the same install params as the init call but never sends a token.
        request(SdkUtils.concat(ServerConfig.baseUrl, "/sdk/install"), createInstallParams(installEvent), new ResponseHandler(listener));
    }

    public Map<String, Object> createInstallParams(InstallInfo installInfo) {
        Map<String, Object> params = createParams();
        // Put after the common params, so if putDeviceParams used any of these keys, these values
        // replace them.
        params.put("channel_code", installInfo.channelCode);
        params.put("device_id", installInfo.deviceId);
        params.put("sdk_version", installInfo.sdkVersion);
        return params;
    }

    public void uploadRoleEvent(RCRoleInfo roleInfo, INetworkListener listener) {
        // Null role values are still sent, as empty strings, because ApiRequest.toStrings turns
        // null into "".
        Map<String, Object> params = createParams();
        params.put("event_type", roleInfo.getEventType());
        params.put("server_id", roleInfo.getGameServerId());
        params.put("server_name", roleInfo.getGameServerName());
        params.put("role_id", roleInfo.getRoleId());
        params.put("role_name", roleInfo.getRoleName());
        params.put("role_level", roleInfo.getRoleLevel());
        params.put("vip_level", roleInfo.getVipLevel());
        params.put("gold", roleInfo.getGold());
        params.put("power", roleInfo.getPower());
        params.put("gender", roleInfo.getGender());
        params.put("party_id", roleInfo.getPartyId());
        params.put("party_name", roleInfo.getPartyName());
        params.put("profession_id", roleInfo.getProfessionID());
        params.put("profession_name", roleInfo.getProfessionName());
        request(SdkUtils.concat(ServerConfig.baseUrl, "/sdk/role"), params, new ResponseHandler(listener));
    }
}
