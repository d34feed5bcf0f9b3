/*
 * Shows a popup built from LoginManager's login data: a title, an HTML body rendered in a WebView,
 * and a commit button that copies a text from the same data to the clipboard, shows it in a toast
 * and closes the dialog. initView stops at the first missing value, so the click listeners are
 * attached only when loginData, popButton and popContent are all non-null. The back icon just
 * dismisses.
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
import app.login.LoginManager;
import core.game.sdk.internal.model.PayChannelConfig;

public class DwSingleUserDialog extends BaseDialogFragment implements View.OnClickListener
{
    public TextView titleText;
    public WebView contentWebView;
    public Button commitButton;
    public ImageView backIcon;
    
    @Override
    public String getLayoutId()
    {
        return "ddddw_dialog_single_user";
    }
    
    @Override
    public void initView(View root)
    {
        // Without login data nothing is looked up, so every view field stays null and neither
        // button gets a listener.
        PayChannelConfig loginData = LoginManager.getInstance().loginData;
        if (loginData == null)
        {
            return;
        }
        titleText = root.findViewById(SdkUtils.findResourceInverse("id", "single_tv"));
        contentWebView = root.findViewById(SdkUtils.findResourceInverse("id", "single_content"));
        commitButton = root.findViewById(SdkUtils.findResourceInverse("id", "commitBtn"));
        backIcon = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_single_iv_back"));

        // The title comes from popButton; if it is null the WebView is left unconfigured and both
        // buttons stay without listeners.
        String title = loginData.popButton;
        if (title == null)
        {
            return;
        }
        titleText.setText(title);
        contentWebView.setHorizontalScrollBarEnabled(false);
        contentWebView.getSettings().setSupportZoom(false);
        contentWebView.getSettings().setBuiltInZoomControls(false);
        String content = loginData.popContent;
        if (content == null)
        {
            return;
        }
        // Strip escaping backslashes before rendering the HTML text
        content = content.replaceAll("\\\\", "");
        // Stripping can leave an empty body, for example a content of a single backslash becomes
        // "". Rendering is then skipped, but the buttons are still wired up.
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
            // The text goes through fromHtml and back through toHtml, so only markup that Html
            // understands reaches the WebView, loaded as UTF-8 with no base URL.
            contentWebView.loadDataWithBaseURL(null, Html.toHtml(text), "text/html", "utf-8", null);
            contentWebView.getSettings().setDisplayZoomControls(false);
        }
        commitButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view)
    {
        if (view == commitButton)
        {
            // popCopy is read from the current loginData at click time, not when the view was
            // built.
            String content = LoginManager.getInstance().loginData.popCopy;
            LoginManager.getInstance().copyToClipboard(content, mContext);
            SdkUtils.showToast(mContext, content);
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
        // Sizing is done in onStart, after super.onStart, because the dialog window exists by
        // then; the factors 0.8 and 0.45 are passed to SdkUtils.setDialogSize.
        SdkUtils.setDialogSize(getActivity(), getDialog(), 0.8, 0.45);
    }
}
