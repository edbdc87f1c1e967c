/*
 * Stand-in for MobPush's result callback (MobPush is not served by the reachable registries).
 */
package com.mob.pushsdk;

public interface MobPushCallback<T> {

    void onCallback(T data);
}
