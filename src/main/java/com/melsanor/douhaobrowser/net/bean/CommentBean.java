package com.melsanor.douhaobrowser.net.bean;

/**
 * A comment sent by the page through the JavaScript bridge.
 */
public class CommentBean {
    /**
     * Field names must match the keys the page sends.
     */
    private String news_id;
    private String content;

    public String getNews_id() {
        return news_id;
    }

    public String getContent() {
        return content;
    }
}
