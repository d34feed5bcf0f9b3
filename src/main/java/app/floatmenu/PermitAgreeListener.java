/*
 * Handles the user's answer to the agreement dialog. Declining finishes the activity and exits the
 * process. Agreeing stores "agree_all" as "OK" before dismissing the dialog, then asks the
 * activity to show its permission dialog.
 */
package app.floatmenu;

import mellarel.util.PermitStore;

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
        PermitStore.putPermitValue(activity, "agree_all", "OK");
        dialog.dismiss();
        activity.showPermissionDialog(activity);
    }
}
