/*
 * POSTs form fields with the SDK's headers and returns the body as a string. Both maps are turned
 * into strings by toStrings, and the body is decoded with the charset the answer names. The text
 * then goes to the ResponseHandler, which also gets failures because it is passed to Volley as the
 * error listener.
 */
package sdk.app.game.core.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import app.sdk.core.platform.net.ResponseHandler;
import app.util.SdkUtils;

/**
 * A POST of form params with the SDK's headers; the answer is handed on as text. Not cached, so
 * two calls to one path never share an answer.
 */
public class ApiRequest extends Request<String> {
    public final Map<String, Object> params;
    public final ResponseHandler handler;

    public ApiRequest(String url, Map<String, Object> params, ResponseHandler handler) {
        super(Method.POST, url, handler);
        this.params = params;
        this.handler = handler;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return toStrings(params);
    }

    @Override
    public Map<String, String> getHeaders() {
        return toStrings(SdkUtils.getHttpHeaders());
    }

    /**
     * A null value is sent as an empty string rather than dropped, and anything else goes through
     * String.valueOf, so an Integer 5 becomes "5". The result is a new map, so the source map is
     * left unchanged.
     */
    public static Map<String, String> toStrings(Map<String, Object> values) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            result.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return result;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The charset comes from the answer's Content-Type header, with UTF-8 used when none is
        // given.
        String body = new String(response.data, Charset.forName(SdkUtils.getCharset(response.headers, "UTF-8")));
        return Response.success(body, SdkUtils.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        handler.onResponse(response);
    }
}
