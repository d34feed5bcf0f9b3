/*
 * Holds shared static state, including the view animated by AlphaUpdateListener, and stores
 * permission answers as strings in a private preferences file.
 */
package mellarel.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.PermissionChecker;
import android.view.View;

public class PermitStore {
    public static View view;
    public static String packageName;
    public static Context appContext;

    public static void putPermitValue(Context context, String permit, String value) {
        SharedPreferences sp = context.getSharedPreferences("permitsp.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(permit, value);
        editor.apply();
    }

    public static String getPermitValue(Context context,String permit) {
        SharedPreferences sp = context.getSharedPreferences("permitsp.xml", Context.MODE_PRIVATE);
        // A key never stored reads as an empty string.
        return sp.getString(permit, "");
    }

    /**
     * A stored "1" under agree_write_sdcard counts as granted without asking the system; otherwise
     * the system's write-storage permission decides.
     */
    public static boolean hasWritePermission(Context context) {
        String permitValue = PermitStore.getPermitValue(context, "agree_write_sdcard");
        if (permitValue != null && permitValue.equals("1")) {
            return true;
        } else if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
            return false;
        }
        return true;
    }
}
