/*
 * Receives the result of the alive-event upload made by GameDurationReporter and only logs it: the
 * message on error, the response JSON on success.
 */
package mellarel.util;

import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.api.INetworkListener;

import org.json.JSONObject;

public class AliveEventListener implements INetworkListener {
    public AliveEventListener(GameDurationReporter reporter) {
    }

    @Override
    public void onError(String msg) {
        RGameLog.i("uploadAliveEvent onError,errorMsg:" + msg);

    }

    @Override
    public void onFinished(JSONObject msg) {
        RGameLog.i("uploadAliveEvent onFinished,msg:" + msg.toString());

    }
}
