/*
 * Counts down on a button, showing the remaining whole seconds in its switch-account label each
 * tick (4500 ms shows 4); finishing leaves the last label.
 */
package mellarel.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class ButtonCountDownTimer extends CountDownTimer {
    public Button button;


    public ButtonCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long l) {
        button.setText("切换帐号(" + l / 1000 + ")S");
    }

    @Override
    public void onFinish() {
    }
}
