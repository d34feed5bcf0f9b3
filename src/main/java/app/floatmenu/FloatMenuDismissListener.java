/*
 * Clears the shared FloatMenu instance whenever the popup is dismissed, so the next getInstance
 * call builds a new popup.
 */
package app.floatmenu;

import android.widget.PopupWindow;

public class FloatMenuDismissListener implements PopupWindow.OnDismissListener{

    public FloatMenuDismissListener(FloatMenu floatMenu){
    }

    @Override
    public void onDismiss() {
        // 关闭后释放单例
        FloatMenu.instance = null;
    }
}
