/*
 * Builds the help page that DwLoginDialog swaps in: it fills the QQ and WeChat contact lines from
 * the SDK's init data and wires a back button. The back button reverses the swap and returns to
 * the tabs.
 */
package com.mellarel.sdk.external.dialog.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SdkUtils;
import sdk.app.game.core.ui.model.RcInitData;

import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.dialog.DwLoginDialog;

/**
 * Help view of DwLoginDialog: the customer-service contact from the init answer, and a back
 * control that brings the tabs back.
 */
public class DwHelpView extends LinearLayout implements View.OnClickListener {

    public DwLoginDialog dialog;
    public Activity activity;
    public TextView qqText;
    public TextView mpText;
    public Button backButton;

    public DwHelpView(DwLoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
        this.activity = activity;
        // The layout is inflated with this view as its root, so the findViewById calls below only
        // find their views after this line.
        LayoutInflater.from(activity).inflate(SdkUtils.findResourceInverse("layout", "ddddw_view_help"), this);
        qqText = (TextView) findViewById(SdkUtils.findResourceInverse("id", "ddddw_tv_help_qq"));
        mpText = (TextView) findViewById(SdkUtils.findResourceInverse("id", "ddddw_tv_help_mp"));
        backButton = (Button) findViewById(SdkUtils.findResourceInverse("id", "ddddw_btn_help_back"));
        backButton.setOnClickListener(this);

        // Before a successful init there is no init data; the contact then stays empty.
        RcInitData initData = RCSDK.getInstance().getRcInitData();
        String qq = "";
        String mp = "";
        if (initData != null) {
            qq = initData.getQqId();
            mp = initData.getMpName();
        }
        // The label and the value are joined here; when initData is null both values stay empty,
        // so only the labels show.
        qqText.setText("客服QQ：" + qq);
        mpText.setText("微信公众号：" + mp);
    }

    @Override
    public void onClick(View v) {
        // Only backButton is registered with this listener, so no other view reaches this method.
        if (v == backButton) {
            // The control area is emptied and hidden before the tab area is shown again, and the
            // dialog then refreshes the selected tab.
            dialog.controlLayout.removeAllViews();
            dialog.controlLayout.setVisibility(GONE);
            dialog.baseLayout.setVisibility(VISIBLE);
            dialog.refreshCurrentTab();
        }
    }
}
