/*
 * Applies shared setup to lists and web views: linear or grid layout managers, and the WebSettings
 * used for browsing pages.
 */
package com.melsanor.douhaobrowser.widget;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebSettings;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * 列表与网页控件的设置
 */
public class MyUtils {

    // 竖向列表
    public static void setXRecyclerView(Activity activity, XRecyclerView xrv) {
        xrv.setLayoutManager(new LinearLayoutManager(activity));
    }

    // 网格列表
    public static void setGridRecycleriew(Activity activity, RecyclerView rv, int span) {
        rv.setLayoutManager(new GridLayoutManager(activity, span));
    }

    public static void setGridXRecycleriew(Activity activity, XRecyclerView xrv, int span) {
        // Works because XRecyclerView is a RecyclerView. span is the column count; for example, 4
        // lays 10 items out in rows of 4, 4 and 2.
        setGridRecycleriew(activity, xrv, span);
    }

    // 网页设置
    public static void setWebView(Activity activity, MingWebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and database storage are enabled, so script-driven pages can run
        // and keep local data.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden. Wide viewport with
        // overview mode fits a page to the screen width when it loads.
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
