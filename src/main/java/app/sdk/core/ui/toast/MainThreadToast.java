/*
 * Carries a toast's context, text and duration as a Runnable, so a caller on another thread can
 * post it to the main thread, where run shows it.
 */
package app.sdk.core.ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast to show from the main thread.
 */
public class MainThreadToast implements Runnable {
    public final Context context;
    public final String message;
    public final int duration;

    public MainThreadToast(Context context, String message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, duration).show();
    }
}
