// Stand-in for the share SDK's DefaultClass: the values used when nothing better is found.
package com.umeng.socialize.utils;

public class DefaultClass {
    public static String getString() {
        return null;
    }

    public static byte[] getBytes() {
        return null;
    }
}
