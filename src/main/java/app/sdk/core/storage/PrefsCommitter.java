package app.sdk.core.storage;

import android.content.SharedPreferences;

/**
 * Writes preference changes in the background; they can be read back at once.
 */
public class PrefsCommitter {

    public static void commit(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
