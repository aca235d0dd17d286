/*
 * Read-only site record in which every field is a string, id included. is_index and is_default
 * must therefore be compared as text, for example "1".equals(getIs_default()), not as numbers.
 */
package com.melsanor.douhaobrowser.net.bean;

/**
 * One of the user's own sites; is_index and is_default are "0" or "1".
 */
public class MySiteBean {
    private String id;
    private String name;
    private String address;
    private String image;
    private String tel;
    private String qq;
    private String keyword;
    private String is_index;
    private String is_default;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public String getTel() {
        return tel;
    }

    public String getQq() {
        return qq;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getIs_index() {
        return is_index;
    }

    public String getIs_default() {
        return is_default;
    }
}
