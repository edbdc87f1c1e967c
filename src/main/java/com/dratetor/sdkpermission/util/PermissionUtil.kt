/*
 * Tells whether the app holds the read-storage permission.
 */
package com.dratetor.sdkpermission.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/**
 * Asks the context, so it works from any context and never shows a prompt.
 */
fun isHasReadStoragePermission(context: Context): Boolean =
    context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
