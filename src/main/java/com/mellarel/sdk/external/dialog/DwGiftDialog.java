/*
 * Shows the public-account name and id from RCSDK init data, plus a QR image fetched from
 * follow_wechat_url. The image loads into giftIv asynchronously through ImageLoader with Volley
 * listeners. The copy button puts the shown name on the clipboard, and the save button hands
 * giftIv as it currently is to QrCodeSaver.
 */
package com.mellarel.sdk.external.dialog;

import sdk.app.game.core.media.QrCodeSaver;
import sdk.app.game.core.net.ImageLoader;
import app.login.LoginManager;
import sdk.app.game.core.ui.model.RcInitData;
import app.sdk.core.display.DisplayUtils;
import app.util.SdkUtils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.RCSDK;

import java.io.IOException;

public class DwGiftDialog extends BaseDialogFragment implements View.OnClickListener {

    public ImageView backIv;
    public TextView nameTv;
    public TextView nameEgTv;
    public Button copyNameBtn;
    public ImageView giftIv;
    public Button saveBtn;

    @Override
    public void initView(View rootView) {
        backIv = (ImageView) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_gift_iv_back"));
        nameTv = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "gift_tv_name"));
        nameEgTv = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "gift_tv_name_eg"));
        copyNameBtn = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "copy_name_btn"));
        giftIv = (ImageView) rootView.findViewById(SdkUtils.findResourceInverse("id", "gift_iv"));
        saveBtn = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "save_btn"));

        backIv.setOnClickListener(this);
        copyNameBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        RcInitData rcInitData = RCSDK.getInstance().getRcInitData();
        nameTv.setText(rcInitData.getMpName());
        nameEgTv.setText(rcInitData.getMpId());
        String follow_wechat_url = rcInitData.getFollow_wechat_url();

        // 600 dp, converted to pixels by DisplayUtils.dip2px, is passed as both size arguments of
        // the image request.
        int px = DisplayUtils.dip2px(mContext, 600);
        ImageLoader.getInstance().loadImage(follow_wechat_url, px, px, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // On success the bitmap replaces giftIv's image. On error only a log line is
                // written, so giftIv keeps whatever image it had.
                giftIv.setImageBitmap(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RGameLog.e("onErrorResponse :" + error.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backIv) {
            dismiss();
        } else if (v == copyNameBtn) {
            // This copies the text in nameTv, which initView set from getMpName(), not the id
            // shown in nameEgTv.
            String weChatStr = nameTv.getText().toString();
            LoginManager.getInstance().copyToClipboard(weChatStr, mContext);
            SdkUtils.showToast(mContext, "复制公众号成功");
        } else if (v == saveBtn) {
            // Only IOException is caught: its stack trace is printed and the failure toast is
            // shown. Any other exception from QrCodeSaver propagates out of onClick.
            try {
                QrCodeSaver saver = new QrCodeSaver(mContext);
                saver.saveImage(giftIv);
                SdkUtils.showToast(mContext, "保存二维码成功");
            } catch (IOException e) {
                e.printStackTrace();
                SdkUtils.showToast(mContext, "保存二维码失败");
            }
        }
    }

    @Override
    public String getLayoutId() {
        return "ddddw_dialog_gift";
    }

}
