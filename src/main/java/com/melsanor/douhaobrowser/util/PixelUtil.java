/*
 * Converts dp to pixels, rounded to the nearest value; for example, 10 dp at density 2.75 gives
 * 27.5 + 0.5 = 28.
 */
package com.melsanor.douhaobrowser.util;

import com.xg.xroot.jack.KingApplication;

/**
 * 尺寸换算
 */
public class PixelUtil {

    public static int dp2px(int dp) {
        float density = KingApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
