// Stand-in for ByteDance's game event reporter (com.bytedance.applog.game.GameReportHelper): each report
// is kept as one line in `reports`, where a run can read it back.
package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static void onEventRegister(String method, boolean success) {
        reports.add("register:" + method + ":" + success);
    }

    public static void onEventLogin(String method, boolean success) {
        reports.add("login:" + method + ":" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        reports.add("purchase:" + name + ":" + id + ":" + num + ":" + channel + ":" + currency + ":"
                + success + ":" + amount);
    }

    public static void onEventUpdateLevel(int level) {
        reports.add("level:" + level);
    }

    public static void onEventCreateGameRole(String roleId) {
        reports.add("role:" + roleId);
    }
}
