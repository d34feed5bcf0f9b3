package core.game.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import app.util.SdkUtils;

/**
 * Device identifiers. The base id comes from the hardware's build values, so it outlives a
 * reinstall; the unique id is made once per install.
 */
public class DeviceUtils {
    public static String serialNumber;

    /**
     * The IMEI when the phone permission allows it, else the base id.
     */
    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        return TextUtils.isEmpty(imei) ? getBaseId() : imei;
    }

    public static String getBaseId() {
        return SdkUtils.md5(Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT);
    }

    public static String getUniqueId(Context context) {
        String uniqueId = (String) SdkUtils.getPref(context, "kkkkt_unique_id", "");
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            SdkUtils.savePref(context, "kkkkt_unique_id", uniqueId);
        }
        return uniqueId;
    }

    /**
     * Empty without READ_PHONE_STATE or where the system no longer gives the IMEI.
     */
    public static String getImei(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
