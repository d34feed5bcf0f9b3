/*
 * Builds request bodies for the SDK server and posts them. Each call starts from
 * ApiClient.createParams, adds its own fields and goes through post, which joins
 * ServerConfig.baseUrl and the path and wraps the listener in a ResponseHandler.
 */
package core.game.sdk.data;

import com.mellarel.sdk.external.api.INetworkListener;

import java.util.Map;

import app.sdk.core.platform.net.ResponseHandler;
import app.util.SdkUtils;
import core.game.sdk.internal.config.ServerConfig;
import sdk.app.game.core.net.ApiClient;
import sdk.model.PayRequest;
import sdkcore.game.platform.api.SdkBaseInfo;
import sdkcore.game.platform.config.SdkConfig;

/**
 * The SDK's config and its server calls for orders and bindings.
 */
public class SdkDataManager {
    public SdkBaseInfo baseInfo;
    public SdkConfig config;
    /**
     * There is one ApiClient per manager; the login views also call createParams and post on it
     * directly.
     */
    public ApiClient apiClient = new ApiClient();

    /**
     * Each PayRequest field is copied under the server's snake_case key, for example cpOrderId as
     * cp_order_id and payMoney as pay_money.
     */
    public void createOrder(PayRequest payRequest, INetworkListener listener) {
        Map<String, Object> params = apiClient.createParams();
        params.put("uid", payRequest.userId);
        params.put("token", payRequest.token);
        params.put("pay_money", payRequest.payMoney);
        params.put("cp_order_id", payRequest.cpOrderId);
        params.put("product_name", payRequest.productName);
        params.put("product_id", payRequest.productId);
        params.put("product_desc", payRequest.productDesc);
        params.put("extra_params", payRequest.extraParams);
        params.put("server_name", payRequest.serverName);
        params.put("role_name", payRequest.roleName);
        params.put("server_id", payRequest.serverId);
        params.put("role_id", payRequest.roleId);
        params.put("vip_level", payRequest.vipLevel);
        params.put("level", payRequest.level);
        post("/sdk/order/create", params, listener);
    }

    /**
     * bindCard and bindPhone send the game id as gid, next to the uid.
     */
    public void bindCard(String gameId, String uid, String name, String number, INetworkListener listener) {
        Map<String, Object> params = apiClient.createParams();
        params.put("gid", gameId);
        params.put("uid", uid);
        params.put("name", name);
        params.put("number", number);
        post("/sdk/bindCard", params, listener);
    }

    public void bindPhone(String gameId, String uid, String phone, String code, INetworkListener listener) {
        Map<String, Object> params = apiClient.createParams();
        params.put("gid", gameId);
        params.put("uid", uid);
        params.put("phone", phone);
        params.put("code", code);
        post("/sdk/bindPhone", params, listener);
    }

    /**
     * Only the phone is added here; callers pass a SendCodeCallback, which starts the countdown on
     * the button.
     */
    public void sendCode(String phone, INetworkListener listener) {
        Map<String, Object> params = apiClient.createParams();
        params.put("phone", phone);
        post("/sdk/sendCode", params, listener);
    }

    public void post(String path, Map<String, Object> params, INetworkListener listener) {
        // baseUrl is static and read on each call, so a change to it applies to the next request.
        apiClient.request(SdkUtils.concat(ServerConfig.baseUrl, path), params, new ResponseHandler(listener));
    }
}
