/*
 * Informational dialog whose only control is a back image that closes it. It replaces the base
 * onCreateView with the same inflation and styling but leaves the dialog cancelable by the back
 * key and by touching outside, unlike dialogs that use the base version.
 */
package com.mellarel.sdk.external.dialog;

import app.util.SdkUtils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

public class DwBindTipDialog extends BaseDialogFragment implements View.OnClickListener {

    public ImageView backImage;

    @Override
    public String getLayoutId() {
        return "ddddw_dialog_bind_tip";
    }

    @Override
    public void initView(View rootView) {
        backImage = (ImageView) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_tip_iv_back"));
        backImage.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        View view = inflater.inflate(SdkUtils.findResourceInverse("layout", getLayoutId()), container);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除dialog头部标题
        // Cancelability is set on the Dialog itself; the base class calls the fragment's
        // setCancelable(false) instead.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            dismiss();
        }
    }



}
