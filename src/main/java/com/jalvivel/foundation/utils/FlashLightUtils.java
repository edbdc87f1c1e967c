/*
 * Finds a camera with a flash once, at construction, and switches its torch through CameraManager;
 * isAvailable tells whether one was found, and isEnabled holds the last state this object set.
 */
package com.jalvivel.foundation.utils;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/** The torch of the first camera that has a flash unit. */
public class FlashLightUtils {
    private final CameraManager cameraManager;
    private String cameraId;
    private boolean enabled;

    public FlashLightUtils(Context context) {
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // A camera whose characteristic is missing (null) counts as having no flash; the
                // scan stops at the first match.
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    cameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            // An access error can only come before a match, so cameraId stays null: isAvailable
            // reports false and setFlashlight does nothing.
            e.printStackTrace();
        }
    }

    public boolean isAvailable() {
        return cameraId != null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFlashlight(boolean on) {
        if (cameraId == null) {
            return;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
            // Set only after setTorchMode succeeds, so a failed switch keeps the old state.
            enabled = on;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
