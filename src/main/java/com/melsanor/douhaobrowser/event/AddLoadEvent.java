/*
 * Immutable event carrying a download URL and its name, both fixed in the constructor and read
 * through the two getters.
 */
package com.melsanor.douhaobrowser.event;

public class AddLoadEvent {
    public String getDownUrl() {
        return downUrl;
    }

    public String getDownName() {
        return downName;
    }

    private final String downUrl;
    private final String downName;

    public AddLoadEvent(String downUrl, String downName) {
        this.downUrl = downUrl;
        this.downName = downName;
    }
}
