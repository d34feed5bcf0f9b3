package com.sdk.gamedemo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.hoodinn.hgame.R;
import com.sdk.gamedemo.launch.Driver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import sdk.app.game.core.net.ApiClient;

/**
 * Starts each test with fresh SDK singletons and its own server stand-in, and drives the demo
 * game as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    public Driver driver;

    /** The server's init settings for this test; a test may change them before starting. */
    public JSONObject settings() throws Exception {
        return Driver.settings();
    }

    @Before
    public void startServer() throws Exception {
        Driver.resetSdk();
        driver = new Driver(settings());
    }

    @After
    public void stopServer() {
        if (ApiClient.queue != null) {
            ApiClient.queue.stop();
        }
        driver.server.stop();
    }

    /** The demo's screen after init succeeded and login started. */
    public MainActivity startGame() {
        MainActivity activity = driver.launch(MainActivity.class);
        assertTrue(driver.until(() -> tip().equals("SDK登录中...")));
        return activity;
    }

    public String tip() {
        return ((TextView) driver.activity().findViewById(R.id.unbind_ll)).getText().toString();
    }

    /** The shown dialog of this type, or null. */
    public <T extends DialogFragment> T dialog(Class<T> type) {
        driver.activity().getFragmentManager().executePendingTransactions();
        for (Fragment fragment : driver.activity().getFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The HTML last loaded into the shown web view with this id. */
    public String html(String id) {
        return shadowOf((WebView) Driver.view(id)).getLastLoadDataWithBaseURL().data;
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers a new account through the login dialog's register tab and waits for the game's login. */
    public void register(String account, String password) {
        driver.click("kkkkt_btn_account_register");
        driver.type("ddddw_et_register_account", account);
        driver.type("ddddw_et_register_password", password);
        driver.click("ddddw_btn_register");
        assertTrue(driver.until(() -> tip().startsWith("用户登录成功")));
    }

    /** A call to the server made outside the app (the same account on another device); it must succeed. */
    public JSONObject post(String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(driver.server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(UTF_8));
        }
        JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), UTF_8));
        assertEquals(answer.toString(), 0, answer.getInt("code"));
        return answer;
    }
}
