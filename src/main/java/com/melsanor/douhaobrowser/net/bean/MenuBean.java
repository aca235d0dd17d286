package com.melsanor.douhaobrowser.net.bean;

/**
 * A menu entry: drawable resource id and title.
 */
public class MenuBean {
    private int imgUrl;
    private String name;

    /**
     * Values are fixed once built, since there are no setters.
     */
    public MenuBean(int imgUrl, String name) {
        this.imgUrl = imgUrl;
        this.name = name;
    }

    public int getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }
}
