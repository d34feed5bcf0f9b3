/*
 * Thin wrappers over android.util.Log; the one-argument forms log under the MellaRelSDK tag,
 * i(tag, msg) under the caller's tag.
 */
package com.mellarel.sdk.base;

import android.util.Log;

public class RGameLog {
    public static final String TAG = "MellaRelSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * A null message is logged as the text "null".
     */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
