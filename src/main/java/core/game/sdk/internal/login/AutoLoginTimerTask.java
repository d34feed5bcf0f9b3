package core.game.sdk.internal.login;

import com.mellarel.sdk.external.dialog.KtAutoLoginDialog;

import java.util.TimerTask;

/**
 * Ticks KtAutoLoginDialog's countdown: each run posts an empty message to the dialog's handler,
 * which counts down on the main thread.
 */
public class AutoLoginTimerTask extends TimerTask {
    public KtAutoLoginDialog dialog;

    public AutoLoginTimerTask(KtAutoLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.handler.sendEmptyMessage(0);
    }
}
