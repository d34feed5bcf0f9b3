/*
 * Checks SDK start-up: config loading in the Application, the init and install requests and their
 * retries, the dialogs that init shows before login, where the device ids come from, and the
 * events the SDK reports. Most tests use the Driver's server, which serve() replaces with a new
 * one built from changed settings. Retry counts use count() instead: it starts a separate local
 * HttpServer that records every request path, answers init and install with chosen statuses, and
 * points ServerConfig.baseUrl at itself. stopCounter shuts that server after each test.
 */
package com.sdk.gamedemo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.IAnalyticPlugin;
import com.mellarel.sdk.base.IPlugin;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.dialog.DwGameUpdateDialog;
import com.mellarel.sdk.external.dialog.DwLoginDialog;
import com.mellarel.sdk.external.dialog.DwNoticeDialog;
import com.mellarel.sdk.external.dialog.DwZYShowDialog;
import com.mellarel.sdk.thirdplugin.RCPlugin;
import com.sdk.gamedemo.launch.Driver;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.SdkUtils;
import core.game.sdk.internal.config.ServerConfig;
import sdkcore.game.platform.api.SdkBaseInfo;
import sdkcore.game.platform.api.SdkConfigHolder;

public class InitTest extends GameTestBase {
    /**
     * HttpServer handler threads add to this list while the test thread counts it, so it is
     * wrapped as synchronized.
     */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    private HttpServer counter;

    /**
     * counter is null in the tests that never call count().
     */
    @After
    public void stopCounter() {
        if (counter != null) {
            counter.stop(0);
        }
    }

    /** Serves the answers from its own server stand-in, changed by key/value pairs. */
    private void serve(Object... changes) throws Exception {
        // Starts from fresh default settings, not the current driver's, so the changes from one
        // call don't carry into the next. changes alternates key and value; for example,
        // serve("migt", x) stores x under "migt".
        JSONObject s = Driver.settings();
        for (int i = 0; i < changes.length; i += 2) {
            s.put((String) changes[i], changes[i + 1]);
        }
        // The old server is stopped before the new Driver is built, so this must run before the
        // activity is launched.
        driver.server.stop();
        driver = new Driver(s);
    }

    /** A server counting each path, answering /sdk/init and /sdk/install with these statuses. */
    private void count(int initStatus, int installStatus, JSONObject init) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build baseUrl.
        counter = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        counter.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            hits.add(path);
            // Example: count(200, 409, …) answers /sdk/init with 200 and /sdk/install with 409;
            // any other path gets 200.
            int status = path.equals("/sdk/init") ? initStatus : path.equals("/sdk/install") ? installStatus : 200;
            // A 200 wraps init as data with code 0; any other status sends that status as code and
            // no data.
            byte[] body = (status == 200 ? "{\"code\":0,\"msg\":\"ok\",\"data\":" + init + "}"
                    : "{\"code\":" + status + ",\"msg\":\"err\"}").getBytes(UTF_8);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        counter.start();
        // Pointing baseUrl here sends the app's requests to this server instead of the driver's,
        // so count() must be called before the launch.
        ServerConfig.baseUrl = "http://127.0.0.1:" + counter.getAddress().getPort();
    }

    /**
     * getPath excludes any query string, so requests to the same path are counted together.
     */
    private int hits(String path) {
        return Collections.frequency(hits, path);
    }

    /**
     * Every value is stored as a string, so json("type", "2") stores "2", not a number.
     */
    private JSONObject json(String... keysAndValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private long aliveEvents() {
        return driver.server.roleEvents().stream().filter(e -> e.optString("event_type").equals("alive")).count();
    }

    /**
     * pkgId is "0" before onCreate runs; rerunning onCreate after HumeSDK.channel is set to "5005"
     * makes that channel the pkgId, while the other fields come from config.
     */
    @Test
    public void applicationLoadsConfigAndHandsChannelToPkgId() {
        SdkConfigHolder holder = SdkConfigHolder.getInstance();
        assertEquals("0", holder.baseInfo.pkgId);
        HumeSDK.channel = "5005";
        RuntimeEnvironment.getApplication().onCreate();
        SdkBaseInfo info = holder.baseInfo;
        assertEquals("1001", info.gameId);
        assertEquals("mellarel", info.channelCode);
        assertEquals("1", info.subGid);
        assertEquals("5005", info.pkgId);
        assertEquals("http://127.0.0.1:8090", ServerConfig.baseUrl);
        assertEquals("100001", holder.configMap.get("rcAppId"));
        assertTrue(holder.config.plugins.get(0) instanceof RCPlugin);
    }

    @Test
    public void initWaitsThreeSecondsThenShowsLoginAndAppliesServerMigt() throws Exception {
        // Serves, as migt, the value kept under clip_demo_token in the default settings; this migt
        // yields gid 1001 and pkgId 4001.
        serve("migt", Driver.settings().getJSONObject("migt_by_token").get("clip_demo_token"));
        driver.launch(MainActivity.class);
        driver.run(2000);
        // After 2000 ms initStarted is still false and the tip still reads SDK初始化中..., so init
        // starts later than two seconds after launch.
        assertFalse(RCSDK.getInstance().initStarted.get());
        assertEquals("SDK初始化中...", tip());
        assertTrue(driver.until(() -> tip().equals("SDK登录中...")));
        assertNotNull(dialog(DwLoginDialog.class));
        assertEquals("1001", RCSDK.getInstance().getSdkBaseInfo().gid);
        assertEquals("4001", RCSDK.getInstance().getSdkBaseInfo().pkgId);
        assertEquals("1001", SdkUtils.getStoredString(driver.activity(), "kkkkt_gid"));
        assertEquals(false, SdkUtils.getPref(driver.activity(), "isFirstStart", true));
    }

    @Test
    public void storedMigtWinsOverServers() throws Exception {
        serve("migt", Driver.settings().getJSONObject("migt_by_token").get("clip_demo_token"));
        String[] keys = {"kkkkt_gid", "kkkkt_sub_gid", "kkkkt_adv_cid", "kkkkt_pkg_id", "kkkkt_os"};
        for (int i = 0; i < keys.length; i++) {
            // Example: the first four keys get "7", "8", "9" and "10" (7 + i), and kkkkt_os gets
            // "ios"; these stored values win over the served migt, which then also reports gid 7.
            SdkUtils.saveString(RuntimeEnvironment.getApplication(), keys[i], i < 4 ? "" + (7 + i) : "ios");
        }
        startGame();
        SdkBaseInfo info = RCSDK.getInstance().getSdkBaseInfo();
        assertEquals(Arrays.asList("7", "8", "9", "10", "ios"), Arrays.asList(info.gid, info.subGid, info.advCid, info.pkgId, info.os));
        assertEquals(7, RCSDK.getInstance().getRcInitData().getMigt().gid);
        assertEquals("7", SdkUtils.getStoredString(driver.activity(), "kkkkt_gid"));
    }

    @Test
    public void initAndInstallRetryThreeTimesInAll() throws Exception {
        // With both endpoints answering 500, each request is sent three times in total; two
        // further seconds bring no fourth request, and init never succeeds.
        count(500, 500, Driver.settings());
        driver.launch(MainActivity.class);
        assertTrue(driver.until(() -> hits("/sdk/init") == 3 && hits("/sdk/install") == 3));
        driver.run(2000);
        assertEquals(3, hits("/sdk/init"));
        assertEquals(3, hits("/sdk/install"));
        assertEquals("SDK初始化中...", tip());
    }

    @Test
    public void installConflictEndsInstallRetries() throws Exception {
        // A 409 on install stops its retries after the first request, and init succeeds on its
        // first request.
        count(200, 409, Driver.settings());
        startGame();
        driver.run(2000);
        assertEquals(1, hits("/sdk/install"));
        assertEquals(1, hits("/sdk/init"));
    }

    @Test
    public void laterStartSendsNoInstallAndNoFirstPop() throws Exception {
        // With isFirstStart already false, no install request is sent and the first pop is not
        // shown, even though the server supplies one.
        count(200, 200, Driver.settings().put("first_pop", json("title", "欢迎", "tips", "首次提示")));
        SdkUtils.savePref(RuntimeEnvironment.getApplication(), "isFirstStart", false);
        startGame();
        driver.run(1000);
        assertEquals(0, hits("/sdk/install"));
        assertNull(dialog(DwZYShowDialog.class));
    }

    @Test
    public void firstStartShowsFirstPop() throws Exception {
        serve("first_pop", json("title", "欢迎", "tips", "<p>首次提示</p><p>a &lt; b</p>"));
        startGame();
        assertNotNull(dialog(DwZYShowDialog.class));
        // The second paragraph comes out after a <br> and a newline, and its &lt; entity stays
        // escaped.
        assertTrue(html("zy_content").contains("<br>\na &lt; b"));
        assertNotNull(dialog(DwLoginDialog.class));
    }

    @Test
    public void noticeThenOptionalUpdateThenInitSuccess() throws Exception {
        // The notice must be confirmed with commitBtn before the update dialog appears; type "2"
        // can be cancelled, after which init succeeds and login starts.
        serve("notice", json("title", "公告", "tips", "<p>停服维护</p><p>a &lt; b</p>"),
                "app_update", json("title", "版本更新", "tips", "新版本", "type", "2", "url", "http://127.0.0.1/apk"));
        driver.launch(MainActivity.class);
        assertTrue(driver.until(() -> dialog(DwNoticeDialog.class) != null));
        assertTrue(html("notice_content").contains("<br>\na &lt; b"));
        assertNull(dialog(DwGameUpdateDialog.class));
        assertEquals("SDK初始化中...", tip());
        driver.click("commitBtn");
        assertNotNull(dialog(DwGameUpdateDialog.class));
        assertEquals("SDK初始化中...", tip());
        driver.click("cancelBtn");
        assertTrue(driver.until(() -> tip().equals("SDK登录中...")));
        assertNull(dialog(DwGameUpdateDialog.class));
        assertNotNull(dialog(DwLoginDialog.class));
    }

    @Test
    public void forcedUpdateOpensLinkAndStays() throws Exception {
        // Type "3" opens the download URL with ACTION_VIEW and keeps its dialog, so init never
        // finishes.
        serve("app_update", json("title", "版本更新", "tips", "新版本", "type", "3", "url", "http://127.0.0.1/apk"));
        driver.launch(MainActivity.class);
        assertTrue(driver.until(() -> dialog(DwGameUpdateDialog.class) != null));
        driver.click("updateBtn");
        Intent opened = shadowOf(driver.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/apk", opened.getDataString());
        driver.run(1000);
        assertNotNull(dialog(DwGameUpdateDialog.class));
        assertEquals("SDK初始化中...", tip());
    }

    /**
     * levelAchieved reports "level:<levelCount>", here "level:30", while enterGame adds no report;
     * only the reports added after startup are compared.
     */
    @Test
    public void levelAchievedReportsLevelAndEnterGameIsDropped() {
        startGame();
        int before = GameReportHelper.reports.size();
        Map<String, Object> map = new HashMap<>();
        map.put("levelCount", "30");
        MellaRelSDK.getInstance().trackEvent("levelAchieved", map);
        MellaRelSDK.getInstance().trackEvent("enterGame", map);
        assertEquals(Arrays.asList("level:30"), GameReportHelper.reports.subList(before, GameReportHelper.reports.size()));
    }

    @Test
    public void createRoleUploadsRoleEventAndReportsRole() {
        startGame();
        register("player01", "secret01");
        // cancel_action creates the role, which uploads an enterGame event with the role id and
        // reports "role:<id>".
        driver.click("cancel_action");
        assertTrue(driver.until(() -> !driver.server.roleEvents().isEmpty()));
        assertEquals("角色ID", driver.server.roleEvents().get(0).optString("role_id"));
        assertEquals("enterGame", driver.server.roleEvents().get(0).optString("event_type"));
        assertTrue(GameReportHelper.reports.contains("role:角色ID"));
    }

    @Test
    public void playTimeUploadsAliveEachMinuteButNotWhileStopped() {
        startGame();
        register("player01", "secret01");
        driver.click("cancel_action");
        // Sixty idle seconds produce one alive event; after pause and stop, 180 more seconds
        // produce none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(driver.until(() -> aliveEvents() == 1));
        driver.activities.peek().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        driver.run(2000);
        assertEquals(1, aliveEvents());
    }

    @Test
    public void lifecycleCallsReachAnalyticPlugins() {
        List<String> calls = new ArrayList<>();
        List<IPlugin> plugins = SdkConfigHolder.getInstance().config.plugins;
        // The proxy plugin records the name of every method called on it and returns null, so it
        // stands in for any IAnalyticPlugin.
        plugins.add((IPlugin) Proxy.newProxyInstance(IAnalyticPlugin.class.getClassLoader(), new Class<?>[]{IAnalyticPlugin.class},
                (p, m, a) -> {
                    calls.add(m.getName());
                    return null;
                }));
        startGame();
        // Startup reaches the plugin as onCreate, then init, then onResume; the later pause and
        // resume are each forwarded as the newest call.
        assertEquals(Arrays.asList("onCreate", "init", "onResume"), calls.subList(0, 3));
        driver.activities.peek().pause();
        assertEquals("onPause", calls.get(calls.size() - 1));
        driver.activities.peek().resume();
        assertEquals("onResume", calls.get(calls.size() - 1));
    }
}
