/*
 * Handles the server's answer to an ID-card binding. On success it puts masked copies of the card
 * number and the name, the age from the answer and idCard = 1 onto the shared login data, then
 * closes the dialog. If the login plugin holds a pending callback, it reports success with the age
 * as text. On error it only shows the message.
 */
package core.game.sdk.data.callback;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.dialog.BaseDialogFragment;

import org.json.JSONObject;

import app.login.LoginManager;
import app.util.SdkUtils;
import core.game.sdk.internal.model.PayChannelConfig;
import sdkcore.game.platform.impl.plugin.LoginPlugin;

/**
 * Answer to an ID-card binding: the masked card and the age are kept on the login data, and a
 * waiting certification request is answered with the age.
 */
public class BindCardCallback implements INetworkListener {
    public final BaseDialogFragment dialog;
    public final String name;
    public final String number;

    public BindCardCallback(BaseDialogFragment dialog, String name, String number) {
        this.dialog = dialog;
        this.name = name;
        this.number = number;
    }

    @Override
    public void onFinished(JSONObject data) {
        PayChannelConfig loginData = LoginManager.getInstance().loginData;
        loginData.cardId = SdkUtils.maskIdNumber(number);
        loginData.cardName = SdkUtils.maskString(name);
        loginData.age = SdkUtils.getJsonInt(data, "age");
        loginData.idCard = 1;
        SdkUtils.showToast(dialog.mContext, "实名认证成功");
        dialog.dismiss();
        LoginPlugin loginPlugin = RCSDK.getInstance().getLoginPlugin();
        if (loginPlugin.callback != null) {
            loginPlugin.callback.onFinished(MellaRelSDK.CODE_SUCCESS, String.valueOf(loginData.age));
            // Clearing the callback makes the report one-shot; a later binding finds it null and
            // skips it.
            loginPlugin.callback = null;
        }
    }

    @Override
    public void onError(String msg) {
        SdkUtils.showToast(dialog.mContext, msg);
    }
}
