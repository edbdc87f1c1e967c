/*
 * Stand-in for the MSA OAID SDK's entry. The real SDK asks the phone maker's id service; this
 * machine has none, so the id is read where a device's id service would keep it, the global
 * setting "msa_oaid". Without one the device counts as unsupported, as a phone without the service
 * does.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** The SDK's code for a device without an id service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String oaid = Settings.Global.getString(context.getContentResolver(), "msa_oaid");
        boolean supported = oaid != null && !oaid.isEmpty();
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return supported ? oaid : "";
            }
        });
        return supported ? 0 : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
