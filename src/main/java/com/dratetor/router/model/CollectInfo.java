/*
 * Mutable record of nine String fields for the collection components: errorInfo and errorCode, url
 * and askType, orderNo, and em, ep, eb and au. Each starts empty, so a field no setter touched
 * reads back as an empty string, and only an explicit null makes a getter return null. Nothing
 * here checks or links the values; errorCode is text, not a number.
 */
package com.dratetor.router.model;

/**
 * An error or behaviour record for the collection components.
 */
public class CollectInfo {
    private String errorInfo = "";
    private String errorCode = "";
    private String url = "";
    /**
     * A free-form string; this class puts no limit on its values.
     */
    private String askType = "";
    private String orderNo = "";
    private String em = "";
    private String ep = "";
    private String eb = "";
    private String au = "";

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAskType() {
        return askType;
    }

    public void setAskType(String askType) {
        this.askType = askType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public String getEp() {
        return ep;
    }

    public void setEp(String ep) {
        this.ep = ep;
    }

    public String getEb() {
        return eb;
    }

    public void setEb(String eb) {
        this.eb = eb;
    }

    public String getAu() {
        return au;
    }

    public void setAu(String au) {
        this.au = au;
    }
}
