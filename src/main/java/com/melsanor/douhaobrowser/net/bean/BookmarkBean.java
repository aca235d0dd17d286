package com.melsanor.douhaobrowser.net.bean;

/**
 * A bookmark kept on the server (user/download).
 */
public class BookmarkBean {
    /**
     * No setters; fields are filled from the server data, so names must match its keys.
     */
    private String name;
    private String url;
    private String image;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
