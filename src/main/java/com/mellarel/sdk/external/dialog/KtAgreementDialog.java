/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the static
 * clickedProtocolType of UserPersonAgreementDialog, which therefore has to be set before this
 * dialog builds its view. The page URL is ServerConfig.baseUrl plus a path and a query string made
 * from the API client's parameters, and each loaded URL is also written to the log.
 */
package com.mellarel.sdk.external.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.SdkUtils;
import com.mellarel.sdk.external.dialog.view.UserPersonAgreementDialog;
import core.game.sdk.internal.config.ServerConfig;

import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.RCSDK;

public class KtAgreementDialog extends BaseDialogFragment
{
    public ImageView backIcon;
    public WebView webView;
    public TextView agreeText;
    
    @Override
    public String getLayoutId()
    {
        return "kkkkt_dialog_agreement";
    }
    
    @Override
    public void initView(View root)
    {
        backIcon = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_agreement_iv_back"));
        webView = root.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_agreement_webview"));
        agreeText = root.findViewById(SdkUtils.findResourceInverse("id", "agreetv"));
        // "1" shows the user agreement, "2" the privacy policy
        String type = UserPersonAgreementDialog.clickedProtocolType;
        // The query string is built once and shared by both branches, so both pages receive the
        // same request parameters.
        String queryString = SdkUtils.buildQueryString(RCSDK.getInstance().getSdkDataManager().apiClient.createParams());
        // Any other type, including null, leaves the title text unset and the WebView empty, while
        // the back icon still closes the dialog.
        if ("1".equals(type))
        {
            agreeText.setText(SdkUtils.getStringResource("kkkkt_agreement_title_text"));
            // With a query string "a=1" the request goes to baseUrl followed by
            // "/sdk/agreement?a=1".
            webView.loadUrl(ServerConfig.baseUrl + "/sdk/agreement?" + queryString);
            RGameLog.i("用户协议地址：" + ServerConfig.baseUrl + "/sdk/agreement?" + queryString);
            
        }
        else if ("2".equals(type))
        {
            agreeText.setText(SdkUtils.getStringResource("kkkkt_sercet_text"));
            webView.loadUrl(ServerConfig.baseUrl + "/sdk/privacy?" + queryString);
            RGameLog.i("隐私协议地址：" + ServerConfig.baseUrl + "/sdk/privacy?" + queryString);
        }
        
        backIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });
    }
}
