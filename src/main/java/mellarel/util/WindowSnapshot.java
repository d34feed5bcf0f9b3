package mellarel.util;

import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * One shown window's root view, where it sits on screen and its layout params.
 */
public class WindowSnapshot {
    public final View view;
    public final Rect rect;
    public final WindowManager.LayoutParams params;

    public WindowSnapshot(View view, Rect rect, WindowManager.LayoutParams params) {
        this.view = view;
        this.rect = rect;
        this.params = params;
    }

    public IBinder getToken() {
        return params.token;
    }
}
