/*
 * Callback for an activity result: request code, result code and returned intent.
 */
package com.jalvivel.foundation.event;

import android.content.Intent;

public interface OnActivityResultListener {
    void onResultReceiver(int requestCode, int resultCode, Intent data);
}
