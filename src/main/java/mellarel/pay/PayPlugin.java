/*
 * Starts a payment for an order and reports payment events. pay takes one of two paths based on
 * the SDK's configured plugin name. If the name is in the SDK's own pay plugin list, it stores a
 * built PayRequest on the PayManager singleton and creates the order with a PayCallback. Otherwise
 * it finds a configured pay plugin whose class name contains the name and creates the order with a
 * CreateOrderListener. buildPayRequest feeds both paths, and failPay and trackPay report failure
 * and payment events.
 */
package mellarel.pay;

import core.game.sdk.data.SdkDataManager;
import app.login.LoginManager;
import app.login.PayCallback;
import app.login.PayManager;
import core.game.sdk.internal.model.PayChannelConfig;
import sdk.model.PayRequest;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.util.SdkUtils;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.IPayPlugin;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCOrderInfo;
import com.mellarel.sdk.base.model.RCPayChannelInfo;
import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.external.RCSDK;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayPlugin implements IPayPlugin {
	public Context context;
	public IPluginCallback callback;
	public SdkDataManager dataManager;

	@Override
	public void init(Activity context, IPluginCallback callback) {
		this.context = context;
		dataManager = RCSDK.getInstance().getSdkDataManager();
	}

	@Override
	public void pay(final Activity activity, IPluginCallback callback, RCOrderInfo orderInfo) {
		// Kept in the field because findPluginByName reports an empty plugin list through failPay
		// with this field, so it must be set before that lookup.
		this.callback = callback;

		PayRequest payRequestData;
		String pname = RCSDK.getInstance().getSdkBaseInfo().pluginName;

		// Membership in sdkPayPluginNames selects the SDK's own order flow; everything after this
		// block runs only for names outside that list.
		if (RCSDK.getInstance().getSdkBaseInfo().sdkPayPluginNames.contains(pname)) {
			payRequestData = buildPayRequest(orderInfo);
			PayManager payManager = PayManager.getInstance();
			payManager.payRequest = payRequestData;
			RCSDK.getInstance().getSdkDataManager().createOrder(payRequestData, new PayCallback(payManager,activity,orderInfo,callback));
			return;
		}

		RGameLog.i("startPay:" + orderInfo.toString());
		RGameLog.i("startPay pluginName:" + pname);
		IPayPlugin pluginByName = findPluginByName(pname);
		if (pluginByName == null) {
			callback.onFinished(10001, pname + " login plugin not found.");
			return;
		}

		/**
		 * 1. 拿到支付渠道
		 * 2. 创建订单
		 */
		RGameLog.i("startCreateOrder:" + orderInfo.toString());
		// A matched plugin without channel info gets the unsupported-channel toast and fails
		// before any order is created.
		if(pluginByName.getPayChannelInfo() == null) {
			SdkUtils.showToastOnMainThread(context, SdkUtils.getStringResource("msg_unsupported_pay_channel"));
			failPay("plugin not support channel: null", callback);
			return;
		}
		pluginByName.getPayChannelInfo().getChannelType();
		String channelName = pluginByName.getPayChannelInfo().getDisplayName();
		// The listener carries the plugin, channel display name, activity and callback so the
		// payment can continue once the order exists.
		dataManager.createOrder(buildPayRequest(orderInfo), new CreateOrderListener(this, orderInfo, channelName, pluginByName, activity, callback));
	}

	/**
	 * Returns the first configured plugin whose fully qualified class name contains pname, e.g.
	 * "PayPlugin" matches "mellarel.pay.PayPlugin". Returns null when none matches, or when the
	 * list is null or empty; the empty case is also reported through failPay.
	 */
	public final IPayPlugin findPluginByName(String pname) {
		List<IPayPlugin> payPlugins = RCSDK.getInstance().getSdkConfig().getPayPlugins();
		if (payPlugins == null || payPlugins.size() == 0) {
			failPay("local payChannelList is empty", callback);
			return null;
		}

		int index = -1;
		for (int i = 0; i < payPlugins.size(); i++) {
			if (payPlugins.get(i).getClass().getName().contains(pname)) {
				index = i;
				break;
			}
		}
		return index != -1 ? payPlugins.get(index) : null;
	}


	/**
	 * 直接调用渠道插件进行支付
	 *
	 * @param itemJson  item json
	 */
	public void payByChannel(Activity activity, RCOrderInfo orderInfo, String itemJson) {
		// Skips order creation and hands the order straight to the matched plugin. The item JSON
		// is attached first so trackPay can later read its order_id. Whatever code the plugin
		// reports, its result only closes the loading dialog.
		String pname = RCSDK.getInstance().getSdkBaseInfo().pluginName;
		RGameLog.i("startPay:" + orderInfo.toString());
		RGameLog.i("startPay pluginName:" + pname);
		IPayPlugin pluginByName = findPluginByName(pname);
		if (pluginByName == null) {
			callback.onFinished(10001, pname + " login plugin not found.");
			return;
		}
		orderInfo.setItemJson(itemJson);
		pluginByName.pay(activity, new IPluginCallback() {
			@Override
			public void onFinished(int code, String msg) {
				onPayFinished();
			}
		}, orderInfo);
	}


	/**
	 * 支付结束后处理
	 */
	public void onPayFinished() {
		//关闭加载框
		RCSDK.getInstance().dismissLoadingDialog();
	}

	/**
	 * Closes the loading dialog before reporting, so a failure at any step leaves no spinner; the
	 * error is logged and passed to the callback with code 10001.
	 */
	public final void failPay(String error, IPluginCallback callback) {
		RCSDK.getInstance().dismissLoadingDialog();
		RGameLog.e(error);
		MellaRelSDK.getInstance().trackEvent("payFail", null);
		callback.onFinished(10001, error);
	}

	/**
	 * 跟踪支付
	 */
	public final void trackPay(RCOrderInfo orderInfo, String orderId) {
		// [revenue:xx.xx] 当前交易金额
		// [content_id:xxxxxxx] 购买的内容ID
		// [currency:xxx] 货币类型
		// [item_id:xxxxxxxx] 游戏内道具ID

		Map<String, Object> payeventMap = new HashMap<>();
		// The pattern always gives two decimals and at least one integer digit: 6 becomes "6.00"
		// and 0.5 becomes "0.50".
		DecimalFormat df = new DecimalFormat("#0.00");
		double amount = Double.valueOf(orderInfo.getPayMoney());
		payeventMap.put("revenue", df.format(amount));

		// Without a given order id, it is read from "order_id" in the item JSON. Any parse failure
		// or missing key ends in the catch, and content_id is then empty.
		if(orderId == null) {
			String itemJson = orderInfo.getItemJson();
			try {
				JSONObject jsonObject = new JSONObject(itemJson);
				orderId = jsonObject.getString("order_id");
				Log.i("MellaRelPlugin", "orderId:" + orderId);
			} catch (Exception e) {
				RGameLog.e(e.getMessage());
				Log.e("MellaRelPlugin", "orderId is empty.");
				orderId = "";
			}
		}
		payeventMap.put("content_id", orderId);
		payeventMap.put("currency", "RMB");
		payeventMap.put("item_id", orderInfo.getItemId());
		MellaRelSDK.getInstance().trackEvent("pay", payeventMap);
	}

	/**
	 * Login uid and token are copied only when a login exists. Role fields come from the order
	 * first and are replaced by the SDK's current role when one is present.
	 */
	public final PayRequest buildPayRequest(RCOrderInfo orderInfo) {
		PayChannelConfig loginData = LoginManager.getInstance().loginData;
		PayRequest requestData = new PayRequest();
		if (loginData != null) {
			requestData.userId = loginData.uid;
			requestData.token = loginData.token;
		}

		// base info->
		requestData.payMoney = orderInfo.getPayMoney();
		requestData.cpOrderId = orderInfo.getCpOrderId();

		// detail info
		requestData.productName = orderInfo.getProductName();
		requestData.productId = orderInfo.getProdectId();
		requestData.productDesc = orderInfo.getProductDesc();
		requestData.extraParams = orderInfo.getExtraParams();// Extension field

		// role info->
		requestData.serverName = orderInfo.getServerName();
		requestData.roleName = orderInfo.getRoleName();
		requestData.serverId = orderInfo.getCpServerId();
		requestData.roleId = orderInfo.getRoleId();
		requestData.vipLevel = orderInfo.getVipLv();
		requestData.level = orderInfo.getLevel();

		RCRoleInfo roleData = RCSDK.getInstance().getRoleInfo();
		if(roleData != null) {
			// The SDK role overrides the order's role fields, and the numeric server id becomes a
			// string, so 12 becomes "12"; the server name stays as taken from the order.
			requestData.roleId = roleData.getRoleId();
			requestData.roleName = roleData.getRoleName();
			requestData.serverId = ""+roleData.getGameServerId();
			roleData.getGameServerName();
			requestData.vipLevel = roleData.getVipLevel();
		}

		return requestData;
	}

	@Override
	public void exit(Activity context, IPluginCallback callback) {

	}

	/**
	 * Always null, so this plugin itself never offers a pay channel.
	 */
	@Override
	public RCPayChannelInfo getPayChannelInfo() {
		return null;
	}
}
