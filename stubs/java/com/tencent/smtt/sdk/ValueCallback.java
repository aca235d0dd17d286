// Stand-in for the web kernel SDK's ValueCallback (android.webkit.ValueCallback's twin).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
