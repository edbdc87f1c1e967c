/*
 * Stand-in for React Native's ReadableMap: a JS object handed to native code.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    boolean hasKey(String name);

    /** Throws ClassCastException when the value is not a string, as the bridge does. */
    String getString(String name);

    ReadableMapKeySetIterator keySetIterator();

    HashMap<String, Object> toHashMap();
}
