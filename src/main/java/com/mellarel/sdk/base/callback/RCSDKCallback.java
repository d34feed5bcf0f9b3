/*
 * The game's callbacks for init, login and logout; login success carries isSwitch, and each
 * failure carries a code and message.
 */
package com.mellarel.sdk.base.callback;

import com.mellarel.sdk.base.model.RCUserInfo;

public interface RCSDKCallback {
    void onInitSuccess();

    void onInitFail(int code, String msg);

    void onLoginSuccess(RCUserInfo userInfo, boolean isSwitch);

    void onLoginFail(int code, String msg);

    void onLogoutSuccess();

    void onLogoutFail(int code, String msg);
}
