/*
 * Immutable event carrying a single URL, set at construction.
 */
package com.melsanor.douhaobrowser.event;

public class LoadEvent {
    private final String url;

    public String getUrl() {
        return url;
    }

    public LoadEvent(String url) {

        this.url = url;
    }
}
