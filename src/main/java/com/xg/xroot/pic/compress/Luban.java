/*
 * Shrinks an image file and re-encodes it as a JPEG in the app cache directory, off the main
 * thread. Callers chain from, load, an optional putGear and setCompressListener, then call launch.
 * launch starts a thread that runs compress and posts either the output file or the thrown
 * exception to the listener on the main looper. Gear 3, the default, both downsamples and lowers
 * quality; any other gear only re-encodes at the original size.
 */
package com.xg.xroot.pic.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：在后台线程缩小并重新编码为 JPEG，结果回到主线程
 */
public class Luban {
    private static final int MAX_SIDE = 1280; // 三档压缩后的最长边

    private final Context mContext;
    private File mFile;
    private int mGear = 3;
    private OnCompressListener mListener;

    private Luban(Context context) {
        // Holds the application context, used here only for its cache directory.
        mContext = context.getApplicationContext();
    }

    public static Luban from(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        // Both callbacks are posted through this handler, so they run on the UI thread whatever
        // thread called launch.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    // 三档：最长边缩到 MAX_SIDE 以内，质量 60；其它档只按质量 80 重新编码
    private File compress() throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions; no pixels are decoded while inJustDecodeBounds
        // is set.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getAbsolutePath(), opts);
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        // A failed bounds decode leaves no positive side, so the file is rejected before the real
        // decode.
        if (longSide <= 0) {
            throw new IOException("不是图片: " + mFile);
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // Doubles the sample size while the sampled long side is still above twice MAX_SIDE. For
        // example, a 6000 px side gives 6000 at 1, 3000 at 2 (still above 2560), and 1500 at 4,
        // which stops the loop with sample size 4.
        while (mGear == 3 && longSide / opts.inSampleSize > MAX_SIDE * 2) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), opts);
        // The exact scale then brings the long side to at most MAX_SIDE: the 1500 px decode gets
        // 1280/1500, about 0.853. An image already within MAX_SIDE, or any gear other than 3,
        // keeps scale 1.
        float scale = mGear == 3 ? Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight())) : 1f;
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        // The output is named from the current time in milliseconds.
        File out = new File(mContext.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, mGear == 3 ? 60 : 80, stream);
        } finally {
            // Recycled even if writing fails, so only the returned file outlives this call.
            bitmap.recycle();
        }
        return out;
    }

    public interface OnCompressListener {
        void onSuccess(File file);

        void onError(Throwable e);
    }
}
