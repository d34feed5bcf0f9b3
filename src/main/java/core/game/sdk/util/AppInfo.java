package core.game.sdk.util;

import android.content.Context;

public class AppInfo {

    /**
     * The game's version name, or "" when it cannot be read.
     */
    public static String getAppInfo(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
