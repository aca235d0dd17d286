/*
 * One points record with the change, its description and the creation time, all kept as strings
 * that IntegralAdapter shows unchanged.
 */
package com.melsanor.douhaobrowser.net.bean;

/**
 * One income or spending record of points.
 */
public class IntegralDetailBean {
    private String integral;
    private String content;
    private String created_time;

    public String getIntegral() {
        return integral;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_time() {
        return created_time;
    }
}
