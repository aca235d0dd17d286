package com.melsanor.douhaobrowser.base;

/**
 * A keyword the user holds for a site, until end_time.
 */
public class KeywordBean {
    private String keyword;
    private String name;
    /**
     * Kept as the server string and shown as-is.
     */
    private String end_time;

    public String getKeyword() {
        return keyword;
    }

    public String getName() {
        return name;
    }

    public String getEnd_time() {
        return end_time;
    }
}
