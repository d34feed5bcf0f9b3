/*
 * Holds one process-wide PayManager that does two jobs. Before init success it picks at most one
 * popup from the init data: a notice when it has tips, otherwise an update of type 2 or 3. After
 * PayCallback parks an order in its fields, MellaRelSDK.onResume calls checkOrderState. That
 * method asks the server once about the order and turns the answer into pay success or failure on
 * the game's callback.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCOrderInfo;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.dialog.DwGameUpdateDialog;
import com.mellarel.sdk.external.dialog.DwNoticeDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.util.SdkUtils;
import core.game.sdk.data.SdkDataManager;
import core.game.sdk.util.DeviceUtils;
import mellarel.pay.PayPlugin;
import sdk.app.game.core.ui.model.RcInitData;
import sdk.model.PayRequest;

/**
 * The popups the init answer asks for before init success (notice, then update), and the SDK
 * order waiting for the player to come back from its pay page.
 */
public class PayManager {
    /**
     * Created on the first getInstance call; every caller shares this one.
     */
    public static PayManager instance;
    public String cachedMd5;
    public PayRequest payRequest;
    /**
     * Non-null while an order waits for its pay page to end; checkOrderState sets it back to null
     * before asking.
     */
    public String orderId;
    public RCOrderInfo orderInfo;
    public IPluginCallback payCallback;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * True when a popup was shown; its close goes on to init success.
     */
    public boolean showInitDialogs(Activity activity) {
        RcInitData.Notice notice = RCSDK.getInstance().getRcInitData().getNotice();
        // A notice with empty tips counts as none. For example, empty tips together with an update
        // of type 3 shows the update dialog instead.
        if (notice != null && !TextUtils.isEmpty(notice.tips)) {
            new DwNoticeDialog().show(activity.getFragmentManager(), "noticeDialog");
            return true;
        }
        return showUpdateDialog(activity);
    }

    /**
     * True when an update of type 2 (optional) or 3 (forced) was shown.
     */
    public boolean showUpdateDialog(Activity activity) {
        RcInitData.AppUpdate update = RCSDK.getInstance().getRcInitData().getApp_update();
        if (update != null && (update.type == 2 || update.type == 3)) {
            new DwGameUpdateDialog().show(activity.getFragmentManager(), "gameUpdateDialog");
            return true;
        }
        return false;
    }

    public String generateMd5(Context context) {
        // Hashes the base id followed by the device's unique id, and stores the result under a
        // fixed preference key on every call, replacing any earlier value.
        String md5 = SdkUtils.md5(DeviceUtils.getBaseId() + DeviceUtils.getUniqueId(context));
        SdkUtils.savePref(context, "kkkkt_md5_value", md5);
        return md5;
    }

    /**
     * Asks the server once whether the waiting order was paid: paid reports the purchase and pay
     * success, anything else fails the pay.
     */
    public void checkOrderState(Activity activity) {
        if (orderId == null) {
            return;
        }
        // The order is copied and orderId cleared before the request, so a second resume while the
        // answer is pending finds no order and sends no second ask.
        final String id = orderId;
        final RCOrderInfo info = orderInfo;
        final IPluginCallback callback = payCallback;
        orderId = null;
        final PayPlugin payPlugin = RCSDK.getInstance().getPayPlugin();
        SdkDataManager dataManager = RCSDK.getInstance().getSdkDataManager();
        Map<String, Object> params = dataManager.apiClient.createParams();
        params.put("order_id", id);
        dataManager.post("/sdk/order/state", params, new INetworkListener() {
            @Override
            public void onFinished(JSONObject data) {
                // Only paid equal to 1 counts; 0 or any other value fails the pay with the order
                // id in the message.
                if (SdkUtils.getJsonInt(data, "paid") != 1) {
                    payPlugin.failPay("order " + id + " is not paid", callback);
                    return;
                }
                payPlugin.trackPay(info, id);
                Map<String, Object> map = new HashMap<>();
                map.put("orderId", id);
                map.put("productName", info.getProductName());
                map.put("productID", info.getProdectId());
                map.put("payChannel", RCSDK.getInstance().getSdkBaseInfo().pluginName);
                map.put("price", info.getPayMoney());
                MellaRelSDK.getInstance().trackEvent("paySuccess", map);
                callback.onFinished(MellaRelSDK.CODE_SUCCESS, id);
            }

            @Override
            public void onError(String msg) {
                payPlugin.failPay(msg, callback);
            }
        });
    }
}
