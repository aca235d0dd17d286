// Stand-in for the web kernel SDK's WebChromeClient: WebView passes android.webkit's calls on to it.
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }

    public static class FileChooserParams {
    }
}
