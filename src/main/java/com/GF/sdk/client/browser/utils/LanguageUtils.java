package com.gf.sdk.client.browser.utils;

import com.gf.sdk.client.browser.HWYBrowser;

import java.util.HashMap;
import java.util.Map;

/** The page's texts, keyed "<name>_<language>". */
public class LanguageUtils {
    public static Map<String, String> languageAll = new HashMap<>();

    /** The text in the browser's language, else in Chinese. */
    public static String getString(String name) {
        String text = languageAll.get(name + "_" + HWYBrowser.defaultLanguage.getValue());
        return text != null ? text : languageAll.get(name + "_CN");
    }
}
