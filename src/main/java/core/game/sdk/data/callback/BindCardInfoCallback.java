package core.game.sdk.data.callback;

import com.mellarel.sdk.external.dialog.DwBindCardInfoDialog;

import org.json.JSONObject;

import app.login.LoginManager;

/**
 * Answer to the certification dialog's binding; the dialog is no longer waiting to be shown.
 */
public class BindCardInfoCallback extends BindCardCallback {

    public BindCardInfoCallback(DwBindCardInfoDialog dialog, String name, String number) {
        super(dialog, name, number);
    }

    @Override
    public void onFinished(JSONObject data) {
        LoginManager.getInstance().bindCardInfo = null;
        super.onFinished(data);
    }
}
