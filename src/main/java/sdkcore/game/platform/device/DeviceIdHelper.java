package sdkcore.game.platform.device;

/**
 * Whether the OAID helper module is usable; RCSDK.initOaid turns it off when it cannot load it.
 */
public class DeviceIdHelper {
    public static boolean useOaidHelper = true;
}
