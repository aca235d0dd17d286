/*
 * Parses a time string with a given SimpleDateFormat pattern in the default time zone and returns
 * epoch milliseconds.
 */
package com.melsanor.douhaobrowser.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间工具
 */
public class MyUtil {

    // 时间字符串转毫秒时间戳，解析失败为 0
    public static long getTimeStamp(String time, String pattern) {
        try {
            // The pattern "yyyy-MM-dd HH:mm:ss" reads the text that DaintyDBHelper stores.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
