/*
 * Robolectric tests that log a player in through the account tab against the driver's local server
 * and then check the binding and certification flows. They cover forced phone and card binding,
 * the back button between them, the masking of a saved card, and when certification callbacks are
 * answered or the card dialog is shown again. login restarts the driver with its own server
 * settings for each test, so tests do not share server state.
 */
package com.sdk.gamedemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.callback.RCCertInfoCallback;
import com.mellarel.sdk.external.dialog.DwBindCardDialog;
import com.mellarel.sdk.external.dialog.DwBindCardInfoDialog;
import com.mellarel.sdk.external.dialog.DwBindPhoneDialog;
import com.mellarel.sdk.external.dialog.DwBindTipDialog;
import com.mellarel.sdk.external.dialog.DwSingleUserDialog;
import com.sdk.gamedemo.launch.Driver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

import app.login.LoginManager;
import core.game.sdk.internal.model.PayChannelConfig;

public class BindingTest extends GameTestBase {
    private static final String CARD = "110101199003071234";
    /**
     * The whole years from the birth date inside CARD to today, computed at run time so the
     * expected age stays right as years pass. Both data.age and the certification callback must
     * equal it.
     */
    private static final int AGE = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
    /**
     * Starts as {0, -1} so a test can tell "not answered yet" from an answer. The callback writes
     * into the array because a lambda cannot assign to local variables.
     */
    private final int[] cert = {0, -1};
    private final RCCertInfoCallback certCallback = (isCert, age) -> {
        cert[0] = isCert;
        cert[1] = age;
    };

    /** Logs player01 in through the account tab; the server forces the given bindings. */
    private PayChannelConfig login(boolean withCard, String... forced) throws Exception {
        JSONObject settings = Driver.settings();
        for (String key : forced) {
            // A forced binding is the key set to 2 in the server's login settings.
            settings.getJSONObject("login").put(key, 2);
        }
        // The old server is stopped before a new Driver is built with the changed settings, so the
        // registration and login below reach the new one.
        driver.server.stop();
        driver = new Driver(settings);
        post("/sdk/register", "uname", "player01", "pwd", "secret1");
        if (withCard) {
            // The bind post and the resume test both rely on this first account getting uid 10001.
            // Binding before login means the login answer already carries the card and age.
            post("/sdk/bindCard", "uid", "10001", "name", "Li", "number", CARD);
        }
        startGame();
        driver.click("kkkkt_btn_quick_login");
        driver.type("ddddw_et_login_account", "player01");
        driver.type("ddddw_et_login_password", "secret1");
        driver.click("ddddw_btn_account_login");
        assertTrue(driver.until(() -> tip().startsWith("用户登录成功")));
        // Gives the dialogs that follow login time to appear before the test goes on.
        driver.run(200);
        // Returns the live loginData object, so later asserts see the fields the bind calls write
        // into it.
        return LoginManager.getInstance().loginData;
    }

    private void bindCard(String name, String number) {
        driver.type("kkkkt_et_bind_card_name", name);
        driver.type("kkkkt_et_bind_card_number", number);
        driver.click("kkkkt_btn_bind_card");
    }

    private int count(Class<? extends Fragment> type) {
        // Runs pending transactions first so a dialog shown just now is counted.
        driver.activity().getFragmentManager().executePendingTransactions();
        return (int) driver.activity().getFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    @Test
    public void forcedPhoneBindingChecksTheCodeAndGoesOn() throws Exception {
        PayChannelConfig data = login(false, "bind_phone");
        assertNotNull(dialog(DwBindPhoneDialog.class));
        driver.click("kkkkt_btn_bind_phone_getcode");
        assertEquals("电话号码不能为空", toast());
        // Ten digits, one short of the valid number used below.
        driver.type("kkkkt_et_bind_phone_number", "1380013800");
        driver.click("kkkkt_btn_bind_phone_getcode");
        assertEquals("请您输入正确的手机号码", toast());
        driver.type("kkkkt_et_bind_phone_number", "13800138000");
        driver.click("kkkkt_btn_bind_phone");
        assertEquals("验证码不能为空", toast());
        // A code with no number still gets the empty-number toast, so the number is checked before
        // the code.
        driver.type("kkkkt_et_bind_phone_number", "");
        driver.type("kkkkt_et_bind_phone_code", "123456");
        driver.click("kkkkt_btn_bind_phone");
        assertEquals("电话号码不能为空", toast());

        driver.type("kkkkt_et_bind_phone_number", "13800138000");
        driver.click("kkkkt_btn_bind_phone_getcode");
        TextView getCode = (TextView) Driver.view("kkkkt_btn_bind_phone_getcode");
        assertTrue(driver.until(() -> getCode.getText().toString().startsWith("重新获取(")));
        assertFalse(getCode.isEnabled());
        // The valid number must not bring up the format-error toast.
        assertFalse(ShadowToast.showedToast("手机号格式不正确"));
        String code = driver.server.smsCode("13800138000");
        // After 57 seconds the button is still disabled; after 3 more it is enabled again with its
        // first text, so the countdown lasts about a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // Picks a code that surely differs from the one the server sent.
        driver.type("kkkkt_et_bind_phone_code", code.equals("000000") ? "111111" : "000000");
        driver.click("kkkkt_btn_bind_phone");
        assertTrue(driver.until(() -> "验证码错误".equals(toast())));
        assertNotNull(dialog(DwBindPhoneDialog.class));
        // A wrong code leaves the phone unset and the dialog open.
        assertEquals("", data.phone);
        driver.type("kkkkt_et_bind_phone_code", code);
        driver.click("kkkkt_btn_bind_phone");
        assertTrue(driver.until(() -> dialog(DwBindPhoneDialog.class) == null));
        assertEquals("13800138000", data.phone);
        // The right code closes the dialog, writes the number into loginData and goes on to the
        // next dialog.
        assertNotNull(dialog(DwSingleUserDialog.class));
    }

    @Test
    public void backClosesThePhoneDialogAndGoesOnToTheCard() throws Exception {
        PayChannelConfig data = login(false, "bind_phone", "id_card");
        // With both bindings forced, the card dialog waits until the phone dialog is gone.
        assertNull(dialog(DwBindCardDialog.class));
        driver.click("kkkkt_bind_iv_back");
        assertNull(dialog(DwBindPhoneDialog.class));
        assertNotNull(dialog(DwBindCardDialog.class));
        assertEquals("", data.phone);
    }

    @Test
    public void forcedCardBindingChecksTheFieldsAndKeepsTheMaskedCard() throws Exception {
        PayChannelConfig data = login(false, "id_card");
        assertNotNull(dialog(DwBindCardDialog.class));
        bindCard("", CARD);
        assertEquals("身份证姓名不能为空", toast());
        bindCard("李四", "");
        assertEquals("身份证号码不能为空", toast());
        // A 17-digit number is refused only after an asynchronous round trip, hence until rather
        // than a direct toast check.
        bindCard("李四", CARD.substring(1));
        assertTrue(driver.until(() -> "身份证号码格式不正确".equals(toast())));
        assertNotNull(dialog(DwBindCardDialog.class));
        assertEquals("", data.cardId);

        bindCard("李四", CARD);
        assertTrue(driver.until(() -> dialog(DwBindCardDialog.class) == null));
        // The stored card keeps its first four and last four characters and masks the rest.
        assertEquals("1101**********1234", data.cardId);
        assertEquals(AGE, data.age);
    }

    @Test
    public void requestCertificationIsAnsweredAfterTheBind() throws Exception {
        login(false);
        // With no card on the account, the card dialog opens, and the callback gets 1 and the age
        // only after the bind.
        MellaRelSDK.getInstance().requestCertification(certCallback);
        assertNotNull(dialog(DwBindCardDialog.class));
        bindCard("李四", CARD);
        assertTrue(driver.until(() -> cert[0] == 1));
        assertEquals(AGE, cert[1]);
        assertNull(dialog(DwBindCardDialog.class));
    }

    @Test
    public void certificationWithoutCardOpensTheInfoDialog() throws Exception {
        login(false);
        MellaRelSDK.getInstance().getCertificationInfo(certCallback);
        assertNotNull(dialog(DwBindCardInfoDialog.class));
        driver.click("kkkkt_bind_tip_btn");
        assertNotNull(dialog(DwBindTipDialog.class));
        driver.click("kkkkt_tip_iv_back");
        assertNull(dialog(DwBindTipDialog.class));
        // Closing the tip dialog and waiting does not answer the callback; only the bind does.
        driver.run(300);
        assertEquals(0, cert[0]);
        bindCard("李四", CARD);
        assertTrue(driver.until(() -> cert[0] == 1));
        assertEquals(AGE, cert[1]);
        assertNull(dialog(DwBindCardInfoDialog.class));
    }

    @Test
    public void certificationWithCardIsAnsweredAtOnce() throws Exception {
        login(true);
        MellaRelSDK.getInstance().getCertificationInfo(certCallback);
        // With a card already bound, the answer arrives at once and no dialog is shown.
        assertArrayEquals(new int[] {1, AGE}, cert);
        assertNull(dialog(DwBindCardInfoDialog.class));
    }

    @Test
    public void certificationDialogNotShownIsReshownOnceOnResume() throws Exception {
        login(false);
        LoginManager manager = LoginManager.getInstance();
        // After state is saved and the activity stopped, no dialog can be shown, so the request is
        // kept in bindCardInfo and reshowOnResume is set.
        driver.activities.peek().pause().saveInstanceState(new Bundle()).stop();
        MellaRelSDK.getInstance().getCertificationInfo(certCallback);
        assertTrue(manager.reshowOnResume);
        assertEquals("10001", manager.bindCardInfo.uid);
        assertEquals(0, count(DwBindCardInfoDialog.class));
        driver.activities.peek().restart().resume();
        // Resume shows the dialog exactly once and clears the flag; leaving and returning again
        // does not add a second one.
        assertEquals(1, count(DwBindCardInfoDialog.class));
        assertFalse(manager.reshowOnResume);
        driver.leaveAndReturn();
        assertEquals(1, count(DwBindCardInfoDialog.class));
        bindCard("李四", CARD);
        assertTrue(driver.until(() -> cert[0] == 1));
        // The bind clears the kept request.
        assertNull(manager.bindCardInfo);
    }
}
