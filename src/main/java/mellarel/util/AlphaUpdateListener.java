/*
 * Slides and fades PermitStore.view: each frame sets its top margin to the animator's int value
 * and its alpha to the elapsed fraction, so it goes from transparent to opaque.
 */
package mellarel.util;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object updateValue = animation.getAnimatedValue();
        int topMargin = (int) updateValue;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) PermitStore.view.getLayoutParams();
        params.topMargin = topMargin;

        float alpha = animation.getAnimatedFraction();
        PermitStore.view.setAlpha(alpha);
        PermitStore.view.setLayoutParams(params);
    }
}
