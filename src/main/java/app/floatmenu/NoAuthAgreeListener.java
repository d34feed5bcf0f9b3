package app.floatmenu;

import mellarel.util.PermitStore;

import android.app.Activity;

import com.mellarel.sdk.external.dialog.view.PermitNoAuthActivity;
import com.mellarel.sdk.external.dialog.view.UserPersonAgreementDialog;

public class NoAuthAgreeListener implements UserPersonAgreementDialog.AgreementCallback {

    public final PermitNoAuthActivity activity;
    public final UserPersonAgreementDialog dialog;

    public NoAuthAgreeListener(PermitNoAuthActivity activity, UserPersonAgreementDialog dialog){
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
        dialog.dismiss();
        PermitStore.putPermitValue(context, "agree_all", "OK");
        PermitNoAuthActivity.runStartNextActivity(activity);
    }
}
