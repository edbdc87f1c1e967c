package com.dratetor.react.component.init

import android.app.Activity
import com.dratetor.react.utils.download

/** Downloads the APK at [url] and opens the installer on it, as the update dialog's update does. */
fun downloadApkBlock(url: String?, activity: Activity) = download(activity, url ?: "", "", null)
