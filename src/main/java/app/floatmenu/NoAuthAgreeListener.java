/*
 * Handles the user's answer to the agreement dialog. Declining finishes the activity and ends the
 * process with System.exit(0). Agreeing closes the dialog, records "agree_all" as "OK" through
 * PermitStore and moves on to the activity's next screen.
 */
package app.floatmenu;

import mellarel.util.PermitStore;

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
        dialog.dismiss();
        PermitStore.putPermitValue(activity, "agree_all", "OK");
        activity.startNextActivity();
    }
}
