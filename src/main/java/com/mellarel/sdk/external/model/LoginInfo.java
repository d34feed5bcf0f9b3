package com.mellarel.sdk.external.model;

/**
 * A saved login: account (u), password (p), sub-game id and when it was saved.
 */
public class LoginInfo {
    public String u;
    public String p;
    public String subId;
    public long time;

    public String getU() { return u; }
    public void setU(String u) { this.u = u; }
    public String getP() { return p; }
    public void setP(String p) { this.p = p; }
    public String getSubId() { return subId; }
    public void setSubId(String subId) { this.subId = subId; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
