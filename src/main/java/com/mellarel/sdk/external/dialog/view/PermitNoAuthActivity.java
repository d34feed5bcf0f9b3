/*
 * Shows the agreement dialog on a white screen when no "agree_all" value is stored, and otherwise
 * moves straight on to the next activity. It makes no runtime permission requests, and what
 * follows a dialog button press is left to NoAuthAgreeListener.
 */
package com.mellarel.sdk.external.dialog.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import app.util.SdkUtils;
import app.floatmenu.NoAuthAgreeListener;
import mellarel.util.PermitStore;

public class PermitNoAuthActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(linearParams);
        setContentView(layout);

        // These are set before the dialog is shown, since it reads PermitStore.appContext and
        // packageName to find its views.
        SdkUtils.appContext = getApplicationContext();
        SdkUtils.packageName =  getPackageName();

        PermitStore.appContext = getApplicationContext();
        PermitStore.packageName = getPackageName();
        String agree = PermitStore.getPermitValue(this, "agree_all");
        if (TextUtils.isEmpty(agree)) {
            // A dialog the system restored with this activity is reused, as it has no callback.
            UserPersonAgreementDialog shown = (UserPersonAgreementDialog) getFragmentManager().findFragmentByTag("userPersonAgreementDialog");
            UserPersonAgreementDialog personDialog = shown != null ? shown : new UserPersonAgreementDialog();
            personDialog.setCallback(new NoAuthAgreeListener(this, personDialog));
            if (shown == null) {
                personDialog.show(getFragmentManager(), "userPersonAgreementDialog");
            }
        } else {
            // A stored agreement means the dialog was settled earlier, so this activity only
            // forwards.
            startNextActivity();
        }
    }

    /**
     * Launches the activity registered for <package>.START_ACT and finishes, taking this screen
     * off the back stack.
     */
    public void startNextActivity() {
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".START_ACT");
        startActivity(intent);
        finish();
    }
}
