/*
 * Drives the login flow. It either auto-logs in with credentials kept on the device or shows the
 * login dialog, then sends phone or account credentials to the server. A second request verifies
 * the returned token, and the outcome goes to the caller's callback. The parsed login result is
 * kept in loginData. resumeLogin and relogin read it later to decide whether the user must bind a
 * phone, bind an ID card or see a notice before the float button appears. The dialog fields keep
 * the last dialog shown, and repeated calls check them before showing another.
 */
package app.login;

import app.util.SdkUtils;
import core.game.sdk.data.SdkDataManager;
import core.game.sdk.internal.config.ServerConfig;
import core.game.sdk.internal.login.manager.AutoLoginCallback;
import core.game.sdk.internal.model.PayChannelConfig;
import sdk.app.game.core.net.ApiClient;
import app.sdk.core.platform.net.ResponseHandler;
import sdkcore.game.platform.impl.model.BindCardInfo;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.dialog.DwBindCardDialog;
import com.mellarel.sdk.external.dialog.DwBindCardInfoDialog;
import com.mellarel.sdk.external.dialog.DwBindPhoneDialog;
import com.mellarel.sdk.external.dialog.DwLoginDialog;
import com.mellarel.sdk.external.dialog.DwSingleUserDialog;
import com.mellarel.sdk.external.dialog.KtAutoLoginDialog;
import com.mellarel.sdk.external.dialog.view.FloatView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Created on first use by getInstance. phoneLogin's network callback stores its result through
     * this shared instance.
     */
    public static LoginManager instance;

    //登录参数
    public PayChannelConfig loginData;
    public Fragment fragment = null;
    public DwLoginDialog loginDialog = null;
    public DwSingleUserDialog singleUserDialog;
    public DwBindPhoneDialog bindPhoneDialog;
    public DwBindCardDialog bindCardDialog;
    /**
     * Set to true by autoLogin when stored credentials are used.
     */
    public boolean autoLoginRunning = false;
    public String pendingAccount;
    public boolean bindPending = false;
    /**
     * A certification dialog that could not be shown; RCSDK.onResume shows it once.
     */
    public boolean reshowOnResume = false;
    /**
     * Kept by openBindCardDialog only when the dialog could not be shown and keepForResume was
     * set.
     */
    public BindCardInfo bindCardInfo;

    public static LoginManager getInstance(){
        if(instance == null){
            instance = new LoginManager();
        }
        return instance;
    }



    public void autoLogin(final Activity context, final IPluginCallback loginCallback){
        // The auto-login flag decides the path. When it is set, the stored login type picks which
        // saved pair is used: type "2" takes the phone number and phone password, anything else
        // takes the account name and password.
        SharedPreferences prefs = context.getSharedPreferences("baizesdk.xml", Context.MODE_PRIVATE);
        boolean isLogin = prefs.getBoolean("kkkkt_auto_login", false);

        if(isLogin){
            autoLoginRunning = true;
            boolean isPhone = isPhoneLoginType(context);

            String username, pwd;
            if(isPhone){
                username = SdkUtils.getStoredString(context, "kkkkt_phone");
                pwd = SdkUtils.getStoredString(context, "kkkkt_phone_pwd");
            }else {
                username = SdkUtils.getStoredString(context, "kkkkt_account");
                pwd = SdkUtils.getStoredString(context, "kkkkt_password");
            }
            // The stored credentials go into an AutoLoginCallback together with this manager and
            // the caller's callback. The dialog is added as a fragment tagged with the activity's
            // simple class name.
            KtAutoLoginDialog autoLoginDialog = new KtAutoLoginDialog(new AutoLoginCallback(this, isPhone, context, loginCallback, username, pwd), username);
            FragmentTransaction ft = context.getFragmentManager().beginTransaction();
            ft.add(autoLoginDialog, context.getClass().getSimpleName());
            // Committing while allowing state loss lets the dialog be added even after the
            // activity has saved its state. The cost is that the transaction may be lost when the
            // state is restored.
            ft.commitAllowingStateLoss();
        }else {
            RCSDK.getInstance().getRcInitData();
            showLoginDialog(context);
        }
    }

    /**
     * Acts as a toggle once the dialog exists. The first call creates and shows it. Later calls
     * show it again when no fragment is tagged "loginDialog", and dismiss it when one is.
     */
    public void showLoginDialog(Activity context){
        if(loginDialog == null){
            loginDialog = new DwLoginDialog();
            loginDialog.show(context.getFragmentManager(), "loginDialog");
        }else{
            fragment = context.getFragmentManager().findFragmentByTag("loginDialog");

            if(fragment == null){
                loginDialog.show(context.getFragmentManager(), "loginDialog");
            }else{
                loginDialog.dismissAllowingStateLoss();
            }
        }
    }

    public void destroyFloatView() {
        // 移除浮动按钮
        FloatView.getInstance(RCSDK.getInstance().getContext()).destroy();
    }

    /**
     * Skips when the previous dialog is still visible; otherwise a new non-cancelable dialog is
     * shown. A failure clears the field, so the next call tries again.
     */
    public void showSingleUserDialog(Activity context){
        try{
            if(singleUserDialog != null && singleUserDialog.isVisible()){
                return;
            }
            singleUserDialog = new DwSingleUserDialog();
            singleUserDialog.setCancelable(false);
            singleUserDialog.show(context.getFragmentManager(), "singleUserDialog");
        }catch (Exception e){
            e.printStackTrace();
            singleUserDialog = null;
        }

    }

    /**
     * 手机号自动登录
     * @param context
     * @param loginCallback
     * @param username  手机号
     * @param pwd       密码
     */
    public final void phoneLogin(final Activity context, final IPluginCallback loginCallback, final String username, final String pwd){
        RCSDK sdk = RCSDK.getInstance();
        SdkDataManager dataManager = sdk.getSdkDataManager();
        INetworkListener netListener = new INetworkListener(){
            public void onFinished(JSONObject msg){
                RGameLog.i("autoLogin 手机自动登录接口返回参数:"+msg.toString());
                // The password just sent overwrites whatever pwd value the response carried.
                PayChannelConfig loginData = parseLoginData(msg);
                loginData.pwd = pwd;
                RGameLog.i("loginData:"+msg.toString());
                // Token verification runs as its own request and reports to loginCallback. The
                // welcome toast and resumeLogin run right away without waiting for it.
                verifyToken(loginData, loginCallback);
                showWelcome(context, loginData.uname);
                LoginManager.getInstance().loginData = loginData;
                getInstance().resumeLogin();
            }

            public void onError(String msg){
                RGameLog.d("sdk login fail:" + msg);

                // Unlike accountLogin, a failed phone auto-login falls back to the login dialog
                // instead of reporting an error code to the callback.
                showLoginDialog(context);
            }
        };
        ApiClient client = dataManager.apiClient;

        Map body = client.createParams();
        body.put("phone", username);
        body.put("pwd", pwd);
        // 日志中不输出密码
        Map logBody = new HashMap(body);
        // Removing the password from the copy rather than from body keeps it in the request while
        // leaving it out of the logged map.
        logBody.remove("pwd");
        RGameLog.i("oauthPhoneLogin 手机自动登录参数:"+logBody);
        client.request(SdkUtils.concat(ServerConfig.baseUrl, "/sdk/againPhoneLogin"), body, new ResponseHandler(netListener));
    }

    /**
     * 登录结果的后续处理
     */
    public void resumeLogin(){
        // Refreshes the init data, then applies the stored loginData to the current activity with
        // reShow false, so a forced phone binding is still honoured.
        RCSDK.getInstance().getRcInitData();
        PayChannelConfig loginData = getInstance().loginData;
        final Activity context = RCSDK.getInstance().getContext();
        handleLoginResult(context, loginData, false);

    }

    /**
     * 用户是否是手机号登录
     * @param context
     * @return
     */
    public boolean isPhoneLoginType(Context context){
        String loginType = SdkUtils.getStoredString(context, "kkkkt_login_type");
        // Only the stored value "2" counts as phone login; a missing or null value yields false.
        return "2".equals(loginType);
    }

    public final void handleLoginResult(Activity context, PayChannelConfig loginData, boolean reShow){
        // With bindPhone 2 and reShow false, the bind-phone dialog and the float button are shown.
        // With reShow true, the same data falls through to the idCard check. idCard 2 shows only
        // the ID card dialog, without the float button. Otherwise the float button appears,
        // preceded by the single-user notice when popContent is non-empty.
        if(loginData.bindPhone == 2 && !reShow){//强制绑定手机
            //绑定手机流程
            try{
                // A new dialog is built whenever the previous one is missing or not visible. An
                // exception while showing clears the field, so the next attempt starts afresh.
                if(bindPhoneDialog == null || !bindPhoneDialog.isVisible()){
                    // 绑定手机
                    bindPhoneDialog = new DwBindPhoneDialog();
                    bindPhoneDialog.setCancelable(false);
                    bindPhoneDialog.show(context.getFragmentManager(), "bindPhoneDialog");
                }
            }catch(Exception e){
                e.printStackTrace();
                bindPhoneDialog = null;
            }
            // 显示浮动按钮
            showFloatView();
        }else if(loginData.idCard == 2){
            showBindCardDialog(context);
        }else {
            if(!TextUtils.isEmpty(loginData.popContent)){
                showSingleUserDialog(context);
                // 显示浮动按钮
                showFloatView();
            }else {
                // 显示浮动按钮
                showFloatView();
            }
        }
    }

    /**
     * 使用账号登录
     * @param context
     * @param loginCallback
     * @param username  用户名
     * @param pwd       密码
     */
    public final void accountLogin(final Activity context, final IPluginCallback loginCallback, final String username, final String pwd){

        RCSDK sdk = RCSDK.getInstance();
        SdkDataManager dataManager = sdk.getSdkDataManager();
        INetworkListener netListener = new INetworkListener(){
            public void onFinished(JSONObject msg){
                RGameLog.i("autoLogin 自动登录接口返回参数:"+msg.toString());
                PayChannelConfig loginData = parseLoginData(msg);
                loginData.pwd = pwd;
                RGameLog.i("loginData:"+msg.toString());
                verifyToken(loginData, loginCallback);
                // Here the result is applied right away with reShow false, before the welcome
                // toast. loginData itself is set by verifyToken rather than by this callback.
                handleLoginResult(context, loginData, false);
                showWelcome(context, loginData.uname);
            }

            public void onError(String msg){
                RGameLog.d("sdk login fail:" + msg);
                // 10001 is the failure code this class passes to callbacks; token verification
                // failures use it too.
                loginCallback.onFinished(10001, "sdk login fail");
            }
        };
        ApiClient client = dataManager.apiClient;
        Map body = client.createParams();
        body.put("uname", username);
        body.put("pwd", pwd);

        // 日志中不输出密码
        Map logBody = new HashMap(body);
        logBody.remove("pwd");
        RGameLog.i("autoLogin 自动登录参数:"+logBody);
        client.request(SdkUtils.concat(ServerConfig.baseUrl, "/sdk/ulogin/f"), body, new ResponseHandler(netListener));
    }

    /**
     * 验证令牌
     * @param data
     * @param callback
     */
    public void verifyToken(final PayChannelConfig data, final IPluginCallback callback) {
        // 保存当前的登陆信息
        loginData = data;

        // The login's uid, name and token are wrapped in one JSON object and sent as the string
        // field "ext". Because loginData was assigned above, it stays set even if verification
        // later fails.
        String partnerUid = data.uid;
        String partnerUname = data.uname;
        String accessToken = data.token;
        JSONObject payloadJson = new JSONObject();
        try {
            payloadJson.put("partner_uid", partnerUid);
            payloadJson.put("partner_uname", partnerUname);
            payloadJson.put("token", accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String payload = payloadJson.toString();
        RCSDK sdk = RCSDK.getInstance();
        SdkDataManager dataManager = sdk.getSdkDataManager();
        INetworkListener netListener = new INetworkListener() {
            public void onFinished(JSONObject msg) {
                RGameLog.i("authToken 渠道二次验签接口返回参数:"+msg.toString());
                RGameLog.i("doAuth onFinished:" + msg.toString());
                // On success the server's reply gains the user name, uid, plugin name, token, age
                // and limit. A loginSuccess event is tracked with the uid, and the whole JSON text
                // goes to the callback with the success code. Any other reply gives the callback
                // 10001 with null data.
                if (SdkUtils.isAPISuc(msg, "suc")) {
                    final String userId = SdkUtils.getJsonString(msg, "uid");
                    final String token = SdkUtils.getJsonString(msg, "access_token");

                    try {
                        msg.put("username", data.uname);
                        msg.put("uid", userId);
                        msg.put("loginPluginName", RCSDK.class.getSimpleName());
                        msg.put("token", token);
                        msg.put("age",data.age);
                        msg.put("limit", data.limit);
                    } catch (JSONException e) {
                        // 写入失败时忽略
                    }
                    //track login success business
                    Map<String,Object> map = new HashMap<String,Object>();
                    map.put("accountId",userId);
                    MellaRelSDK.getInstance().trackEvent("loginSuccess", map);
                    callback.onFinished(MellaRelSDK.CODE_SUCCESS, msg.toString());
                } else {
                    callback.onFinished(10001,null);

                }
            }

            @Override
            public void onError(String error) {
                // Network errors also report 10001, but pass the error text along.
                callback.onFinished(10001, error);
            }
        };
        ApiClient client = dataManager.apiClient;
        Map<String, Object> body = client.createParams();
        body.put("ext", payload);

        RGameLog.i("authToken 渠道二次验签参数:"+body);
        client.request(SdkUtils.concat(ServerConfig.baseUrl, "/auth/ktgame"), body, new ResponseHandler(netListener));
    }

    /**
     * 解析登录数据
     * @param msg
     * @return
     */
    public PayChannelConfig parseLoginData(JSONObject msg){
        // Each field is read from the response by its JSON key. gameId is taken from the SDK's
        // base info instead of the response.
        PayChannelConfig data = new PayChannelConfig();
        data.bindPhone = SdkUtils.getJsonInt(msg, "bind_phone");
        data.idCard = SdkUtils.getJsonInt(msg, "id_card");
        data.token = SdkUtils.getJsonString(msg, "token");
        data.uname = SdkUtils.getJsonString(msg, "uname");
        data.uid = SdkUtils.getJsonString(msg, "uid");
        SdkUtils.getJsonInt(msg, "exists");
        data.pwd = SdkUtils.getJsonString(msg, "pwd");
        SdkUtils.getJsonInt(msg, "status");
        data.cardId = SdkUtils.getJsonString(msg, "card_id");
        data.cardName = SdkUtils.getJsonString(msg, "card_name");
        data.age = SdkUtils.getJsonInt(msg, "age");
        data.limit = SdkUtils.getJsonInt(msg, "limit");
        data.phone = SdkUtils.getJsonString(msg, "phone");
        data.phoneHide = SdkUtils.getJsonString(msg, "phone_hide");
        data.popContent = SdkUtils.getJsonString(msg, "pop_content");
        data.popButton = SdkUtils.getJsonString(msg, "pop_button");
        data.popCopy = SdkUtils.getJsonString(msg, "pop_copy");

        data.gameId = RCSDK.getInstance().getSdkBaseInfo().gameId;
        return data;
    }

    public void showWelcome(Context context, String username) {
        // The toast text is the user name followed by a fixed greeting.
        String s = username + ",欢迎进入游戏";
        SdkUtils.showToast(context, s);
    }

    public void showFloatView() {
        // 显示浮动按钮
        FloatView.getInstance(RCSDK.getInstance().getContext()).show();
    }

    //判断账号状态
    public void relogin(boolean reShow) {
        // Works like resumeLogin, except the caller chooses reShow; passing true skips the forced
        // phone-binding step. loginData must already be set, since handleLoginResult reads its
        // fields directly.
        RCSDK.getInstance().getRcInitData();
        PayChannelConfig loginData = getInstance().loginData;
        final Activity context = RCSDK.getInstance().getContext();
        handleLoginResult(context, loginData, reShow);
    }

    public void showBindCardDialog(Activity context) {
        try{
            if(bindCardDialog != null && bindCardDialog.isVisible()){
                return;
            }
            bindCardDialog = new DwBindCardDialog();
            bindCardDialog.setCancelable(false);
            bindCardDialog.show(context.getFragmentManager(), "bindCardDialog");
        }catch(Exception e){
            e.printStackTrace();
            bindCardDialog = null;
        }
    }

    /**
     * Shows the certification card dialog. When the activity cannot show it now and
     * keepForResume is set, it is kept to be shown on the next resume.
     */
    public void openBindCardDialog(Activity context, BindCardInfo info, boolean keepForResume) {
        // Only an IllegalStateException from show is caught. The info argument is stored only in
        // that case, so a successful show does not keep it.
        try {
            DwBindCardInfoDialog dialog = new DwBindCardInfoDialog();
            dialog.setCancelable(false);
            dialog.show(context.getFragmentManager(), "bindCardInfoDialog");
        } catch (IllegalStateException e) {
            if (keepForResume) {
                bindCardInfo = info;
                reshowOnResume = true;
            }
        }
    }

    public void copyToClipboard(String str,Context context){
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current primary clip with a plain-text clip labelled "Label".
        cmb.setPrimaryClip(ClipData.newPlainText("Label", str));
    }
}
