package com.zaltador.bjsdk_mainland_new.model.entity;

/** A charge waiting on the real-name check: what the player buys and its price in yuan. */
public class ChargeInfo {
    private String productName;
    private float money;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
