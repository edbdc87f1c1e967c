/*
 * Plain holder of one game's registration settings, read field by field each time PushHelper
 * builds a request. Every string starts as "", so an unset field is sent empty and appTitle joined
 * with extraSign never gains the text "null".
 */
package com.wysd.push;

/** The game's identity and the push server for a registration. */
public class RegisterConfig {
    private String adCode = "";
    private String appKey = "";
    private String channel = "";
    private String mac = "";
    private String appTitle = "";
    /**
     * An empty domain stops every PushHelper request before it is sent.
     */
    private String domain = "";
    private int enterType;
    /**
     * Appended directly to appTitle, with no separator, in the appTitle request parameter.
     */
    private String extraSign = "";
    /**
     * Compared with "1" exactly; any other value, such as "true", gives plain http.
     */
    private String isUseHttps = "";
    private String language = "";
    private String version = "";
    /**
     * May stay null; PushHelper checks it before each callback, so a missing callback just means
     * outcomes go unreported.
     */
    private RegisterCallback registerCallback;
    private boolean preEnvState;

    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getAppTitle() { return appTitle; }
    public void setAppTitle(String appTitle) { this.appTitle = appTitle; }
    public String getDomain() { return domain; }
    public void setDomain(String domain) { this.domain = domain; }
    public int getEnterType() { return enterType; }
    public void setEnterType(int enterType) { this.enterType = enterType; }
    public String getExtraSign() { return extraSign; }
    public void setExtraSign(String extraSign) { this.extraSign = extraSign; }
    public String getIsUseHttps() { return isUseHttps; }
    public void setIsUseHttps(String isUseHttps) { this.isUseHttps = isUseHttps; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public RegisterCallback getRegisterCallback() { return registerCallback; }
    public void setRegisterCallback(RegisterCallback registerCallback) { this.registerCallback = registerCallback; }
    public boolean getPreEnvState() { return preEnvState; }
    public void setPreEnvState(boolean preEnvState) { this.preEnvState = preEnvState; }
}
