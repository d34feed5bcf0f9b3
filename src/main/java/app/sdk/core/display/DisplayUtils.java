package app.sdk.core.display;

import android.content.Context;

public class DisplayUtils {

    /**
     * dp to whole pixels at the screen's density, rounded.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
