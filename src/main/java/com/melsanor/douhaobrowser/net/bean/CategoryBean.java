package com.melsanor.douhaobrowser.net.bean;

/**
 * A site category; the id is a string because SiteFragment.newInstance takes it.
 */
public class CategoryBean {
    /**
     * The id stays a string here because SiteFragment.newInstance takes it that way.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
