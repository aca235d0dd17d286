/*
 * Generic wrapper of code, msg and data; BaseObserver treats code 200 as success and passes the
 * data on.
 */
package com.xg.xroot.internet.bean;

/**
 * 服务器返回的统一结构
 */
public class BaseEntity<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
