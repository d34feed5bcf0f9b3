/*
 * A full-screen portrait activity that loads the support URL from the "kf_url" extra into a
 * WebView with JavaScript, DOM storage and file access enabled. Its WebView and WebChrome clients
 * are created with this activity. File-picker results come back through onActivityResult, which
 * completes one of two public callback fields and clears it; neither field is assigned in this
 * class.
 */
package com.mellarel.sdk.external.dialog;

import sdk.app.game.core.ui.KfWebChromeClient;
import sdk.app.game.core.ui.KfWebViewClient;
import app.util.SdkUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;

public class DwOnlineKFActivity extends Activity implements View.OnClickListener {

    public ImageView backIv;

    public String url;

    public WebView webView;

    /**
     * The single-Uri callback, completed for request code 1.
     */
    public ValueCallback<Uri> uploadMessage;

    /**
     * The array callback, completed for request code 2. It receives an empty array rather than
     * null when nothing was picked.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result = null;

        // A cancelled pick or a missing intent leaves result null.
        if (intent != null && resultCode == RESULT_OK) {
            result = intent.getData();
        }
        switch (requestCode) {
            case 1:
                if (uploadMessage == null) {
                    return;
                }
                uploadMessage.onReceiveValue(result);
                // Clearing the field after delivery means each callback is answered at most once.
                uploadMessage = null;
                break;
            case 2:
                if (filePathCallback == null) {
                    return;
                }
                if (result != null) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                } else {
                    // An empty array reports that no file was chosen.
                    filePathCallback.onReceiveValue(new Uri[0]);
                }
                filePathCallback = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backIv) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(SdkUtils.findResourceInverse("layout", "ddddw_dialog_onlinekf"));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        backIv = (ImageView) findViewById(SdkUtils.findResourceInverse("id","kf_web_back"));
        backIv.setOnClickListener(this);

        Intent intent = getIntent();
        // This key matches the extra that DwKeFuDialog puts. Without it, url is null.
        url = intent.getStringExtra("kf_url");

        webView = (WebView) findViewById(SdkUtils.findResourceInverse("id",
                "online_kf_web"));
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setBlockNetworkImage(false);
        // The URL is loaded before the custom clients are attached on the next two lines.
        webView.loadUrl(url);
        webView.setWebViewClient(new KfWebViewClient(this));
        webView.setWebChromeClient(new KfWebChromeClient(this));
    }
}
