/*
 * Shows a toast through KingApplication's context. ToastInfo uses the short duration and
 * ToastSystemInfo the long one.
 */
package com.xg.xroot.utils;

import android.widget.Toast;

import com.xg.xroot.jack.KingApplication;

/**
 * Toast 提示
 */
public class ToastUtil {

    public static void ToastInfo(String msg) {
        Toast.makeText(KingApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void ToastSystemInfo(String msg) {
        Toast.makeText(KingApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }
}
