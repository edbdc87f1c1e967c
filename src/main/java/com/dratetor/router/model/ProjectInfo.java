/*
 * Bean that Proxyer.load fills from the config's project object by JSON mapping. Each project key
 * sets the field of the same name through its setter, and an absent key leaves the default: 0 for
 * enterType, false for yc and connectMicroPackage, and an empty string for the rest. Keys with no
 * field are dropped here, though load also stores every key raw in ProxyPool. Apart from enterType
 * and the two flags, every value is held as text, so obbCount, for one, must be parsed before it
 * is used as a count.
 */
package com.dratetor.router.model;

/**
 * The project section of the config: the engine (enterType 1 is Unity), keys and server domains.
 */
public class ProjectInfo {
    /**
     * Any value other than the one the class comment names, including the default 0 when the key
     * is missing, is left for callers to interpret.
     */
    private int enterType = 0;
    private boolean yc = false;
    /**
     * Both booleans stay false unless the project sets them true.
     */
    private boolean connectMicroPackage = false;
    private String channel = "";
    private String appTitle = "";
    private String extraSign = "";
    private String serverVersion = "";
    private String appKey = "";
    private String appId = "";
    private String sdkVersion = "";
    /**
     * buglyId and bugFlyId are separate fields filled from separate keys; setting one leaves the
     * other empty.
     */
    private String buglyId = "";
    private String firstReportTime = "";
    private String area = "";
    private String bugFlyId = "";
    private String bugFlyUrl = "";
    private String sdkParamsAppID = "";
    private String obbCount = "";
    /**
     * Held as a String, unlike the yc flag, so callers compare text rather than test a boolean.
     */
    private String ignoreYCCheck = "";
    private String languageName = "";
    /**
     * Both domains are stored exactly as configured; nothing here adds a scheme or checks the
     * form.
     */
    private String serverDomain = "";
    private String toolsDomain = "";

    public int getEnterType() {
        return enterType;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    public boolean isYc() {
        return yc;
    }

    public void setYc(boolean yc) {
        this.yc = yc;
    }

    public boolean isConnectMicroPackage() {
        return connectMicroPackage;
    }

    public void setConnectMicroPackage(boolean connectMicroPackage) {
        this.connectMicroPackage = connectMicroPackage;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getExtraSign() {
        return extraSign;
    }

    public void setExtraSign(String extraSign) {
        this.extraSign = extraSign;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getBuglyId() {
        return buglyId;
    }

    public void setBuglyId(String buglyId) {
        this.buglyId = buglyId;
    }

    public String getFirstReportTime() {
        return firstReportTime;
    }

    public void setFirstReportTime(String firstReportTime) {
        this.firstReportTime = firstReportTime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBugFlyId() {
        return bugFlyId;
    }

    public void setBugFlyId(String bugFlyId) {
        this.bugFlyId = bugFlyId;
    }

    public String getBugFlyUrl() {
        return bugFlyUrl;
    }

    public void setBugFlyUrl(String bugFlyUrl) {
        this.bugFlyUrl = bugFlyUrl;
    }

    public String getSdkParamsAppID() {
        return sdkParamsAppID;
    }

    public void setSdkParamsAppID(String sdkParamsAppID) {
        this.sdkParamsAppID = sdkParamsAppID;
    }

    public String getObbCount() {
        return obbCount;
    }

    public void setObbCount(String obbCount) {
        this.obbCount = obbCount;
    }

    public String getIgnoreYCCheck() {
        return ignoreYCCheck;
    }

    public void setIgnoreYCCheck(String ignoreYCCheck) {
        this.ignoreYCCheck = ignoreYCCheck;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getServerDomain() {
        return serverDomain;
    }

    public void setServerDomain(String serverDomain) {
        this.serverDomain = serverDomain;
    }

    public String getToolsDomain() {
        return toolsDomain;
    }

    public void setToolsDomain(String toolsDomain) {
        this.toolsDomain = toolsDomain;
    }
}
