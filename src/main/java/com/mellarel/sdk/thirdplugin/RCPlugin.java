/*
 * Bridges the host SDK's plugin calls to the ByteDance AppLog analytics library and the HumeSDK
 * channel reader. At application start, a non-empty channel read through HumeSDK becomes the
 * package id. At init, a non-empty rcAppId from the SDK config map sets isAnalytic and starts
 * AppLog. trackEvent and updataRoleInfo check that flag and drop every report until init has set
 * it, so init must come first. The activity lifecycle hooks only write to the log.
 */
package com.mellarel.sdk.thirdplugin;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.dr.OaidApi;
import com.bytedance.dr.OaidFactory;
import com.bytedance.hume.readapk.HumeSDK;
import com.mellarel.sdk.base.IAnalyticPlugin;
import com.mellarel.sdk.base.IApplication;
import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.base.SDKInvoker;
import com.mellarel.sdk.base.callback.IPluginCallback;
import com.mellarel.sdk.base.model.RCRoleInfo;

import java.util.Map;

public class RCPlugin implements IAnalyticPlugin ,IApplication {

    /**
     * Set only inside init, once a non-empty rcAppId is found, and never cleared; while it is
     * false, trackEvent and updataRoleInfo return right after their log line.
     */
    private boolean isAnalytic;

    @Override
    public void onCreate(Application application) {
        RGameLog.i("Application onCreate");
        String channel = HumeSDK.getChannel(application);
        String version = HumeSDK.getVersion();
        RGameLog.i("HumeSDK.getChannel:"+channel);
        RGameLog.i("HumeSDK.version:"+version);
        // A null or empty channel leaves the package id untouched.
        if (!TextUtils.isEmpty(channel)) {
            SDKInvoker.doSetPackageId(channel);
        }
    }

    /**
     * activity 生命周期
     */
    public void onCreate(Activity activity) {
        RGameLog.i("onCreate");
    }

    public void onResume(Activity activity) {
        RGameLog.i("onResume");
    }

    public void onPause(Activity activity) {
        RGameLog.i("onPause");

    }

    /**
     * No work is done on exit, and the callback is not called from here.
     */
    @Override
    public void exit(Activity activity, IPluginCallback callback) {
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> paramsMap) {
        RGameLog.i("RCPlugin trackEvent:"+eventName);
        if (!isAnalytic) {
            return;
        }
        // Event names outside the four cases below, such as enterGame, leave the switch after only
        // the log line above.
        switch (eventName) {
            case "registerSuccess":
                GameReportHelper.onEventRegister("wechat",true);
                RGameLog.i("register success");
                RGameLog.i("注册事件上报");
                break;
            case "loginSuccess":
                GameReportHelper.onEventLogin((String) paramsMap.get("accountId"),true);
                RGameLog.i("登录事件上报");
                break;
            case "paySuccess":
                // Missing or empty params end the call without a report; the catch below also
                // turns a missing or non-numeric price into a logged failure.
                if (paramsMap == null || paramsMap.isEmpty()) {
                    return;
                }
                try {
                    String orderId = (String) paramsMap.get("orderId");
                    // Price is parsed as a double, truncated to int and raised to at least 1: "6"
                    // gives 6, "12.99" gives 12, and "0.5" gives 0, which becomes 1. Quantity is
                    // fixed at 1 and currency at RMB.
                    GameReportHelper.onEventPurchase(null, (String) paramsMap.get("productName"), (String) paramsMap.get("productID"),
                            1, (String) paramsMap.get("payChannel"), "RMB", true, Math.max((int) Double.valueOf((String) paramsMap.get("price")).doubleValue(), 1));
                    RGameLog.i("支付事件上报成功  订单号："+orderId);
                } catch (Exception e) {
                    e.printStackTrace();
                    RGameLog.i("支付事件上报失败");
                }
                break;
            case "levelAchieved":
                if (paramsMap != null) {
                    try {
                        String gameServerId = (String) paramsMap.get("gameServerId");
                        String gameServerName = (String) paramsMap.get("gameServerName");
                        String gameRoleId = (String) paramsMap.get("gameRoleId");
                        String gameRoleName = (String) paramsMap.get("gameRoleName");
                        // levelCount must be an integer string: "30" reports level 30, while a
                        // missing or non-numeric value throws, is caught, and sends no level.
                        GameReportHelper.onEventUpdateLevel(Integer.valueOf((String) paramsMap.get("levelCount")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void init(Activity activity, IPluginCallback callback) {
        RGameLog.d("init");
        String appid = (String) SDKInvoker.getSdkConfigMap().get("rcAppId");
        RGameLog.i("rcAppId:"+appid);
        // A null or empty rcAppId skips all setup and leaves isAnalytic false.
        if (appid != null && !appid.equals("")) {
            //初始化渠道
            try {
                isAnalytic = true;
                InitConfig initConfig;

                initConfig = new InitConfig(appid, "rc");
                initConfig.setUriConfig(0);
                initConfig.setEnablePlay(true);
                    initConfig.setImeiEnable(false);
                    initConfig.setAbEnable(true);

                initConfig.setAutoTrackEnabled(true);
                    initConfig.setLogEnable(false);
                    AppLog.setEncryptAndCompress(true);
                initConfig.setAutoStart(true);
                // All InitConfig settings and the static setEncryptAndCompress call are made
                // before AppLog.init is handed the config.
                AppLog.init(activity, initConfig);
                RGameLog.i("config: "+ String.valueOf(initConfig));

                // The OAID is only logged, and only when both the factory result and getOaid are
                // non-null; nothing is stored.
                OaidApi oaidApi = OaidFactory.createOaidImpl(activity);
                if (oaidApi != null) {
                    OaidApi.a_2 oaid = oaidApi.getOaid(activity);
                    if (oaid != null) {
                        RGameLog.i("TTSDK oaid:" + oaid.a);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isEnterGame is only logged. Any call after init reports a role creation using the role id. A
     * null rcRoleInfo throws inside the try and is caught.
     */
    public void updataRoleInfo(Boolean isEnterGame, RCRoleInfo rcRoleInfo) {
        RGameLog.i("updateRoleInfo:"+isEnterGame);
        if (!isAnalytic) {
            return;
        }
        try {
            GameReportHelper.onEventCreateGameRole(rcRoleInfo.getRoleId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
