package com.sdk.gamedemo.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.dialog.view.FloatView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.floatmenu.FloatMenu;
import app.login.LoginManager;
import app.login.PayManager;
import app.util.SdkUtils;
import core.game.sdk.internal.config.ServerConfig;
import mellarel.util.GameDurationReporter;
import sdk.app.game.core.net.ApiClient;
import sdk.app.game.core.net.ImageLoader;
import sdkcore.game.platform.impl.lifecycle.ActivityBinder;
import stubs.server.SdkServer;

/**
 * Runs the program under Robolectric as a player uses it: the server stand-in on this machine,
 * activities started as the app starts them, simulated time, taps and typing by view id name, and
 * what every shown window holds. The start (Launch) and the tests drive the app through it.
 */
public class Driver {
    public final SdkServer server;
    /** The running activities, the one on top first. */
    public final LinkedList<ActivityController<? extends Activity>> activities = new LinkedList<>();

    public Driver(JSONObject settings) {
        server = new SdkServer(settings);
        ServerConfig.baseUrl = server.start();
    }

    public static JSONObject settings() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/server/init-settings.json").toPath()), StandardCharsets.UTF_8));
    }

    /** Stops the SDK's request queue and forgets its singletons, as a new process of the game starts without them. */
    public static void resetSdk() {
        if (ApiClient.queue != null) {
            ApiClient.queue.stop();
        }
        RCSDK.instance = null;
        MellaRelSDK.instance = null;
        LoginManager.instance = null;
        PayManager.instance = null;
        GameDurationReporter.instance = null;
        FloatView.instance = null;
        FloatMenu.instance = null;
        ImageLoader.instance = null;
        ActivityBinder.instance = null;
        ApiClient.queue = null;
        HumeSDK.channel = null;
        GameReportHelper.reports.clear();
    }

    /** Closes the game as its process ends, keeping its storage and the server; launch starts it again. */
    public void close() {
        for (boolean top = true; !activities.isEmpty(); top = false) {
            ActivityController<? extends Activity> controller = activities.pop();
            if (top) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        resetSdk();
        RuntimeEnvironment.getApplication().onCreate();
        ServerConfig.baseUrl = server.baseUrl();
    }

    public <T extends Activity> T launch(Class<T> activityClass) {
        activities.push(Robolectric.buildActivity(activityClass).setup());
        return activityClass.cast(activity());
    }

    public Activity activity() {
        return activities.peek().get();
    }

    /** Lets simulated time pass in 100 ms steps, giving the network real time to answer. */
    public void run(long millis) {
        for (long t = 0; t <= millis; t += 100) {
            tick();
        }
    }

    /** Runs until the condition holds, at most 15 s of real time; true when it held. */
    public boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            tick();
        }
        return condition.getAsBoolean();
    }

    public void tick() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow();
    }

    /** Starts the activities the app asked for and ends the ones it finished. */
    public void follow() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            ResolveInfo target = app.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY);
            if (target == null) {
                System.out.println("[app] opened outside the app: " + next);
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
                if (!activities.isEmpty() && !activity().isFinishing()) {
                    activities.peek().pause().stop();
                }
                activities.push(Robolectric.buildActivity(type, next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        boolean topEnded = false;
        for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                topEnded |= controller == activities.peek();
                controller.pause().stop().destroy();
                it.remove();
            }
        }
        if (topEnded && !activities.isEmpty()) {
            activities.peek().restart().resume();
        }
    }

    /** The player leaves the game for another app (a pay page) and comes back. */
    public void leaveAndReturn() {
        activities.peek().pause().stop().restart().resume();
    }

    public void back() {
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Answers the system's last permission request as the player would. */
    public void answerPermission(boolean grant) {
        Activity activity = activity();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The root views of the shown windows, the top one last. */
    public static List<View> windows() {
        List<View> views = new ArrayList<>();
        try {
            for (Object root : (List<?>) SdkUtils.getFieldValue("mRoots", WindowManagerGlobal.getInstance())) {
                View view = (View) SdkUtils.getFieldValue("mView", root);
                if (view != null && view.isShown()) {
                    views.add(view);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return views;
    }

    /** The shown view with this id name (the app's ids first, then Android's), top window first. */
    public static View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    public static View view(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new IllegalStateException("no shown view " + idName + "; on screen: " + screenText());
        }
        return view;
    }

    public void click(String idName) {
        view(idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the shown view with exactly this text, or its nearest clickable parent, or the link
     * span with this text in a shown TextView; top window first.
     */
    public void clickText(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (clickText(windows.get(i), text)) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new IllegalStateException("no shown view or link " + text + "; on screen: " + screenText());
    }

    public static boolean clickText(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            if (shown.toString().equals(text) && target.isClickable()) {
                target.performClick();
                return true;
            }
            if (shown instanceof Spanned) {
                Spanned spanned = (Spanned) shown;
                for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    if (spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString().equals(text)) {
                        link.onClick(view);
                        return true;
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** The texts of every shown window, a line each, the top window last. */
    public static String screenText() {
        StringBuilder out = new StringBuilder();
        for (View window : windows()) {
            List<String> texts = new ArrayList<>();
            collectTexts(window, texts);
            out.append(String.join(" | ", texts)).append('\n');
        }
        return out.toString();
    }

    public static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws every shown window into a PNG file. */
    public void screenshot(File file) throws Exception {
        Bitmap bitmap = SdkUtils.captureActivityScreenshot(activity());
        SdkUtils.saveBitmapToFile(bitmap, file);
    }
}
