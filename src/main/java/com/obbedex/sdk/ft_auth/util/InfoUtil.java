package com.obbedex.sdk.ft_auth.util;

/** The real-name module's session flags. */
public class InfoUtil {
    private static final InfoUtil instance = new InfoUtil();
    /** The account has just registered (set by the registration pages). */
    public boolean isFirstIn;

    public static InfoUtil getInstance() {
        return instance;
    }
}
