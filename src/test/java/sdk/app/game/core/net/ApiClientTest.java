/*
 * Tests the SDK's ApiClient against a throwaway HTTP server on a free local port, started before
 * and stopped after each test. The server's handler decodes the form body into params and keeps
 * the request headers. It answers with whatever status and body the test last put in status and
 * answer. The volatile fields and the concurrent map carry these values between the test thread
 * and the server's handler thread. call() sends one request through a ResponseHandler and returns
 * the next line the listener adds to got.
 */
package sdk.app.game.core.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListenerV2;
import com.sdk.gamedemo.GameTestBase;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.sdk.core.platform.net.ResponseHandler;
import app.util.SdkUtils;
import core.game.sdk.internal.config.ServerConfig;
import core.game.sdk.util.DeviceUtils;

public class ApiClientTest extends GameTestBase {
    private final List<String> got = new ArrayList<>();
    /**
     * Written by the server's handler thread and read by the test thread, hence the concurrent
     * map.
     */
    private final Map<String, String> params = new ConcurrentHashMap<>();
    private volatile Headers headers;
    private volatile int status;
    private volatile String answer;
    private HttpServer capture;
    private String url;

    /**
     * Turns each outcome into one comparable string: "finished:data", "error:msg" or "status:msg".
     */
    private final INetworkListenerV2 listener = new INetworkListenerV2() {
        public void onFinished(JSONObject data) {
            got.add("finished:" + data);
        }

        public void onError(String msg) {
            got.add("error:" + msg);
        }

        public void onError(int httpStatus, String msg) {
            got.add(httpStatus + ":" + msg);
        }
    };

    @Before
    public void startCapture() throws Exception {
        // Port 0 lets the system pick a free port; url is built from the bound port below.
        capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", ex -> {
            for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                // Splits only at the first "=", so values may contain "="; a pair without "=" maps
                // its key to "".
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
            headers = ex.getRequestHeaders();
            // status and answer must be set before any request arrives; call() and
            // commonParamsAndHeadersReachTheServer both set them first.
            byte[] body = answer.getBytes(UTF_8);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        capture.start();
        url = "http://127.0.0.1:" + capture.getAddress().getPort();
    }

    @After
    public void stopCapture() {
        capture.stop(0);
    }

    private ApiClient client() {
        return RCSDK.getInstance().getSdkDataManager().apiClient;
    }

    /** What the listener heard for one request answered with this status and body. */
    private String call(int status, String answer) {
        this.status = status;
        this.answer = answer;
        // got keeps growing across calls, so the size before the request marks where this call's
        // entry will land.
        int n = got.size();
        client().request(url + "/sdk/test", client().createParams(), new ResponseHandler(listener));
        assertTrue(driver.until(() -> got.size() > n));
        return got.get(n);
    }

    @Test
    public void answerCodeAndHttpStatusReachTheListener() {
        startGame();
        // HTTP 200 with code 1 reaches onError(msg). Code 0 reaches onFinished with only the data
        // object. HTTP 503 reaches onError(status, msg).
        assertEquals("error:余额不足", call(200, "{\"code\":1,\"msg\":\"余额不足\",\"data\":{}}"));
        assertEquals("finished:{\"n\":5}", call(200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"n\":5}}"));
        assertEquals("503:维护中", call(503, "{\"code\":503,\"msg\":\"维护中\"}"));
    }

    @Test
    public void commonParamsAndHeadersReachTheServer() {
        startGame();
        status = 200;
        answer = "{\"code\":0,\"msg\":\"ok\",\"data\":{}}";
        // uploadRoleEvent builds its own URL from ServerConfig.baseUrl, so the capture server must
        // become the base for its request to be seen.
        ServerConfig.baseUrl = url;
        // a device without Wi-Fi, where the system gives no Wi-Fi manager
        ShadowContextImpl base = Shadow.extract(driver.activity().getBaseContext());
        // The upload must still send its common parameters when no Wi-Fi manager is available.
        base.removeSystemService(Context.WIFI_SERVICE);
        RCRoleInfo role = new RCRoleInfo();
        role.setRoleId("r1");
        role.setEventType("alive");
        client().uploadRoleEvent(role, listener);
        assertTrue(driver.until(() -> got.size() == 1));
        // The same device id must arrive both as the device_code form field and as the xf-deviceId
        // header.
        String device = DeviceUtils.getDeviceId(driver.activity());
        assertEquals("r1", params.get("role_id"));
        assertEquals("alive", params.get("event_type"));
        // gid and opr_cid are common parameters added on top of the role's own role_id and
        // event_type.
        assertEquals("1001", params.get("gid"));
        assertEquals("mellarel", params.get("opr_cid"));
        assertEquals(device, params.get("device_code"));
        assertEquals(device, headers.getFirst("xf-deviceId"));
        assertEquals("mellarel", headers.getFirst("xf-channelCode"));
        assertTrue(headers.getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void objectsEqualTreatsTwoNullsAsEqual() {
        // Two nulls count as equal, and a null never equals a non-null value in either order.
        assertTrue(SdkUtils.objectsEqual(null, null));
        assertFalse(SdkUtils.objectsEqual("a", null));
        assertFalse(SdkUtils.objectsEqual(null, "a"));
        assertTrue(SdkUtils.objectsEqual("a", "a"));
    }
}
