/*
 * Order created, paid or failed; the failure code is a String here.
 */
package com.mellarel.sdk.base.callback;

public interface RCPaymentCallback {
    void onCreateOrderSuccess(String orderId);

    void onPaySuccess(String orderId);

    void onPayFailed(String code, String msg);
}
