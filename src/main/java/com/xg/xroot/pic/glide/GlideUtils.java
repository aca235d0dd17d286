/*
 * Static helpers that load an image from any Glide-accepted source into an ImageView through the
 * generated GlideApp API, bound to the application context. Plain and circular loads both keep the
 * transformed result in the disk cache, use the memory cache, and show a default drawable while
 * loading and on failure. The round, gray, rotate and blur entry points have empty bodies and load
 * nothing.
 */
package com.xg.xroot.pic.glide;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.xg.xroot.R;
import com.xg.xroot.jack.KingApplication;

/**
 * 注释: Glide 加载图片
 */
public class GlideUtils {

    /**
     * Shown both as the placeholder and on load failure for the plain square load.
     */
    private static int mDefaultImage = R.drawable.default_image;     //正常默认图
    /**
     * Placeholder and error drawable for circular loads.
     */
    private static int mCircleDefaultImage = R.drawable.circle_default_image; //圆形默认图
    private static int mRoundDefaultImage = R.drawable.default_image; //圆角默认图

    /**
     * 普通加载图片
     */
    public static void glide(Object url, ImageView imageView) {

        // RESOURCE disk caching stores the decoded, transformed image, and center-crop fills the
        // view, cropping whichever side overflows.
        GlideApp
                .with(KingApplication.getAppContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .placeholder(mDefaultImage)
                .error(mDefaultImage)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Glide 加载 圆形图片
     *
     * @param url
     * @param imageView
     */
    public static void glideCircle(Object url, ImageView imageView) {

        // The circle crop is applied as request options, and dontAnimate drops the fade, so the
        // placeholder is swapped for the image at once.
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        GlideApp
                .with(KingApplication.getAppContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false)
                .placeholder(mCircleDefaultImage)
                .error(mCircleDefaultImage)
                .dontAnimate()
                .apply(requestOptions)
                .into(imageView);
    }

    // 加载特殊圆角图片，空实现
    public static void GlideRound(Object url, ImageView iv, int radius) {
    }

    // 加载灰色的图片，空实现
    public static void GlideGray(Object url, ImageView iv) {
    }

    // 加载旋转的图片，空实现
    public static void GlideRotate(String url, ImageView iv, int angle) {
    }

    // 加载模糊的图片，空实现
    public static void GlideBlur(Object url, ImageView iv) {
    }

}
