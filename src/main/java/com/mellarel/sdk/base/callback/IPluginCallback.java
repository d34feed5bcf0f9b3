package com.mellarel.sdk.base.callback;

/**
 * Result of a plugin call: 10000 success, 10001 failure.
 */
public interface IPluginCallback {
    void onFinished(int code, String msg);
}
