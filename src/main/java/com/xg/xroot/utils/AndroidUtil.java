/*
 * Static Android helpers that use the application context from KingApplication. They return the
 * class name of the top activity and the default display's width and height in pixels, and they
 * finish an activity with a slide-out transition. TransitionMode lists transition styles; none of
 * the shown methods use it.
 */
package com.xg.xroot.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.WindowManager;

import com.xg.xroot.R;
import com.xg.xroot.jack.KingApplication;

/**
 * 工具类关于安卓
 */

public class AndroidUtil {

    public static String getRunningActivityName(){
        ActivityManager activityManager=(ActivityManager) KingApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one task, the one in front; get(0) throws when the
        // list is empty.
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }
    /**
     * 关闭Activity右关闭
     */
    public static void animFinish(Activity mActivity) {
        mActivity.finish();
        mActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
    /**
     * Activity切换动画模式
     */
    public enum TransitionMode {
        LEFT, RIGHT, TOP, BOTTOM,
        SCALE, FADE, COMBINE, EXTEND, SHRINK, CROSS
    }


    /**
     * 获取当前屏幕的宽度
     */
    public static int getScrenWidth() {

        WindowManager wm = (WindowManager) KingApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取当前屏幕的高度
     */
    public static int getScrenHeight() {

        WindowManager wm = (WindowManager) KingApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

}
