package com.gf.sdk.client.browser;

public class HWYConstant {

    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    /** The page languages; the value is the suffix of the texts in LanguageUtils.languageAll. */
    public enum language {
        CN, EN, JP, KR, TW;

        public String getValue() {
            return name();
        }
    }
}
