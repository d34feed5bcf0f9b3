/*
 * Drives the demo game the way a player does to check the floating ball, the menu it opens and the
 * user-center, customer-service, gift and exit dialogs behind it. Each test first reaches the
 * in-game state, through play() or its own phone login. It then opens menu entries by their shown
 * title, types into fields by view id, and checks toasts, clipboard text, which dialogs are
 * showing and which activities were started. Steps that finish later, such as login, SMS codes and
 * image loads, are awaited with driver.until. Server state kept by the driver, such as sent SMS
 * codes or a stopped server, lets the same dialogs be checked on both success and failure paths.
 */
package com.sdk.gamedemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hoodinn.hgame.R;
import com.mellarel.sdk.external.dialog.DwExitGameDialog;
import com.mellarel.sdk.external.dialog.DwFloatBallDialog;
import com.mellarel.sdk.external.dialog.DwGiftDialog;
import com.mellarel.sdk.external.dialog.DwKeFuDialog;
import com.mellarel.sdk.external.dialog.DwOnlineKFActivity;
import com.mellarel.sdk.external.dialog.DwUserCenterDialog;
import com.mellarel.sdk.external.dialog.view.FloatView;
import com.sdk.gamedemo.launch.Driver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.floatmenu.FloatMenu;
import app.login.LoginManager;
import sdk.app.game.core.ui.KfWebChromeClient;

public class FloatMenuTest extends GameTestBase {

    /**
     * Registers and enters the game, then waits until FloatView.instance.ballView exists, because
     * menu() and the tests click the ball without any null check.
     */
    private void play() {
        startGame();
        register("player01", "secret1");
        driver.click("kkkkt_btn_enter_game");
        assertTrue(driver.until(() -> FloatView.instance != null && FloatView.instance.ballView != null));
    }

    /**
     * The null check makes this return false, rather than throw, before any menu has been created.
     */
    private boolean menuShown() {
        return FloatMenu.instance != null && FloatMenu.instance.isShowing();
    }

    /**
     * Opens the menu through the ball, then scans the children of lv_menu for the row whose
     * tv_name text equals title and clicks that row's ll_item. The menu must be closed after one
     * tick, so each call leaves the chosen entry's dialog open and the menu hidden. A title that
     * matches no row fails the test instead of passing silently.
     */
    private void menu(String title) {
        FloatView.instance.ballView.performClick();
        assertTrue(menuShown());
        ViewGroup list = (ViewGroup) Driver.view("lv_menu");
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (((TextView) item.findViewById(R.id.tv_name)).getText().toString().equals(title)) {
                item.findViewById(R.id.ll_item).performClick();
                // Lets the click's effects settle before the menu's dismissal is checked.
                driver.tick();
                assertFalse(menuShown());
                return;
            }
        }
        fail("no menu item " + title);
    }

    private String text(String id) {
        return ((TextView) Driver.view(id)).getText().toString();
    }

    /**
     * Reads the text of the first item of the primary clip; if nothing has been copied yet,
     * getPrimaryClip returns null and the test fails with an exception.
     */
    private String clip() {
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Only a BitmapDrawable counts as loaded; a null drawable or any other drawable type gives
     * false, which is what driver.until polls for.
     */
    private boolean loaded(String id) {
        return ((ImageView) Driver.view(id)).getDrawable() instanceof BitmapDrawable;
    }

    /**
     * The expected toast is also the assertion message, so a timeout names the toast that never
     * appeared.
     */
    private void clickAndToast(String id, String toast) {
        driver.click(id);
        assertTrue(toast, driver.until(() -> toast.equals(toast())));
    }

    /**
     * Checks that the ball sits in the activity's content frame with the float_logo image, that
     * each of the three menu entries opens its own dialog and that the dialog's back button closes
     * it. It then checks the ways the menu can close and the confirmation that removes the ball.
     */
    @Test
    public void ballOpensMenuWhoseItemsOpenTheirDialogsAndCloseIconAsks() {
        play();
        ImageView ball = FloatView.instance.ballView;
        assertTrue(ball.isShown());
        assertSame(driver.activity().findViewById(android.R.id.content), ball.getParent());
        assertEquals(R.drawable.float_logo, shadowOf(ball.getDrawable()).getCreatedFromResId());
        String[] titles = {"用户中心", "客服", "礼包"};
        List<Class<? extends DialogFragment>> dialogs = Arrays.asList(DwUserCenterDialog.class, DwKeFuDialog.class, DwGiftDialog.class);
        String[] backs = {"kkkkt_user_iv_back", "kkkkt_kf_iv_back", "kkkkt_gift_iv_back"};
        // titles, dialogs and backs are parallel arrays read with the same index, so adding an
        // entry means extending all three and the loop bound.
        for (int i = 0; i < 3; i++) {
            menu(titles[i]);
            assertNotNull(titles[i], dialog(dialogs.get(i)));
            driver.click(backs[i]);
            assertNull(dialog(dialogs.get(i)));
        }
        ball.performClick();
        // Clicking the menu's own icon only closes the menu.
        driver.click("iv_sdk_icon");
        assertFalse(menuShown());
        ball.performClick();
        // The close icon hides the menu and asks for confirmation in DwFloatBallDialog; backBtn
        // declines, and the ball stays shown.
        driver.click("close_flow_iv");
        assertFalse(menuShown());
        driver.click("backBtn");
        assertNull(dialog(DwFloatBallDialog.class));
        assertTrue(ball.isShown());
        ball.performClick();
        driver.click("close_flow_iv");
        // Confirming with commitBtn detaches the ball from its parent and sets ballView to null,
        // while FloatView.instance itself is still there.
        driver.click("commitBtn");
        assertNull(dialog(DwFloatBallDialog.class));
        assertNull(ball.getParent());
        assertNull(FloatView.instance.ballView);
    }

    /**
     * Walks the change-password checks in the order the page applies them, then logs out and logs
     * back in with the new password.
     */
    @Test
    public void changePasswordChecksThenNewPasswordLogsInAfterLogout() {
        play();
        menu("用户中心");
        assertEquals("账户ID:" + LoginManager.getInstance().loginData.uid, text("account_tv"));
        driver.click("changePwdReal");
        // Each step fills only the field the previous toast complained about: empty old password,
        // then empty new password, then a new password equal to the old one.
        clickAndToast("kkkkt_btn_modify", "旧密码不能为空");
        driver.type("kkkkt_et_modify_old_pwd", "secret1");
        clickAndToast("kkkkt_btn_modify", "新密码不能为空");
        driver.type("kkkkt_et_modify_new_pwd", "secret1");
        clickAndToast("kkkkt_btn_modify", "新密码不能与旧密码相同");
        // Both fields now pass the local checks, so only the server can reject the wrong old
        // password.
        driver.type("kkkkt_et_modify_old_pwd", "wrong12");
        driver.type("kkkkt_et_modify_new_pwd", "secret2");
        clickAndToast("kkkkt_btn_modify", "原密码错误");
        driver.type("kkkkt_et_modify_old_pwd", "secret1");
        clickAndToast("kkkkt_btn_modify", "修改密码成功");
        // After a successful change the page goes back to the user center, where changePwdReal is
        // visible again.
        assertTrue(Driver.view("changePwdReal").isShown());
        // Logging out closes the dialog, removes the ball and sets the tip, after which the login
        // dialog comes back.
        driver.click("logoutReal");
        assertNull(dialog(DwUserCenterDialog.class));
        assertNull(FloatView.instance.ballView);
        assertTrue(tip().startsWith("SDK用户登出成功"));
        assertTrue(driver.until(() -> Driver.find("ddddw_btn_account_login") != null));
        // The login form is prefilled with secret2, which shows that the stored password was
        // replaced by the new one.
        assertEquals("secret2", text("ddddw_et_login_password"));
        driver.click("ddddw_btn_account_login");
        assertTrue(driver.until(() -> tip().contains("登录成功")));
        assertTrue(FloatView.instance.ballView.isShown());
    }

    /**
     * Logs in with a phone number and SMS code instead of play(), then checks that both the
     * password and the phone entries only toast and keep the user center open.
     */
    @Test
    public void phoneAccountMayNotChangePasswordOrPhone() {
        startGame();
        driver.click("kkkkt_btn_phone_login");
        driver.type("ddddw_et_phone_number", "13800138000");
        driver.click("ddddw_btn_phone_getcode");
        // The code is read back from the driver's server once the request has reached it, so the
        // test waits for it instead of typing at once.
        assertTrue(driver.until(() -> driver.server.smsCode("13800138000") != null));
        driver.type("ddddw_et_phone_code", driver.server.smsCode("13800138000"));
        driver.click("ddddw_btn_phone_login");
        assertTrue(driver.until(() -> tip().startsWith("用户登录成功")));
        menu("用户中心");
        clickAndToast("changePwdReal", "手机注册用户暂不支持修改密码！");
        clickAndToast("bindPhReal", "手机注册用户暂不支持修改绑定！");
        assertTrue(Driver.view("changePwdReal").isShown());
        assertNull(Driver.find("kkkkt_et_modify_old_pwd"));
    }

    /**
     * Binds a phone from the password page, rejecting a wrong code first, then checks the
     * read-only bound-phone view and the masked identity view after a real-name binding.
     */
    @Test
    public void bindPhoneFromPasswordPageAndBindCardShowMaskedCard() {
        play();
        menu("用户中心");
        driver.click("changePwdReal");
        driver.click("kkkkt_tv_modify_bind_phone");
        driver.type("kkkkt_et_view_phone_number", "13900139000");
        driver.click("kkkkt_btn_view_phone_getcode");
        assertTrue(driver.until(() -> driver.server.smsCode("13900139000") != null));
        // "abcdef" differs from the code the server sent, which gives the 验证码错误 toast.
        driver.type("kkkkt_et_view_phone_code", "abcdef");
        clickAndToast("kkkkt_btn_view_bind_phone", "验证码错误");
        driver.type("kkkkt_et_view_phone_code", driver.server.smsCode("13900139000"));
        clickAndToast("kkkkt_btn_view_bind_phone", "绑定手机成功");
        assertTrue(Driver.view("kkkkt_et_modify_old_pwd").isShown());
        // Once a phone is bound, the password page no longer offers the bind-phone link.
        assertNull(Driver.find("kkkkt_tv_modify_bind_phone"));
        driver.click("user_bk_real");
        driver.click("bindPhReal");
        assertEquals("已绑定手机:13900139000", text("kkkkt_tv_bound_phone"));
        assertNull(Driver.find("kkkkt_et_view_phone_number"));
        driver.click("user_bk_real");
        driver.click("bindCardReal");
        driver.type("kkkkt_et_view_card_name", "张三");
        driver.type("kkkkt_et_view_card_number", "110101199001011234");
        clickAndToast("kkkkt_btn_view_bind_card", "实名认证成功");
        assertTrue(Driver.view("bindCardReal").isShown());
        driver.click("bindCardReal");
        // Example: the 18-digit number keeps its first four digits "1101" and its last four
        // "1234", and the ten digits between them become stars; the two-character name shows as
        // one star followed by its last character.
        assertEquals("身份证号:1101**********1234", text("kkkkt_tv_card_id"));
        assertEquals("姓名:*三", text("kkkkt_tv_card_name"));
        assertNull(Driver.find("kkkkt_et_view_card_number"));
    }

    /**
     * Checks the copy buttons for both contacts, that the online page opens in DwOnlineKFActivity
     * and keeps link clicks inside its WebView, and that KfWebChromeClient answers file-chooser
     * requests on OK, on cancel and through the older single-Uri entry point.
     */
    @Test
    public void customerServiceCopiesAndOnlinePageKeepsLinksAndAnswersFileChooser() {
        play();
        menu("客服");
        assertEquals("800123456", text("kf_qq_content_tv"));
        assertEquals("梅拉游戏", text("kf_wechat_content_tv"));
        clickAndToast("kf_qq_cy_btn", "复制成功");
        assertEquals("800123456", clip());
        driver.click("kf_wc_copy_btn");
        assertEquals("梅拉游戏", clip());
        DwKeFuDialog kefu = dialog(DwKeFuDialog.class);
        // The online button needs kfUrl, which the dialog sets only after its own server request,
        // so the test waits for it before clicking.
        assertTrue(driver.until(() -> kefu.kfUrl != null));
        driver.click("onlinekf_btn");
        assertTrue(driver.until(() -> driver.activity() instanceof DwOnlineKFActivity));
        String url = driver.server.baseUrl() + "/sdk/kf";
        WebView web = (WebView) Driver.view("online_kf_web");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // shouldOverrideUrlLoading returns true and the new URL becomes the last loaded one, so
        // links load in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "?page=2"));
        assertEquals(url + "?page=2", shadowOf(web).getLastLoadedUrl());
        DwOnlineKFActivity kf = (DwOnlineKFActivity) driver.activity();
        KfWebChromeClient chrome = (KfWebChromeClient) shadowOf(web).getWebChromeClient();
        List<Object> answers = new ArrayList<>();
        Uri file = Uri.parse("content://files/photo.png");
        ValueCallback<Uri[]> many = answers::add;
        assertTrue(chrome.onShowFileChooser(web, many, null));
        Intent chooser = shadowOf(kf).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // An OK result whose data is one Uri gives the callback a one-element array.
        shadowOf(kf).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, (Uri[]) answers.get(0));
        chrome.onShowFileChooser(web, many, null);
        // A cancelled pick still answers the callback, with an empty array.
        shadowOf(kf).receiveResult(shadowOf(kf).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, ((Uri[]) answers.get(1)).length);
        ValueCallback<Uri> one = answers::add;
        // The single-Uri entry point starts its chooser with request code 1.
        chrome.openFileChooser(one, "image/*", null);
        ShadowActivity.IntentForResult started = shadowOf(kf).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        shadowOf(kf).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(file));
        // The same result arrives a second time through a direct onActivityResult call; answers
        // still ends with three entries, so the single-Uri callback gets exactly one answer.
        kf.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(3, answers.size());
        assertEquals(file, answers.get(2));
        // The back button leaves the online page, and after a tick MainActivity is on top again.
        driver.click("kf_web_back");
        driver.tick();
        assertTrue(driver.activity() instanceof MainActivity);
    }

    /**
     * With the server stopped, the dialog never receives a URL; after 500 ms for the failed
     * request, the online button only toasts and no activity starts.
     */
    @Test
    public void onlineServiceWithoutUrlShowsMaintenanceToast() {
        play();
        driver.server.stop();
        menu("客服");
        driver.run(500);
        clickAndToast("onlinekf_btn", "在线客服目前正在维护升级中，暂时无法打开");
        driver.tick();
        assertTrue(driver.activity() instanceof MainActivity);
    }

    /**
     * Checks the gift dialog's account text, QR image, copy button and save to the public Pictures
     * directory, then checks that saving fails when the image could not be fetched.
     */
    @Test
    public void giftShowsAccountAndSavesQrImage() throws Exception {
        play();
        menu("礼包");
        assertEquals("梅拉游戏", text("gift_tv_name"));
        assertEquals("gh_6c1f2a9e3b7d", text("gift_tv_name_eg"));
        assertTrue(driver.until(() -> loaded("gift_iv")));
        clickAndToast("copy_name_btn", "复制公众号成功");
        assertEquals("梅拉游戏", clip());
        clickAndToast("save_btn", "保存二维码成功");
        // Exactly one file must be in the directory; decoding it and reading its width of 64 shows
        // that a readable image was written.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertEquals(64, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast intent carries the saved file's Uri as its data.
        assertEquals(Uri.fromFile(saved[0]), sent.get(sent.size() - 1).getData());
        driver.click("kkkkt_gift_iv_back");
        // The reopened dialog loads with the server down, so save reports failure and the dialog
        // stays open.
        driver.server.stop();
        menu("礼包");
        driver.run(500);
        clickAndToast("save_btn", "保存二维码失败");
        assertNotNull(dialog(DwGiftDialog.class));
    }

    /**
     * Checks that the back key opens the exit dialog, that the dialog ignores back presses and
     * stays open, and that thinkBtn closes it without finishing the activity. It then checks that
     * eixt_game finishes the activity and calls System.exit with status 0.
     */
    @Test
    public void backKeyAsksToExitWithQrAndAccountName() {
        play();
        driver.back();
        assertNotNull(dialog(DwExitGameDialog.class));
        // A back press on the dialog itself leaves it showing, so only its buttons close it.
        dialog(DwExitGameDialog.class).getDialog().onBackPressed();
        assertNotNull(dialog(DwExitGameDialog.class));
        assertEquals("梅拉游戏", text("exit_tv"));
        assertTrue(driver.until(() -> loaded("exit_iv")));
        clickAndToast("copy_exit_btn", "复制公众号成功");
        assertEquals("梅拉游戏", clip());
        driver.click("thinkBtn");
        assertNull(dialog(DwExitGameDialog.class));
        assertFalse(driver.activity().isFinishing());
        driver.back();
        assertNotNull(dialog(DwExitGameDialog.class));
        // A temporary SecurityManager turns System.exit into a SecurityException, which keeps the
        // test JVM running and exposes the exit status.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Leaving checkPermission empty allows every other check, including the later
            // setSecurityManager call that restores the previous manager.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            driver.click("eixt_game");
            fail("the game did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restoring the manager in finally keeps the trap from reaching later tests, even when
            // an assertion fails.
            System.setSecurityManager(old);
        }
        // The exception stopped the code at System.exit, so the activity had already been finished
        // before the exit call.
        assertTrue(driver.activity().isFinishing());
    }
}
