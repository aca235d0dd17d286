/*
 * Recursively deletes paths, and streams a URL into a file on a new thread. Download outcomes are
 * reported through OnDownLoadListener on the main looper. DownPicUtil and ClearCacheTask build on
 * these two methods.
 */
package com.melsanor.douhaobrowser.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载与删除
 */
public class DownLoadUtils {

    public interface OnDownLoadListener {
        void onSuccess(File file);

        void onFailure(Exception e);
    }

    // 删除文件或文件夹，删净返回 true
    public static boolean delete(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, which ends the recursion. A
        // missing path then yields true, since it does not exist.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f.getPath());
            }
        }
        file.delete();
        return !file.exists();
    }

    // 子线程下载 url 到 folder/fileName，主线程回调
    public static void download(final String url, final String folder, final String fileName, final OnDownLoadListener listener) {
        // Created on the calling thread but bound to the main looper, so both callbacks run on the
        // UI thread whichever thread called download.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(folder, fileName);
                try {
                    // Creates folder and any missing parents. If the folder still cannot exist,
                    // opening the output stream throws into the catch below.
                    file.getParentFile().mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, including an HTTP error status that makes getInputStream throw,
                    // removes the partial or empty file before onFailure runs.
                    file.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }
}
