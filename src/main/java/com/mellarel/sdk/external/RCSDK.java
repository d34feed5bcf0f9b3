/*
 * Acts as one shared facade that a game calls to start the SDK, sign in, pay, report role data and
 * forward activity lifecycle events. init stores the activity and callback, builds the data
 * manager and the login, pay and analytics plugins, and applies any cached migt values; initOaid
 * then schedules doInitOnCreate, which sends the init request. The request listener fills
 * rcInitData from the server reply, rewrites baseInfo from the migt block, starts the matching
 * channel plugins and reports init success to the stored callback. Most other methods delegate to
 * the plugins or GameDurationReporter, so init must run before them.
 */
package com.mellarel.sdk.external;

import app.util.SdkUtils;

import com.mellarel.sdk.external.SdkApi;
import sdkcore.game.platform.api.SdkBaseInfo;
import sdkcore.game.platform.api.SdkConfigHolder;
import sdkcore.game.platform.config.SdkConfig;
import sdkcore.game.platform.device.DeviceIdHelper;
import sdkcore.game.platform.impl.DelayedInitTask;
import core.game.sdk.data.SdkDataManager;
import app.login.LoginManager;
import app.login.PayManager;
import sdk.app.game.core.ui.model.RcInitData;
import sdkcore.game.platform.impl.lifecycle.ActivityBinder;
import sdkcore.game.platform.impl.model.BindCardInfo;
import sdkcore.game.platform.impl.model.InitRequest;
import sdkcore.game.platform.impl.plugin.AnalyticsPlugin;
import sdkcore.game.platform.impl.plugin.LoginPlugin;
import mellarel.pay.PayPlugin;
import mellarel.util.GameDurationReporter;
import mellarel.util.PermitStore;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.mellarel.sdk.MellaRelSDK;
import com.mellarel.sdk.base.IPlugin;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCOrderInfo;
import com.mellarel.sdk.base.model.RCRoleInfo;
import com.mellarel.sdk.external.api.INetworkListener;
import com.mellarel.sdk.external.dialog.DwZYShowDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * SDK对外接口
 */
public class RCSDK implements SdkApi {

    /**
     * Set once doInitOnCreate begins, so later calls, such as the delayed task firing, return
     * without sending a second init request.
     */
    public AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Created lazily by getInstance; every entry point relies on this one object holding the state
     * that init set.
     */
    public static RCSDK instance;
    public Activity context;
    public IPluginCallback initCallback;
    public IPluginCallback loginCallback;
    public RCRoleInfo roleInfo;
    public PayPlugin payPlugin;
    public LoginPlugin loginPlugin;
    public AnalyticsPlugin analyticsPlugin;
    public SdkDataManager sdkDataManager;
    public RCSDKInitHelper initHelper;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs RCSDK; initOaid uses it for the delayed start.
     */
    public Handler handler = new Handler();
    /**
     * Turned true by the first successful init reply and never reset here, so every later
     * uploadInitInfo call returns at once.
     */
    public boolean initSuccess;
    /**
     * Null until the init reply arrives; applyMigtConfig, applyAppUpdate, applyNotice and
     * applyFirstPop write into it only when it is non-null.
     */
    public RcInitData rcInitData;

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static RCSDK getInstance() {
        if (instance == null) {
            synchronized (RCSDK.class) {
                if (instance == null) {
                    instance = new RCSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 一些参数预处理
     */
    public void init(Activity context, IPluginCallback callback) {
        // Must run before login, pay, exit or uploadInitInfo, because those dereference the
        // plugins, sdkDataManager and initHelper created here.
        RGameLog.i("RCSDK init");
        this.context = context;
        this.initCallback = callback;
        // 数据参数管理
        sdkDataManager = new SdkDataManager();
        // The data manager holds the same baseInfo object as SdkConfigHolder, so values
        // applyMigtConfig writes into it are visible through both.
        sdkDataManager.baseInfo = SdkConfigHolder.getInstance().baseInfo;
        sdkDataManager.config = SdkConfigHolder.getInstance().config;

        SdkUtils.init(this.context);
        ActivityBinder.getInstance().bind(this.context);

        initHelper = new RCSDKInitHelper();
        initHelper.context = this.context;

        // The three core plugins get a null callback; the init callback reaches the game through
        // doInitSuccessCallback or through the channel plugins started in the init reply.
        loginPlugin = new LoginPlugin();
        loginPlugin.init(this.context, null);

        payPlugin = new PayPlugin();
        payPlugin.init(this.context, null);

        analyticsPlugin = new AnalyticsPlugin();
        analyticsPlugin.init(this.context, null);

        // Runs before any server reply exists, so rcInitData is still null and only values stored
        // by an earlier run can reach baseInfo.
        applyMigtConfig(null, null);

        initOaid(this.context);
    }

    /**
     * If the legacy class loads, useOaidHelper is set false and the newer helper is not touched;
     * otherwise OaidHelper.init(Context) is called by reflection, and a reflection failure also
     * sets useOaidHelper false. Either way the init start is then scheduled.
     */
    public final void initOaid(Activity context) {
        //旧版本oaid和新oaid共存，1.0.23以前的版本
        try {
            context.getClassLoader().loadClass("com.bun.miitmdid.core.JLibrary").getName();
            DeviceIdHelper.useOaidHelper = false;
            RGameLog.i("mellarel oaid version <1.0.23");
        } catch (Exception e) {
            //加载不到，说明使用的是sdk版本>=1.0.23
            try {
                Class<?> cls = context.getClassLoader().loadClass("com.mellarel.sdk.oaid.OaidHelper");
                Method init = cls.getMethod("init", Context.class);
                // init is static, so invoke is given a null receiver.
                init.invoke(null, context);
                RGameLog.i("mellarel oaid version >=1.0.23");
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException e2) {
                RGameLog.e("oaid load error");
                e2.printStackTrace();
                DeviceIdHelper.useOaidHelper = false;
            }
        }

        // On Android 10 and later the start is posted as a DelayedInitTask 3000 ms later; on older
        // versions doInitOnCreate runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            handler.postDelayed(new DelayedInitTask(this), 3000);
        } else {
            doInitOnCreate();
        }
    }

    public void doInitOnCreate() {
        // The flag is set before the Runnable is posted, so a second call arriving while the first
        // is still queued also returns here.
        if (initStarted.get()) {
            RGameLog.i("has doInitOnCreate");
            return;
        }
        initStarted.set(true);
        this.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The stored flag defaults to true when absent, so a fresh install counts as a
                // first start.
                initHelper.isFirstStart = (Boolean) SdkUtils.getPref(initHelper.context, "isFirstStart", true);
                RGameLog.i("RCSDK isFirstStart:" + initHelper.isFirstStart);
                if (initHelper.isFirstStart) {
                    initHelper.uploadInstallEvent(0);
                }
                // Starts the init request with retry count 0 and no token; uploadInitInfo(String)
                // is the path that supplies a token.
                uploadInitInfo(context, 0, initCallback);
            }
        });
    }

    public void setRoleInfo(RCRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void showLoadingDialog(Activity context) {
    }

    public void dismissLoadingDialog() {
    }

    /**
     * 信息上报初始化接口
     *
     * @param context  上下文
     * @param retryNum 重试次数
     * @param callback 上报成功后的回调方法
     */
    public void uploadInitInfo(final Activity context, final int retryNum, final IPluginCallback callback) {
        uploadInitInfo(context, null, retryNum, callback);
    }

    /**
     * Sends one init request and handles its reply in the listener below; on error it calls itself
     * with retryNum + 1, keeping the same token and callback.
     */
    public void uploadInitInfo(final Activity context, String token, final int retryNum, final IPluginCallback callback) {
        if (initSuccess) {
            //避免重复上报
            return;
        }
        // Calls made before init has built initHelper are dropped here instead of failing.
        if (initHelper == null) {
            return;
        }

        InitRequest initRequest = new InitRequest();
        initHelper.fillInstallInfo(initRequest);

        RGameLog.i("\u83b7\u53d6\u526a\u5207\u677f\u7684token\u4e3a\uff1a" + token);

        final String finalToken = token;
        INetworkListener listener = new INetworkListener() {
            @Override
            public void onFinished(JSONObject responseJson) {
                // Set before parsing, so even if a later step in this handler throws, no further
                // init request is sent.
                initSuccess = true;
                RGameLog.i("uploadInitEvent \u521d\u59cb\u5316\u8fd4\u56de\u53c2\u6570:" + responseJson.toString());

                // Each SdkUtils getter copies one top-level reply field into a new RcInitData; the
                // nested migt, app_update, notice and first_pop objects go to the apply methods
                // below.
                RcInitData rcSdkInitConfig = new RcInitData();
                rcSdkInitConfig.setApple_id(SdkUtils.getJsonString(responseJson,"apple_id"));
                rcSdkInitConfig.setPay_notify_url(SdkUtils.getJsonString(responseJson,"pay_notify_url"));
                rcSdkInitConfig.setH5_url(SdkUtils.getJsonString(responseJson,"h5_url"));
                rcSdkInitConfig.setQuick_login(SdkUtils.getJsonInt(responseJson,"quick_login"));
                rcSdkInitConfig.setApple_check(SdkUtils.getJsonString(responseJson,"apple_check"));
                rcSdkInitConfig.setIs_vertical(SdkUtils.getJsonInt(responseJson,"is_vertical"));
                rcSdkInitConfig.setLayout(SdkUtils.getJsonInt(responseJson,"layout"));
                rcSdkInitConfig.setShow_init(SdkUtils.getJsonInt(responseJson,"show_init"));
                rcSdkInitConfig.setLang(SdkUtils.getJsonString(responseJson,"lang"));
                rcSdkInitConfig.setSwitch_pay(SdkUtils.getJsonInt(responseJson,"switch_pay"));
                rcSdkInitConfig.setPay_rule(SdkUtils.getJsonString(responseJson,"pay_rule"));
                rcSdkInitConfig.setH5_apple(SdkUtils.getJsonInt(responseJson,"h5_apple"));
                rcSdkInitConfig.setRemark(SdkUtils.getJsonString(responseJson,"remark"));
                rcSdkInitConfig.setBind_phone(SdkUtils.getJsonInt(responseJson,"bind_phone"));
                rcSdkInitConfig.setBind_idcard(SdkUtils.getJsonInt(responseJson,"bind_idcard"));
                rcSdkInitConfig.setLoad_pic_url(SdkUtils.getJsonString(responseJson,"load_pic_url"));
                rcSdkInitConfig.setQqId(SdkUtils.getJsonString(responseJson,"qqId"));
                rcSdkInitConfig.setWxId(SdkUtils.getJsonString(responseJson,"wxId"));
                rcSdkInitConfig.setMpId(SdkUtils.getJsonString(responseJson,"mpId"));
                rcSdkInitConfig.setMpName(SdkUtils.getJsonString(responseJson,"mpName"));
                rcSdkInitConfig.setFollow_wechat_url(SdkUtils.getJsonString(responseJson,"follow_wechat_url"));
                rcSdkInitConfig.setOnline_kf(SdkUtils.getJsonInt(responseJson,"online_kf"));
                rcSdkInitConfig.setCan_reg(SdkUtils.getJsonInt(responseJson,"can_reg"));

                // 解析migt接口相关
                JSONObject migtObj = SdkUtils.getJsonObject(responseJson, "migt");
                // Published before applyMigtConfig so that call, and the apply calls after it,
                // find a non-null rcInitData to store their results in.
                rcInitData = rcSdkInitConfig;
                RCSDK.this.applyMigtConfig(migtObj, finalToken);

                //版本更新
                JSONObject updateObj = SdkUtils.getJsonObject(responseJson, "app_update");
                applyAppUpdate(updateObj);

                //公告管理
                JSONObject noticeJson = SdkUtils.getJsonObject(responseJson, "notice");
                applyNotice(noticeJson);

                JSONObject firstPopObj = SdkUtils.getJsonObject(responseJson, "first_pop");
                applyFirstPop(firstPopObj);

                // When the login plugin is already ready, matched channel plugins get a null
                // callback, because success is then reported through doInitSuccessCallback;
                // otherwise the init callback is handed to them.
                boolean ready = loginPlugin.isReady();
                String chan = sdkDataManager.baseInfo.pluginName;
                IPluginCallback callb = ready ? null : callback;
                List<IPlugin> pluginList = SdkConfigHolder.getInstance().config.plugins;
                if (pluginList == null) {
                    RGameLog.e("pluginList is null,check initConfig.");
                } else {
                    for (int i = 0; i < pluginList.size(); i++) {
                        IPlugin plugin = pluginList.get(i);
                        String pluginName = plugin.getClass().getSimpleName();
                        // A plugin matches when its simple class name contains
                        // baseInfo.pluginName, for example a class WxLoginPlugin with pluginName
                        // "Wx"; more than one plugin can match and each is started.
                        if (pluginName.contains(chan)) {
                            RGameLog.i("current plugin init," + plugin.getClass().getName());
                            plugin.init(context, callb);
                        }
                    }
                }
                //重大事件打点
                MellaRelSDK.getInstance().trackEvent("sdkInit", null);
                // isFirstStart was read in doInitOnCreate; the install event is tracked only after
                // the server has answered the init request.
                if (initHelper.isFirstStart) {
                    RGameLog.i("upload EVENT_FIRST_INSTALL");
                    MellaRelSDK.getInstance().trackEvent("install", null);
                }

                // A false result means no dialog was shown, so success is reported here. When
                // it is true, this handler does not report success.
                boolean dialogShown = PayManager.getInstance().showInitDialogs(context);
                MellaRelSDK.getInstance().trackEvent("sdkInitSuccess", null);
                if (!dialogShown) {
                    //无登入验证，未显示登入框的回调
                    doInitSuccessCallback();
                }

                // applyFirstPop stores a FirstPop only when the reply carried a first_pop object,
                // so the dialog needs a first start, that object, and non-empty tips.
                if (initHelper.isFirstStart && rcSdkInitConfig.getFirst_pop() != null && !TextUtils.isEmpty(rcSdkInitConfig.getFirst_pop().tips)) {
                    //显示首次弹窗
                    DwZYShowDialog dwZYShowDialog = new DwZYShowDialog();
                    dwZYShowDialog.show(context.getFragmentManager(),"dwZYShowDialog");
                }
            }

            @Override
            public void onError(String error) {
                // Retries while retryNum + 1 < 3: attempts run with retryNum 0, 1 and 2, so after
                // the third failure the error is only logged and the init callback is not called
                // from here.
                RGameLog.e(error + ",curRetryNum:" + retryNum);
                //尝试重新发起请求
                if (retryNum + 1 < 3) {
                    uploadInitInfo(context, finalToken, retryNum + 1, callback);
                }
            }
        };

        sdkDataManager.apiClient.sendInitRequest(initRequest, token, listener);
    }

    /**
     * 解析migt配置，并替换基础配置中的值
     *
     * @param migtObj migt配置
     * @param token   token
     */
    public final void applyMigtConfig(JSONObject migtObj, String token) {
        // Values stored from an earlier reply take priority over the server's migt block.
        String gid = SdkUtils.getStoredString(context, "kkkkt_gid");
        String subGid = SdkUtils.getStoredString(context, "kkkkt_sub_gid");
        String adv = SdkUtils.getStoredString(context, "kkkkt_adv_cid");
        String pkg = SdkUtils.getStoredString(context, "kkkkt_pkg_id");
        String os = SdkUtils.getStoredString(context, "kkkkt_os");

        RcInitData.Migt migt = new RcInitData.Migt();
        // A stored gid that is present and not "0" marks the cache as filled; the other four keys
        // are read with it because they are saved together below.
        if (!TextUtils.isEmpty(gid) && !gid.equals("0")) {
            migt.subGid = Integer.parseInt(subGid);
            migt.gid = Integer.parseInt(gid);
            migt.advCid = Integer.parseInt(adv);
            migt.pkgId = Integer.parseInt(pkg);
            migt.os = os;
        } else if (migtObj != null) {
            migt.subGid = SdkUtils.getJsonInt(migtObj, "sub_gid"); //原始数据sub_gid
            migt.advCid = SdkUtils.getJsonInt(migtObj, "adv_cid"); //原始数据adv_cid
            SdkUtils.getJsonInt(migtObj, "page_id"); //原始数据page_id
            migt.pkgId = SdkUtils.getJsonInt(migtObj, "pkg_id"); //原始数据pkg_id
            migt.uname = SdkUtils.getJsonString(migtObj, "uname");
            migt.pwd = SdkUtils.getJsonString(migtObj, "pwd");
            migt.os = SdkUtils.getJsonString(migtObj, "os");//OS参数
            migt.gid = SdkUtils.getJsonInt(migtObj, "gid");

            //持久化存储
            SdkUtils.saveString(context, "kkkkt_gid", "" + migt.gid);
            SdkUtils.saveString(context, "kkkkt_adv_cid", "" + migt.advCid);
            SdkUtils.saveString(context, "kkkkt_pkg_id", "" + migt.pkgId);
            SdkUtils.saveString(context, "kkkkt_sub_gid", "" + migt.subGid);
            SdkUtils.saveString(context, "kkkkt_os", "" + migt.os);
        }

        // Null on the call from init, so then only the baseInfo update below applies.
        if (rcInitData != null) {
            rcInitData.setToken(token);//缓存token
            rcInitData.setMigt(migt);//初始化返回的migt对象
        }

        //把migt中数据设置进baseInfo
        SdkBaseInfo baseInfo = sdkDataManager.baseInfo;
        // Zero or empty fields leave the existing baseInfo value in place; for example subGid 0
        // keeps the configured subGid, while gid 12 turns baseInfo.gid into "12".
        if (!TextUtils.isEmpty(migt.os)) {
            baseInfo.os = migt.os;
        }
        if (migt.subGid != 0) { //原始数据sub_gid
            baseInfo.subGid = migt.subGid + "";
        }
        if (migt.advCid != 0) { //原始数据adv_cid
            baseInfo.advCid = migt.advCid + "";
        }
        if (migt.pkgId != 0) { //原始数据pkg_id
            baseInfo.pkgId = migt.pkgId + "";
        }
        if (migt.gid != 0) {
            baseInfo.gid = migt.gid + "";
        }
    }

    /**
     * Builds an AppUpdate from the app_update object and attaches it only when both that object
     * and rcInitData exist; otherwise rcInitData's app_update is left unset.
     */
    public final void applyAppUpdate(JSONObject updateObj) {
        RcInitData.AppUpdate update = new RcInitData.AppUpdate();
        if (updateObj != null) {
            update.title = SdkUtils.getJsonString(updateObj, "title");
            update.tips = SdkUtils.getJsonString(updateObj, "tips");
            update.type = SdkUtils.getJsonInt(updateObj, "type");
            update.url = SdkUtils.getJsonString(updateObj, "url");

            if (rcInitData != null) {
                rcInitData.setApp_update(update);
            }
        }
    }

    /**
     * Same pattern as applyAppUpdate, reading title and tips into a Notice.
     */
    public final void applyNotice(JSONObject noticeJson) {
        RcInitData.Notice notice = new RcInitData.Notice();
        if (noticeJson != null) {
            notice.title = SdkUtils.getJsonString(noticeJson, "title");
            notice.tips = SdkUtils.getJsonString(noticeJson, "tips");

            if (rcInitData != null) {
                rcInitData.setNotice(notice);
            }
        }
    }

    /**
     * Same pattern for the first-launch popup, whose tips decide whether uploadInitInfo shows
     * DwZYShowDialog.
     */
    public final void applyFirstPop(JSONObject firstPopJson) {
        RcInitData.FirstPop firstPop = new RcInitData.FirstPop();
        if (firstPopJson != null) {
            firstPop.title = SdkUtils.getJsonString(firstPopJson, "title");
            firstPop.tips = SdkUtils.getJsonString(firstPopJson, "tips");
            SdkUtils.getJsonInt(firstPopJson, "ts");

            if (rcInitData != null) {
                rcInitData.setFirst_pop(firstPop);
            }
        }
    }

    /**
     * Reports success only when the login plugin is ready and a callback was given; otherwise
     * nothing is reported from here.
     */
    public void doInitSuccessCallback() {
        //初始化回调
        if (loginPlugin.isReady()) {
            if (initCallback != null) {
                initCallback.onFinished(MellaRelSDK.CODE_SUCCESS, null);
            }
        }
    }

    /**
     * The callback is kept so getLoginCallback can return it later.
     */
    public void login(Activity context, RCRoleInfo rcRoleInfo, IPluginCallback loginCallback) {
        this.loginCallback = loginCallback;
        loginPlugin.login(context, loginCallback, rcRoleInfo);
    }

    public boolean hasLogin(Context context) {
        return loginPlugin.checkLogin(context);
    }

    public IPluginCallback getLoginCallback() {
        return loginCallback;
    }

    public void logout(Activity activity, IPluginCallback logoutCallback) {
        loginPlugin.logout(activity, logoutCallback);
    }

    public void pay(Activity activity, RCOrderInfo orderInfo, IPluginCallback payCallback) {
        payPlugin.pay(activity, payCallback, orderInfo);
    }

    /**
     * The role is cached before delegating, so getRoleInfo returns it from here on.
     */
    public void updateRoleInfo(Boolean isEnterGame, RCRoleInfo roleInfo, IPluginCallback callback) {
        this.roleInfo = roleInfo;
        loginPlugin.updateRoleInfo(isEnterGame, roleInfo);
    }

    /**
     * Analytics gets the exit call first, then the login plugin, both with the same callback.
     */
    public void exit(Activity activity, IPluginCallback exitCallback) {
        analyticsPlugin.exit(activity, exitCallback);
        loginPlugin.exit(activity, exitCallback);
    }

    public void trackEvent(String eventName, Map<String, Object> mapValue) {
        analyticsPlugin.trackEvent(eventName, mapValue);
    }

    /**
     * Starting the activity starts the duration timer; onResume and onStop only resume and pause
     * it.
     */
    public void onStart(Activity activity) {
        startTimer();
    }

    public void onResume(Activity activity) {
        GameDurationReporter.getInstance().resumeTimer();
        LoginManager loginManager = LoginManager.getInstance();
        // The flag is cleared before the dialog opens, so the bind-card dialog reopens once per
        // set flag, and only when bindCardInfo was kept.
        if (loginManager.reshowOnResume) {
            loginManager.reshowOnResume = false;
            BindCardInfo bindCardInfo = loginManager.bindCardInfo;
            if (bindCardInfo != null) {
                loginManager.openBindCardDialog(activity, bindCardInfo, false);
            }
        }
    }

    public void onStop(Activity activity) {
        GameDurationReporter.getInstance().pauseTimer();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RGameLog.i("RCSDK onRequestPermissionsResult:" + requestCode);
        Activity activity = context;
        RGameLog.i("onRequestPermissionsResult:" + requestCode);
        // Only request code 5 is handled; grantResults is read at the same index as permissions.
        if (requestCode == 5) {
            for (int i = 0; i < permissions.length; i++) {
                boolean ret = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                RGameLog.i("onRequestPermissionsResult:" + permissions[i]);
                RGameLog.i("onRequestPermissionsResult:" + ret);
                // For the storage-write permission the grant is stored as "1" or "0", and "OK"
                // marks that the question was answered.
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { //sd卡写入权限
                    PermitStore.putPermitValue(activity, "agree_write_sdcard", ret ? "1" : "0");
                    PermitStore.putPermitValue(activity, "write_sdcard", "OK");
                }
            }
        }
    }

    @Override
    public void setTimerTotalTime(int totalDay, int continueDay) {
    }

    @Override
    public void startTimer() {
        GameDurationReporter.getInstance().startTimer();
    }

    @Override
    public void stopTimer() {
        GameDurationReporter.getInstance().stopTimer();
    }

    @Override
    public void resetTimer() {
    }

    @Override
    public Activity getContext() {
        return context;
    }

    @Override
    public void uploadInitInfo(String token) {
        // Sends the init request with a token and the callback stored by init; it does nothing
        // once initSuccess is true.
        uploadInitInfo(context, token, 0, initCallback);
    }

    public LoginPlugin getLoginPlugin() {
        return loginPlugin;
    }

    public PayPlugin getPayPlugin() {
        return payPlugin;
    }

    public SdkBaseInfo getSdkBaseInfo() {
        return sdkDataManager.baseInfo;
    }

    public SdkConfig getSdkConfig() {
        return sdkDataManager.config;
    }

    public SdkDataManager getSdkDataManager() {
        return sdkDataManager;
    }

    public RcInitData getRcInitData() {
        return rcInitData;
    }

    public RCSDKInitHelper getSdkInitHelper() {
        return initHelper;
    }

    public String getSubGameId() {
        // Returns baseInfo.subGid, which applyMigtConfig may have replaced with a cached or server
        // value.
        return getSdkBaseInfo().subGid;
    }

    public RCRoleInfo getRoleInfo() {
        return roleInfo;
    }

    @Override
    public void getCertificationInfo(IPluginCallback callback) {
        // The callback is stored on loginPlugin before the request starts; a second call
        // overwrites the first callback.
        loginPlugin.callback = callback;
        loginPlugin.requestCertInfo();
    }

    @Override
    public void requestCertification(IPluginCallback callback) {
        // Shares loginPlugin.callback with getCertificationInfo, so whichever call ran last owns
        // it.
        loginPlugin.callback = callback;
        LoginManager.getInstance().showBindCardDialog(context);
    }

    /**
     * 取头部公共参数
     */
    @Override
    public Map<String, Object> buildHttpHeaders() {
       // Delegates to initHelper, so init must have run first.
       return initHelper.getRequestHeaders(context);
    }
}
