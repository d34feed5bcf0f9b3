package core.game.sdk.data.callback;

import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.dialog.DwBindPhoneDialog;

import org.json.JSONObject;

import app.login.LoginManager;
import app.util.SdkUtils;

/**
 * Answer to the bind dialog's phone binding: the phone is kept on the login data and the login
 * goes on to its next step.
 */
public class BindPhoneCallback implements INetworkListener {
    public final DwBindPhoneDialog dialog;
    public final String phone;

    public BindPhoneCallback(DwBindPhoneDialog dialog, String phone) {
        this.dialog = dialog;
        this.phone = phone;
    }

    @Override
    public void onFinished(JSONObject data) {
        LoginManager.getInstance().loginData.phone = phone;
        SdkUtils.showToast(dialog.mContext, "手机绑定成功");
        dialog.dismiss();
        dialog.checkAndProceed();
    }

    @Override
    public void onError(String msg) {
        SdkUtils.showToast(dialog.mContext, msg);
    }
}
