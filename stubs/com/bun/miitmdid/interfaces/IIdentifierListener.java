/*
 * Stand-in for the MSA OAID SDK's listener, told what the device's id service gave.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
