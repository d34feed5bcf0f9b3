/*
 * A customer-support dialog: a QQ id and the public-account name from RCSDK init data, each with a
 * copy button, and an online-support row. When init data exists, initView hides that row if
 * getOnline_kf() returns 2, and it always requests the support page URL through loadKfUrl. The
 * reply fills kfUrl asynchronously. The online button then opens DwOnlineKFActivity with that URL,
 * or shows a toast while kfUrl is still empty.
 */
package com.mellarel.sdk.external.dialog;

import core.game.sdk.data.SdkDataManager;
import sdk.app.game.core.net.ApiClient;
import core.game.sdk.internal.config.ServerConfig;
import app.sdk.core.platform.net.ResponseHandler;
import app.login.LoginManager;
import sdk.app.game.core.ui.model.RcInitData;
import app.util.SdkUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListener;

import java.util.Map;

import org.json.JSONObject;

public class DwKeFuDialog extends BaseDialogFragment implements View.OnClickListener {

    public ImageView backIv;
    public TextView qqTv;
    public TextView qqCopyBtn;
    public TextView wechatTv;
    public TextView wechatCopyBtn;
    public LinearLayout onlineKfLayout;
    public TextView onlineKfBtn;

    public String kfUrl;

    /**
     * Sends the ApiClient's common parameters to ServerConfig.baseUrl joined with "/sdk/kfUrl".
     * The "url" field of the JSON reply is stored in kfUrl. Errors are only logged, which leaves
     * kfUrl unset.
     */
    public void loadKfUrl() {
        SdkDataManager sdkDataManager = RCSDK.getInstance().getSdkDataManager();

        INetworkListener listener = new INetworkListener() {
            @Override
            public void onError(String data) {
                RGameLog.i("onlineKF 接口错误数据："+data);
            }

            @Override
            public void onFinished(JSONObject data) {
                RGameLog.i("onlineKF 返回数据："+data);
                // This is the only place kfUrl is written. Until this callback runs, onClick sees
                // no URL.
                kfUrl = SdkUtils.getJsonString(data,"url");
            }
        };

        ApiClient apiClient = sdkDataManager.apiClient;
        Map<String, Object> params = apiClient.createParams();
        RGameLog.i("onlineKF 在线客服请求参数:"+params);
        String url = SdkUtils.concat(ServerConfig.baseUrl, "/sdk/kfUrl");

        apiClient.request(
                url,
                params,
                new ResponseHandler(listener)
        );
    }

    @Override
    public void initView(View rootView) {
        backIv = (ImageView) rootView.findViewById(SdkUtils.findResourceInverse("id", "kkkkt_kf_iv_back"));

        qqTv = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "kf_qq_content_tv"));
        qqCopyBtn = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "kf_qq_cy_btn"));

        wechatTv = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "kf_wechat_content_tv"));
        wechatCopyBtn = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id", "kf_wc_copy_btn"));

        onlineKfLayout = (LinearLayout) rootView.findViewById(SdkUtils.findResourceInverse("id","onlinekf_linear"));
        TextView onlineKfTv = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id","onlinekf_tv"));
        onlineKfBtn = (TextView) rootView.findViewById(SdkUtils.findResourceInverse("id","onlinekf_btn"));
        onlineKfBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
        qqCopyBtn.setOnClickListener(this);
        wechatCopyBtn.setOnClickListener(this);

        RcInitData rcInitData = RCSDK.getInstance().getRcInitData();
        // With no init data, the text fields keep their layout defaults and no URL request is
        // sent, so the online button can only show the maintenance toast.
        if (rcInitData != null){
            qqTv.setText(rcInitData.getQqId());
            wechatTv.setText(rcInitData.getMpName());

            if (rcInitData.getOnline_kf() == 2){
                onlineKfLayout.setVisibility(View.GONE);
            }
            // The request is sent even when the online row was just hidden.
            loadKfUrl();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backIv) {
            dismiss();
        } else if (v == qqCopyBtn) {
            String qqStr = qqTv.getText().toString();
            LoginManager.getInstance().copyToClipboard(qqStr, mContext);
            SdkUtils.showToast(mContext, "复制成功");
        } else if (v == wechatCopyBtn) {
            String weChatStr = wechatTv.getText().toString();
            LoginManager.getInstance().copyToClipboard(weChatStr, mContext);
            SdkUtils.showToast(mContext, "复制成功");
        } else if (v == onlineKfBtn){
            // TextUtils.isEmpty treats a kfUrl that never arrived (null) and an empty "url" value
            // from the reply the same way.
            if (TextUtils.isEmpty(kfUrl)){
                SdkUtils.showToast(mContext,"在线客服目前正在维护升级中，暂时无法打开");
            }else {
                Intent intent = new Intent(getActivity(), DwOnlineKFActivity.class);
                // The "kf_url" key must match the extra that DwOnlineKFActivity.onCreate reads.
                intent.putExtra("kf_url",kfUrl);
                startActivity(intent);
            }

        }
    }

    @Override
    public String getLayoutId() {
        return "ddddw_dialog_kf";
    }

}
