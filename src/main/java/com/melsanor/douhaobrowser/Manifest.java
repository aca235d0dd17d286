/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.melsanor.douhaobrowser;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.melsanor.douhaobrowser.permission.JPUSH_MESSAGE";
    }
}
