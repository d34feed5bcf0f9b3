package sdkcore.game.platform.impl.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the game activity the SDK was started with, without holding it alive.
 */
public class ActivityBinder {
    public static ActivityBinder instance;
    public WeakReference<Activity> activityRef;

    public static ActivityBinder getInstance() {
        if (instance == null) {
            instance = new ActivityBinder();
        }
        return instance;
    }

    public void bind(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
