package core.game.sdk.internal.model;

/**
 * The logged-in account, as the login answer gave it and the binding dialogs update it.
 */
public class PayChannelConfig {
    public String uid;
    public String uname;
    public String pwd;
    public String token;
    public String gameId;
    public int bindPhone;
    public int idCard;
    public String cardId;
    public String cardName;
    public int age;
    public int limit;
    public String phone;
    public String phoneHide;
    public String popContent;
    public String popButton;
    public String popCopy;
}
