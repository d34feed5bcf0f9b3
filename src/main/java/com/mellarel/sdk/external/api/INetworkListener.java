package com.mellarel.sdk.external.api;

import org.json.JSONObject;

/**
 * Answer of one server call: the answer's data object, or the server's or the network's message.
 */
public interface INetworkListener {
    void onFinished(JSONObject data);

    void onError(String msg);
}
