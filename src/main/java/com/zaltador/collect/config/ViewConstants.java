/*
 * String names that analytics records use for the close control and for success and failure of
 * normal, guest and app logins; the fields are static but not final.
 */
package com.zaltador.collect.config;

/** Element names the analytics records use. */
public class ViewConstants {
    public static String bjmgf_sdk_closeId = "bjmgf_sdk_closeId";
    public static String sdk_event_success = "sdk_event_success";
    public static String sdk_event_failure = "sdk_event_failure";
    public static String sdk_event_guest_success = "sdk_event_guest_success";
    public static String sdk_event_guest_failure = "sdk_event_guest_failure";
    public static String sdk_event_applogin_success = "sdk_event_applogin_success";
    public static String sdk_event_applogin_failure = "sdk_event_applogin_failure";
}
