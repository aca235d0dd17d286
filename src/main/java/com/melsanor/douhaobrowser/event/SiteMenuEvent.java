/*
 * Event carrying a site's name, address and image for adding to the home page; all three are set
 * at construction and can only be read through the getters.
 */
package com.melsanor.douhaobrowser.event;

/**
 * 添加首页站点
 */
public class SiteMenuEvent {
    private final String name;
    private final String address;
    private final String image;

    public SiteMenuEvent(String name, String address, String image) {
        this.name = name;
        this.address = address;
        this.image = image;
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
}
