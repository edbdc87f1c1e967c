package com.jalvivel.foundation.utils;

public class StringUtility {
    /**
     * Null, empty and whitespace-only strings all count as empty here.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
