/*
 * Terms for exchanging points for keywords: keywords held, balance, days a keyword lasts and its
 * price, plus a nested list of the user's sites.
 */
package com.melsanor.douhaobrowser.net.bean;

import java.util.List;

/**
 * Keyword exchange terms: keywords held, balance, days a keyword lasts, its price, own sites.
 */
public class IntegralBean {
    /**
     * A String, unlike the int fields below, so it is kept as received.
     */
    private String keyword_num;
    private int member_integral;
    private int day;
    private int integral;
    /**
     * Stays null unless set when the object is filled, so callers must check it before use.
     */
    private List<WebsiteBean> website;

    public String getKeyword_num() {
        return keyword_num;
    }

    public int getMember_integral() {
        return member_integral;
    }

    public int getDay() {
        return day;
    }

    public int getIntegral() {
        return integral;
    }

    public List<WebsiteBean> getWebsite() {
        return website;
    }

    public static class WebsiteBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
