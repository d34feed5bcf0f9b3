package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.model.LoginInfo;
import com.mellarel.sdk.external.util.UnableToTakeScreenshotException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import app.base.lib.obb.ObbFileSet;
import app.sdk.core.storage.FileStorage;
import mellarel.util.LoginInfoComparator;
import mellarel.util.PermitStore;
import mellarel.util.ScreenshotTask;
import mellarel.util.WindowSnapshot;
import core.game.sdk.data.model.DeviceInfo;
import app.sdk.core.ui.toast.MainThreadToast;

/**
 * Holds shared static state set by init; all methods are static, so the fields are shared
 * process-wide.
 */
public class SdkUtils {
    /**
     * Set by init from the given context's application context; findResource, getStringResource
     * and removeLoginEntry dereference it, so calling them before init throws
     * NullPointerException.
     */
    public static Context appContext;
    public static String packageName;
    public static volatile boolean ready = false;
    public static Toast toast;

    /**
     * Stores the application context rather than the passed one, so a short-lived Activity given
     * here is not the object kept in the static field.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        packageName = context.getPackageName();
    }

    /**
     * Delegates to the RCSDK singleton; the map returned is whatever that instance builds.
     */
    public static Map<String, Object> getHttpHeaders() {
        return RCSDK.getInstance().buildHttpHeaders();
    }

    /**
     * Copies device fields into the request map under the server's parameter names, which differ
     * from the field names: for example md5Value goes under "uuid", appInfo under "game_ver" and
     * ssid under "wifi_name". Existing keys with these names are overwritten.
     */
    public static void putDeviceParams(DeviceInfo deviceInfo, Map<String, Object> map) {
        map.put("gid", deviceInfo.gameId);
        map.put("sub_gid", deviceInfo.subGid);
        map.put("opr_cid", deviceInfo.oprCid);
        map.put("adv_cid", deviceInfo.advCid);
        map.put("pkg_id", deviceInfo.pkgId);
        map.put("model_type", deviceInfo.model);
        map.put("device_code", deviceInfo.deviceId);
        map.put("device_uniq", deviceInfo.uniqueId);
        map.put("mac", deviceInfo.macAddress);
        map.put("resolution", deviceInfo.resolution);
        map.put("os_ver", deviceInfo.osVersion);
        map.put("sdk_ver", deviceInfo.sdkVersion);
        map.put("game_ver", deviceInfo.appInfo);
        map.put("uuid", deviceInfo.md5Value);
        map.put("wifi_name", deviceInfo.ssid);
        map.put("net", deviceInfo.networkType);
        map.put("os", deviceInfo.os);
    }

    /**
     * Distinguishes two failure cases: null or empty input gives null, while non-empty text that
     * is not a JSON object gives a new empty object. Callers must therefore handle both null and
     * an empty object.
     */
    public static JSONObject parseJsonObject(String json) {
        JSONObject jsonObject;
        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException ignored) {
                jsonObject = new JSONObject();
            }
        } else {
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Returns 0 when the object is null, the key is empty or missing, or the value cannot be read
     * as an int; a stored 0 and a failure look the same to the caller.
     */
    public static int getJsonInt(JSONObject jsonObject, String key) {
        if (hasJsonKey(jsonObject, key)) {
            try {
                return jsonObject.getInt(key);
            } catch (JSONException ignored) {
            }
        }
        return 0;
    }

    public static boolean getJsonBoolean(JSONObject jsonObject, String key) {
        if (hasJsonKey(jsonObject, key)) {
            try {
                return jsonObject.getBoolean(key);
            } catch (JSONException ignored) {
            }
        }
        return false;
    }

    public static String getJsonString(JSONObject jsonObject, String key) {
        if (hasJsonKey(jsonObject, key)) {
            try {
                return jsonObject.getString(key);
            } catch (JSONException ignored) {
            }
        }
        return "";
    }

    /**
     * Starts from a fresh empty object, so a missing key, a null input or a value that is not an
     * object yields an empty JSONObject. Callers can chain further lookups on the result without
     * null checks; getJsonArray below follows the same pattern with an empty JSONArray.
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        JSONObject result = new JSONObject();
        if (hasJsonKey(jsonObject, key)) {
            try {
                result = jsonObject.getJSONObject(key);
            } catch (JSONException ignored) {
            }
        }
        return result;
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        JSONArray result = new JSONArray();
        if (hasJsonKey(jsonObject, key)) {
            try {
                result = jsonObject.getJSONArray(key);
            } catch (JSONException ignored) {
            }
        }
        return result;
    }

    /**
     * The four find methods differ only in the resource type passed to findResource; each returns
     * 0 when no resource of that name and type exists.
     */
    public static int findLayoutResource(String name) {
        return findResource(name, "layout");
    }

    public static int findIdResource(String name) {
        return findResource(name, "id");
    }

    public static int findColorResource(String name) {
        return findResource(name, "color");
    }

    public static int findDrawableResource(String name) {
        return findResource(name, "drawable");
    }

    /**
     * Keeps the last toast in the static field and shows it centred for the short duration.
     * showToastOnMainThread is the variant for callers that may not be on the main thread.
     */
    public static void showToast(Context context, String message) {
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    //toast在子线程使用的方法（用于子线程 修改UI）
    public static void showToastOnMainThread(final Context context, final String message) {
        // Empty or null messages are skipped. On the main thread the toast runnable runs at once
        // instead of being posted, so it appears before this method returns.
        if (!TextUtils.isEmpty(message)) {
            Runnable mainThreadToast = new MainThreadToast(context, message, Toast.LENGTH_SHORT);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mainThreadToast.run();
            } else {
                // 使用Handler从子线程返回到主线程
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(mainThreadToast);
            }
        }
    }

    /**
     * Looks the name up in the app's own package via getIdentifier, which returns 0 when nothing
     * matches; callers passing the result on to resource APIs get a not-found exception for 0.
     */
    public static int findResource(String name, String type) {
        return appContext.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * Same lookup as findResource with the type and name arguments in the opposite order.
     */
    public static int findResourceInverse(String type, String name) {
        return appContext.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * A name with no string resource gives id 0, and getString then throws
     * Resources.NotFoundException instead of returning a default.
     */
    public static String getStringResource(String name) {
        return appContext.getString(findResource(name, "string"));
    }

    /**
     * Writes to "zongsisdk.xml" with commit, which writes synchronously before returning;
     * getStoredString reads the same file, so values saved here are not visible through getPref,
     * which uses a different preferences file.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("zongsisdk.xml", Activity.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Uses a third preferences file, "baizesdk.xml", separate from both saveString and savePref,
     * and commits synchronously.
     */
    public static void saveBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("baizesdk.xml", Activity.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * A null value returns before anything is written, so it never clears an existing key. The
     * runtime type picks the typed setter, and any other type is stored as its toString text.
     */
    public static void savePref(Context context, String key, Object value) {
        if (value == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("rg_sdk_data", Activity.MODE_PRIVATE).edit();
        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            edit.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            edit.putLong(key, (Long) value);
        } else {
            edit.putString(key, value.toString());
        }
        // apply writes in the background, unlike the commit calls above, so the value is visible
        // to getPref at once but may not be on disk yet.
        edit.apply();
    }

    /**
     * Returns an empty string when the key was never saved in "zongsisdk.xml".
     */
    public static String getStoredString(Context context, String key) {
        return context.getSharedPreferences("zongsisdk.xml", Activity.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The type of defaultValue selects which typed getter reads the key. For example, an Integer
     * default reads an int. If the stored value has a different type, SharedPreferences throws
     * ClassCastException.
     */
    public static Object getPref(Context context, String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("rg_sdk_data", Activity.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }
        // A null default, or a default of any type not checked above, returns null without reading
        // the preferences.
        return null;
    }

    /**
     * Guards every getJson* accessor: a null object or an empty key counts as absent, so those
     * accessors return their defaults instead of throwing.
     */
    public static boolean hasJsonKey(JSONObject jsonObject, String key) {
        return jsonObject != null && !TextUtils.isEmpty(key) && jsonObject.has(key);
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null value are not, and otherwise
     * the first object's equals decides.
     */
    public static boolean objectsEqual(Object obj, Object other) {
        if (obj == null) {
            return other == null;
        }
        return obj.equals(other);
    }

    /**
     * Folds one more value into a running hash, with null counting as 0. For example, hash 1 and
     * an object whose hashCode is 5 give 1 * 37 + 5 = 42.
     */
    public static int hashCombine(int hash, Object obj) {
        return (hash * 37) + (obj != null ? obj.hashCode() : 0);
    }

    /**
     * Joins entries as key=value pairs separated by "&" in the map's iteration order, with no
     * encoding of keys or values. For example, {a=1, b=x} gives "a=1&b=x"; a null or empty map
     * gives an empty string.
     */
    public static String buildQueryString(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            sb.append(key);
            sb.append("=");
            // StringBuilder appends a null value as the text "null".
            sb.append(map.get(key));
            if (it.hasNext()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    /**
     * Converts an HTTP date header to epoch milliseconds; an unparsable date gives 0, which
     * parseCacheHeaders treats as no date.
     */
    public static long parseHttpDate(String date) {
        try {
            return DateUtils.parseDate(date).getTime();
        } catch (DateParseException ignored) {
            return 0L;
        }
    }

    /**
     * Calls a public method by name through reflection, including inherited public methods found
     * by getMethod; any failure is logged and returns null, as does a method returning void or
     * null, so callers cannot tell these apart.
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            // Both arrays null means a no-argument call; exactly one of them null is rejected by
            // returning null without invoking anything.
            if (parameterTypes == null || args == null) {
                if (parameterTypes == null && args == null) {
                    return target.getClass().getMethod(methodName).invoke(target);
                }
                return null;
            }
            // parameterTypes must match the declared signature exactly, since getMethod does not
            // widen or unbox types to find a match.
            return target.getClass().getMethod(methodName, parameterTypes).invoke(target, args);
        } catch (Exception e) {
            RGameLog.e(e.getMessage());
            return null;
        }
    }

    /**
     * Expects the entries already stored for this subId, as returned by loadLoginListFiltered. An
     * empty list goes straight to saveLoginList; otherwise the entries for this account are left
     * out of the list passed on, so the save appends a single fresh entry for it with the current
     * time.
     */
    public static void updateLoginList(Context context, String account, String password, String subId, List<LoginInfo> list, boolean accountLogin) {
        if (list.size() == 0) {
            saveLoginList(context, account, password, subId, list, accountLogin);
            return;
        }
        // Collects every entry whose user name differs from account; subId is not compared here,
        // since saveLoginList merges in the other subIds itself.
        List<LoginInfo> others = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (account.equals(list.get(i).getU())) {
                list.get(i).setP(password);
            } else {
                others.add(list.get(i));
            }
        }
        saveLoginList(context, account, password, subId, others, accountLogin);
    }

    /**
     * Rewrites the whole store: the given list, then the stored entries of other subIds, then a
     * new entry for account with the current time. The caller's list is mutated by these
     * additions, and a null subId throws NullPointerException when the stored entries are
     * compared.
     */
    public static void saveLoginList(Context context, String account, String password, String subId, List<LoginInfo> list, boolean accountLogin) {
        String storageName;
        if (accountLogin) {
            storageName = "/ddddw.txt";
        } else {
            storageName = "/ddddw_phone.txt";
        }
        // Without write permission the store falls back to preferences. The other readers and
        // writers below choose the store by the same test, so a change of permission switches
        // which copy is seen.
        boolean usePrefs = !PermitStore.hasWritePermission(context);
        String stored;
        if (usePrefs) {
            // Drops the leading slash from the file name and uses the result as the key in the
            // "zongsisdk.xml" preferences.
            storageName = storageName.substring(1).replace("\\.txt", "");
            stored = getStoredString(context, storageName);
        } else {
            stored = FileStorage.read(storageName);
        }
        // A JSONException partway through keeps the entries already added and skips the rest of
        // the stored array, and the save still goes ahead.
        if (!TextUtils.isEmpty(stored)) {
            try {
                JSONArray storedArray = new JSONArray(stored);
                for (int i = 0; i < storedArray.length(); i++) {
                    LoginInfo loginInfo = new LoginInfo();
                    JSONObject item = (JSONObject) storedArray.get(i);
                    String name = item.getString("name");
                    String storedPassword = item.optString("password");
                    String storedSubId = item.getString("subId");
                    long time = item.getLong("time");
                    // Stored entries for the current subId are skipped because the caller's list
                    // already holds that subId's entries; adding them again would duplicate them.
                    if (!subId.equals(storedSubId)) {
                        loginInfo.setU(name);
                        loginInfo.setP(storedPassword);
                        loginInfo.setTime(time);
                        loginInfo.setSubId(storedSubId);
                        list.add(loginInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The current login is appended last and stamped with the present time, so it is the
        // newest entry in the store.
        LoginInfo current = new LoginInfo();
        current.setU(account);
        current.setP(password);
        current.setSubId(subId);
        current.setTime(new Date().getTime());
        list.add(current);
        JSONArray outArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = new JSONObject();
            try {
                item.put("name", list.get(i).getU());
                item.put("password", list.get(i).getP());
                item.put("subId", list.get(i).getSubId());
                item.put("time", list.get(i).getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            outArray.put(item);
        }
        // Writes the serialised array back to the store chosen at the start, replacing its
        // previous contents.
        if (usePrefs) {
            saveString(context, storageName, outArray.toString());
        } else {
            FileStorage.write(outArray.toString(), storageName);
        }
    }

    /**
     * Keeps the first four and last four characters of a 15- or 18-character number and stars the
     * middle. For example, an 18-digit value "110101199001011234" becomes "1101**********1234".
     * Any other length returns an empty string.
     */
    public static String maskIdNumber(String idNumber) {
        String masked = "";
        if (idNumber.length() == 15) {
            masked = idNumber.replaceAll("(\\d{4})\\d{7}(\\d{4})", "$1*******$2");
        }
        if (idNumber.length() != 18) {
            return masked;
        }
        // replaceAll leaves the text unchanged when the pattern does not match, for example when
        // any of the 18 characters is not a digit.
        return idNumber.replaceAll("(\\d{4})\\d{10}(\\d{4})", "$1**********$2");
    }

    /**
     * Stars every character except the last. For example, "abcd" becomes "***d", and a
     * one-character string is returned unchanged; null or empty input gives an empty string.
     */
    public static String maskString(String text) {
        if (!TextUtils.isEmpty(text)) {
            char[] charArray = text.toCharArray();
            for (int i = 0; i < charArray.length - 1; i++) {
                charArray[i] = '*';
            }
            return String.valueOf(charArray);
        }
        return "";
    }

    /**
     * Builds a Volley cache entry from response headers, with softTtl and ttl as absolute epoch
     * milliseconds. A "no-cache" or "no-store" directive returns null, meaning the response is not
     * cached.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse networkResponse) {
        long currentTimeMillis = System.currentTimeMillis();
        Map<String, String> headers = networkResponse.headers;
        String dateHeader = headers.get("Date");
        long serverDate = dateHeader != null ? parseHttpDate(dateHeader) : 0L;
        String cacheControl = headers.get("Cache-Control");
        boolean hasCacheControl = false;
        boolean mustRevalidate = false;
        long maxAge = 0L;
        long staleWhileRevalidate = 0L;
        if (cacheControl != null) {
            // Directives are matched after trimming and are case-sensitive; unknown directives are
            // ignored.
            String[] tokens = cacheControl.split(",");
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                // Returns as soon as either directive is seen, even if max-age or other directives
                // appear earlier in the header.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                }
                if (token.startsWith("max-age=")) {
                    try {
                        // Eight is the length of "max-age=". A value that does not parse leaves
                        // maxAge at 0, which makes the entry stale at once.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception ignored) {
                    }
                } else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        // Twenty-three is the length of "stale-while-revalidate="; a value that
                        // does not parse leaves the extra stale window at 0.
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception ignored) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    mustRevalidate = true;
                }
            }
            // Any Cache-Control header, even one with no recognised directive, makes the branch
            // below ignore Expires.
            hasCacheControl = true;
        }
        String expiresHeader = headers.get("Expires");
        long serverExpires = expiresHeader != null ? parseHttpDate(expiresHeader) : 0L;
        String lastModifiedHeader = headers.get("Last-Modified");
        long lastModified = lastModifiedHeader != null ? parseHttpDate(lastModifiedHeader) : 0L;
        String etag = headers.get("ETag");
        long softExpire;
        long finalExpire;
        // With Cache-Control: softTtl = now + maxAge seconds, and ttl adds stale-while-revalidate
        // seconds unless revalidation is required. For example, max-age=60 and
        // stale-while-revalidate=30 give softTtl = now + 60000 and ttl = now + 90000.
        if (hasCacheControl) {
            softExpire = currentTimeMillis + maxAge * 1000L;
            if (!mustRevalidate) {
                finalExpire = staleWhileRevalidate * 1000L + softExpire;
            } else {
                finalExpire = softExpire;
            }
        } else if (serverDate > 0L && serverExpires >= serverDate) {
            finalExpire = serverExpires - serverDate + currentTimeMillis;
            softExpire = finalExpire;
        } else {
            // With no usable freshness information both TTLs are 0, so the entry is already
            // expired when stored.
            softExpire = 0L;
            finalExpire = softExpire;
        }
        // The ETag and Last-Modified values are kept so a later request can be sent conditionally.
        Cache.Entry cacheEntry = new Cache.Entry();
        cacheEntry.data = networkResponse.data;
        cacheEntry.etag = etag;
        cacheEntry.softTtl = softExpire;
        cacheEntry.ttl = finalExpire;
        cacheEntry.serverDate = serverDate;
        cacheEntry.lastModified = lastModified;
        cacheEntry.responseHeaders = headers;
        return cacheEntry;
    }

    /**
     * Reads the charset parameter from Content-Type, skipping the media type in the first segment.
     * For example, "text/html; charset=UTF-8" gives "UTF-8". The match on "charset" is
     * case-sensitive, and anything else falls back to defaultCharset.
     */
    public static String getCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] split = contentType.split(";");
            // A parameter with no "=" or more than one "=" splits into other than two parts and is
            // skipped.
            for (int i = 1; i < split.length; i++) {
                String[] pair = split[i].trim().split("=");
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return defaultCharset;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or null for empty input or
     * when hashing fails.
     */
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] bytes = text.getBytes("UTF-8");
            String hash = null;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                StringBuffer stringBuffer = new StringBuffer();
                for (byte b : messageDigest.digest(bytes)) {
                    // Each byte becomes two hex digits, high nibble then low nibble, so leading
                    // zeros are kept. For example, byte 0x0A gives "0a" instead of "a".
                    stringBuffer.append(Integer.toHexString((b & 240) >>> 4));
                    stringBuffer.append(Integer.toHexString(b & 15));
                }
                hash = stringBuffer.toString().toLowerCase();
                return hash;
            } catch (Exception e) {
                e.printStackTrace();
                return hash;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sizes the dialog window from the shorter screen side times the ratios, scaled up on screens
     * above 480 dpi and capped to leave a margin. For example, a 640 dpi screen gives scale = 640
     * * 1.15 / 480 ≈ 1.53. A null dialog or window returns after the metrics are read, without
     * changing anything.
     */
    public static void setDialogSize(Activity activity, Dialog dialog, double widthRatio, double heightRatio) {
        float scale;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;
        // At 480 dpi or below the scale is exactly 1, so the size jumps by 15 percent just above
        // that density.
        if (densityDpi > 480) {
            scale = (densityDpi * 1.15f) / 480.0f;
        } else {
            scale = 1.0f;
        }
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // In landscape both dimensions are based on the height. For example, 1920x1080 at scale 1
        // with ratios 0.8 and 0.9 gives width min(1870, 864) = 864 and height min(980, 972) = 972.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            Window landscapeWindow = dialog.getWindow();
            landscapeWindow.setLayout((int) Math.min(displayMetrics.widthPixels - 50, displayMetrics.heightPixels * widthRatio * scale), (int) Math.min(displayMetrics.heightPixels - 100, displayMetrics.heightPixels * heightRatio * scale));
            return;
        }
        // In portrait both dimensions are based on the width, and the caps still keep 50 pixels of
        // width and 100 of height free.
        Window portraitWindow = dialog.getWindow();
        portraitWindow.setLayout((int) Math.min(displayMetrics.widthPixels - 50, displayMetrics.widthPixels * widthRatio * scale), (int) Math.min(displayMetrics.heightPixels - 100, displayMetrics.widthPixels * heightRatio * scale));
    }

    /**
     * Encrypts the UTF-8 content with the key's UTF-8 bytes as an AES key and returns URL-safe
     * Base64. Null comes back for empty content or any failure, for example a key whose byte
     * length is not 16, 24 or 32.
     */
    public static String encryptAes(String content, String key) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        byte[] encrypted;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            // The bare "AES" transformation leaves mode and padding to the provider's defaults, so
            // a decrypting side must use the same defaults.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            encrypted = null;
        }
        if (encrypted != null) {
            // Without the NO_WRAP flag Android's Base64 inserts line breaks, so they are stripped
            // to give a single-line token.
            return Base64.encodeToString(encrypted, Base64.URL_SAFE).trim().replaceAll("\n", "").replaceAll(" ", "");
        }
        return null;
    }

    /**
     * Whether the answer's status is the expected one, e.g. "suc".
     */
    public static boolean isAPISuc(JSONObject json, String expected) {
        // A null json or missing status reads as an empty string; a null expected throws
        // NullPointerException.
        return expected.equals(getJsonString(json, "status"));
    }

    /**
     * String concatenation turns a null argument into the text "null".
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Reads the account-login store, keeping only entries for subId, or every entry when subId is
     * null.
     */
    public static List<LoginInfo> loadLoginList(Context context, String subId) {
        return loadLoginListFiltered(context, subId, true);
    }

    /**
     * Removes the entry at index from a list holding one subId's entries, then rewrites the store
     * with the remaining list plus the stored entries of other subIds. A negative index does
     * nothing, and an index past the end throws IndexOutOfBoundsException. It uses the static
     * appContext, so init must have run.
     */
    public static void removeLoginEntry(List<LoginInfo> list, String subId, int index, boolean accountLogin) {
        if (index < 0) {
            return;
        }
        // The caller's list is mutated: the entry is removed here and the other subIds' entries
        // are appended below.
        list.remove(index);
        String storageName = accountLogin ? "/ddddw.txt" : "/ddddw_phone.txt";
        // The same store as saveLoginList: preferences without the storage permission.
        boolean usePrefs = !PermitStore.hasWritePermission(appContext);
        String prefsName = storageName.substring(1).replace("\\.txt", "");
        String stored = usePrefs ? getStoredString(appContext, prefsName) : FileStorage.read(storageName);
        // Stored entries for this subId are not re-added, so the removed entry disappears from the
        // store.
        if (!TextUtils.isEmpty(stored)) {
            try {
                JSONArray storedArray = new JSONArray(stored);
                for (int i = 0; i < storedArray.length(); i++) {
                    LoginInfo loginInfo = new LoginInfo();
                    JSONObject item = (JSONObject) storedArray.get(i);
                    String name = item.getString("name");
                    String storedPassword = item.optString("password");
                    String storedSubId = item.getString("subId");
                    long time = item.getLong("time");
                    if (!subId.equals(storedSubId)) {
                        loginInfo.setU(name);
                        loginInfo.setP(storedPassword);
                        loginInfo.setTime(time);
                        loginInfo.setSubId(storedSubId);
                        list.add(loginInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONArray outArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = new JSONObject();
            try {
                item.put("name", list.get(i).getU());
                item.put("password", list.get(i).getP());
                item.put("time", list.get(i).getTime());
                item.put("subId", list.get(i).getSubId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            outArray.put(item);
        }
        if (usePrefs) {
            saveString(appContext, prefsName, outArray.toString());
        } else {
            FileStorage.write(outArray.toString(), storageName);
        }
    }

    /**
     * Opens the first path as a new set and adds each later path to it; an empty array returns
     * null. An IOException from any path ends the loop and propagates.
     */
    public static ObbFileSet openMultiFile(String[] paths) throws IOException {
        ObbFileSet obbFileSet = null;
        for (String path : paths) {
            if (obbFileSet == null) {
                obbFileSet = new ObbFileSet(path);
            } else {
                obbFileSet.add(path);
            }
        }
        return obbFileSet;
    }

    /**
     * Looks for the main and patch expansion files of the given versions under the external
     * storage "Android/obb/<package>" directory. It returns whichever exist as one set, or null
     * when none are found or storage is not mounted.
     */
    public static ObbFileSet getObbFiles(Context context, int mainVersion, int patchVersion) throws IOException {
        String appPackageName = context.getPackageName();
        Vector<String> obbPaths = new Vector<>();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            File obbDir = new File(externalStorageDirectory.toString() + "/Android/obb/" + appPackageName);
            if (obbDir.exists()) {
                if (mainVersion > 0) {
                    // The file name follows "main.<version>.<package>.obb", for example
                    // "main.3.<package>.obb" for version 3; a version of 0 or less skips the file.
                    String mainPath = obbDir + File.separator + "main." + mainVersion + "." + appPackageName + ".obb";
                    if (new File(mainPath).isFile()) {
                        obbPaths.add(mainPath);
                    }
                }
                if (patchVersion > 0) {
                    String patchPath = obbDir + File.separator + "patch." + patchVersion + "." + appPackageName + ".obb";
                    if (new File(patchPath).isFile()) {
                        obbPaths.add(patchPath);
                    }
                }
            }
        }
        String[] paths = new String[obbPaths.size()];
        obbPaths.toArray(paths);
        // The main file, when present, comes before the patch file in the array passed on.
        return openMultiFile(paths);
    }

    /**
     * Draws the snapshots in list order onto the bitmap, so later windows paint over earlier ones.
     */
    public static void drawViews(List<WindowSnapshot> views, Bitmap bitmap) {
        for (WindowSnapshot snapshot : views) {
            // A window that dims what is behind it first fills the whole bitmap with black at its
            // dim amount, darkening every window already drawn. For example, dimAmount 0.6 gives
            // alpha 153.
            if ((snapshot.params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
                Canvas dimCanvas = new Canvas(bitmap);
                dimCanvas.drawARGB((int) (snapshot.params.dimAmount * 255), 0, 0, 0);
            }
            Canvas viewCanvas = new Canvas(bitmap);
            Rect viewRect = snapshot.rect;
            // Moves the canvas origin to the window's normalised position so the view draws in its
            // own coordinates.
            viewCanvas.translate(viewRect.left, viewRect.top);
            snapshot.view.draw(viewCanvas);
        }
    }

    /**
     * Writes the bitmap as PNG, where the quality value has no effect because PNG is lossless. The
     * stream is closed in finally even if compressing fails; if the file cannot be opened nothing
     * was created to close.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
        } finally {
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
        }
    }

    /**
     * Captures all visible windows of the activity's process into one ARGB bitmap. Private
     * window-manager fields are read by reflection, and any failure in that lookup surfaces as
     * UnableToTakeScreenshotException. Throws InterruptedException if interrupted while waiting
     * for the UI thread.
     */
    public static Bitmap captureActivityScreenshot(Activity activity) throws InterruptedException {
        Object windowManagerGlobal;
        // The field holding the global window manager has a different name on Jelly Bean and
        // earlier than on later releases.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            windowManagerGlobal = SdkUtils.getFieldValueQuietly("mWindowManager", activity.getWindowManager());
        } else {
            windowManagerGlobal = SdkUtils.getFieldValueQuietly("mGlobal", activity.getWindowManager());
        }
        Object roots = SdkUtils.getFieldValueQuietly("mRoots", windowManagerGlobal);
        Object params = SdkUtils.getFieldValueQuietly("mParams", windowManagerGlobal);
        Object[] rootObjects;
        WindowManager.LayoutParams[] layoutParams;
        // From KitKat the roots and params are Lists; before that they are arrays, and both are
        // indexed in parallel below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootObjects = ((List) roots).toArray();
            List paramsList = (List) params;
            layoutParams = (WindowManager.LayoutParams[]) paramsList.toArray(new WindowManager.LayoutParams[paramsList.size()]);
        } else {
            rootObjects = (Object[]) roots;
            layoutParams = (WindowManager.LayoutParams[]) params;
        }
        List<WindowSnapshot> snapshots = new ArrayList<>();
        for (int i = 0; i < rootObjects.length; i++) {
            // Each root's mView is read by reflection; the index i must line up with
            // layoutParams[i].
            View view = (View) SdkUtils.getFieldValueQuietly("mView", rootObjects[i]);
            if (view == null) {
                Log.e("Falcon", "null View stored as root in Global window manager, skipping");
            } else if (view.isShown()) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                Rect rect = new Rect(left, top, view.getWidth() + left, view.getHeight() + top);
                snapshots.add(new WindowSnapshot(view, rect, layoutParams[i]));
            }
        }
        if (snapshots.isEmpty()) {
            snapshots = Collections.emptyList();
        } else {
            // Shifts every rectangle so the top-left-most window sits at (0, 0). For example,
            // windows at y = 50 and y = 200 move to y = 0 and y = 150.
            int minTop = Integer.MAX_VALUE;
            int minLeft = Integer.MAX_VALUE;
            for (WindowSnapshot snapshot : snapshots) {
                int top = snapshot.rect.top;
                if (top < minTop) {
                    minTop = top;
                }
                int left = snapshot.rect.left;
                if (left < minLeft) {
                    minLeft = left;
                }
            }
            for (WindowSnapshot snapshot : snapshots) {
                snapshot.rect.offset(-minLeft, -minTop);
            }
            // Reordering only matters with two or more windows.
            if (snapshots.size() > 1) {
                // Draw an activity's base window before the application window sharing its token
                for (int i = 0; i < snapshots.size() - 1; i++) {
                    WindowSnapshot appWindow = snapshots.get(i);
                    if (appWindow.params.type == WindowManager.LayoutParams.TYPE_APPLICATION) {
                        // A null token on an application window ends the whole reordering pass,
                        // not just this window.
                        if (appWindow.getToken() == null) {
                            break;
                        }
                        // Moving the matching base window to index i places it just before the
                        // application window, which shifts to i + 1 and is drawn over it.
                        for (int j = i + 1; j < snapshots.size(); j++) {
                            WindowSnapshot baseWindow = snapshots.get(j);
                            if (baseWindow.params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION && baseWindow.getToken() == appWindow.getToken()) {
                                snapshots.remove(baseWindow);
                                snapshots.add(i, baseWindow);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Reached when no root had a shown view, since an empty snapshot list is left empty above.
        if (snapshots.isEmpty()) {
            throw new UnableToTakeScreenshotException("Unable to capture any view data in " + activity);
        }
        // The bitmap size is the furthest right and bottom edges after normalising, so it covers
        // exactly the union of the windows.
        int maxRight = Integer.MIN_VALUE;
        int maxBottom = Integer.MIN_VALUE;
        for (WindowSnapshot snapshot : snapshots) {
            int right = snapshot.rect.right;
            if (right > maxRight) {
                maxRight = right;
            }
            int bottom = snapshot.rect.bottom;
            if (bottom > maxBottom) {
                maxBottom = bottom;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(maxRight, maxBottom, Bitmap.Config.ARGB_8888);
        // Views are drawn on the UI thread: directly when already on it, otherwise by posting a
        // task and blocking this thread on the latch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            drawViews(snapshots, bitmap);
        } else {
            AtomicReference<Exception> errorReference = new AtomicReference<>();
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // The task receives the bitmap, the latch and an error holder; an exception it stores
            // there is rethrown here as UnableToTakeScreenshotException after the wait.
            activity.runOnUiThread(new ScreenshotTask(snapshots, bitmap, errorReference, countDownLatch));
            countDownLatch.await();
            Exception error = errorReference.get();
            if (error != null) {
                throw new UnableToTakeScreenshotException(error);
            }
        }
        return bitmap;
    }

    /**
     * Wraps every checked or runtime exception from the lookup, including a null target, in the
     * unchecked UnableToTakeScreenshotException, so the screenshot code needs no checked-exception
     * handling.
     */
    public static Object getFieldValueQuietly(String fieldName, Object target) {
        try {
            return getFieldValue(fieldName, target);
        } catch (Exception e) {
            throw new UnableToTakeScreenshotException(e);
        }
    }

    /**
     * Searches declared fields of the target's class and then each superclass up to but not
     * including Object, returning the first match. A field in a subclass therefore hides one of
     * the same name higher up, and private fields are made accessible before reading.
     */
    public static Object getFieldValue(String fieldName, Object target) throws NoSuchFieldException, IllegalAccessException {
        Class<?> targetClass = target.getClass();
        // A target whose class is Object itself skips the loop and reports the field as not found.
        for (Class<?> current = targetClass; current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (fieldName.equals(field.getName())) {
                    field.setAccessible(true);
                    return field.get(target);
                }
            }
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found for class " + targetClass);
    }

    /**
     * Records an account-name login (not a phone login) for the given subId.
     */
    public static void saveCredentials(Context context, String account, String password, String subId) {
        saveLoginCredentials(context, account, password, subId, false);
    }

    /**
     * Marks auto-login and first-login in the boolean preferences and stores the login type, "2"
     * for phone and "1" for account. It saves the credentials in the string preferences, then
     * merges the login into the matching remembered-login list. Any exception while updating the
     * list is caught and logged, so the preference writes stay in place.
     */
    public static void saveLoginCredentials(Context context, String account, String password, String subId, boolean phoneLogin) {
        // These flags go to the "baizesdk.xml" file, while the login type and credentials go to
        // "zongsisdk.xml".
        saveBooleanPref(context, "kkkkt_auto_login", true);
        saveBooleanPref(context, "kkkkt_first_login", true);
        if (phoneLogin) {
            saveString(context, "kkkkt_login_type", "2");
            saveString(context, "kkkkt_phone", account);
            saveString(context, "kkkkt_phone_pwd", password);
            try {
                List<LoginInfo> accounts;
                // Phone logins read and write the phone store; a null result, meaning nothing
                // could be read, starts from an empty list.
                List<LoginInfo> loginInfoList = loadLoginListFiltered(context, subId, false);
                if (loginInfoList != null) {
                    accounts = loginInfoList;
                } else {
                    accounts = new ArrayList<>();
                }
                updateLoginList(context, account, password, subId, accounts, false);
            } catch (Exception ignored) {
                Log.e("TAG", "账号和密码储存失败");
            }
            return;
        }
        saveString(context, "kkkkt_login_type", "1");
        saveString(context, "kkkkt_account", account);
        saveString(context, "kkkkt_password", password);
        // Same flow as the phone branch, but against the account store via loadLoginList.
        try {
            List<LoginInfo> accounts;
            List<LoginInfo> loginInfoList = loadLoginList(context, subId);
            if (loginInfoList != null) {
                accounts = loginInfoList;
            } else {
                accounts = new ArrayList<>();
            }
            updateLoginList(context, account, password, subId, accounts, true);
        } catch (Exception ignored) {
            Log.e("TAG", "账号和密码储存失败");
        }
    }

    /**
     * Reads the account or phone store, keeps entries whose subId matches (every entry when subId
     * is null), and returns them sorted by LoginInfoComparator. Null is returned only when the
     * read itself gives null.
     */
    public static List<LoginInfo> loadLoginListFiltered(Context context, String subId, boolean accountLogin) {
        String storedString;
        List<LoginInfo> result = new ArrayList<>();
        String storageName = accountLogin ? "/ddddw.txt" : "/ddddw_phone.txt";
        boolean usePrefs = !PermitStore.hasWritePermission(context);
        if (usePrefs) {
            storedString = getStoredString(context, storageName.substring(1).replace("\\.txt", ""));
        } else {
            storedString = FileStorage.read(storageName);
        }
        // Callers treat null as "nothing stored" and substitute an empty list.
        if (storedString == null) {
            return null;
        }
        try {
            JSONArray storedArray = new JSONArray(storedString);
            for (int i = 0; i < storedArray.length(); i++) {
                LoginInfo loginInfo = new LoginInfo();
                JSONObject item = (JSONObject) storedArray.get(i);
                String name = item.getString("name");
                String storedPassword = item.optString("password");
                String storedSubId = item.getString("subId");
                long time = item.getLong("time");
                // A missing "name", "subId" or "time" key throws JSONException and stops the loop,
                // while a missing "password" reads as an empty string through optString.
                if (subId == null || subId.equals(storedSubId)) {
                    loginInfo.setU(name);
                    loginInfo.setP(storedPassword);
                    loginInfo.setTime(time);
                    loginInfo.setSubId(storedSubId);
                    result.add(loginInfo);
                }
            }
            // The list is sorted on both the success and the parse-failure path, so callers always
            // get entries in comparator order.
            Collections.sort(result, new LoginInfoComparator());
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            Collections.sort(result, new LoginInfoComparator());
            return result;
        }
    }

}
