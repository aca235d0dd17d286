package com.xg.xroot.pic.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 注释:  Glide4的版本需要添加这个,用于生成 GlideApp
 *
 */

@GlideModule
public final class XGlideModule extends AppGlideModule {

}
