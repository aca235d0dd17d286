package com.melsanor.douhaobrowser.net.bean;

/**
 * The caller's address as the server sees it.
 */
public class IpBean {
    /**
     * Nothing in this class assigns ip, so it stays null unless a reflective parser fills it by
     * this exact field name.
     */
    private String ip;

    public String getIp() {
        return ip;
    }
}
