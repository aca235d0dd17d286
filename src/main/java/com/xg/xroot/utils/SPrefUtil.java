/*
 * Opens the private SharedPreferences file that KingData also uses. It offers static boolean
 * access to that file through the application context held by KingApplication.
 */
package com.xg.xroot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xg.xroot.jack.KingApplication;

/**
 * SharedPreferences 工具
 */
public class SPrefUtil {

    static SharedPreferences sp(Context context) {
        // Package-private, so only classes in this package open the file directly.
        return context.getSharedPreferences("xroot", Context.MODE_PRIVATE);
    }

    public static class Function {
        /**
         * These calls need KingApplication.onCreate to have run first.
         */
        public static boolean getData(String key, boolean defValue) {
            return sp(KingApplication.getAppContext()).getBoolean(key, defValue);
        }

        public static void putData(String key, boolean value) {
            // apply writes to disk asynchronously, but the new value is readable at once.
            sp(KingApplication.getAppContext()).edit().putBoolean(key, value).apply();
        }

        public static void removeData(String key) {
            sp(KingApplication.getAppContext()).edit().remove(key).apply();
        }
    }

    public static class Key {
        // 是否第一次打开
        public static final String ISFIRST = "ISFIRST";
    }
}
