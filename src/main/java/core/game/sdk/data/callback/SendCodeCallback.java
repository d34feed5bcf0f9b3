/*
 * Reacts to the send-code request: success shows a toast and starts a new TextViewCountDownTimer
 * on the given control, and failure shows the server's message.
 */
package core.game.sdk.data.callback;

import android.content.Context;
import android.widget.TextView;

import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.dialog.DwBindPhoneDialog;

import org.json.JSONObject;

import app.util.SdkUtils;
import mellarel.util.TextViewCountDownTimer;

/**
 * Answer to a request for an SMS code: the get-code control counts down 60 s before it can ask
 * again.
 */
public class SendCodeCallback implements INetworkListener {
    public final Context context;
    public final TextView codeButton;

    /**
     * This constructor takes the bind-phone dialog's context and get-code control;
     * DwPhoneNumLoginView uses the other constructor with its own button.
     */
    public SendCodeCallback(DwBindPhoneDialog dialog) {
        this(dialog.mContext, dialog.getCodeButton);
    }

    public SendCodeCallback(Context context, TextView codeButton) {
        this.context = context;
        this.codeButton = codeButton;
    }

    @Override
    public void onFinished(JSONObject data) {
        SdkUtils.showToast(context, "验证码已发送");
        new TextViewCountDownTimer(60000, 1000, codeButton).start();
    }

    @Override
    public void onError(String msg) {
        SdkUtils.showToast(context, msg);
    }
}
