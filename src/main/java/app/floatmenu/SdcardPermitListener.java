/*
 * On any dialog button press, records "write_sdcard" as "OK" through PermitStore using the plain
 * activity, then tells the permission activity to start its next screen. The dialog is not
 * dismissed here, and the button index is ignored.
 */
package app.floatmenu;

import mellarel.util.PermitStore;

import android.app.Activity;
import android.content.DialogInterface;

import com.mellarel.sdk.external.dialog.view.PermitActivity;

public class SdcardPermitListener implements DialogInterface.OnClickListener {
    public final PermitActivity permitActivity;
    public final Activity activity;

    public SdcardPermitListener(PermitActivity permitActivity, Activity activity){
        this.permitActivity = permitActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PermitStore.putPermitValue(activity, "write_sdcard", "OK");
        permitActivity.startNextActivity();
    }
}
