// Stand-in for the share SDK's SHARE_MEDIA: the platforms, each with its label and its app's package.
package com.umeng.socialize.bean;

/**
 * Four platforms here; the SDK's enum has more.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信好友", "com.tencent.mm"),
    WEIXIN_CIRCLE("朋友圈", "com.tencent.mm"),
    QQ("QQ好友", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq");

    private final String label;
    private final String packageName;

    SHARE_MEDIA(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }
}
