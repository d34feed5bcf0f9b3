/*
 * Handles the server's answer to an order made before a channel plugin pays it. On success it logs
 * the answer, reports the order-created code with the answer's order_id to the game's callback,
 * and then has PayPlugin start the channel payment with the whole answer as a JSON string. On
 * error the message and the same callback go to failPay.
 */
package mellarel.pay;

import android.app.Activity;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.IPayPlugin;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCOrderInfo;
import com.mellarel.sdk.external.api.INetworkListener;

import org.json.JSONObject;

import app.util.SdkUtils;

/**
 * Answer to an order for a channel plugin: the order's JSON goes on to the channel.
 */
public class CreateOrderListener implements INetworkListener {
    public final PayPlugin payPlugin;
    public final RCOrderInfo orderInfo;
    public final String channelName;
    public final IPayPlugin channelPlugin;
    public final Activity activity;
    public final IPluginCallback callback;

    public CreateOrderListener(PayPlugin payPlugin, RCOrderInfo orderInfo, String channelName, IPayPlugin channelPlugin, Activity activity, IPluginCallback callback) {
        this.payPlugin = payPlugin;
        this.orderInfo = orderInfo;
        this.channelName = channelName;
        this.channelPlugin = channelPlugin;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFinished(JSONObject data) {
        RGameLog.i("order created for " + channelName + ":" + data);
        // The game hears the order id before the channel payment starts, so it has the id even
        // while the channel is still working.
        callback.onFinished(MellaRelSDK.CODE_ORDER_CREATED, SdkUtils.getJsonString(data, "order_id"));
        payPlugin.payByChannel(activity, orderInfo, data.toString());
    }

    @Override
    public void onError(String msg) {
        payPlugin.failPay(msg, callback);
    }
}
