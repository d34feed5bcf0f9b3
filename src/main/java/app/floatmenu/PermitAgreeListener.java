package app.floatmenu;

import mellarel.util.PermitStore;

import android.app.Activity;

import com.mellarel.sdk.external.dialog.view.PermitActivity;
import com.mellarel.sdk.external.dialog.view.UserPersonAgreementDialog;

public class PermitAgreeListener implements UserPersonAgreementDialog.AgreementCallback{
    public final PermitActivity activity;
    public final UserPersonAgreementDialog dialog;

    public PermitAgreeListener(PermitActivity activity, UserPersonAgreementDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDisagree() {
        activity.finish();
        System.exit(0);
    }

    @Override
    public void onAgree() {
        final Activity context = activity;
        PermitStore.putPermitValue(context, "agree_all", "OK");
        dialog.dismiss();
        activity.showPermissionDialog((Activity)activity);
    }
}
