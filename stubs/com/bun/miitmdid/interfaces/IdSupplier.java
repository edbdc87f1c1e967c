/*
 * Stand-in for the MSA OAID SDK (China's mobile security alliance device-id SDK), which is not
 * served by the reachable registries: what it found on the device.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
