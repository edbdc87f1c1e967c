package com.zaltador.bjsdk_mainland_new.utils;

/** The answer to a PermissionHelper request, with the permission's name. */
public interface IPermissionCallback {
    void permissionSuccess(String permission);

    void permissionDeny(String permission);
}
