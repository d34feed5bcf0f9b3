package com.mellarel.sdk.external.api;

/**
 * Also told the HTTP status when the server answers with an error status.
 */
public interface INetworkListenerV2 extends INetworkListener {
    void onError(int httpStatus, String msg);
}
