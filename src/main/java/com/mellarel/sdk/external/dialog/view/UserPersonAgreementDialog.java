/*
 * Agreement dialog whose body text has two tappable ranges. Each range records the chosen document
 * in the static clickedProtocolType and then opens UserProtectContentDialog. The agree and
 * disagree buttons forward to the AgreementCallback set by the hosting activity. The dialog
 * neither dismisses itself nor persists the answer.
 */
package com.mellarel.sdk.external.dialog.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellarel.sdk.external.dialog.BaseDialogFragment;
import app.util.SdkUtils;
import mellarel.util.PermitStore;

public class UserPersonAgreementDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Static handoff read by UserProtectContentDialog in initView: "1" selects the user agreement
     * and "2" the privacy policy, so it must be set before that dialog is shown.
     */
    public static String clickedProtocolType;

    public TextView agreementText;
    public Button agreeButton;
    public Button disagreeButton;

    /**
     * May be null; the buttons then do nothing and the dialog stays open.
     */
    public AgreementCallback callback;

    public void setCallback(AgreementCallback callback) {
        this.callback = callback;
    }

    public interface AgreementCallback {
        void onAgree();
        void onDisagree();
    }

    @Override
    public String getLayoutId() {
        // A layout resource name, not a numeric id.
        return "ddddw_dialog_dyagreement";
    }

    @Override
    public void initView(View view) {
        agreementText = (TextView) view.findViewById(PermitStore.appContext.getResources().getIdentifier("usertv", "id", PermitStore.packageName));

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(SdkUtils.getStringResource("kkkkt_user_content2"));
        // Offsets into the resource text: characters 7 to 12 form the first link and 13 to 18 the
        // second. The text must therefore be at least 19 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        int start = 7;
        int end = 13;
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DialogFragment dialogFragment = new UserProtectContentDialog();
                clickedProtocolType = "1";
                dialogFragment.show(getFragmentManager(), "user");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps ClickableSpan's link colour but drops its underline.
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(builder);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to a ClickableSpan's onClick.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(builder);

        // The second range starts where the first ends, at 13.
        start = end;
        end = 19;
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DialogFragment dialogFragment = new UserProtectContentDialog();
                clickedProtocolType = "2";
                dialogFragment.show(getFragmentManager(), "user");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(builder);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(builder);

        agreeButton = (Button) view.findViewById(SdkUtils.findResourceInverse("id", "dy_agreeBtn"));
        disagreeButton = (Button) view.findViewById(SdkUtils.findResourceInverse("id", "dy_disAgreeBtn"));

        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Compares by identity with the two buttons; clicks from any other view are ignored.
        if (v == agreeButton) {
            if (callback != null) {
                callback.onAgree();
            }
        } else if (v == disagreeButton) {
            if (callback != null) {
                callback.onDisagree();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sized in onStart, once getDialog() returns the created dialog.
        SdkUtils.setDialogSize(getActivity(), this.getDialog(), 0.85, 0.75);
    }
}
