/*
 * Reports online time. A singleton owns a GameTimer whose listener uploads an "alive" role event
 * each time the elapsed total reaches a multiple of the report interval. The start, stop, pause
 * and resume methods forward to that timer.
 */
package mellarel.util;

import android.util.Log;

import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.external.RCSDK;

public class GameDurationReporter {
    public boolean paused;
    public static GameDurationReporter instance;
    public GameTimer timer;
    public static GameDurationReporter getInstance() {
        if (instance == null) {
            instance = new GameDurationReporter();
        }
        return instance;
    }

    public GameDurationReporter() {
        timer = new GameTimer();
        timer.listener = new GameTimer.TimerListener() {
            @Override
            public void onTimer(long elapsedSeconds) {
                // 每满一个上报间隔上报一次在线事件
                if (!paused && elapsedSeconds % reportIntervalSeconds == 0L) {
                    RGameLog.i("sendDataToServer");
                    Log.d("ttttt", "sendDataToServer ");
                    uploadAliveEvent();
                }
            }
        };
    }

    public long reportIntervalSeconds = 1 * 60;
    public final void uploadAliveEvent() {
        RCRoleInfo roleInfo = RCSDK.getInstance().getRoleInfo();
        // Without a current role nothing is sent; otherwise the event type is set on the returned
        // role object before the upload.
        if(roleInfo == null) {
            RGameLog.i("sendDataToServer: roleInfo is empty");
            return;
        }
        roleInfo.setEventType("alive");
        RGameLog.i("sendDataToServer: uploadAliveEvent");
        RCSDK.getInstance().getSdkDataManager().apiClient.uploadRoleEvent(roleInfo, new AliveEventListener(this));
    }

    public void startTimer() {
        RGameLog.i("GameDurationReporter", "startTimer");
        timer.start();
    }

    public void stopTimer() {
        RGameLog.i("GameDurationReporter", "stopTimer");
        timer.stop();
        paused = false;
    }

    public void pauseTimer() {
        RGameLog.i("GameDurationReporter","pauseTimer");
        timer.pause();
    }

    public void resumeTimer() {
        RGameLog.i("GameDurationReporter","resumeTimer");
        timer.resume();
    }

}
