/*
 * String keys used across screens to store and read shared values, such as the ranking and
 * site-list types that AddSiteActivity puts into kingData.
 */
package com.melsanor.douhaobrowser;

/**
 * 功能描述： 键常量
 */


public class JackKey {

    // 通知
    public static final String NOTICE = "NOTICE";

    public static final String JSON = "JSON";
    public static final String NOTICE_ID = "NOTICE_ID";
    public static final String REGISTER_FORGET = "REGISTER_FORGET";
    public static final String URL = "URL";
    public static final String WEB_URL = "WEB_URL";
    public static final String UUID = "UUID";
    public static final String TOKEN = "TOKEN";
    public static final String USER_CONTACT = "USER_CONTACT";
    public static final String SITEFRAGMENT_TYPE = "SITEFRAGMENT_TYPE";
    public static final String RANKING_TYPE = "RANKING_TYPE";
    /**
     * Callers should always use this constant, because its stored value is spelled differently
     * from the constant's name.
     */
    public static final String CURRENT_DATE = "CURREN_TDATE" ;
    public static final String INTEGRAL_TYPE = "INTEGRAL_TYPE";
    public static final String NEWS_INFO = "NEWS_INFO";
}
