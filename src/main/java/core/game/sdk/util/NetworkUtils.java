/*
 * Reads three facts about the device's network: a local IPv4 address found by walking the
 * interfaces, the kind of active connection from ConnectivityManager, and the Wi-Fi radio state
 * from WifiManager. The methods share no state, and each returns a fallback ("", "none" or the
 * unknown Wi-Fi state) instead of throwing when the system gives nothing back.
 */
package core.game.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    /**
     * The first IPv4 address that is not a loopback one, or "".
     */
    public static String getIp(Context context) {
        try {
            // Interfaces and addresses are taken in the order the system lists them, so with Wi-Fi
            // and mobile data both up the result is whichever interface comes first. IPv6
            // addresses are passed over, and a null interface list makes Collections.list throw
            // into the catch below.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return "";
    }

    /**
     * "wifi", "mobile", another connection's type name, or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected yet is reported as "none", the same as having
        // no network.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName();
    }

    public static int getWifiState(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm == null ? WifiManager.WIFI_STATE_UNKNOWN : wm.getWifiState();
    }
}
