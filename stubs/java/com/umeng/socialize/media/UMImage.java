// Stand-in for the share SDK's UMImage: an image from the app's resources.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {
    private final Context context;
    private final int resId;

    /**
     * Resource ids only here; the SDK's UMImage also takes files, URLs and bitmaps.
     */
    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public Bitmap asBitmap() {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
