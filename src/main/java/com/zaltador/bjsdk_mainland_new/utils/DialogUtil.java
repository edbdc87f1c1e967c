package com.zaltador.bjsdk_mainland_new.utils;

import android.app.Dialog;

/** The SDK dialog open over the game, if any, so it can be closed from elsewhere. */
public class DialogUtil {
    public static Dialog ftDialog;
}
