package sdkcore.game.platform.impl.model;

/**
 * The account a certification request asked an ID card for, kept while its dialog waits to be
 * shown.
 */
public class BindCardInfo {
    public String uid;

    public BindCardInfo(String uid) {
        this.uid = uid;
    }
}
