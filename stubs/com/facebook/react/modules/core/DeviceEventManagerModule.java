/*
 * Stand-in for React Native's DeviceEventManagerModule: its JS module RCTDeviceEventEmitter, through
 * which native code sends events to JS listeners (recorded by ReactContext.getJSModule).
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {

        void emit(String eventName, Object data);
    }
}
