// Stand-in for the web kernel SDK's URLUtil: hands on to android.webkit.URLUtil.
package com.tencent.smtt.sdk;

public class URLUtil {
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType);
    }
}
