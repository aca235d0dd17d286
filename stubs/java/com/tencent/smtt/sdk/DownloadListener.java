// Stand-in for the web kernel SDK's DownloadListener (android.webkit.DownloadListener's twin).
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
