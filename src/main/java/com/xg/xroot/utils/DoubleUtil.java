/*
 * Formats a double with exactly two decimals, e.g. 2 gives "2.00" and 3.14159 gives "3.14".
 */
package com.xg.xroot.utils;

import java.text.DecimalFormat;

/**
 *double工具
 */

public class DoubleUtil {

    /**
     * double类型转字符
     */
    public static String doubleToString(double d){
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(d);
    };
}
