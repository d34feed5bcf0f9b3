/*
 * A confirmation dialog with three controls that all go through one click handler. Only the
 * confirm button calls LoginManager.destroyFloatView() before it dismisses; the back icon and the
 * back button just dismiss. In onStart it passes the fractions 0.9 and 0.48 to
 * SdkUtils.setDialogSize.
 */
package com.mellarel.sdk.external.dialog;

import app.login.LoginManager;
import app.util.SdkUtils;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class DwFloatBallDialog extends BaseDialogFragment implements View.OnClickListener {

    public ImageView backIv;
    public Button commitBtn;
    public Button backBtn;

    @Override
    public void initView(View rootView) {
        // Ids are looked up from name strings at runtime, not from R constants. These names must
        // exist in the layout returned by getLayoutId for the casts and the listener calls below
        // to work.
        backIv = (ImageView) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_ball_iv_back"));
        commitBtn = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "commitBtn"));
        backBtn = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "backBtn"));

        backIv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields. A click from any other view
        // does nothing.
        if (v == backIv) {
            dismiss();
        } else if (v == commitBtn) {
            LoginManager.getInstance().destroyFloatView();
            dismiss();
        } else if (v == backBtn) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // This runs in onStart, after super.onStart(), so getDialog() already returns the dialog
        // that is being sized.
        SdkUtils.setDialogSize(getActivity(), dialog, 0.9, 0.48);
    }

    @Override
    public String getLayoutId() {
        return "ddddw_dialog_exitball";
    }

}
