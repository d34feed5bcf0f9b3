/*
 * Drives the SDK's pay flow through the demo activity and the test server. Each test starts the
 * game and registers a player, then either clicks the demo's pay control or calls MellaRelSDK.pay
 * directly. It reads the outcome from the payment callback or from the demo's "MainActivity" log
 * lines. Before each test a PayEvents plugin is added to the SDK config, so every "pay" event the
 * SDK tracks lands in payEvents. An order created this way stays unpaid unless the test calls
 * driver.server.markPaid before the player leaves and returns to the activity.
 */
package com.sdk.gamedemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.applog.game.GameReportHelper;
import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.IAnalyticPlugin;
import com.mellarel.sdk.base.IPayPlugin;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.callback.RCPaymentCallback;
import com.mellarel.sdk.base.model.RCOrderInfo;
import com.mellarel.sdk.base.model.RCPayChannelInfo;
import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.external.RCSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.login.LoginManager;
import app.login.PayManager;
import sdk.model.PayRequest;
import sdkcore.game.platform.api.SdkConfigHolder;

public class PayTest extends GameTestBase {
    /**
     * Holds the callbacks of the latest pay() call as "created:id", "paid:id" or
     * "failed:code:msg"; pay() clears it first and returns only the first entry.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Static because PayEvents is a static nested class and has no test instance to write into;
     * cleared in recordPayEvents so payEvents.get(0) is this test's first pay event.
     */
    private static final List<Map<String, Object>> payEvents = new ArrayList<>();

    @Before
    public void recordPayEvents() {
        payEvents.clear();
        // A new plugin is appended for each test, after the list is emptied, so the plugin's
        // writes start from a clean list.
        SdkConfigHolder.getInstance().config.plugins.add(new PayEvents());
    }

    @Test
    public void unpaidOrderFailsWhenThePlayerReturns() throws Exception {
        String id = orderFromPayButton();
        // Leaving and returning with the order still unpaid must produce onPayFailed with code
        // 10001 and the order id in the message, and must track no pay event.
        driver.leaveAndReturn();
        assertTrue(driver.until(() -> demoLog("onPayFailed:") != null));
        assertEquals("onPayFailed:10001,errorMsg:order " + id + " is not paid", demoLog("onPayFailed:"));
        assertNull(demoLog("onPaySuccess:"));
        assertTrue(payEvents.isEmpty());
    }

    @Test
    public void paidOrderSucceedsWithPayEventAndPurchaseReport() throws Exception {
        String id = orderFromPayButton();
        // The order must be marked paid before the return, so that the state seen on return is
        // already paid.
        driver.server.markPaid(id);
        driver.leaveAndReturn();
        assertTrue(driver.until(() -> demoLog("onPaySuccess:") != null));
        assertEquals("onPaySuccess:" + id, demoLog("onPaySuccess:"));
        assertEquals("6.00", payEvents.get(0).get("revenue"));
        assertEquals(id, payEvents.get(0).get("content_id"));
        // Read against the stub's format purchase:name:id:num:channel:currency:success:amount,
        // this is product 100个元宝, id 10A, count 1, channel MellaRel, RMB, success, amount 6.
        assertTrue(GameReportHelper.reports.contains("purchase:100个元宝:10A:1:MellaRel:RMB:true:6"));
        assertNull(demoLog("onPayFailed:"));
    }

    @Test
    public void payNeedsLoginAndAnAmountTheServerTakes() {
        startGame();
        // No player is logged in yet, so the SDK refuses before any order is made.
        assertEquals("failed:10001:请先登录", pay(order("6")));
        register("payer02", "secret02");
        // The server refuses any pay_money that does not parse to a finite number above zero, so
        // "0" gets 金额错误.
        assertEquals("failed:10001:金额错误", pay(order("0")));
        // Clicking check_pay_tv must clear LoginManager's loginData; after that the pay fails with
        // the login message again.
        driver.click("check_pay_tv");
        assertTrue(driver.until(() -> LoginManager.getInstance().loginData == null));
        assertEquals("failed:10001:请先登录", pay(order("6")));
    }

    @Test
    public void channelPluginIsFoundByPluginName() throws Exception {
        startGame();
        register("payer03", "secret03");
        // pluginName selects which entry of payPlugins handles the pay; the steps below remove one
        // condition at a time and check each refusal message.
        RCSDK.getInstance().getSdkBaseInfo().pluginName = "ChannelPay";
        ChannelPay channel = new ChannelPay();
        channel.info = new RCPayChannelInfo();
        channel.info.displayName = "渠道支付";
        RCSDK.getInstance().getSdkConfig().payPlugins.add(channel);
        String created = pay(order("6"));
        // The order id is taken from the item JSON that the SDK handed to the channel plugin. It
        // must match the created callback and the pay event that ChannelPay's trackPay call
        // produced.
        String id = new JSONObject(channel.order.getItemJson()).getString("order_id");
        assertEquals("created:" + id, created);
        assertEquals(id, payEvents.get(0).get("content_id"));

        // A plugin with no channel info is refused, and the player also sees the 暂不支持该支付方式 toast.
        channel.info = null;
        assertEquals("failed:10001:plugin not support channel: null", pay(order("6")));
        assertEquals("暂不支持该支付方式", toast());
        RCSDK.getInstance().getSdkBaseInfo().pluginName = "NoSuchPay";
        assertEquals("failed:10001:NoSuchPay login plugin not found.", pay(order("6")));
        RCSDK.getInstance().getSdkConfig().payPlugins.clear();
        // With payPlugins emptied, the empty-list refusal wins over the unknown plugin name.
        assertEquals("failed:10001:local payChannelList is empty", pay(order("6")));
    }

    @Test
    public void currentRoleReplacesTheOrdersRole() {
        startGame();
        register("payer04", "secret04");
        assertTrue(pay(order("6")).startsWith("created:"));
        PayRequest sent = PayManager.getInstance().payRequest;
        // With no role reported, the request carries the order's own role fields unchanged.
        assertEquals("角色名称|角色ID|区服ID|vip等级", sent.roleName + "|" + sent.roleId + "|" + sent.serverId + "|" + sent.vipLevel);
        RCRoleInfo role = new RCRoleInfo();
        role.setRoleId("r-77");
        role.setRoleName("英雄");
        role.setGameServerId("12");
        role.setGameServerName("十二区");
        role.setVipLevel("5");
        // After updateRoleInfo, roleName, roleId, serverId and vipLevel come from the role.
        // serverName and level still come from the order, so 十二区 never appears.
        MellaRelSDK.getInstance().updateRoleInfo(false, role);
        assertTrue(pay(order("6")).startsWith("created:"));
        sent = PayManager.getInstance().payRequest;
        assertEquals("英雄|r-77|12|5|区服名称|30", sent.roleName + "|" + sent.roleId + "|" + sent.serverId + "|"
                + sent.vipLevel + "|" + sent.serverName + "|" + sent.level);
        assertEquals(LoginManager.getInstance().loginData.token, sent.token);
    }

    private String orderFromPayButton() throws Exception {
        startGame();
        register("payer01", "secret01");
        driver.click("checkbox");
        // Pumps the main looper up to 500 times with 20 ms sleeps until the demo logs the created
        // order. If no such line ever appears, the substring below throws and the test fails.
        for (int i = 0; i < 500 && demoLog("onCreateOrderSuccess:") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // 21 is the length of "onCreateOrderSuccess:", so only the order id remains.
        String id = demoLog("onCreateOrderSuccess:").substring(21);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Creating the order must open the server's pay page for that id in a browser-style VIEW
        // intent.
        assertEquals(driver.server.baseUrl() + "/sdk/pay?order_id=" + id, page.getDataString());
        return id;
    }

    private String demoLog(String prefix) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            // The last matching message wins, so repeated callbacks report the newest; gives null
            // when none matches.
            found = item.msg.startsWith(prefix) ? item.msg : found;
        }
        return found;
    }

    /**
     * Every order differs only in pay_money; the role and server fields are placeholder text that
     * later assertions compare against.
     */
    private static RCOrderInfo order(String money) {
        RCOrderInfo order = new RCOrderInfo();
        order.setProductName("100个元宝");
        order.setPayMoney(money);
        order.setCpOrderId("cp-1");
        order.setServerName("区服名称");
        order.setRoleName("角色名称");
        order.setProdectId("10A");
        order.setCpServerId("区服ID");
        order.setRoleId("角色ID");
        order.setVipLv("vip等级");
        order.setLevel("30");
        return order;
    }

    private String pay(RCOrderInfo order) {
        results.clear();
        MellaRelSDK.getInstance().pay(driver.activity(), order, new RCPaymentCallback() {
            public void onCreateOrderSuccess(String id) {
                results.add("created:" + id);
            }

            public void onPaySuccess(String id) {
                results.add("paid:" + id);
            }

            public void onPayFailed(String code, String msg) {
                results.add("failed:" + code + ":" + msg);
            }
        });
        // Waits for the first callback of any kind, so a later "paid" after "created" is not
        // awaited.
        assertTrue(driver.until(() -> !results.isEmpty()));
        return results.get(0);
    }

    /**
     * Stands in for a channel pay plugin. It keeps the order it was given and reports it through
     * the SDK pay plugin's trackPay, which is what puts the pay event into payEvents. A null info
     * makes the SDK refuse the channel.
     */
    public static class ChannelPay implements IPayPlugin {
        RCPayChannelInfo info;
        RCOrderInfo order;

        public void init(Activity activity, IPluginCallback callback) {
        }

        public void pay(Activity activity, IPluginCallback callback, RCOrderInfo orderInfo) {
            order = orderInfo;
            RCSDK.getInstance().getPayPlugin().trackPay(orderInfo, null);
        }

        public void exit(Activity activity, IPluginCallback callback) {
        }

        public RCPayChannelInfo getPayChannelInfo() {
            return info;
        }
    }

    public static class PayEvents implements IAnalyticPlugin {
        public void trackEvent(String name, Map<String, Object> params) {
            // Only events named "pay" are kept; every lifecycle method is a no-op.
            if (name.equals("pay")) {
                payEvents.add(params);
            }
        }

        public void init(Activity activity, IPluginCallback callback) {
        }

        public void exit(Activity activity, IPluginCallback callback) {
        }

        public void updataRoleInfo(Boolean enter, RCRoleInfo role) {
        }

        public void onCreate(Activity activity) {
        }

        public void onResume(Activity activity) {
        }

        public void onPause(Activity activity) {
        }
    }
}
