/*
 * Variant of the card-binding dialog with the same name and number checks and bindCard request,
 * reporting to BindCardInfoCallback instead, plus a tip button. initView wires both buttons, and
 * the tip button opens DwBindTipDialog on top of this dialog without closing it. Unlike
 * DwBindCardDialog, this dialog does not touch the floating view on resume.
 */
package com.mellarel.sdk.external.dialog;

import core.common.lang.text.TextHelper;
import app.util.SdkUtils;
import core.game.sdk.data.SdkDataManager;
import core.game.sdk.data.callback.BindCardInfoCallback;
import app.login.LoginManager;
import core.game.sdk.internal.model.PayChannelConfig;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mellarel.sdk.external.RCSDK;

public class DwBindCardInfoDialog extends BaseDialogFragment implements View.OnClickListener {

    public EditText nameEdit;
    public EditText numberEdit;
    public Button bindButton,tipButton;

    @Override
    public String getLayoutId() {
        return "ddddw_dialog_bind_tipcard";
    }

    @Override
    public void initView(View rootView) {
        nameEdit = (EditText) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_et_bind_card_name"));
        numberEdit = (EditText) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_et_bind_card_number"));
        bindButton = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_bind_card"));
        tipButton = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_bind_tip_btn"));
        tipButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number is only checked for being non-empty; no format check is made here before the
        // request.
        if (v == bindButton) {
            String name = TextHelper.getText(nameEdit);
            String number = TextHelper.getText(numberEdit);

            if (TextUtils.isEmpty(name)) {
                SdkUtils.showToast(mContext,"身份证姓名不能为空");
                return;
            }

            if (TextUtils.isEmpty(number)) {
                SdkUtils.showToast(mContext,"身份证号码不能为空");
                return;
            }

            SdkDataManager sdkDataManager = RCSDK.getInstance().getSdkDataManager();
            PayChannelConfig payChannelConfig = LoginManager.getInstance().loginData;
            sdkDataManager.bindCard(payChannelConfig.gameId ,payChannelConfig.uid,
                    name,
                    number, new BindCardInfoCallback(this,name,number));
        }else if (v == tipButton) {
            // The tip dialog is shown with the tag "dwBindTipDialog" through this fragment's
            // manager, leaving this dialog open underneath.
            DwBindTipDialog tipDialog = new DwBindTipDialog();
            tipDialog.show(getFragmentManager(), "dwBindTipDialog");
        }
    }

}
