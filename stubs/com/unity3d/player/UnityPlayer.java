/*
 * Stand-in for Unity's player, the game engine that hosts this SDK. Unity cannot run here: this
 * class holds the engine's current activity and records and prints each message the SDK sends to
 * the engine, so that a run or a test can read what the game received.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Each message as {gameObject, method, message}, in the order sent. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        System.out.println("[Unity] " + gameObject + "." + method + " " + message);
    }
}
