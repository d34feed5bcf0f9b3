/*
 * Holds the order data the game fills in for a payment, as plain strings that the pay plugins read
 * through public fields or getters. Both routes reach the same fields, so setting a field directly
 * and calling its setter have the same effect. Numeric-looking values such as payMoney, vipLv and
 * level stay strings, and nothing here parses or checks them. A field that is never set stays
 * null.
 */
package com.mellarel.sdk.base.model;

/**
 * An order the game asks to pay. Money is in yuan, as a decimal string.
 */
public class RCOrderInfo {
    public String productName;
    public String productDesc;
    public String payMoney;
    public String cpOrderId;
    public String extraParams;
    public String serverName;
    public String roleName;
    /**
     * prodectId is the product id slot; its getter and setter keep the same spelling.
     */
    public String prodectId;
    public String cpServerId;
    public String roleId;
    public String vipLv;
    public String level;
    public String itemJson;
    public String itemId;

    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public String getPayMoney() { return payMoney; }
    public void setPayMoney(String payMoney) { this.payMoney = payMoney; }
    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public String getExtraParams() { return extraParams; }
    public void setExtraParams(String extraParams) { this.extraParams = extraParams; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getProdectId() { return prodectId; }
    public void setProdectId(String prodectId) { this.prodectId = prodectId; }
    public String getCpServerId() { return cpServerId; }
    public void setCpServerId(String cpServerId) { this.cpServerId = cpServerId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getVipLv() { return vipLv; }
    public void setVipLv(String vipLv) { this.vipLv = vipLv; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getItemJson() { return itemJson; }
    public void setItemJson(String itemJson) { this.itemJson = itemJson; }
    public String getItemId() { return itemId; }

    /**
     * Prints only six fields: productName, payMoney, cpOrderId, prodectId, roleId and cpServerId.
     * productDesc, extraParams, serverName, roleName, vipLv, level, itemJson and itemId never
     * appear in the log line. An unset field prints as "null".
     */
    @Override
    public String toString() {
        return "RCOrderInfo{productName=" + productName + ", payMoney=" + payMoney + ", cpOrderId=" + cpOrderId
                + ", prodectId=" + prodectId + ", roleId=" + roleId + ", cpServerId=" + cpServerId + "}";
    }
}
