/*
 * Read-only ranked site in which every field is a string without a setter. cate_name and
 * updated_time keep underscore names, which parsing by field name must match.
 */
package com.melsanor.douhaobrowser.net.bean;

/**
 * A ranked site; integral is a string because it goes to setText.
 */
public class RankBean {
    private String name;
    private String address;
    private String image;
    private String cate_name;
    private String integral;
    private String updated_time;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getIntegral() {
        return integral;
    }

    public String getUpdated_time() {
        return updated_time;
    }
}
