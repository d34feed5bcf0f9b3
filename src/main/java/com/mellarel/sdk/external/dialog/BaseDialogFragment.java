/*
 * Base for the SDK's dialogs: subclasses name a layout resource and bind their views, and this
 * class inflates the layout and styles and sizes the window. onAttach records the activity first,
 * onCreateView inflates getLayoutId's layout, makes the dialog untitled, transparent and not
 * cancelable and then calls initView, and onStart sizes it through SdkUtils.setDialogSize.
 */
package com.mellarel.sdk.external.dialog;

import app.util.SdkUtils;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Activity stored in onAttach, used by subclasses for toasts and navigation; null until the
     * fragment is attached.
     */
    public Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // getLayoutId returns a resource name, not an id; findResourceInverse turns it into the
        // layout id.
        View view = inflater.inflate(SdkUtils.findResourceInverse("layout", getLayoutId()), container);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除dialog头部标题
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Log.d("ttt", "onStart: 宽度："+displayMetrics.widthPixels);
        Log.d("ttt", "onStart: 高度："+displayMetrics.heightPixels);
        Log.d("ttt", "onStart: density："+(int)displayMetrics.density);
        Log.d("ttt", "onStart: densityDpi："+(int)displayMetrics.densityDpi);
        Log.d("ttt", "onStart: scaledDensity："+(int)displayMetrics.scaledDensity);

            // Passes 0.95 and 0.81 as the size factors; a subclass whose onStart calls super and
            // then resizes replaces them.
            SdkUtils.setDialogSize(getActivity(), getDialog(), 0.95,
                    0.81);

    }

    public abstract String getLayoutId();

    public abstract void initView(View rootView);

}
