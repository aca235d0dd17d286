package com.melsanor.douhaobrowser.net.bean;

/**
 * A home tile: address is the icon URL, imgUrl a drawable id (0 for none), clickUrl the page.
 */
public class ModuleBean {
    private String address;
    private int imgUrl;
    private String name;
    private String clickUrl;

    /**
     * Argument order is icon URL, drawable id, name, page URL, so the two URL strings are easy to
     * swap by mistake.
     */
    public ModuleBean(String address, int imgUrl, String name, String clickUrl) {
        this.address = address;
        this.imgUrl = imgUrl;
        this.name = name;
        this.clickUrl = clickUrl;
    }

    public String getAddress() {
        return address;
    }

    public int getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
