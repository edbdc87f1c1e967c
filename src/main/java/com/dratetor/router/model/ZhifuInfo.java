/*
 * Mutable order bean with sixteen String fields, each starting empty, so unset fields read as
 * empty strings. Proxyer.zhifu passes the object unchanged to the channel component when it is an
 * ExtendChannelComponent and drops it otherwise, so nothing between the game and the channel fills
 * defaults or checks fields.
 */
package com.dratetor.router.model;

/**
 * The game's order from doPay, handed to the channel's zhifu.
 */
public class ZhifuInfo {
    /**
     * gameCash, gameCount and currencyMoney are text like every field here: "6" and "6.00" are
     * different values, and nothing converts or validates them.
     */
    private String gameCash = "";
    private String gameCallbackInfo = "";
    private String gameCallbackUrl = "";
    private String gameCount = "";
    private String gameOrderNo = "";
    private String gameProductId = "";
    private String gameShopImageName = "";
    private String gameProductName = "";
    /**
     * Kept apart from gameProductId; both travel to the channel together.
     */
    private String gameOldProductId = "";
    /**
     * Role and server fields are copies held per order, separate from RoleInfo and named like the
     * game's doPay keys, so changing RoleInfo later does not alter an order already built.
     */
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    /**
     * currency and currencyMoney form a pair, but either can be set without the other, and no
     * check ties them together.
     */
    private String currency = "";
    private String currencyMoney = "";

    public String getGameCash() {
        return gameCash;
    }

    public void setGameCash(String gameCash) {
        this.gameCash = gameCash;
    }

    public String getGameCallbackInfo() {
        return gameCallbackInfo;
    }

    public void setGameCallbackInfo(String gameCallbackInfo) {
        this.gameCallbackInfo = gameCallbackInfo;
    }

    public String getGameCallbackUrl() {
        return gameCallbackUrl;
    }

    public void setGameCallbackUrl(String gameCallbackUrl) {
        this.gameCallbackUrl = gameCallbackUrl;
    }

    public String getGameCount() {
        return gameCount;
    }

    public void setGameCount(String gameCount) {
        this.gameCount = gameCount;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public String getGameProductId() {
        return gameProductId;
    }

    public void setGameProductId(String gameProductId) {
        this.gameProductId = gameProductId;
    }

    public String getGameShopImageName() {
        return gameShopImageName;
    }

    public void setGameShopImageName(String gameShopImageName) {
        this.gameShopImageName = gameShopImageName;
    }

    public String getGameProductName() {
        return gameProductName;
    }

    public void setGameProductName(String gameProductName) {
        this.gameProductName = gameProductName;
    }

    public String getGameOldProductId() {
        return gameOldProductId;
    }

    public void setGameOldProductId(String gameOldProductId) {
        this.gameOldProductId = gameOldProductId;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencyMoney() {
        return currencyMoney;
    }

    public void setCurrencyMoney(String currencyMoney) {
        this.currencyMoney = currencyMoney;
    }
}
