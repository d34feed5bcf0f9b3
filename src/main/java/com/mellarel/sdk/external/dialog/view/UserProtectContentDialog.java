/*
 * Shows the user agreement or the privacy policy in a WebView, chosen by
 * UserPersonAgreementDialog.clickedProtocolType. initView reads SDK configuration from two stored
 * files. It copies the game, channel, app and package identifiers and the SDK version into a
 * DeviceInfo, then turns them into a query string. That string is appended to ServerConfig.baseUrl
 * after the path for the chosen document.
 */
package com.mellarel.sdk.external.dialog.view;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.dialog.BaseDialogFragment;
import app.util.SdkUtils;
import com.mellarel.sdk.MellaRelSDK;
import app.sdk.core.storage.FileStorage;
import core.game.sdk.data.model.DeviceInfo;
import core.game.sdk.internal.config.ServerConfig;
import sdkcore.game.platform.api.SdkBaseInfo;
import sdkcore.game.platform.api.SdkConfigHolder;

import java.util.HashMap;

import org.json.JSONObject;

public class UserProtectContentDialog extends BaseDialogFragment {

    public TextView titleText;
    public WebView webView;
    public ImageView backButton;

    @Override
    public String getLayoutId() {
        return "kkkkt_dialog_agreement";
    }

    @Override
    public void initView(View view) {
        titleText = (TextView) view.findViewById(SdkUtils.findResourceInverse("id", "agreetv"));
        webView = (WebView) view.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_agreement_webview"));
        backButton = (ImageView) view.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_agreement_iv_back"));

        String url = "";
        String protocolType = UserPersonAgreementDialog.clickedProtocolType;

        DeviceInfo deviceInfo = new DeviceInfo();

        Activity activity = getActivity();
        JSONObject cfgObj = FileStorage.readJson(activity, "MellaRelSDKConfig.txt");
        JSONObject extraCfgObj = FileStorage.readJson(activity, "adv_cfg.properties");
        // Re-initialises the shared SdkConfigHolder each time the dialog is built, before its
        // baseInfo is read.
        SdkConfigHolder.getInstance().init(activity, cfgObj, extraCfgObj, true);
        SdkBaseInfo config = SdkConfigHolder.getInstance().baseInfo;

        deviceInfo.setGameId(config.gameId);
        deviceInfo.setChannelId(config.channelCode);
        deviceInfo.setSdkVersion(MellaRelSDK.getInstance().getSDKVersion());
        deviceInfo.setAppId(config.appId);
        deviceInfo.setPackageName(config.packageName);

        HashMap<String, Object> map = new HashMap<>();
        SdkUtils.putDeviceParams(deviceInfo, map);
        // The same query string goes with either document.
        String params = SdkUtils.buildQueryString(map);
        // Any value other than "1" or "2", or none (a dialog the system restored), loads nothing and
        // logs an empty url.
        if ("1".equals(protocolType)) {
            titleText.setText(SdkUtils.getStringResource("kkkkt_agreement_title_text"));
            url = ServerConfig.baseUrl + "/sdk/agreement?" + params;
            webView.loadUrl(url);
        } else if ("2".equals(protocolType)) {
            titleText.setText(SdkUtils.getStringResource("kkkkt_sercet_text"));
            url = ServerConfig.baseUrl + "/sdk/privacy?" + params;
            webView.loadUrl(url);
        }

        RGameLog.i("协议地址：" + url);

        // Back dismisses only this dialog; the agreement dialog that opened it stays shown.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
