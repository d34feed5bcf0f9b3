package com.mellarel.sdk.base.model;

/**
 * The logged-in user handed to the game, read from the token check's answer.
 */
public class RCUserInfo {
    public String uid;
    public String username;
    public String token;
    public int age;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public int getAge() {
        return age;
    }
}
