/*
 * Carries one purchase between the game's call, the order request and the statistics report. It
 * has plain fields with accessors and no checks, so each field stays null or zero until set. Its
 * price is a float of yuan, so 6 yuan is 6.0f.
 */
package com.sdk.leoapplication.model.userbean;

/**
 * One purchase: the game's order (cp bill, product, price in yuan, role, server) and the SDK
 * server's order id once created.
 */
public class PayParam {
    private String cpBill;
    /**
     * Null until the SDK server has created the order and setOrderID is called.
     */
    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Yuan, not fen. A float keeps about seven significant digits, so 123456.78f is stored as
     * 123456.78125, and text made from large prices can differ from what was typed.
     */
    private float price;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Matches the extension field of Apis.requestOrderId.
     */
    private String extension;
    /**
     * No field of Apis.requestOrderId carries it.
     */
    private String payType;
    /** Sent with the order request as given; nothing here sets them. */
    private int partner_out;
    private int is_pay;

    /**
     * The game's own bill number, sent as cp_bill next to the server's order.
     */
    public String getCpBill() {
        return cpBill;
    }

    public void setCpBill(String cpBill) {
        this.cpBill = cpBill;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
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

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getPartner_out() {
        return partner_out;
    }

    public int getIs_pay() {
        return is_pay;
    }
}
