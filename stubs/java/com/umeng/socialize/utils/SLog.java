// Stand-in for the share SDK's SLog: error logging.
package com.umeng.socialize.utils;

import android.util.Log;

public class SLog {
    private static final String TAG = "share";

    public static void E(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
