/*
 * Subclass of the com.tencent.smtt.sdk WebView that adds only the two constructors needed for
 * creation in code and from XML.
 */
package com.melsanor.douhaobrowser.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 浏览器网页控件
 */
public class MingWebView extends WebView {

    public MingWebView(Context context) {
        super(context);
    }

    public MingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
