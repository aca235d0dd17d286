/*
 * Obtains the UMShareAPI instance once at application start, after KingApplication's own onCreate.
 */
package com.melsanor.douhaobrowser.base;

import com.umeng.socialize.UMShareAPI;
import com.xg.xroot.jack.KingApplication;

/**
 * 应用入口：初始化分享
 */
public class BaseApplication extends KingApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        UMShareAPI.get(this);
    }
}
