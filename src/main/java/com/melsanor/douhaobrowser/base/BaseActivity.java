/*
 * Adds login state to every screen built on KingActivity. The token and the user info are kept in
 * kingData under JackKey.TOKEN and JackKey.USER_CONTACT, with the user stored as a JSON string
 * through GsonUtil. isLoginOk decides only by whether a token is stored and calls one of the
 * listener's two methods.
 */
package com.melsanor.douhaobrowser.base;

import android.text.TextUtils;

import com.melsanor.douhaobrowser.JackKey;
import com.melsanor.douhaobrowser.net.bean.LoginBean;
import com.xg.xroot.jack.KingActivity;
import com.xg.xroot.utils.GsonUtil;

/**
 * 应用 Activity 基类：Token 与用户信息
 */
public abstract class BaseActivity extends KingActivity {

    public String getToken() {
        return kingData.getData(JackKey.TOKEN);
    }

    public void saveToken(String token) {
        kingData.putData(JackKey.TOKEN, token);
    }

    // 用户信息，未登录为 null
    public LoginBean.UserInfoBean getUserContact() {
        String json = kingData.getData(JackKey.USER_CONTACT);
        // An empty or missing string returns null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (LoginBean.UserInfoBean) GsonUtil.Str2Bean(json, LoginBean.UserInfoBean.class);
    }

    public void saveUserContact(LoginBean.UserInfoBean userInfo) {
        kingData.putData(JackKey.USER_CONTACT, GsonUtil.Bean2Str(userInfo));
    }

    // 是否登录
    public void isLoginOk(OnLoginComplete listener) {
        // Any non-empty token counts as logged in; it is not checked, and the stored user info is
        // not consulted.
        if (TextUtils.isEmpty(getToken())) {
            listener.onUnLogin();
        } else {
            listener.onFinish();
        }
    }
}
