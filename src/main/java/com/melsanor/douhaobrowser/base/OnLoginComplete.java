package com.melsanor.douhaobrowser.base;

/**
 * 登录状态回调
 */
public interface OnLoginComplete {

    // 已登录
    void onFinish();

    // 未登录
    void onUnLogin();
}
