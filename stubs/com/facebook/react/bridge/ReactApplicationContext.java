/*
 * Stand-in for React Native's ReactApplicationContext: the ReactContext that modules are built
 * with (see ReactContext).
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }
}
