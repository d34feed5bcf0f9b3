/*
 * Exit confirmation dialog that promotes a followed public account with a QR image and a name
 * taken from RCSDK's init data. initView binds the three buttons and then, only when the init data
 * and its follow URL exist, loads the image through ImageLoader and shows the account name.
 * onClick copies the name, exits the app completely, or just closes the dialog.
 */
package com.mellarel.sdk.external.dialog;

import app.util.SdkUtils;
import sdk.app.game.core.net.ImageLoader;
import sdk.app.game.core.ui.model.RcInitData;
import app.login.LoginManager;
import app.sdk.core.display.DisplayUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.RCSDK;

public class DwExitGameDialog extends BaseDialogFragment implements View.OnClickListener {

    public ImageView qrImage;
    public TextView mpNameText;
    public Button copyButton;
    public Button exitButton;
    public Button thinkButton;

    @Override
    public String getLayoutId() {
        return "ddddw_dialog_exitgame";
    }

    @Override
    public void initView(View rootView) {
        qrImage = (ImageView) rootView.findViewById(SdkUtils.findResourceInverse("id", "exit_iv"));
        mpNameText = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "exit_tv"));
        copyButton = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "copy_exit_btn"));
        exitButton = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "eixt_game"));
        thinkButton = (Button) rootView.findViewById(SdkUtils.findResourceInverse("id", "thinkBtn"));

        copyButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        thinkButton.setOnClickListener(this);

        RCSDK sdk = RCSDK.getInstance();
        RcInitData rcInitData = sdk.getRcInitData();

        // Without init data or a follow URL the method returns before setting the name, so the
        // text view keeps its layout text and the copy button copies that.
        if (rcInitData == null) {
            return;
        }

        String followUrl = rcInitData.getFollow_wechat_url();
        if (followUrl == null) {
            return;
        }

        // The image is requested square, 600 converted by DisplayUtils.dip2px for both width and
        // height.
        int qrSize = DisplayUtils.dip2px(mContext, 600.0F);

        ImageLoader.getInstance().loadImage(followUrl, qrSize, qrSize, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap qrBitmap) {
                // Loading is asynchronous: the bitmap is set when the response arrives, and a
                // failure only logs the error.
                qrImage.setImageBitmap(qrBitmap);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RGameLog.e("onErrorResponse :" + error.toString());
            }
        });

        if (rcInitData.getMpName() == null) {
            return;
        }

        mpNameText.setText(rcInitData.getMpName());

    }

    @Override
    public void onClick(View v) {
        if (v == copyButton) {
            String mpName = mpNameText.getText().toString();
            LoginManager.getInstance().copyToClipboard(mpName,mContext);
            SdkUtils.showToast(mContext,"复制公众号成功");
        } else if (v == exitButton) {
            // Exit sequence: finish the activity, bring up the home screen in a new task, then
            // kill this process and call System.exit, so nothing after these lines runs.
            mContext.finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (v == thinkButton) {
            dismiss();
        }
    }

}
