package com.jalvivel.foundation.config;

/** Server environment the SDK talks to. */
public enum EnvConstants {
    PRODUCE, TEST
}
