/*
 * Holds the fields of the init answer, with nested Migt, AppUpdate, Notice and FirstPop types for
 * its sub-objects. It has no logic beyond plain setters and getters. Until something is set, int
 * fields read 0 and String and object fields read null, so a key that never gets set looks like 0
 * or null to readers.
 */
package sdk.app.game.core.ui.model;

/**
 * The init answer, as RCSDK.uploadInitInfo reads it.
 */
public class RcInitData {
    /**
     * Every field is public, so code can read it directly; only the fields from qqId down also
     * have getters.
     */
    public String apple_id;
    public String pay_notify_url;
    public String h5_url;
    public int quick_login;
    public String apple_check;
    public int is_vertical;
    public int layout;
    public int show_init;
    public String lang;
    public int switch_pay;
    public String pay_rule;
    public int h5_apple;
    public String remark;
    public int bind_phone;
    public int bind_idcard;
    public String load_pic_url;
    public String qqId;
    public String wxId;
    public String mpId;
    public String mpName;
    public String follow_wechat_url;
    public int online_kf;
    public int can_reg;
    public String token;
    /**
     * These four nested objects stay null unless set, so a reader must check them before reading
     * title, tips or their other fields.
     */
    public Migt migt;
    public AppUpdate app_update;
    public Notice notice;
    public FirstPop first_pop;

    /**
     * The channel values of the answer's migt object.
     */
    public static class Migt {
        /**
         * Migt keeps its ids as ints while SdkBaseInfo keeps gid, subGid, advCid and pkgId as
         * strings, so copying them across needs a conversion; os is a string in both.
         */
        public int gid;
        public int subGid;
        public int advCid;
        public int pkgId;
        public String uname;
        public String pwd;
        public String os;
    }

    /**
     * type 2 offers an update, type 3 forces one.
     */
    public static class AppUpdate {
        public String title;
        public String tips;
        /**
         * Only 2 and 3 are given a meaning here; any other value is just stored.
         */
        public int type;
        public String url;
    }

    /**
     * Notice and FirstPop have the same two fields but are separate types, so changing one does
     * not change the other.
     */
    public static class Notice {
        public String title;
        public String tips;
    }

    public static class FirstPop {
        public String title;
        public String tips;
    }

    /**
     * Each setter only assigns its field, with no check or conversion, so a null passed in is
     * stored as null.
     */
    public void setApple_id(String apple_id) { this.apple_id = apple_id; }
    public void setPay_notify_url(String pay_notify_url) { this.pay_notify_url = pay_notify_url; }
    public void setH5_url(String h5_url) { this.h5_url = h5_url; }
    public void setQuick_login(int quick_login) { this.quick_login = quick_login; }
    public void setApple_check(String apple_check) { this.apple_check = apple_check; }
    public void setIs_vertical(int is_vertical) { this.is_vertical = is_vertical; }
    public void setLayout(int layout) { this.layout = layout; }
    public void setShow_init(int show_init) { this.show_init = show_init; }
    public void setLang(String lang) { this.lang = lang; }
    public void setSwitch_pay(int switch_pay) { this.switch_pay = switch_pay; }
    public void setPay_rule(String pay_rule) { this.pay_rule = pay_rule; }
    public void setH5_apple(int h5_apple) { this.h5_apple = h5_apple; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setBind_phone(int bind_phone) { this.bind_phone = bind_phone; }
    public void setBind_idcard(int bind_idcard) { this.bind_idcard = bind_idcard; }
    public void setLoad_pic_url(String load_pic_url) { this.load_pic_url = load_pic_url; }
    public void setQqId(String qqId) { this.qqId = qqId; }
    public void setWxId(String wxId) { this.wxId = wxId; }
    public void setMpId(String mpId) { this.mpId = mpId; }
    public void setMpName(String mpName) { this.mpName = mpName; }
    public void setFollow_wechat_url(String follow_wechat_url) { this.follow_wechat_url = follow_wechat_url; }
    public void setOnline_kf(int online_kf) { this.online_kf = online_kf; }
    public void setCan_reg(int can_reg) { this.can_reg = can_reg; }
    public void setToken(String token) { this.token = token; }
    public void setMigt(Migt migt) { this.migt = migt; }
    public void setApp_update(AppUpdate app_update) { this.app_update = app_update; }
    public void setNotice(Notice notice) { this.notice = notice; }
    public void setFirst_pop(FirstPop first_pop) { this.first_pop = first_pop; }

    /**
     * Getters start at qqId; the fields above them are reachable only through the public fields.
     */
    public String getQqId() { return qqId; }
    public String getWxId() { return wxId; }
    public String getMpId() { return mpId; }
    public String getMpName() { return mpName; }
    public String getFollow_wechat_url() { return follow_wechat_url; }
    public int getOnline_kf() { return online_kf; }
    public int getCan_reg() { return can_reg; }
    public String getToken() { return token; }
    public Migt getMigt() { return migt; }
    public AppUpdate getApp_update() { return app_update; }
    public Notice getNotice() { return notice; }
    public FirstPop getFirst_pop() { return first_pop; }
}
