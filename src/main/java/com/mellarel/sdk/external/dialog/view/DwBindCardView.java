/*
 * Builds the real-name page of the user-center dialog and reads and updates the shared
 * LoginManager.loginData. The constructor chooses which part of the layout shows: a non-empty
 * cardId hides the form and shows the stored name and number instead. Pressing bind checks both
 * fields and sends gameId, uid, name and number through SdkDataManager.bindCard. On success it
 * writes the masked values, the returned age and idCard = 1 back into loginData, then returns to
 * the center home.
 */
package com.mellarel.sdk.external.dialog.view;

import app.login.LoginManager;
import app.util.SdkUtils;
import core.common.lang.text.TextHelper;
import core.game.sdk.data.SdkDataManager;
import core.game.sdk.internal.model.PayChannelConfig;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.dialog.DwUserCenterDialog;

import org.json.JSONObject;

/**
 * User center page: real-name ID card. A bound account sees its masked name and number; otherwise
 * the name and number form.
 */
public class DwBindCardView extends LinearLayout implements View.OnClickListener {

    public DwUserCenterDialog dialog;
    public Activity activity;
    public LinearLayout cardInfoLayout;
    public TextView cardNameText;
    public TextView cardIdText;
    public LinearLayout formLayout;
    public EditText nameEdit;
    public EditText numberEdit;
    public Button bindButton;

    public DwBindCardView(DwUserCenterDialog dialog, Activity activity, TextView titleText) {
        super(activity);
        this.dialog = dialog;
        this.activity = activity;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(SdkUtils.findResourceInverse("layout", "ddddw_view_bind_card"), this);
        cardInfoLayout = (LinearLayout) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_ll_card_info"));
        cardNameText = (TextView) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tv_card_name"));
        cardIdText = (TextView) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tv_card_id"));
        formLayout = (LinearLayout) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_ll_bind_card_form"));
        nameEdit = (EditText) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_et_view_card_name"));
        numberEdit = (EditText) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_et_view_card_number"));
        bindButton = (Button) findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_view_bind_card"));
        bindButton.setOnClickListener(this);
        titleText.setText("实名认证");

        // A login must already have set loginData, because its cardId is read directly.
        PayChannelConfig loginData = LoginManager.getInstance().loginData;
        // Only a non-empty cardId switches to the info view; an empty or null one leaves the
        // layout as inflated.
        if (!TextUtils.isEmpty(loginData.cardId)) {
            formLayout.setVisibility(View.GONE);
            cardInfoLayout.setVisibility(View.VISIBLE);
            cardNameText.setText("姓名:" + loginData.cardName);
            cardIdText.setText("身份证号:" + loginData.cardId);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == bindButton) {
            final String name = TextHelper.getText(nameEdit);
            final String number = TextHelper.getText(numberEdit);
            // The name is checked before the number, and only for emptiness; the server's answer
            // decides whether they are valid.
            if (TextUtils.isEmpty(name)) {
                SdkUtils.showToast(activity, "身份证姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(number)) {
                SdkUtils.showToast(activity, "身份证号码不能为空");
                return;
            }
            SdkDataManager sdkDataManager = RCSDK.getInstance().getSdkDataManager();
            final PayChannelConfig loginData = LoginManager.getInstance().loginData;
            // loginData is captured when the button is pressed, so the answer updates the object
            // that was current at that moment.
            sdkDataManager.bindCard(loginData.gameId, loginData.uid, name, number, new INetworkListener() {
                @Override
                public void onFinished(JSONObject data) {
                    // The values returned by SdkUtils.maskIdNumber and maskString are stored, not
                    // the typed text, so the next visit to this page shows them in the info view.
                    loginData.cardId = SdkUtils.maskIdNumber(number);
                    loginData.cardName = SdkUtils.maskString(name);
                    // age is read from the answer's "age" field through SdkUtils.getJsonInt.
                    loginData.age = SdkUtils.getJsonInt(data, "age");
                    loginData.idCard = 1;
                    SdkUtils.showToast(activity, "实名认证成功");
                    // On error the page stays open with the typed values, ready for a retry.
                    dialog.showCenterHome();
                }

                @Override
                public void onError(String msg) {
                    SdkUtils.showToast(activity, msg);
                }
            });
        }
    }
}
