/*
 * Drives the consent and permission gate, the screenshot and OBB helpers, the clip-token dialog
 * and the login tip under Robolectric, through the driver inherited from GameTestBase. The driver
 * launches activities, taps and reads views by id name, advances the main looper by given
 * milliseconds, answers the pending permission request and follows started intents. Most gate
 * tests launch PermitActivity or PermitNoAuthActivity, tap through the agreement and permission
 * dialogs until MainActivity is in front, then read what PermitStore recorded. The clip-token
 * tests share two helpers. showClipDialog fills the clipboard and opens the dialog, and
 * sendClipToken taps send and polls until RCSDK reports a finished init. Several tests write
 * static state directly, such as ServerConfig.baseUrl,
 * UserPersonAgreementDialog.clickedProtocolType and the JVM security manager.
 */
package com.sdk.gamedemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.dialog.DwClipTokenDialog;
import com.mellarel.sdk.external.dialog.DwLoginTipDialog;
import com.mellarel.sdk.external.dialog.view.PermitActivity;
import com.mellarel.sdk.external.dialog.view.PermitNoAuthActivity;
import com.mellarel.sdk.external.dialog.view.UserPersonAgreementDialog;
import com.mellarel.sdk.external.dialog.view.UserProtectContentDialog;
import com.sdk.gamedemo.launch.Driver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.base.lib.obb.ObbFileSet;
import app.login.LoginManager;
import app.util.SdkUtils;
import core.game.sdk.internal.config.ServerConfig;
import mellarel.util.PermitStore;
import mellarel.util.ScreenshotUtil;
import sdk.app.game.core.net.ApiClient;

/**
 * Native graphics mode makes bitmaps and canvases draw real pixels, which the screenshot test
 * needs when it decodes the PNG and reads a pixel colour.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchGateTest extends GameTestBase {
    /**
     * The one permission the gate asks for; PermitStore also keeps the user's answer under this
     * same name.
     */
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Test
    public void agreementLinksOpenTheServersPages() {
        driver.launch(PermitActivity.class);
        assertNotNull(dialog(UserPersonAgreementDialog.class));
        // The agreement text view carries exactly two clickable spans, the user agreement first
        // and the privacy policy second, and the loop below relies on that order.
        TextView text = (TextView) Driver.view("usertv");
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Each expected value is the content dialog's title plus the loaded URL's path, cut just
        // after '?'; a URL of base + "/sdk/agreement?gid=1001&sdk_ver=1.0.0" yields
        // "/sdk/agreement?".
        String[] pages = {"用户协议 /sdk/agreement?", "隐私政策 /sdk/privacy?"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            UserProtectContentDialog page = dialog(UserProtectContentDialog.class);
            String url = shadowOf(page.webView).getLastLoadedUrl();
            // indexOf('?') + 1 keeps the '?' itself; a URL without one gives substring(0, 0), so
            // the comparison fails instead of throwing.
            assertEquals(pages[i], page.titleText.getText() + " " + url.substring(0, url.indexOf('?') + 1)
                    .replace(driver.server.baseUrl(), ""));
            assertTrue(url, url.contains("gid=1001") && url.contains("sdk_ver=1.0.0"));
            // Back closes only the content page and returns to the agreement dialog, so the next
            // pass taps its link on the same text view.
            driver.click("kkkkt_agreement_iv_back");
            assertNull(dialog(UserProtectContentDialog.class));
            assertNotNull(dialog(UserPersonAgreementDialog.class));
        }
        // the system restores the page in a new process, where no link was tapped
        links[0].onClick(text);
        UserPersonAgreementDialog.clickedProtocolType = null;
        // The content dialog still appears after recreate even though the static choice was
        // cleared, so the restored page comes from saved state and not from clickedProtocolType.
        driver.activities.peek().recreate();
        assertNotNull(dialog(UserProtectContentDialog.class));
    }

    @Test
    public void disagreeEndsTheApp() {
        Activity gate = driver.launch(PermitActivity.class);
        // The replacement manager turns System.exit into a SecurityException carrying the status,
        // so the test JVM survives the disagree button; the empty checkPermission lets every other
        // check pass, including restoring the old manager.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            public void checkPermission(Permission perm) {
            }
        });
        try {
            driver.click("dy_disAgreeBtn");
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The finally block puts the previous manager back even when the exit never happens,
            // so later tests can exit normally.
            System.setSecurityManager(old);
        }
        // The gate activity is finished as well as the process being asked to exit, and agree_all
        // is not set to "OK".
        assertTrue(gate.isFinishing());
        assertEquals("", PermitStore.getPermitValue(gate, "agree_all"));
    }

    @Test
    public void agreeAndAllowWalkThePermissionIntoTheGame() {
        Activity gate = driver.launch(PermitActivity.class);
        driver.click("dy_agreeBtn");
        // Agreeing writes "OK" under agree_all, closes the agreement dialog and opens the
        // storage-permission request dialog.
        assertEquals("OK", PermitStore.getPermitValue(gate, "agree_all"));
        assertNull(dialog(UserPersonAgreementDialog.class));
        assertTrue(Driver.screenText().contains("存储权限请求"));
        // button1 is the dialog's positive button; it replaces the text with the reason for the
        // request and makes the system request for WRITE only.
        driver.click("button1");
        assertEquals("实现游戏资源、账号信息的缓存和使用", ((TextView) Driver.view("tv_msg")).getText().toString());
        assertArrayEquals(new String[]{WRITE}, shadowOf(gate).getLastRequestedPermission().requestedPermissions);
        // After one second of looper time the PermitStore view is fully opaque.
        driver.run(1000);
        assertEquals(1f, PermitStore.view.getAlpha(), 0f);
        // Granting records "ok" under the permission name and "OK" under write_sdcard before the
        // gate moves on to MainActivity.
        driver.answerPermission(true);
        driver.follow();
        assertTrue(driver.activity() instanceof MainActivity);
        assertEquals("ok", PermitStore.getPermitValue(gate, WRITE));
        assertEquals("OK", PermitStore.getPermitValue(gate, "write_sdcard"));
    }

    @Test
    public void deniedPermissionStillGoesOnAndALaterRunSkipsTheGate() {
        Activity gate = driver.launch(PermitActivity.class);
        driver.click("dy_agreeBtn");
        driver.click("button1");
        // A denial is recorded as "not ok", yet write_sdcard is still "OK", and that is what lets
        // the second launch skip the agreement and the permission request.
        driver.answerPermission(false);
        driver.follow();
        assertTrue(driver.activity() instanceof MainActivity);
        assertEquals("not ok", PermitStore.getPermitValue(gate, WRITE));
        assertEquals("OK", PermitStore.getPermitValue(gate, "write_sdcard"));
        gate = driver.launch(PermitActivity.class);
        assertNull(dialog(UserPersonAgreementDialog.class));
        assertNull(shadowOf(gate).getLastRequestedPermission());
        driver.follow();
        assertTrue(driver.activity() instanceof MainActivity);
    }

    @Test
    public void denyOnThePermissionDialogGoesStraightOn() {
        Activity gate = driver.launch(PermitActivity.class);
        driver.click("dy_agreeBtn");
        // button2 is the negative button: no system request is made, write_sdcard is still marked
        // "OK" and the game starts.
        driver.click("button2");
        driver.follow();
        assertTrue(driver.activity() instanceof MainActivity);
        assertNull(shadowOf(gate).getLastRequestedPermission());
        assertEquals("OK", PermitStore.getPermitValue(gate, "write_sdcard"));
    }

    @Test
    public void noAuthGateAgreesStraightIntoTheGame() {
        // The no-auth gate records the agreement and starts the game without any permission dialog
        // or request.
        Activity gate = driver.launch(PermitNoAuthActivity.class);
        driver.click("dy_agreeBtn");
        driver.follow();
        assertTrue(driver.activity() instanceof MainActivity);
        assertEquals("OK", PermitStore.getPermitValue(gate, "agree_all"));
        assertNull(shadowOf(gate).getLastRequestedPermission());
    }

    @Test
    public void screenshotDrawsTheDialogsIntoAScannedPng() throws Exception {
        Activity gate = driver.launch(PermitActivity.class);
        // The capture writes a PNG and broadcasts a media-scanner intent whose data URI points at
        // that file; the first broadcast is taken to be it.
        ScreenshotUtil.captureScreenshot(gate);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        byte[] file = Files.readAllBytes(new File(scan.getData().getPath()).toPath());
        Bitmap png = BitmapFactory.decodeByteArray(file, 0, file.length);
        // The expected image size is the union of all window rectangles: a 480x800 activity window
        // at (0,0) with a 400x300 dialog at (40,200) gives 480x800.
        int right = 0, bottom = 0;
        for (View window : Driver.windows()) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            right = Math.max(right, at[0] + window.getWidth());
            bottom = Math.max(bottom, at[1] + window.getHeight());
        }
        assertEquals(right + "x" + bottom, png.getWidth() + "x" + png.getHeight());
        int[] at = new int[2];
        Driver.view("usertv").getLocationOnScreen(at);
        // The pixel 4 px above and left of the agreement text must be the dialog's ARGB
        // 0xFFF5F5F5, so dialog windows are drawn into the image and not only the activity.
        assertEquals(0xFFF5F5F5, png.getPixel(at[0] - 4, at[1] - 4));
    }

    @Test
    public void obbFilesThatExistAreOpened() throws Exception {
        Activity game = driver.launch(MainActivity.class);
        // External storage is reported as mounted before the OBB directory is written and looked
        // up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.hoodinn.hgame");
        dir.mkdirs();
        for (String name : new String[]{"main.3", "patch.4"}) {
            // Each file is named main or patch, then the version, then the package, then ".obb",
            // and holds one entry; closing the stream writes the zip directory so it can be opened
            // as a zip later.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, name + ".com.hoodinn.hgame.obb")))) {
                zip.putNextEntry(new ZipEntry(name + ".txt"));
            }
        }
        ObbFileSet obbs = SdkUtils.getObbFiles(game, 3, 4);
        assertEquals(2, obbs.files.size());
        assertNotNull(obbs.files.get(0).getEntry("main.3.txt"));
        assertNotNull(obbs.files.get(1).getEntry("patch.4.txt"));
        // With no patch.5 file, only the main file is returned; with no main.2 file, the whole
        // result is null.
        assertEquals(1, SdkUtils.getObbFiles(game, 3, 5).files.size());
        assertNull(SdkUtils.getObbFiles(game, 2, 0));
    }

    @Test
    public void clipTokenDialogSendsTheInitWithThePastedToken() throws Exception {
        showClipDialog("clip_demo_token");
        sendClipToken();
        // After the init the SDK holds the pasted clipboard text as its token, and the game id is
        // 1001.
        assertEquals("clip_demo_token", RCSDK.getInstance().getRcInitData().getToken());
        assertEquals("1001", RCSDK.getInstance().getSdkBaseInfo().gid);
        assertNull(dialog(DwClipTokenDialog.class));
        // Two seconds later the tip reads "SDK登录中...", and the game id is still unchanged.
        driver.run(2000);
        assertEquals("SDK登录中...", tip());
        assertEquals("1001", RCSDK.getInstance().getSdkBaseInfo().gid);
    }

    @Test
    public void clipTokenIsSentAgainWhenTheFirstInitFails() throws Exception {
        showClipDialog("clip_demo_token");
        String server = ServerConfig.baseUrl;
        // The socket is closed as soon as its port is read, so the first init connects to a port
        // with no listener and fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            ServerConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        // The real address is put back when the first request starts its network dispatch; that
        // request already holds the dead port and fails, and the resend built afterwards reaches
        // the server.
        ApiClient.getQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_STARTED) {
                ServerConfig.baseUrl = server;
            }
        });
        sendClipToken();
        assertEquals("clip_demo_token", RCSDK.getInstance().getRcInitData().getToken());
        assertEquals("1001", RCSDK.getInstance().getSdkBaseInfo().gid);
    }

    @Test
    public void clipTextIsCutAt256Characters() {
        // Thirty NUL characters each become "0123456789", giving 300 characters, of which the
        // field keeps the first 256.
        String clip = new String(new char[30]).replace("\0", "0123456789");
        showClipDialog(clip);
        assertEquals(clip.substring(0, 256), ((TextView) Driver.view("clip_et")).getText().toString());
    }

    @Test
    public void loginTipShowsThePendingAccount() {
        driver.launch(MainActivity.class);
        // The pending account is set before the dialog is shown, and tick lets the show
        // transaction run so that work_tv already shows it.
        LoginManager.getInstance().pendingAccount = "player42";
        new DwLoginTipDialog().show(driver.activity().getFragmentManager(), "tip");
        driver.tick();
        assertEquals("player42", ((TextView) Driver.view("work_tv")).getText().toString());
        driver.click("tip_btn");
        assertNull(dialog(DwLoginTipDialog.class));
    }

    /** Taps the clip dialog's button and waits, with no time passing, for the init it sends. */
    private void sendClipToken() throws Exception {
        driver.click("ddddw_btn_clip");
        // The init's answer is posted onto the main looper, which only runs when idled here; up to
        // 500 rounds of 20 ms give it about ten seconds of real time.
        for (int i = 0; i < 500 && !RCSDK.getInstance().initSuccess; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(RCSDK.getInstance().initSuccess);
    }

    private void showClipDialog(String clip) {
        MainActivity game = driver.launch(MainActivity.class);
        game.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("token", clip));
        new DwClipTokenDialog().show(game.getFragmentManager(), "clip");
        // The input stays empty for at least the first second; by 1.5 s the clipped text has been
        // filled in, as clipTextIsCutAt256Characters reads it right after, but no init is sent
        // until the button is tapped.
        driver.run(1000);
        assertEquals("", ((TextView) Driver.view("clip_et")).getText().toString());
        driver.run(500);
        assertFalse(RCSDK.getInstance().initSuccess);
    }
}
