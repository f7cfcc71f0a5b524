/*
 * Mutable order description the game builds before calling doJuHePay, which reads the getters and
 * hands the values to the channel's order creation. Every field is a string taken as given, with
 * no checks or conversion.
 */
package com.gartavia.utils;

/**
 * 游戏的支付信息
 */
public class JuHePayInfo {
    private String productName;
    private String productId;
    /**
     * The game's own order id, passed on with the order; nothing here checks that it is unique or
     * non-empty.
     */
    private String cpOrderId;
    private String productDesc;
    /**
     * Passed on unchanged as text; no parsing, rounding or currency handling happens here.
     */
    private String productPrice;
    private String productNumber;
    /**
     * Free text that travels with the channel order as is.
     */
    private String extra;
    /**
     * These role and server fields go with the order itself, separate from the role that
     * doJuHeSubmitGameData stored in the channel status.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
