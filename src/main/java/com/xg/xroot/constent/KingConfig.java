package com.xg.xroot.constent;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置
 */
public class KingConfig {
    // 打开的界面类名
    public static List<String> activities = new ArrayList<>();
    // 已选择的图片
    public static List<String> mSelectPhoto = new ArrayList<>();
}
