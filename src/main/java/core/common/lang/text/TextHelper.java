package core.common.lang.text;

import android.widget.TextView;

public class TextHelper {

    /**
     * The view's text without surrounding blanks.
     */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }
}
