/*
 * Shows the first popup from RCSDK's init data: its title goes into a TextView and its tips, as
 * HTML, into a WebView with zoom and horizontal scrolling turned off. Both the commit button and
 * the back icon only dismiss the dialog, and onStart sizes the window with the factors 0.8 and
 * 0.45.
 */
package com.mellarel.sdk.external.dialog;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.SdkUtils;
import sdk.app.game.core.ui.model.RcInitData;

import com.mellarel.sdk.external.RCSDK;

public class DwZYShowDialog extends BaseDialogFragment implements View.OnClickListener
{
    public TextView titleText;
    public WebView contentWebView;
    public Button commitButton;
    public ImageView backIcon;
    
    @Override
    public String getLayoutId()
    {
        return "ddddw_dialog_zyshow";
    }
    
    @Override
    public void initView(View root)
    {
        // getFirst_pop and its tips are used without null checks, so the init data and its first
        // popup must be present before this dialog builds its view.
        RcInitData.FirstPop firstPop = RCSDK.getInstance().getRcInitData().getFirst_pop();
        titleText = root.findViewById(SdkUtils.findResourceInverse("id", "zy_tv"));
        contentWebView = root.findViewById(SdkUtils.findResourceInverse("id", "zy_content"));
        commitButton = root.findViewById(SdkUtils.findResourceInverse("id", "commitBtn"));
        backIcon = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_zy_iv_back"));

        titleText.setText(firstPop.title);
        contentWebView.setHorizontalScrollBarEnabled(false);
        contentWebView.getSettings().setSupportZoom(false);
        contentWebView.getSettings().setBuiltInZoomControls(false);
        // Strip escaping backslashes before rendering the HTML text
        String content = firstPop.tips.replaceAll("\\\\", "");
        // An empty tips string leaves the WebView blank, but the buttons still get their
        // listeners.
        if (!TextUtils.isEmpty(content))
        {
            Spanned text;
            // The flag-taking fromHtml overload exists only from Android N; older releases use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                text = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
            }
            else
            {
                text = Html.fromHtml(content);
            }
            // toHtml turns the parsed text back into markup, which the WebView loads as UTF-8 with
            // a null base URL.
            contentWebView.loadDataWithBaseURL(null, Html.toHtml(text), "text/html", "utf-8", null);
            contentWebView.getSettings().setDisplayZoomControls(false);
        }
        commitButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view)
    {
        // Commit and back behave the same way here; neither reads or stores anything.
        if (view == commitButton)
        {
            dismiss();
        }
        else if (view == backIcon)
        {
            dismiss();
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        SdkUtils.setDialogSize(getActivity(), getDialog(), 0.8, 0.45);
    }
}
