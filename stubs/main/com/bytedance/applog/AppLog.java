// Stand-in for ByteDance's analytics entry point (com.bytedance.applog.AppLog): init is recorded in
// GameReportHelper.reports as "init:<appId>".
package com.bytedance.applog;

import android.content.Context;

import com.bytedance.applog.game.GameReportHelper;

public class AppLog {
    public static boolean encryptAndCompress;
    public static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        GameReportHelper.reports.add("init:" + initConfig.appId);
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }
}
