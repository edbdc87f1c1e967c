package com.dratetor.sdkpermission;

public interface PermissionResultCallBack {

    /** Some permission was refused for good (the system shows no rationale for it any more). */
    void onBasicPermissionFailed();

    /** Some permission was refused, and the system would show a rationale before asking again. */
    void onBasicPermissionFailedNeedRational();

    void onBasicPermissionSuccess();
}
