/*
 * Holds one charge: its order serial, product, count, price, server and role. Only the product
 * name and the money can change after construction; the other fields come from the seven-argument
 * constructor.
 */
package com.zaltador.bjsdk_mainland_new.model.entity;

/** A charge the game started, kept while the real-name check runs: the order and its price in yuan. */
public class ChargeInfo {
    private String orderSerial;
    private String productId;
    private String productName;
    private int count;
    private float money;
    private String serverId;
    private String roleId;

    /**
     * With this constructor the strings stay null and count and money stay 0. Because those fields
     * have no setters, they keep these defaults.
     */
    public ChargeInfo() {
    }

    public ChargeInfo(String orderSerial, String productId, String productName, int count, float money,
                      String serverId, String roleId) {
        this.orderSerial = orderSerial;
        this.productId = productId;
        this.productName = productName;
        this.count = count;
        this.money = money;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * The product name and money are the only fields that have setters, so they can be adjusted
     * after the charge is recorded.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getCount() {
        return count;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }
}
