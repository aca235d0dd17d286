/*
 * Empties the app's internal and external cache folders on a background thread. It then clears the
 * web view cache on the main thread and shows a toast.
 */
package com.melsanor.douhaobrowser.widget;

import android.content.Context;
import android.os.AsyncTask;

import com.melsanor.douhaobrowser.util.DownLoadUtils;
import com.tencent.smtt.sdk.WebView;
import com.xg.xroot.utils.ToastUtil;

import java.io.File;

/**
 * 清除缓存
 */
public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

    private final Context mContext;

    public ClearCacheTask(Context context) {
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        clear(mContext.getCacheDir());
        clear(mContext.getExternalCacheDir());
        return null;
    }

    // 删除文件夹里的内容
    private void clear(File dir) {
        // getExternalCacheDir can be null when external storage is unavailable. Only folder
        // contents are removed; the folders themselves stay.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                DownLoadUtils.delete(f.getPath());
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // 网页缓存
        WebView webView = new WebView(mContext);
        // A throwaway WebView exists only to reach clearCache(true), which also drops disk files.
        // It is created here because onPostExecute runs on the main thread.
        webView.clearCache(true);
        webView.destroy();
        ToastUtil.ToastSystemInfo("缓存已清除");
    }
}
