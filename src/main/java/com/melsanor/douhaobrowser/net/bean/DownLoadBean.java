package com.melsanor.douhaobrowser.net.bean;

/**
 * A downloaded file in the download folder.
 */
public class DownLoadBean {
    private String name;
    /**
     * path locates the file to open; name is only what the list shows.
     */
    private String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
