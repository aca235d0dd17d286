package com.melsanor.douhaobrowser.net.bean;

/**
 * A site in a category list or site search.
 */
public class WebsiteBean {
    private String name;
    private String address;
    private String image;
    /**
     * intro has no counterpart in SearchBean.WebsiteBean, which shares the other three fields.
     */
    private String intro;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getImage() {
        return image;
    }

    public String getIntro() {
        return intro;
    }
}
