/*
 * Holds a suggestion's display name and the address it leads to.
 */
package com.melsanor.douhaobrowser.net.bean;

/**
 * A search suggestion.
 */
public class VagueBean {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
