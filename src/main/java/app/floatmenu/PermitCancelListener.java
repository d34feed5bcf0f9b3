/*
 * Dismisses the dialog on any button press, whichever button it was, and has the activity run its
 * permission check again.
 */
package app.floatmenu;

import android.content.DialogInterface;

import com.mellarel.sdk.external.dialog.view.PermitActivity;

public class PermitCancelListener implements DialogInterface.OnClickListener {
    public final PermitActivity activity;

    public PermitCancelListener(PermitActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.checkPermission();
    }
}
