package com.jalvivel.foundation.config;

/** Scheme the SDK's domains are used with. */
public enum NetWorkEnvConstants {
    HTTP, HTTPS
}
