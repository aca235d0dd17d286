/*
 * Reads and writes string values in the same SharedPreferences file that SPrefUtil opens, so its
 * keys sit beside SPrefUtil's boolean values.
 */
package com.xg.xroot.utils;

import android.content.Context;

/**
 * 数据管理类：与 SPrefUtil.Function 共用同一个 SharedPreferences
 */
public class KingData {

    private final Context mContext;

    public KingData(Context context) {
        mContext = context;
    }

    public String getData(String key) {
        // Null when the key is absent.
        return SPrefUtil.sp(mContext).getString(key, null);
    }

    public void putData(String key, String value) {
        SPrefUtil.sp(mContext).edit().putString(key, value).apply();
    }
}
