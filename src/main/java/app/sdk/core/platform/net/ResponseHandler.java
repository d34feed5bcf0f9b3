/*
 * Turns a Volley string answer or error into a call on an INetworkListener. Data only flows on
 * success code 0, and a failing HTTP answer's own msg replaces Volley's error text when its body
 * has one.
 */
package app.sdk.core.platform.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.api.INetworkListenerV2;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import app.util.SdkUtils;

/**
 * Reads the server's answer {"code":0,"msg":"...","data":{...}}: code 0 hands data to
 * onFinished, any other answer its msg to onError. An HTTP error status reaches a V2 listener
 * with the status.
 */
public class ResponseHandler implements Response.Listener<String>, Response.ErrorListener {
    public final INetworkListener listener;

    public ResponseHandler(INetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String body) {
        JSONObject json = SdkUtils.parseJsonObject(body);
        // A missing code counts as a failure, just as a nonzero one does: {"code":5,"msg":"bad"}
        // ends in onError("bad").
        if (SdkUtils.hasJsonKey(json, "code") && SdkUtils.getJsonInt(json, "code") == 0) {
            listener.onFinished(SdkUtils.getJsonObject(json, "data"));
        } else {
            listener.onError(json == null ? "empty answer" : SdkUtils.getJsonString(json, "msg"));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String msg = String.valueOf(error);
        // When no answer arrived, the listener only gets Volley's error text. A plain listener
        // with an answer also ends at onError(msg), without the status.
        if (error.networkResponse != null) {
            JSONObject json = SdkUtils.parseJsonObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
            if (SdkUtils.hasJsonKey(json, "msg")) {
                msg = SdkUtils.getJsonString(json, "msg");
            }
            if (listener instanceof INetworkListenerV2) {
                ((INetworkListenerV2) listener).onError(error.networkResponse.statusCode, msg);
                return;
            }
        }
        listener.onError(msg);
    }
}
