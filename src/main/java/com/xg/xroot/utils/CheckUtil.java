/*
 * Validates a phone number field and shows a long toast naming the first problem found.
 */
package com.xg.xroot.utils;

import android.widget.EditText;

/**
 * 输入检查
 */
public class CheckUtil {

    // 11位大陆手机号
    public static boolean isPhone(EditText editText) {
        String phone = editText.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastUtil.ToastSystemInfo("请输入手机号");
            return false;
        }
        // The whole trimmed string must match: a 1, a digit from 3 to 9, then nine digits, eleven
        // in all.
        if (!phone.matches("1[3-9]\\d{9}")) {
            ToastUtil.ToastSystemInfo("请输入正确的手机号");
            return false;
        }
        return true;
    }
}
