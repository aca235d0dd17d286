/*
 * Static helpers around image files for cropping: naming and placing files in internal storage,
 * decoding them at reduced size, and rewriting a saved JPEG upright according to its EXIF
 * orientation. The methods share no state.
 */
package com.xg.xroot.pic.cropper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 裁剪用的图片工具
 */
public class CutImageUtils {

    // 按时间起的图片文件名
    public static String getPhotoFileName() {
        // The quoted parts are literal text, giving names like IMG_20240101_093000_123.jpg with
        // millisecond precision. The locale is fixed, so the digits do not depend on device
        // settings.
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS'.jpg'", Locale.CHINA).format(new Date());
    }

    // 应用自己存储里的图片文件
    public static File getImagePath(Context context, String name) {
        File dir = new File(context.getFilesDir(), "images");
        // Creates the folder if it is missing; the returned File itself is not created.
        dir.mkdirs();
        return new File(dir, name);
    }

    // 按大约 w×h 采样读取图片
    public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        // Doubles the sample while halving again would still leave either side at or above the
        // target. For 4000x3000 with a target of 1000x1000: 2000 gives 2, then 1000 gives 4, then
        // 500 and 375 are both below the target, so the decode is 1000x750.
        while (opts.outWidth / (sample * 2) >= w || opts.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    // 按 EXIF 方向把保存的图片转正
    public static void root(String path) {
        int degree;
        try {
            // Only the three plain rotations are handled. Any other orientation, or an unreadable
            // file, returns without touching the file.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    return;
            }
        } catch (IOException e) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The rotation needs the whole bitmap in memory, decoded at full size.
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Overwrites the original path at quality 100. Bitmap.compress writes no EXIF
            // orientation, so a second call leaves the file as it is.
            upright.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both bitmaps are recycled even when the write failed.
        bitmap.recycle();
        upright.recycle();
    }
}
