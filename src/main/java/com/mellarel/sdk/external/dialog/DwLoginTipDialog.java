/*
 * A tip dialog that shows LoginManager's pendingAccount in workTv, with null shown as an empty
 * string, and closes when tipBtn is tapped.
 */
package com.mellarel.sdk.external.dialog;

import app.login.LoginManager;
import app.util.SdkUtils;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DwLoginTipDialog extends BaseDialogFragment implements View.OnClickListener {

    public Button tipBtn;

    public TextView workTv;

    @Override
    public void initView(View rootView) {
        tipBtn = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "tip_btn"));
        tipBtn.setOnClickListener(this);
        workTv = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "work_tv"));

        // pendingAccount is read once while the view is built. Later changes do not show while the
        // dialog is open.
        String account = LoginManager.getInstance().pendingAccount;
        if (account == null){
            account = "";
        }
        workTv.setText(account);
    }

    @Override
    public void onClick(View v) {
        if (v == tipBtn) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        SdkUtils.setDialogSize(getActivity(), dialog,0.9,0.65);
    }

    @Override
    public String getLayoutId() {
        return "ddddw_dialog_loginwork_tip";
    }

}
