/*
 * Provides a single shared cache helper that creates empty files in a umeng_cache folder and reads
 * files back as bytes. The folder is on external storage when its path can be found; otherwise it
 * falls back to the app's cache directory, which the constructor records. createCacheFile combines
 * getCacheFolder with a name from getFileName, which hashes the current time.
 */
package com.umeng.socialize.b.b;

import android.os.Environment;
import android.text.TextUtils;

import com.umeng.socialize.utils.ContextUtil;
import com.umeng.socialize.utils.DefaultClass;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CacheManager {
    private String cacheDir;
    private static CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        // If the shared instance is null, a fresh helper is returned but not stored.
        if (instance == null) {
            return new CacheManager();
        }
        return instance;
    }

    private CacheManager() {
        // cacheDir stays empty when the canonical path cannot be read, and getCacheFolder then
        // moves on to its last fallback.
        cacheDir = "";
        try {
            cacheDir = ContextUtil.getContext().getCacheDir().getCanonicalPath();
        } catch (IOException e) {
            SLog.error(e);
        }
    }

    public File createCacheFile() throws IOException {
        File cacheFile = new File(getCacheFolder(), getFileName());
        if (cacheFile.exists()) {
            // Any file with the same name is removed first, so the returned file is always new and
            // empty.
            cacheFile.delete();
        }
        cacheFile.createNewFile();
        return cacheFile;
    }

    public File getCacheFolder() throws IOException {
        String filePath = null;
        if (Environment.getExternalStorageDirectory() != null) {
            if (!TextUtils.isEmpty(Environment.getExternalStorageDirectory().getCanonicalPath())) {
                filePath = Environment.getExternalStorageDirectory().getCanonicalPath();
            }
        }
        // Falls back to the app cache directory if it is known, and to DefaultClass.getString() if
        // not, logging each fallback.
        if (TextUtils.isEmpty(filePath)) {
            if (!TextUtils.isEmpty(cacheDir)) {
                filePath = cacheDir;
                SLog.E(UmengText.CACHE.SD_NOT_FOUNT);
            } else {
                filePath = DefaultClass.getString();
                SLog.E(UmengText.CACHE.SD_NOT_FOUNT);
            }
        }

        // For example, an external root of /storage/emulated/0 gives
        // /storage/emulated/0/umeng_cache/, which is created if it is missing.
        File file = new File(new StringBuilder(String.valueOf(filePath)).append("/").append("umeng_cache").append("/").toString());
        if (file != null && !file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    public String getFileName() {
        // Names depend only on the millisecond, so two calls within the same millisecond get the
        // same name.
        return SocializeUtils.hexdigest(String.valueOf(System.currentTimeMillis()));
    }

    public byte[] readBytes(File file) {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            // Reads in 4096-byte chunks until read returns -1.
            byte[] buf = new byte[4096];
            int len = 0;
            bos = new ByteArrayOutputStream();
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } catch (Throwable e) {
            SLog.error(UmengText.IMAGE.READ_IMAGE_ERROR, e);
        } finally {
            // Both streams are closed here, even after an early return or an error.
            try {
                if (null != fis) {
                    fis.close();
                }
                if (null != bos) {
                    bos.close();
                }
            } catch (IOException e) {
                SLog.error(UmengText.IMAGE.CLOSE, e);
            }

        }
        return DefaultClass.getBytes();
    }
}
