package com.dratetor.multibundle.util;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {
    }

    public static final class xml {
        public static final int update_provider_paths = 0x7f0c000b;

        private xml() {
        }
    }
}
