/*
 * Exercises registration, login by account or phone, logout and account switching through the
 * demo's dialogs. Accounts are created by posting straight to the driver's server, and saved
 * logins are planted through SdkUtils. Each test builds server and storage state with account,
 * phoneAccount and save, calls startGame, then types and taps by view id. It then waits with
 * driver.until for the tip text or dialog the flow ends in. track registers a Volley listener that
 * puts each request's path into sent when queued and into answered when its network dispatch
 * finishes. Tests use sent to check the endpoint order, and loginUntilAnswered polls answered to
 * stop between the login answer and the token check. Outcomes are read from static singletons such
 * as LoginManager and FloatView.
 */
package com.sdk.gamedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.bytedance.applog.game.GameReportHelper;
import com.hoodinn.hgame.R;
import com.mellarel.sdk.external.dialog.DwBindCardDialog;
import com.mellarel.sdk.external.dialog.DwBindPhoneDialog;
import com.mellarel.sdk.external.dialog.DwLoginDialog;
import com.mellarel.sdk.external.dialog.DwSingleUserDialog;
import com.mellarel.sdk.external.dialog.KtAutoLoginDialog;
import com.mellarel.sdk.external.dialog.KtQuickLoginDialog;
import com.mellarel.sdk.external.dialog.KtSaveScreensDialog;
import com.mellarel.sdk.external.dialog.view.FloatView;
import com.mellarel.sdk.external.model.LoginInfo;
import com.sdk.gamedemo.launch.Driver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.login.LoginManager;
import app.util.SdkUtils;
import sdk.app.game.core.net.ApiClient;

/** Login, logout and account switching from the demo's screen against the server stand-in. */
public class LoginTest extends GameTestBase {
    /**
     * Used both as the phone number of a phone account and as an account name typed into the
     * account login fields.
     */
    private static final String PHONE = "13800000001";
    /**
     * Synchronized because the request listener can be called from Volley's dispatcher threads
     * while the test thread reads the list.
     */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    /** Requests whose answer waits on the main looper. */
    private final List<String> answered = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void autoLoginByAccount() throws Exception {
        String uid = account("player01", "secret01");
        // A saved login makes startGame open the auto-login dialog with that account; it logs in
        // through /sdk/ulogin/f and then checks the token with /auth/ktgame, in that order.
        save("player01", "secret01", "1", false);
        startGame();
        track();
        assertNotNull(dialog(KtAutoLoginDialog.class));
        assertEquals("player01", text("kkkkt_tv_auto_account"));
        assertTrue(driver.until(() -> tip().equals("用户登录成功," + uid)));
        assertNull(dialog(KtAutoLoginDialog.class));
        assertEquals(Arrays.asList("/sdk/ulogin/f", "/auth/ktgame"), sent);
    }

    @Test
    public void autoLoginByPhonePasswordWhenThePhoneLoginIsNewest() throws Exception {
        account("player01", "secret01");
        JSONObject phone = phoneAccount(PHONE);
        save("player01", "secret01", "1", false);
        // The phone login is saved last, so it is the newest; the auto-login then uses it and logs
        // in again with the password the server gave that phone.
        save(PHONE, phone.getString("pwd"), "1", true);
        startGame();
        track();
        assertNotNull(dialog(KtAutoLoginDialog.class));
        assertEquals(PHONE, text("kkkkt_tv_auto_account"));
        assertTrue(driver.until(() -> tip().equals("用户登录成功," + phone.optString("uid"))));
        assertEquals(Arrays.asList("/sdk/againPhoneLogin", "/auth/ktgame"), sent);
    }

    @Test
    public void accountTab() throws Exception {
        account("player01", "secret01");
        String uid = account("player02", "secret02");
        // other001 is saved under sub id 9, so it never shows in the sub id 1 lists used below.
        save("other001", "secret09", "9", false);
        save("player01", "secret01", "1", false);
        // The pause keeps the two saves apart in time, so player02 counts as the newer one; the
        // prefilled fields and the list order below depend on this.
        Thread.sleep(5);
        save("player02", "secret02", "1", false);
        startGame();
        driver.click("kkkkt_btn_switch");
        assertNull(dialog(KtAutoLoginDialog.class));
        assertNotNull(dialog(DwLoginDialog.class));
        assertEquals("帐号登录", text("title_tv"));
        assertEquals("player02", text("ddddw_et_login_account"));
        assertEquals("secret02", text("ddddw_et_login_password"));

        driver.click("ddddw_tv_login_more");
        // Each row holds the account name and its delete label, newest first; row(1, 0) is
        // player01's name and row(0, 1) is player02's delete label.
        assertEquals(Arrays.asList("player02", "删除", "player01", "删除"), texts("ddddw_ll_login_accounts"));
        row(1, 0).performClick();
        assertEquals("player01", text("ddddw_et_login_account"));
        assertEquals("secret01", text("ddddw_et_login_password"));
        driver.click("ddddw_tv_login_more");
        row(0, 1).performClick();
        // Deleting player02 removes it from the sub id 1 list only, and other001 under sub id 9
        // remains.
        assertEquals(Arrays.asList("player01", "删除"), texts("ddddw_ll_login_accounts"));
        assertEquals(Arrays.asList("player01"), names("1", true));
        assertEquals(Arrays.asList("other001"), names("9", true));

        // A failed login keeps the dialog open and saves nothing; the later successful one puts
        // player02 back in front and stores it as the current account.
        login("player02", "wrongpw1");
        assertTrue(driver.until(() -> tip().equals("SDK登录失败，请重新登录")));
        assertNotNull(dialog(DwLoginDialog.class));
        assertEquals(Arrays.asList("player01"), names("1", true));
        login("player02", "secret02");
        assertTrue(driver.until(() -> tip().equals("用户登录成功," + uid)));
        assertNull(dialog(DwLoginDialog.class));
        assertEquals(Arrays.asList("player02", "player01"), names("1", true));
        assertEquals("player02", SdkUtils.getStoredString(app(), "kkkkt_account"));
    }

    @Test
    public void emptyFieldsSendNothing() throws Exception {
        startGame();
        // Listening starts before any tap, so any request fired by a validation path would show up
        // in sent.
        track();
        driver.type("ddddw_et_register_password", "secret01");
        driver.click("ddddw_btn_register");
        assertEquals("账号不能为空", toast());
        driver.type("ddddw_et_register_account", "player01");
        // A password of spaces and an account of one space are both rejected as empty, so the
        // fields are checked after trimming.
        driver.type("ddddw_et_register_password", "  ");
        driver.click("ddddw_btn_register");
        assertEquals("密码不能为空", toast());
        driver.click("kkkkt_btn_quick_login");
        driver.type("ddddw_et_login_account", " ");
        driver.type("ddddw_et_login_password", "secret01");
        driver.click("ddddw_btn_account_login");
        assertEquals("账号不能为空", toast());
        driver.type("ddddw_et_login_account", "player01");
        driver.type("ddddw_et_login_password", "");
        driver.click("ddddw_btn_account_login");
        assertEquals("密码不能为空", toast());
        driver.click("kkkkt_btn_phone_login");
        // The get-code button and the phone login both check the number first; only with a number
        // given is the empty code reported.
        driver.click("ddddw_btn_phone_getcode");
        assertEquals("手机号不能为空", toast());
        driver.type("ddddw_et_phone_code", "123456");
        driver.click("ddddw_btn_phone_login");
        assertEquals("手机号不能为空", toast());
        driver.type("ddddw_et_phone_number", PHONE);
        driver.type("ddddw_et_phone_code", "");
        driver.click("ddddw_btn_phone_login");
        assertEquals("验证码不能为空", toast());
        assertEquals(Collections.emptyList(), sent);
        assertNotNull(dialog(DwLoginDialog.class));
    }

    @Test
    public void phoneTab() throws Exception {
        startGame();
        driver.click("kkkkt_btn_phone_login");
        driver.type("ddddw_et_phone_number", PHONE);
        driver.click("ddddw_btn_phone_getcode");
        TextView getCode = (TextView) Driver.view("ddddw_btn_phone_getcode");
        // The get-code button is disabled and shows its countdown once the code request succeeds.
        assertTrue(driver.until(() -> !getCode.isEnabled()));
        assertTrue(getCode.getText().toString().startsWith("重新获取("));
        driver.type("ddddw_et_phone_code", driver.server.smsCode(PHONE));
        driver.click("ddddw_btn_phone_login");
        assertTrue(driver.until(() -> tip().startsWith("用户登录成功,")));
        assertNull(dialog(DwLoginDialog.class));
        // A phone login stores login type "2" and lists the number under sub id 1 among phone
        // logins (accounts set to false).
        assertEquals("2", SdkUtils.getStoredString(app(), "kkkkt_login_type"));
        assertEquals(Arrays.asList(PHONE), names("1", false));
        // Logging in again with the stored phone password yields the same uid as the tip, so the
        // stored password is one the server accepts.
        JSONObject again = post("/sdk/againPhoneLogin", "phone", PHONE, "pwd", SdkUtils.getStoredString(app(), "kkkkt_phone_pwd"));
        assertEquals("用户登录成功," + again.getJSONObject("data").getString("uid"), tip());
    }

    @Test
    public void registerShowsTheNewAccountThenRelogsIn() throws Exception {
        startGame();
        // With nothing saved, the dialog opens on the register tab.
        assertEquals("帐号注册", text("title_tv"));
        driver.type("ddddw_et_register_account", "player01");
        driver.type("ddddw_et_register_password", "secret01");
        driver.click("ddddw_btn_register");
        assertTrue(driver.until(() -> dialog(KtQuickLoginDialog.class) != null));
        assertEquals("player01", text("kkkkt_tv_quick_account"));
        assertEquals("secret01", text("kkkkt_tv_quick_password"));
        assertTrue(GameReportHelper.reports.contains("register:wechat:true"));
        assertTrue(driver.until(() -> tip().startsWith("用户登录成功,")));
        assertEquals(Arrays.asList("player01"), names("1", true));
        // The float ball is not shown while the quick-login dialog is up, even after the login
        // succeeded.
        assertFalse(ballShown());

        driver.click("kkkkt_btn_enter_game");
        assertNull(dialog(KtQuickLoginDialog.class));
        assertNotNull(dialog(KtSaveScreensDialog.class));
        assertEquals("player01", text("kkkkt_tv_save_account"));
        // The save-screen dialog closes on its own within 6.5 s of looper time, and only then is
        // the ball shown.
        driver.run(6500);
        assertNull(dialog(KtSaveScreensDialog.class));
        assertTrue(ballShown());
    }

    @Test
    public void helpShowsTheContactAndBackRestoresTheTab() throws Exception {
        startGame();
        driver.click("kkkkt_btn_phone_login");
        driver.click("title_contact");
        assertEquals("客服QQ：800123456", text("ddddw_tv_help_qq"));
        assertEquals("微信公众号：梅拉游戏", text("ddddw_tv_help_mp"));
        // The help view replaces the tab's content, and back restores the phone tab with its
        // fields and tab buttons.
        assertNull(Driver.find("kkkkt_btn_phone_login"));
        driver.click("ddddw_btn_help_back");
        assertNull(Driver.find("ddddw_tv_help_qq"));
        assertEquals("手机登录", text("title_tv"));
        assertNotNull(Driver.find("ddddw_et_phone_number"));
        assertNotNull(Driver.find("kkkkt_btn_quick_login"));
    }

    @Test
    public void staleTokenFailsTheLogin() throws Exception {
        account("player01", "secret01");
        startGame();
        track();
        loginUntilAnswered();
        // Logging the same account in again from the test while the app's answer waits makes its
        // token stale, so the app's /auth/ktgame check fails: the dialog stays and no login is
        // saved.
        post("/sdk/ulogin/f", "uname", "player01", "pwd", "secret01");
        assertTrue(driver.until(() -> tip().equals("SDK登录失败，请重新登录")));
        assertTrue(sent.contains("/auth/ktgame"));
        assertNotNull(dialog(DwLoginDialog.class));
        assertEquals(Collections.emptyList(), names("1", true));
    }

    @Test
    public void tokenCheckWithoutAnAnswerFailsTheLogin() throws Exception {
        account("player01", "secret01");
        startGame();
        track();
        loginUntilAnswered();
        // Stopping the server before the token check is sent leaves that check without an answer,
        // which ends in the same failure tip.
        driver.server.stop();
        assertTrue(driver.until(() -> tip().equals("SDK登录失败，请重新登录")));
        assertNotNull(dialog(DwLoginDialog.class));
    }

    /** Logs in as player01 and returns once the login's answer waits on the main looper. */
    private void loginUntilAnswered() throws Exception {
        driver.click("kkkkt_btn_quick_login");
        driver.type("ddddw_et_login_account", "player01");
        driver.type("ddddw_et_login_password", "secret01");
        // performClick runs only the click and leaves the posted work on the main looper; the poll
        // then waits up to 5 s of real time for the dispatch to finish and returns even if it
        // never does.
        Driver.view("ddddw_btn_account_login").performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!answered.contains("/sdk/ulogin/f") && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    @Test
    public void loginResultOpensTheForcedBindingOrTheNotice() throws Exception {
        JSONObject settings = settings();
        // With bind_phone and id_card both 2, an account without a phone gets the phone-binding
        // dialog, a phone account without a card gets the card-binding dialog, and a carded phone
        // account gets the notice built from pop_content.
        settings.put("login", new JSONObject().put("bind_phone", 2).put("id_card", 2).put("pop_content", "<p>本账号仅限本人使用</p><p>a &lt; b</p>"));
        driver.server.stop();
        // A new driver is started with these settings after the old server stops, so the accounts
        // below live on the new server.
        driver = new Driver(settings);
        account("player01", "secret01");
        JSONObject withPhone = phoneAccount(PHONE);
        JSONObject withCard = phoneAccount("13800000002");
        post("/sdk/bindCard", "uid", withCard.getString("uid"), "name", "张三", "number", "110101199001011234");
        startGame();
        driver.click("kkkkt_btn_quick_login");
        login("player01", "secret01");
        assertTrue(driver.until(() -> dialog(DwBindPhoneDialog.class) != null));
        assertNull(dialog(DwBindCardDialog.class));
        assertTrue(ballShown());

        gameLogout();
        login(PHONE, withPhone.getString("pwd"));
        assertTrue(driver.until(() -> dialog(DwBindCardDialog.class) != null));
        assertNull(dialog(DwSingleUserDialog.class));

        gameLogout();
        login("13800000002", withCard.getString("pwd"));
        assertTrue(driver.until(() -> dialog(DwSingleUserDialog.class) != null));
        // Each paragraph break becomes "<br>" and a newline, and the escaped "&lt;" stays escaped.
        assertTrue(html("single_content").contains("<br>\na &lt; b"));
        assertTrue(ballShown());
    }

    @Test
    public void logoutClearsTheLoginAndShowsTheLoginDialog() throws Exception {
        String uid = account("player01", "secret01");
        startGame();
        driver.click("kkkkt_btn_quick_login");
        login("player01", "secret01");
        assertTrue(driver.until(() -> tip().equals("用户登录成功," + uid)));
        assertTrue(ballShown());
        // A successful login sets kkkkt_auto_login in baizesdk.xml; logout clears it, hides the
        // ball and drops LoginManager's login data.
        assertTrue(app().getSharedPreferences("baizesdk.xml", 0).getBoolean("kkkkt_auto_login", false));

        driver.click("check_pay_tv");
        assertEquals("SDK用户登出成功，请重新登录", tip());
        assertNotNull(dialog(DwLoginDialog.class));
        assertNull(dialog(KtAutoLoginDialog.class));
        assertFalse(app().getSharedPreferences("baizesdk.xml", 0).getBoolean("kkkkt_auto_login", true));
        assertFalse(ballShown());
        assertNull(LoginManager.getInstance().loginData);
    }

    @Test
    public void switchAccountReportsASwitch() throws Exception {
        String first = account("player01", "secret01");
        String second = account("player02", "secret02");
        startGame();
        driver.click("kkkkt_btn_quick_login");
        login("player01", "secret01");
        assertTrue(driver.until(() -> tip().equals("用户登录成功," + first)));
        // The chronometer view is the demo's switch button; a login from the dialog it opens is
        // reported with the switch-user success tip.
        driver.click("chronometer");
        assertNotNull(dialog(DwLoginDialog.class));
        login("player02", "secret02");
        assertTrue(driver.until(() -> tip().equals("切换用户登录成功," + second)));
    }

    @Test
    public void loginDialogTabFollowsTheSavedLogins() throws Exception {
        startGame();
        // The sequence traces which tab opens: nothing saved gives the register tab, and a sub id
        // 9 save alone gives the account tab. After that, the newest sub id 1 save decides, so a
        // phone save wins even when a sub id 9 account is saved after it.
        assertEquals("帐号注册", text("title_tv"));
        save("other001", "secret09", "9", false);
        restart();
        assertEquals("帐号登录", text("title_tv"));
        save(PHONE, "phonepw1", "1", true);
        save("other002", "secret09", "9", false);
        restart();
        assertEquals("手机登录", text("title_tv"));
        save("player01", "secret01", "1", false);
        restart();
        assertEquals("帐号登录", text("title_tv"));
        save(PHONE, "phonepw1", "1", true);
        restart();
        assertEquals("手机登录", text("title_tv"));
    }

    private void restart() throws Exception {
        // The activity is taken through pause, stop and destroy, and the server is restarted, so
        // the next startGame reads the saved logins afresh.
        driver.activities.peek().pause().stop().destroy();
        stopServer();
        startServer();
        startGame();
        // When a saved login opens the auto-login dialog, switch is tapped to reach the login
        // dialog whose title the caller checks.
        if (dialog(KtAutoLoginDialog.class) != null) {
            driver.click("kkkkt_btn_switch");
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void save(String account, String pwd, String subId, boolean phone) {
        SdkUtils.saveLoginCredentials(app(), account, pwd, subId, phone);
    }

    /**
     * Returns the saved names for one sub id, with accounts true for account logins and false for
     * phone logins.
     */
    private static List<String> names(String subId, boolean accounts) {
        List<String> names = new ArrayList<>();
        for (LoginInfo info : SdkUtils.loadLoginListFiltered(app(), subId, accounts)) {
            names.add(info.getU());
        }
        return names;
    }

    private void track() {
        String base = driver.server.baseUrl();
        ApiClient.getQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                // The server's base URL is cut off, so entries compare as bare paths such as
                // "/sdk/register".
                sent.add(request.getUrl().replace(base, ""));
            } else if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
                answered.add(request.getUrl().replace(base, ""));
            }
        });
    }

    /** The demo's logout button, under the forced binding dialogs, which nothing closes here. */
    private void gameLogout() {
        driver.activity().findViewById(R.id.check_pay_tv).performClick();
        driver.tick();
    }

    private void login(String account, String pwd) {
        driver.type("ddddw_et_login_account", account);
        driver.type("ddddw_et_login_password", pwd);
        driver.click("ddddw_btn_account_login");
    }

    private static String text(String id) {
        return ((TextView) Driver.view(id)).getText().toString();
    }

    private static List<String> texts(String id) {
        List<String> texts = new ArrayList<>();
        Driver.collectTexts(Driver.view(id), texts);
        return texts;
    }

    private static View row(int row, int column) {
        return ((ViewGroup) ((ViewGroup) Driver.view("ddddw_ll_login_accounts")).getChildAt(row)).getChildAt(column);
    }

    private static boolean ballShown() {
        // Each link is null-checked, so the result is false until the float view and its ball
        // exist.
        return FloatView.instance != null && FloatView.instance.ballView != null && FloatView.instance.ballView.isShown();
    }

    private String account(String uname, String pwd) throws Exception {
        // Registers directly on the server and returns the new account's uid, leaving the device's
        // saved logins untouched.
        return post("/sdk/register", "uname", uname, "pwd", pwd).getJSONObject("data").getString("uid");
    }

    /** A phone account made on another device: its login data with the server's password. */
    private JSONObject phoneAccount(String phone) throws Exception {
        // A code is requested first so the server has one to hand out through smsCode for the
        // phone login.
        post("/sdk/sendCode", "phone", phone);
        return post("/sdk/phoneLogin", "phone", phone, "code", driver.server.smsCode(phone)).getJSONObject("data");
    }
}
