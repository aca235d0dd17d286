/*
 * Saves a web image into the public Pictures folder via DownLoadUtils.download, naming it by the
 * current millisecond count plus .jpg. The saved path goes to the listener on the main thread.
 */
package com.melsanor.douhaobrowser.widget;

import android.os.Environment;

import com.melsanor.douhaobrowser.util.DownLoadUtils;
import com.xg.xroot.utils.ToastUtil;

import java.io.File;

/**
 * 下载网页图片
 */
public class DownPicUtil {

    public interface DownFinishListener {
        void getDownPath(String s);
    }

    public static void downPic(String url, final DownFinishListener listener) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        DownLoadUtils.download(url, dir.getPath(), System.currentTimeMillis() + ".jpg", new DownLoadUtils.OnDownLoadListener() {
            @Override
            public void onSuccess(File file) {
                listener.getDownPath(file.getPath());
            }

            @Override
            public void onFailure(Exception e) {
                // On failure only a toast is shown and the listener is never called.
                ToastUtil.ToastSystemInfo("图片下载失败");
            }
        });
    }
}
