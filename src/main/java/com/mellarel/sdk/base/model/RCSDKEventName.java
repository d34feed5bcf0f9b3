/*
 * Holds the string keys used for game event reporting: four event names, and in ParameterName the
 * keys for the fields of a role report, such as server, role, currency, faction and consumption
 * values. The class has only constants, so callers use the values directly.
 */
package com.mellarel.sdk.base.model;

/**
 * Each constant's value, not its Java name, is the text callers get; EVENT_ALIVE, for example,
 * yields "aliveTime".
 */
public class RCSDKEventName {
    /**
     * 表示进入游戏
     * EVENT_ENTER_GAME
     * */
    public static final String EVENT_ENTER_GAME = "enterGame";
    /**
     * 上报角色信息
     * */
    public static final String EVENT_UPDATE_ROLE_INFO = "updateRoleInfo";
    /**
     * 视为等级提升
     * */
    public static final String EVENT_LEVEL_ACHIEVED = "levelAchieved";
    /**
     * 操作时间
     * */
    public static final String EVENT_ALIVE = "aliveTime";

    /**
     * Keys mix two styles, camelCase such as gameServerId and snake_case such as profession_id, so
     * a key must be copied exactly as written; VIP_LEVEL and VIP_LV are separate keys, "vipLevel"
     * and "vip_lv".
     */
    public static class ParameterName {
        //服务器id
        public static final String GAME_SERVER_ID = "gameServerId";
        //服务器名
        public static final String GAME_SERVER_NAME = "gameServerName";
        //角色id
        public static final String ROLE_ID = "gameRoleId";
        //角色名字
        public static final String ROLE_NAME = "gameRoleName";
        //角色等级
        public static final String ROLELEVEL = "levelCount";

        //游戏币
        public static final String GOLD = "gold";
        //vip等级
        public static final String VIP_LEVEL = "vipLevel";

        //余额
        public static final String BALANCE = "balance";
        //角色战力
        public static final String POWER = "power";
        //角色性别
        public static final String GENDER = "gender";

        /*游戏扩展字段*/
        //角色职业id
        public static final String PROFESSION_ID = "profession_id";
        //角色职业名称
        public static final String PROFESSION_NAME = "profession_name";
        //阵营id
        public static final String PART_ID = "part_id";
        //阵营名称
        public static final String PART_NAME = "part_name";
        //帮会（行会、部落、社团、国家）id
        public static final String PART_LEADER_ID = "part_leader_id";
        //帮会（行会、部落、社团、国家）名称
        public static final String PART_LEADER_NAME = "part_leader_name";
        //角色vip等级
        public static final String VIP_LV = "vip_lv";

        //是否是金币消耗
        public static final String COIN_IS_CONSUME = "coinIsConsume";
        //游戏币消耗值(实际游戏币值)
        public static final String COIN_COUNT = "coinCount";
        //游戏币消耗值(扣除费用后的游戏币值)
        public static final String COIN_CONSUME_VALUE = "coinConsumeValue";
        //增加的等级
        public static final String LEVEL_ADD_VALUE = "addLevel";

        //其他扩展
        public static final String EXTRA = "extra";
    }
}
