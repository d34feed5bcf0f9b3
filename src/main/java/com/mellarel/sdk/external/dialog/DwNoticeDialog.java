/*
 * Builds a notice from the notice block of RCSDK init data. The title goes to noticeTv, and the
 * tips, with backslashes removed, are rendered as HTML in a WebView with zoom turned off. The two
 * close controls run identical code.
 */
package com.mellarel.sdk.external.dialog;

import app.login.PayManager;
import sdk.app.game.core.ui.model.RcInitData;
import app.util.SdkUtils;

import android.app.Dialog;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellarel.sdk.external.RCSDK;

/**
 * Notice from init data. Closing by either control dismisses the dialog and reports init success,
 * unless showUpdateDialog shows an update.
 */
public class DwNoticeDialog extends BaseDialogFragment implements View.OnClickListener {

    public WebView noticeWebView;
    public TextView noticeTv;
    public Button commitBtn;
    public ImageView backIv;

    @Override
    public void initView(View rootView) {
        // Neither getRcInitData() nor getNotice() is null-checked, so init data with a notice must
        // be loaded before this dialog is shown.
        RcInitData.Notice notice = RCSDK.getInstance().getRcInitData().getNotice();
        noticeTv = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "notice_tv"));
        noticeWebView = (WebView) rootView.findViewById(SdkUtils.findResourceInverse("id", "notice_content"));
        commitBtn = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "commitBtn"));
        backIv = (ImageView) rootView.findViewById(SdkUtils.findResourceInverse("id","kkkkt_notice_iv_back"));
        noticeTv.setText(notice.title);

        noticeWebView.setHorizontalScrollBarEnabled(false);

        noticeWebView.getSettings().setSupportZoom(false);
        noticeWebView.getSettings().setBuiltInZoomControls(false);

        // Backslashes are stripped first. tips must be non-null here, or replaceAll throws.
        String notice_content = notice.tips.replaceAll("\\\\","");
        if (!TextUtils.isEmpty(notice_content)) {
            // The markup is parsed with fromHtml and written back as HTML with toHtml before
            // loading. The flag overload exists only from N.
            Spanned spanned = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(notice_content, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(notice_content);
            // Unlike toString(), toHtml keeps the formatting that fromHtml recognized. A null base
            // URL makes the WebView use about:blank as the page origin.
            noticeWebView.loadDataWithBaseURL(null, Html.toHtml(spanned), "text/html", "utf-8", null);
            // Zoom controls are hidden only when there is content to show.
            noticeWebView.getSettings().setDisplayZoomControls(false);
        }

        commitBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == commitBtn) {
            // The notice is dismissed before showUpdateDialog runs. Its return value alone decides
            // whether init success is reported here.
            dismiss();
            boolean updateShown = PayManager.getInstance().showUpdateDialog(mContext);
            if (!updateShown) {
                RCSDK.getInstance().doInitSuccessCallback();
            }
        } else if (v == backIv){
            dismiss();
            boolean updateShown = PayManager.getInstance().showUpdateDialog(mContext);
            if (!updateShown) {
                RCSDK.getInstance().doInitSuccessCallback();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        SdkUtils.setDialogSize(getActivity(), dialog,0.8,0.45);
    }

    @Override
    public String getLayoutId() {
        return "ddddw_dialog_notice";
    }

}
