package com.autonavi.cmccmap.login;

/**
 * 登录结果监听
 */
public interface LoginListener {
    void onLoginSuccess();

    void onLoginFailed(LogInStatus status);
}
