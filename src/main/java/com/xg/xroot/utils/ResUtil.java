/*
 * Looks up a view ID resource by name in the app's own package, through the context held by
 * KingApplication.
 */
package com.xg.xroot.utils;

import android.content.Context;

import com.xg.xroot.jack.KingApplication;

/**
 * 资源工具
 */
public class ResUtil {

    // 按名称取控件ID，没有时为0
    public static int getWidgetID(String name) {
        Context context = KingApplication.getAppContext();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
