package sdk.model;

/**
 * An order as the server's order call takes it.
 */
public class PayRequest {
    public String userId;
    public String token;
    public String payMoney;
    public String cpOrderId;
    public String productName;
    public String productId;
    public String productDesc;
    public String extraParams;
    public String serverName;
    public String roleName;
    public String serverId;
    public String roleId;
    public String vipLevel;
    public String level;
}
