/*
 * Runs a resend countdown on a text view: each tick disables it and shows the remaining whole
 * seconds (59999 ms shows 59), and finishing restores the get-code label and enables it.
 */
package mellarel.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TextViewCountDownTimer extends CountDownTimer {
    public TextView textView;


    public TextViewCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long l) {
        textView.setEnabled(false);
        textView.setText("重新获取(" + l / 1000 + ")");
    }

    @Override
    public void onFinish() {
        textView.setText("获取验证码");
        textView.setEnabled(true);
    }
}
