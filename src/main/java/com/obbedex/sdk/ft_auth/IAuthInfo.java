package com.obbedex.sdk.ft_auth;

/** What AuthPresenterImpl tells AuthApi about the server's auth check. */
public interface IAuthInfo {
    void showSuccess();

    void showError(String msg);

    void findAuthInfo(String msg);

    void showNetExceptionView();
}
