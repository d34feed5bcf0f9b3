/*
 * Puts a floating ball onto the game activity's content view and runs its popup menu. getInstance
 * keeps one FloatView per activity. show adds the ball once, and destroy closes any open menu and
 * detaches the ball so that show can add it again. A tap on the ball toggles the FloatMenu: an
 * open menu is closed, otherwise it is set up and shown over the ball.
 */
package com.mellarel.sdk.external.dialog.view;

import app.floatmenu.FloatMenu;
import app.sdk.core.display.DisplayUtils;
import app.util.SdkUtils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mellarel.sdk.external.dialog.DwFloatBallDialog;
import com.mellarel.sdk.external.dialog.DwGiftDialog;
import com.mellarel.sdk.external.dialog.DwKeFuDialog;
import com.mellarel.sdk.external.dialog.DwUserCenterDialog;

/**
 * The floating ball over the game's content view. A tap opens the FloatMenu popup on top of it:
 * user center, customer service, gift, and the close icon that asks before removing the ball.
 */
public class FloatView implements View.OnClickListener {

    /**
     * Shared across calls, it holds the last activity passed to getInstance until another activity
     * replaces it.
     */
    public static FloatView instance;
    public Activity activity;
    public ImageView ballView;

    public FloatView(Context context) {
        this.activity = (Activity) context;
    }

    /** One ball per game activity; a new activity gets a new instance. */
    public static FloatView getInstance(Context context) {
        // Activities are compared by identity, so a recreated activity, such as one after a
        // rotation, gets a fresh instance whose ballView is null.
        if (instance == null || instance.activity != context) {
            instance = new FloatView(context);
        }
        return instance;
    }

    public void show() {
        // A non-null ballView means the ball is already attached, so repeated show calls never add
        // a second ball.
        if (ballView != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ballView = new ImageView(activity);
        ballView.setImageResource(SdkUtils.findDrawableResource("float_logo"));
        // The ball is 46 dp square with a 10 dp margin, both turned into pixels for the current
        // screen.
        int size = DisplayUtils.dip2px(activity, 46);
        int margin = DisplayUtils.dip2px(activity, 10);
        // In the content FrameLayout, TOP|START pins the ball to the top-left corner, or to the
        // top-right in right-to-left layouts.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
        params.setMargins(margin, margin, 0, 0);
        ballView.setOnClickListener(this);
        content.addView(ballView, params);
    }

    public void destroy() {
        if (FloatMenu.instance != null) {
            FloatMenu.instance.dismissIfShowing();
        }
        if (ballView != null && ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        ballView = null;
    }

    @Override
    public void onClick(View v) {
        if (v == ballView) {
            showMenu();
        }
    }

    public void showMenu() {
        if (FloatMenu.instance != null && FloatMenu.instance.isShowing()) {
            FloatMenu.instance.dismiss();
            return;
        }
        final FloatMenu menu = FloatMenu.getInstance(activity).inflateLayout(SdkUtils.findLayoutResource("float_menu_view"));
        final FragmentManager fm = activity.getFragmentManager();
        menu.itemClickListener = new FloatMenu.ItemClickListener() {
            @Override
            public void OnItemClick(int i) {
                // The menu closes before any dialog opens; index 0 opens the user center, 1
                // customer service and 2 the gift dialog, and any other index only closes the
                // menu.
                menu.dismiss();
                if (i == 0) {
                    new DwUserCenterDialog().show(fm, "userCenterDialog");
                } else if (i == 1) {
                    new DwKeFuDialog().show(fm, "kefuDialog");
                } else if (i == 2) {
                    new DwGiftDialog().show(fm, "giftDialog");
                }
            }
        };
        menu.closeListener = new FloatMenu.CloseListener() {
            @Override
            public void CloseIconOnClick() {
                menu.dismiss();
                new DwFloatBallDialog().show(fm, "floatBallDialog");
            }
        };
        menu.clickListener = new FloatMenu.ClickListener() {
            @Override
            public void OnClick() {
                menu.dismiss();
            }
        };
        // The menu's own icon lies over the ball, so a tap on it closes the menu again.
        int[] location = new int[2];
        ballView.getLocationInWindow(location);
        menu.showAtLocation(ballView, Gravity.TOP | Gravity.START, location[0], location[1]);
    }
}
