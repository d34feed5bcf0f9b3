/*
 * Handles the server's answer to creating an SDK order. On success it parks the order id, order
 * and game callback in PayManager, reports the order as created, then opens the pay page named in
 * the answer. On failure it hands the message to the pay plugin's failure path.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCOrderInfo;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListener;

import org.json.JSONObject;

import app.util.SdkUtils;

/**
 * Answer to an SDK order: the order waits in PayManager while its pay page is open.
 */
public class PayCallback implements INetworkListener {
    public final PayManager payManager;
    public final Activity activity;
    public final RCOrderInfo orderInfo;
    public final IPluginCallback callback;

    public PayCallback(PayManager payManager, Activity activity, RCOrderInfo orderInfo, IPluginCallback callback) {
        this.payManager = payManager;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }

    @Override
    public void onFinished(JSONObject data) {
        // The id stored here is what PayManager.checkOrderState later asks the server about when
        // the activity resumes.
        String orderId = SdkUtils.getJsonString(data, "order_id");
        payManager.orderId = orderId;
        payManager.orderInfo = orderInfo;
        payManager.payCallback = callback;
        callback.onFinished(MellaRelSDK.CODE_ORDER_CREATED, orderId);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SdkUtils.getJsonString(data, "pay_url"))));
    }

    @Override
    public void onError(String msg) {
        RCSDK.getInstance().getPayPlugin().failPay(msg, callback);
    }
}
