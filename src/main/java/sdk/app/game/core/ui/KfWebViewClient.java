package sdk.app.game.core.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the online service pages inside the web view instead of handing links to a browser.
 */
public class KfWebViewClient extends WebViewClient {

    public Activity activity;

    public KfWebViewClient(Activity activity) {
        this.activity = activity;
    }

    // The WebResourceRequest form delegates here by default.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
