/*
 * Reads and writes UTF-8 text files under the external storage directory, and loads JSON objects
 * from the app's assets. Every failure is logged and swallowed: reads return null or an empty
 * object and writes just return, so callers never see an exception.
 */
package app.sdk.core.storage;

import android.content.Context;
import android.os.Environment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import com.mellarel.sdk.base.RGameLog;

/**
 * Text files on external storage (names start with "/"), and JSON settings files in the assets.
 */
public class FileStorage {

    /**
     * The file's text, or null when there is none.
     */
    public static String read(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // A missing file and a directory both read as null, as does a failed read below, so null
        // does not say which happened.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            RGameLog.e("read " + name + " failed: " + e);
            return null;
        }
    }

    public static void write(String content, String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates missing folders first; an existing file is overwritten whole.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            RGameLog.e("write " + name + " failed: " + e);
        }
    }

    /**
     * The JSON object an asset file holds; empty when it is missing or not JSON.
     */
    public static JSONObject readJson(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return new JSONObject(readAll(in));
        } catch (IOException | JSONException e) {
            RGameLog.e("asset " + assetName + " not read: " + e);
            return new JSONObject();
        }
    }

    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Bytes are gathered in 4096-byte chunks and decoded only at the end, so a character split
        // across chunks still decodes correctly. The caller closes the stream.
        return out.toString("UTF-8");
    }
}
