package sdk.app.game.core.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mellarel.sdk.external.dialog.DwOnlineKFActivity;

/**
 * Opens a file chooser for upload fields of the online service page. The activity keeps the
 * callback and answers it in onActivityResult: request code 2 for the Uri[] form, 1 for the
 * older single-Uri form.
 */
public class KfWebChromeClient extends WebChromeClient {

    public DwOnlineKFActivity activity;

    public KfWebChromeClient(DwOnlineKFActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        activity.filePathCallback = filePathCallback;
        openChooser(2);
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        activity.uploadMessage = uploadMsg;
        openChooser(1);
    }

    public void openChooser(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
    }
}
