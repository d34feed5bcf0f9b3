/*
 * Counts play time in 15-second steps on a Handler. start posts a start message, which schedules
 * the first step 15 seconds later. Each step adds 15 to elapsedSeconds, calls the listener and
 * schedules the next. pause and stop cut the chain by removing pending steps, and resume posts a
 * step at once. elapsedSeconds is never reset, so a restarted timer continues its previous total.
 */
package mellarel.util;

import android.os.Handler;
import android.os.Message;

import com.mellarel.sdk.base.RGameLog;

import java.lang.ref.WeakReference;

public class GameTimer {
    public boolean paused;
    public boolean stopped;
    public boolean running;

    // 已运行时长，单位秒
    public long elapsedSeconds;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so the timer must
     * be built on such a thread, and every step runs there.
     */
    public TimerMessageHandler handler = new TimerMessageHandler(this);
    public TimerListener listener;

    /**
     * 开始计时器
     */
    public void start() {
        if (running) {
            return;
        }
        RGameLog.i("TimerHandler","start");
        handler.sendEmptyMessage(MsgWhat.MSG_START);
        running = true;
        stopped = false;
    }

    /**
     * 暂停计时器
     */
    public void pause() {
        if (!running) {
            return;
        }
        RGameLog.i("TimerHandler","pause");
        paused = true;
        handler.removeMessages(MsgWhat.MSG_REQUEST);
    }

    /**
     * 恢复计时器
     */
    public void resume() {
        if (!running) {
            return;
        }
        if (paused) {
            RGameLog.i("TimerHandler","resume");
            paused = false;
            // Posted with no delay, so resuming adds 15 seconds at once: a timer at 30 that is
            // paused and resumed reaches 45 immediately.
            handler.sendEmptyMessage(MsgWhat.MSG_REQUEST);
        }
    }

    /**
     * 停止计时器
     */
    public void stop() {
        RGameLog.i("TimerHandler","stop");
        running = false;
        paused = false;
        stopped = true;
        handler.removeMessages(MsgWhat.MSG_START);
        handler.removeMessages(MsgWhat.MSG_STOP);
        handler.removeMessages(MsgWhat.MSG_REQUEST);
    }

    public interface TimerListener{
        void onTimer(long elapsedSeconds);
    }

    public static class TimerMessageHandler extends Handler {
        public WeakReference<GameTimer> timerRef;

        public TimerMessageHandler(GameTimer timer) {
            timerRef = new WeakReference<GameTimer>(timer);
        }

        @Override
        public void dispatchMessage(Message msg) {
            final GameTimer timer = timerRef.get();
            switch (msg.what) {
                case MsgWhat.MSG_START:
                    // Clearing first keeps at most one pending step, so a start after stop does
                    // not run two chains.
                    removeMessages(MsgWhat.MSG_REQUEST);
                    sendEmptyMessageDelayed(MsgWhat.MSG_REQUEST, 15 * 1000);
                    break;
                case MsgWhat.MSG_STOP:
                    removeMessages(MsgWhat.MSG_REQUEST);
                    break;
                case MsgWhat.MSG_REQUEST:
                    removeMessages(MsgWhat.MSG_REQUEST);
                    // A paused or stopped timer returns without rescheduling, which ends the chain
                    // until resume or start posts again.
                    if(timer.paused) {
                        return;
                    }
                    if (timer.stopped) {
                        return;
                    }
                    timer.elapsedSeconds += 15;
                    RGameLog.i("当前时长s："+timer.elapsedSeconds);

                    if (timer.listener != null) {
                        timer.listener.onTimer(timer.elapsedSeconds);
                    }
                    sendEmptyMessageDelayed(MsgWhat.MSG_REQUEST, 15 * 1000);
                    break;
            }
        }
    }

    private interface MsgWhat {
        /**
         * 开始
         */
        int MSG_START = 1000;
        /**
         * 结束
         */
        int MSG_STOP = 1001;
        /**
         * 请求
         */
        int MSG_REQUEST = 1002;
    }
}
