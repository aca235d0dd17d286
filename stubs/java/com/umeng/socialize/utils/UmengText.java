// Stand-in for the share SDK's UmengText: its log messages.
package com.umeng.socialize.utils;

public class UmengText {
    public static class CACHE {
        public static final String SD_NOT_FOUNT = "没有SD卡, 用应用缓存目录";
    }

    public static class IMAGE {
        public static final String READ_IMAGE_ERROR = "读取图片失败";
        public static final String CLOSE = "关闭文件失败";
    }
}
