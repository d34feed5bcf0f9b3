/*
 * Dialog that prefills a text field from the clipboard and submits the field's text as a token.
 * Each onResume posts clipReadTask on the field to run 1.5 seconds later; the task copies up to
 * 256 characters of the first clipboard item into the field, and onDestroy removes a task still
 * pending. The confirm button dismisses the dialog and passes the current text, edited or not, to
 * RCSDK.uploadInitInfo.
 */
package com.mellarel.sdk.external.dialog;

import core.common.lang.text.TextHelper;
import app.util.SdkUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mellarel.sdk.external.RCSDK;

public class DwClipTokenDialog extends BaseDialogFragment implements View.OnClickListener {


    public Button confirmButton;
    public EditText clipEdit;

    @Override
    public String getLayoutId() {
        return "ddddw_dialog_clip_token";
    }


    @Override
    public void initView(View rootView) {
        clipEdit = (EditText) rootView.findViewById(SdkUtils.findResourceInverse("id", "clip_et"));
        confirmButton = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "ddddw_btn_clip"));
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            dismiss();
            String token = TextHelper.getText(clipEdit);
            RCSDK.getInstance().uploadInitInfo(token);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clipEdit != null) {
            clipEdit.removeCallbacks(clipReadTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The task is posted on every resume, so coming back to the dialog rereads the clipboard
        // and overwrites anything typed in the field.
        clipEdit.postDelayed(clipReadTask, 1500);
    }

    public Runnable clipReadTask = new Runnable() {

        @Override
        public void run() {

            // Stops if the fragment is no longer attached, since the clipboard service is fetched
            // through the activity.
            if (getActivity() == null) {
                return;
            }
            Context context = getActivity();
            final String result;
            if (context == null) {
                result = "";
            } else {
                final ClipboardManager clipboard = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboard != null) {
                    final ClipData clip = clipboard.getPrimaryClip();
                    if (clip != null && clip.getItemCount() != 0) {
                        final ClipData.Item checkedItem = clip.getItemAt(0);
                        if (checkedItem != null) {
                            final CharSequence text = checkedItem
                                    .coerceToText(context);
                            if (text != null) {
                                int len = text.length();
                                // Text of 256 characters or more is cut to the first 256; a
                                // 300-character clip yields characters 0 to 255.
                                if (len >= 256)
                                    result = text.subSequence(0, 256)
                                            .toString();
                                else
                                    result = text.toString();
                            } else {
                                result = null;
                            }
                        } else {
                            result = null;
                        }
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }

            }
            // A missing clipboard service, clip, first item or text leaves result null at this
            // point.
            clipEdit.setText(result);
        }

    };

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart has already applied 0.95 by 0.81; this call then resizes the dialog to 0.8
        // by 0.4.
        SdkUtils.setDialogSize(getActivity(), getDialog(), 0.8,
                0.4);
    }

}
