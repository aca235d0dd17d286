/*
 * Stores the application context, and a KingData built on it, in static fields during onCreate.
 * Static helpers that have no Context of their own reach them through the getters.
 */
package com.xg.xroot.jack;

import android.app.Application;
import android.content.Context;

import com.xg.xroot.utils.KingData;

/**
 * 基础 Application：保存全局上下文和数据管理类
 */
public class KingApplication extends Application {

    private static Context mAppContext;
    private static KingData mKingData;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = getApplicationContext();
        mKingData = new KingData(mAppContext);
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    public static KingData getDataManager() {
        return mKingData;
    }
}
