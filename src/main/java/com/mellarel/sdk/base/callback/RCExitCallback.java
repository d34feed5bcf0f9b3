/*
 * Told whether exit worked; a failure carries a code and message.
 */
package com.mellarel.sdk.base.callback;

public interface RCExitCallback {
    void onExitSuccess();

    void onExitFail(int code, String msg);
}
