/*
 * Empty payload type for responses whose data the callers ignore.
 */
package com.melsanor.douhaobrowser.net.bean;

public class NullBean {
}
