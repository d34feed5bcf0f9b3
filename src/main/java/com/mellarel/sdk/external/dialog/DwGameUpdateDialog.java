/*
 * An app-update prompt built from the app_update block of RCSDK init data: a title, HTML tips
 * shown in a WebView, a download url and an update type. The type decides what the buttons do.
 * With 2, either button dismisses the dialog and fires doInitSuccessCallback, and the update
 * button also opens the url. With 3, update only opens the url and cancel closes the activity and
 * kills the process. initView clears LoginManager.bindPending, and only the type-2 update path
 * sets it back to true.
 */
package com.mellarel.sdk.external.dialog;

import app.login.LoginManager;
import sdk.app.game.core.ui.model.RcInitData;
import app.util.SdkUtils;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mellarel.sdk.external.RCSDK;

public class DwGameUpdateDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView updateTv;
    public WebView updateContent;
    public Button updateBtn;
    public Button cancelBtn;

    public String url;
    public int updateType;


    /**
     * Builds an ACTION_VIEW intent for the url and starts it from mContext. When Build.BRAND is
     * exactly "Xiaomi", the intent is first pinned to the stock browser component.
     */
    public final void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            mContext.startActivity(intent);
        }
        mContext.startActivity(intent);
    }

    @Override
    public void initView(View rootView) {
        // appUpdate is used without a null check, so the init data must hold an app_update block
        // before this dialog is shown.
        RcInitData.AppUpdate appUpdate = RCSDK.getInstance().getRcInitData().getApp_update();
        updateTv = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "update_tv"));
        updateContent = (WebView) rootView.findViewById(SdkUtils.findResourceInverse("id", "update_content"));
        updateBtn = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "updateBtn"));
        cancelBtn = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "cancelBtn"));

        updateTv.setText(appUpdate.title);

        // The url and type are copied into fields because onClick reads them later.
        url = appUpdate.url;
        updateType = appUpdate.type;

        updateContent.setHorizontalScrollBarEnabled(false);
        updateContent.getSettings().setSupportZoom(false);
        updateContent.getSettings().setBuiltInZoomControls(false);
        // Backslashes are stripped before parsing. tips must be non-null here, or replaceAll
        // throws.
        String tips = appUpdate.tips.replaceAll("\\\\","");
        if (!TextUtils.isEmpty(tips)) {
            // The fromHtml overload with a flag exists only from API 24 (N). Calling toString() on
            // the Spanned keeps only its plain text, so the WebView gets the tips without their
            // formatting.
            Spanned spanned = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(tips, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(tips);
            updateContent.loadDataWithBaseURL(null, spanned.toString(), "text/html", "utf-8", null);
            updateContent.getSettings().setDisplayZoomControls(false);
        }

        updateBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // This is cleared each time the view is built. Within this class, only the type-2 update
        // branch sets it back to true.
        LoginManager.getInstance().bindPending = false;
    }

    @Override
    public void onClick(View v) {
        if (v == updateBtn) {
            // For any type other than 2 or 3, neither button does anything and the dialog stays
            // open.
            if (updateType == 2) {
                if (TextUtils.isEmpty(url)){
                    Toast.makeText(mContext, "链接不存在，请联系技术人员", Toast.LENGTH_SHORT).show();
                }else {
                    openUrl(url);
                    // The dialog is dismissed before the init-success callback fires, and
                    // bindPending is set only after that callback returns.
                    dismiss();
                    //回调sdk初始化成功
                    RCSDK.getInstance().doInitSuccessCallback();
                    LoginManager.getInstance().bindPending=true;
                }
            } else if (updateType == 3) {
                if (TextUtils.isEmpty(url)){
                    Toast.makeText(mContext, "链接不存在，请联系技术人员", Toast.LENGTH_SHORT).show();
                }else {
                    // With type 3 the dialog is not dismissed, so the prompt stays on screen after
                    // the link opens.
                    openUrl(url);
                }
            }
        } else if (v == cancelBtn) {
            if (updateType == 2) {
                dismiss();
                //回调sdk初始化成功
                RCSDK.getInstance().doInitSuccessCallback();
            } else if (updateType == 3) {
                // Finishes the host activity, sends the user to the home screen, then kills the
                // process. No code after System.exit runs.
                mContext.finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Process.killProcess(Process.myPid());
                System.exit(0);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        SdkUtils.setDialogSize(getActivity(), dialog,0.85,0.6);
    }

    @Override
    public String getLayoutId() {
        return "ddddw_dialog_updategame";
    }

}
