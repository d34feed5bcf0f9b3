/*
 * Dialog that asks for the ID-card name and number and submits them for binding to the logged-in
 * account. initView wires the bind button, and onClick rejects an empty field with a toast or else
 * calls SdkDataManager.bindCard with the game id and uid from LoginManager's login data. The
 * result goes to a BindCardCallback that is given this dialog and both entered values.
 */
package com.mellarel.sdk.external.dialog;

import core.common.lang.text.TextHelper;
import app.util.SdkUtils;
import core.game.sdk.data.SdkDataManager;
import core.game.sdk.data.callback.BindCardCallback;
import app.login.LoginManager;
import core.game.sdk.internal.model.PayChannelConfig;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.dialog.view.FloatView;

public class DwBindCardDialog extends BaseDialogFragment implements View.OnClickListener {

    public EditText nameEdit;
    public EditText numberEdit;
    public Button bindButton;

    @Override
    public String getLayoutId() {
        return "ddddw_dialog_bind_card";
    }

    @Override
    public void initView(View rootView) {
        nameEdit = (EditText) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_et_bind_card_name"));
        numberEdit = (EditText) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_et_bind_card_number"));
        bindButton = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_btn_bind_card"));
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The name is checked before the number, so with both empty only the name toast ("ID-card
        // name cannot be empty") appears.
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
            // loginData is used without a null check, so a login must have completed before the
            // button is pressed.
            PayChannelConfig payChannelConfig = LoginManager.getInstance().loginData;
            sdkDataManager.bindCard(payChannelConfig.gameId ,payChannelConfig.uid,
                    name,
                    number, new BindCardCallback(this,name,number));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Each resume destroys the floating view and then shows it again, so it is rebuilt
        // whenever this dialog returns to the foreground.
        super.onResume();
        FloatView.getInstance(RCSDK.getInstance().getContext()).destroy();
        FloatView.getInstance(RCSDK.getInstance().getContext()).show();
    }
}
